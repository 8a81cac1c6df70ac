/*
 * Shows one comment from a club detail response: the commenter's avatar as a circle, plus the
 * name, time and text. A reply line is shown only when the comment has a reply. The type parameter
 * does not check data; bind casts it to CommentJarrBean.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.ClubDetail2SM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class ClubCommView<T> extends FrameLayout {

    private TextView item_name;
    private TextView item_time;
    private TextView item_content;
    private TextView item_reply;
    private ImageView imageview;

    private ClubDetail2SM.DataBean.CommentJarrBean model;
    public ClubCommView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_clubcomm, this);
        initView();
    }
    private void initView() {
        imageview=(ImageView)findViewById(R.id.imageview);
        item_name=(TextView)findViewById(R.id.item_name);
        item_time=(TextView)findViewById(R.id.item_time);
        item_content=(TextView)findViewById(R.id.item_content);
        item_reply=(TextView)findViewById(R.id.item_reply);
    }


    /**
     * position is accepted but not read. Null data returns early and keeps the earlier content.
     */
    public void bind(int position, T data) {
        if (data == null) {
            return;
        }


        model = (ClubDetail2SM.DataBean.CommentJarrBean) data;
        ImageLoaderFactory.displayCircleImage(getContext(), model.getHeadPhoto(), imageview);
        item_name.setText(model.getCommentUserName());
        item_time.setText(model.getCommentTime());
        item_content.setText(model.getCommentContext());

        // A non-empty reply is HTML-escaped before it is wrapped in a font tag, so any markup in
        // the reply shows literally instead of being parsed by Html.fromHtml. An empty reply hides
        // the line with GONE.
        if(!model.getReply().isEmpty()){
            StringBuffer sb = new StringBuffer();
            sb.append("回复：");
            sb.append(" <font color=\"#2b6cc7\">"+TextUtils.htmlEncode(model.getReply())+" </font>");

            item_reply.setVisibility(View.VISIBLE);
            item_reply.setText(Html.fromHtml(sb.toString()));
        }else{
            item_reply.setVisibility(View.GONE);
        }

    }




}
