/*
 * Fills one mailbox row from a MailBoxDataSM: an unread marker, the title, a formatted send time,
 * the content, and an arrow for messages that can be opened. bind casts without a null check, so
 * the caller must pass a non-null MailBoxDataSM, and data() returns null until bind has run.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.MailBoxDataSM;
import com.ixtaro.tennis.nb.utils.TimeFormatUtil;

/**
 * 功能描述: 信箱条目
 */
public class MailBoxItemView extends FrameLayout {

    private MailBoxDataSM model; //数据

    private ImageView isReadIV; //是否已读
    private TextView mailTitleTV; //信息标题
    private TextView mailSendTimeTV; //发送时间
    private TextView mailContentTV; //信息内容
    private ImageView mialBoxGoIV; //前往查看

    public MailBoxItemView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.ui_item_mail_box, this);  //加载布局
        initView();
    }

    private void initView() {
        isReadIV = (ImageView) findViewById(R.id.isReadIV);
        mailTitleTV = (TextView) findViewById(R.id.mailTitleTV);
        mailSendTimeTV = (TextView) findViewById(R.id.mailSendTimeTV);
        mailContentTV = (TextView) findViewById(R.id.mailContentTV);
        mialBoxGoIV = (ImageView) findViewById(R.id.mialBoxGoIV);
    }

    public void bind(Object data) {
        model = (MailBoxDataSM) data;

        // Status 0 shows the unread marker, and every other status hides it.
        if (model.status == 0) {
            isReadIV.setVisibility(VISIBLE);
        } else {
            isReadIV.setVisibility(GONE);
        }

        mailTitleTV.setText(model.title);
        // createtime is shown only after TimeFormatUtil.getStrTime formats it, not as the raw
        // value.
        mailSendTimeTV.setText(TimeFormatUtil.getStrTime(model.createtime));
        mailContentTV.setText(model.content);

        // Only msgtype 3 shows the arrow. No click listener is set on it in this view, so here it
        // is only a visual hint.
        if (model.msgtype == 3) { //可前往
            mialBoxGoIV.setVisibility(VISIBLE);
        } else { //不可前往
            mialBoxGoIV.setVisibility(GONE);
        }
    }

    public Object data() {
        return model;
    }
}
