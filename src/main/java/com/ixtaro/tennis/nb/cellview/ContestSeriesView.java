/*
 * Displays one contest series in a sign-up list and reports taps to a swipe-item listener. bind
 * casts the generic data to a series record, fills icon, title, organizer, dates and address, and
 * registers this view as its own click listener. onClick then passes the stored position and this
 * view to the listener. Setting the listener and binding may happen in either order, since both
 * values are read only when a tap arrives.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.listener.OnSwipeItemClickListener;
import com.ixtaro.tennis.nb.sm.ContestSeriesDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 项目名称：Tennis
 * 类描述：报名・赛事代码
 */
public class ContestSeriesView<T> extends FrameLayout implements
        View.OnClickListener {

    private ImageView contestIconIV;
    private TextView contestTitleTV, contestOrganizerTV, contestDateTV, contestAddressTV;

    /**
     * Index handed to the listener on click; -1 when the one-argument bind was used.
     */
    private int position;

    private OnSwipeItemClickListener mOnSwipeItemClickListener = null;
    private boolean isBreakClick;
    public ContestSeriesView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_seriescontest, this);
        initView();
    }

    private void initView() {
        contestIconIV = (ImageView) findViewById(R.id.contestIconIV);
        contestTitleTV = (TextView) findViewById(R.id.contestTitleTV);
        contestOrganizerTV = (TextView) findViewById(R.id.contestOrganizerTV);
        contestDateTV = (TextView) findViewById(R.id.contestDateTV);
        contestAddressTV = (TextView) findViewById(R.id.contestAddressTV);
    }

    public void setOnSwipeItemClickListener(boolean isBreakClick, OnSwipeItemClickListener onClickListener) {
        this.mOnSwipeItemClickListener = onClickListener;
        this.isBreakClick = isBreakClick;
    }
    /**
     * Same as the two-argument form with the flag set to false.
     */
    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onClickListener) {
        this.mOnSwipeItemClickListener = onClickListener;
        this.isBreakClick = false;
    }
    /**
     * T must be a series record at run time, or the cast throws ClassCastException. With null data
     * only the position changes; the views, the stored model and the click registration stay as
     * before.
     */
    public void bind(int position, T data) {
        this.position = position;
        if (data != null) {
            model = (ContestSeriesDataSM.DataBean.MatchsBean) data;
            ImageLoaderFactory.displayImage(getContext(),model.seriesPhoto,contestIconIV);
            contestTitleTV.setText(model.seriesName);
            contestOrganizerTV.setText(model.organizer);
            // Start and end are joined by two spaces with no other separator.
            contestDateTV.setText(model.startDate + "  " + model.endDate);
            contestAddressTV.setText(model.address);
            // The click listener is attached only once real data is bound, so an item that was
            // never bound does not respond to taps.
            setOnClickListener(this);
        }
    }
    /**
     * Binds with no list position, so the listener receives -1.
     */
    public void bind(T data) {
        this.position = -1;
        bind(-1, data);
    }
    private ContestSeriesDataSM.DataBean.MatchsBean model;

    public ContestSeriesDataSM.DataBean.MatchsBean getMel() {
        return model;
    }

    @Override
    public void onClick(View v) {
        // Only taps on the whole item count, and only once both a record and a listener are
        // present.
        if (v == this) {
            if (model != null && mOnSwipeItemClickListener != null) {
                mOnSwipeItemClickListener.onItemClick(position, this);
            }
        }
    }
}
