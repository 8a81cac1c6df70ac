/*
 * Shows one match row for a club team. The constructor inflates ui_item_club_infomatch and caches
 * its views, and bind fills them from a ClubTeamInfoMatchSM match bean, choosing a price text and
 * a status badge. The bean kept by bind is the only state shared with onClick, which takes no
 * action for item_layout.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.ClubTeamInfoMatchSM;
import com.ixtaro.tennis.nb.utils.CommUtil;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class ClubTeamInfoMatchView<T> extends FrameLayout implements View.OnClickListener {
    private ImageView coursePhotoIV;
    private ImageView item_status;
    private TextView courseNameTV;
    private TextView item_addressTV;
    private TextView item_TimeTV;
    private TextView item_MoneyTV;

    private ClubTeamInfoMatchSM.DataBean.MatchsBean mDataBean = null;

    public ClubTeamInfoMatchView(Context context) {
        super(context);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_item_club_infomatch, this);
        init();
    }

    private void init() {
        coursePhotoIV = (ImageView) findViewById(R.id.coursePhotoIV);
        item_status = (ImageView) findViewById(R.id.item_status);
        courseNameTV = (TextView) findViewById(R.id.courseNameTV);
        item_addressTV = (TextView) findViewById(R.id.item_addressTV);
        item_TimeTV = (TextView) findViewById(R.id.item_TimeTV);
        item_MoneyTV = (TextView) findViewById(R.id.item_MoneyTV);
        findViewById(R.id.item_layout).setOnClickListener(this);
    }

    public void bind(T mData) {
        // A null item leaves every view and the stored bean as they were.
        if (mData != null) {
            mDataBean = (ClubTeamInfoMatchSM.DataBean.MatchsBean) mData;
            ImageLoaderFactory.displayImage(getContext(), mDataBean.photo, coursePhotoIV);
            courseNameTV.setText(mDataBean.matchName);
            item_addressTV.setText(mDataBean.address);
            // A match with startDate "A" and endDate "B" reads "A 至 B".
            item_TimeTV.setText(String.format("%s 至 %s", mDataBean.startDate, mDataBean.endDate));
            // A price is shown only when payFlag is "0" and CommUtil.decimalFormat(expense) is
            // above zero. For example, payFlag "0" with expense "80" gives "¥80", while payFlag
            // "1", or an expense that formats to 0, shows 免费.
            if ("0".equals(mDataBean.payFlag) && CommUtil.decimalFormat(mDataBean.expense) > 0) {
                item_MoneyTV.setText(String.format("\u00A5%s", mDataBean.expense));
            } else {
                item_MoneyTV.setText("免费");
            }
            // Made visible before the checks because a previous bind may have set it to GONE.
            // Status "0", "1" and "2" pick status_baomin, status_jinxin and status_jiesu, and any
            // other value hides the badge.
            item_status.setVisibility(View.VISIBLE);
            if ("0".equals(mDataBean.status)) {
                item_status.setImageResource(R.drawable.status_baomin);
            } else if ("1".equals(mDataBean.status)) {
                item_status.setImageResource(R.drawable.status_jinxin);
            } else if ("2".equals(mDataBean.status)) {
                item_status.setImageResource(R.drawable.status_jiesu);
            } else {
                item_status.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_layout:
                if (mDataBean == null) {
                }
                break;
        }
    }
}
