/*
 * Shows a contest row and handles its tap. bind fills the views from a ContestDataSM and registers
 * this view as its own click listener. onClick first notifies an optional OnSwipeItemClickListener
 * with the stored position, then opens ClubProjectDetailActivity unless the caller asked to stop
 * there. The setters, bind and onClick share the position, the model, the listener and the
 * isBreakClick flag.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.ClubProjectDetailActivity;
import com.ixtaro.tennis.nb.listener.OnSwipeItemClickListener;
import com.ixtaro.tennis.nb.sm.ContestDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 赛事
 */
public class ContestItemView<T> extends FrameLayout implements View.OnClickListener {
    private ImageView contestIconIV;
    private TextView contestTitleTV;
    private TextView contestOrganizerTV;
    private TextView contestPersonTV;
    private TextView contestDateTV;
    private TextView contestAddressTV;

    private ContestDataSM model;

    public ContestItemView(Context context) {
        super(context);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_item_contest, this);
        initView();
    }

    private void initView() {
        contestIconIV = (ImageView) findViewById(R.id.contestIconIV);
        contestTitleTV = (TextView) findViewById(R.id.contestTitleTV);
        contestOrganizerTV = (TextView) findViewById(R.id.contestOrganizerTV);
        contestPersonTV = (TextView) findViewById(R.id.contestPersonTV);
        contestDateTV = (TextView) findViewById(R.id.contestDateTV);
        contestAddressTV = (TextView) findViewById(R.id.contestAddressTV);
    }

    /**
     * The row index passed to the swipe listener; it is -1 when the item was bound without a
     * position.
     */
    private int position;

    /** 点击回调接口 */
    private OnSwipeItemClickListener mOnSwipeItemClickListener = null;

    /**
     * When true, a tap stops after notifying the listener and no detail screen opens.
     */
    private boolean isBreakClick;

    public void setOnSwipeItemClickListener(boolean isBreakClick, OnSwipeItemClickListener onClickListener) {
        mOnSwipeItemClickListener = onClickListener;
        this.isBreakClick = isBreakClick;
    }

    /**
     * Clears isBreakClick, so taps also open the detail screen.
     */
    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onClickListener) {
        mOnSwipeItemClickListener = onClickListener;
        isBreakClick = false;
    }

    /**
     * A null item updates only the position; the views, model and click registration keep whatever
     * an earlier bind set.
     */
    public void bind(int position, T data) {
        this.position = position;
        if (data != null) {
            model = (ContestDataSM) data;
            ImageLoaderFactory.displayImage(getContext(), model.photopath, contestIconIV);
            contestTitleTV.setText(model.title);
            contestOrganizerTV.setText(model.name);
            contestDateTV.setText(model.bookdate + "  " + model.booktime);
            contestAddressTV.setText(model.address);
            contestPersonTV.setText(model.quantity + "");
            setOnClickListener(this);
        }
    }

    public void bind(T data) {
        // For example, bind(item) sends -1 to onItemClick, while bind(3, item) sends 3.
        position = -1;
        bind(position, data);
    }

    @Override
    public void onClick(View v) {
        // Only taps on this view itself count, and only once a model is bound.
        if (v == this && model != null) {
            if (mOnSwipeItemClickListener != null) {
                // The listener is notified before any detail screen starts. It receives the
                // stored position.
                mOnSwipeItemClickListener.onItemClick(position, this);
            }
            // For example, setOnSwipeItemClickListener(true, l) after bind(3, item) makes a tap
            // call l.onItemClick(3, this) and nothing more.
            if (!isBreakClick) {
                // 打开赛事详情
                Intent detailIntent = new Intent(getContext(), ClubProjectDetailActivity.class);
                detailIntent.putExtra("projectType", "0");
                // cbid is turned into a string, and projectType is always "0" here.
                detailIntent.putExtra("projectid", "" + model.cbid);
                detailIntent.putExtra("projecttitle", model.title);
                detailIntent.putExtra("clubName", model.name);
                detailIntent.putExtra("projectphoto", model.photopath);
                detailIntent.putExtra("weburl", model.url);
                (getContext()).startActivity(detailIntent);
            }
        }
    }
}
