/*
 * Renders one challenge contest reached from a challenge push. bind casts the generic data to a
 * contest record, shows creator photo, name, address and date range, and colors the status text by
 * its code. Click handling depends on the constructor. The one-argument form wires the inner
 * layout to onClick, which reports position 0 and this view to the swipe listener. Passing true to
 * the list form leaves clicks to the owning list.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.listener.OnSwipeItemClickListener;
import com.ixtaro.tennis.nb.sm.PushContestDKContestSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 项目名称：Tennis
 * 类描述：约战赛事从约战推送里跳过去
 */
public class ContestYueZhanView<T> extends FrameLayout implements View.OnClickListener {

    private ImageView photoIV;
    private TextView itemTitle,itemDate,itemAddress,item_status;
    private LinearLayout itemLayout;

    private OnSwipeItemClickListener mOnSwipeItemClickListener=null;

    /**
     * When true, initView skips the click registration; both constructors set it before calling
     * initView, which that check depends on.
     */
    private boolean isListview=false;
    public ContestYueZhanView(Context context) {
        super(context);
        isListview=false;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only this constructor gives the view full width and wrapped height; the list form leaves
        // layout params to its parent.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
        inflater.inflate(R.layout.ui_item_contestyuzhan, this);
        initView();
    }
    public ContestYueZhanView(Context context,boolean isListview) {
        super(context);
        this.isListview=isListview;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_contestyuzhan, this);
        initView();
    }

    private void initView() {
        itemLayout = (LinearLayout) findViewById(R.id.item_layout);
        photoIV = (ImageView) findViewById(R.id.photoIV);
        itemTitle = (TextView) findViewById(R.id.item_title);
        itemDate = (TextView) findViewById(R.id.item_date);
        itemAddress = (TextView) findViewById(R.id.item_address);
        item_status = (TextView) findViewById(R.id.item_status);
        if (!isListview)
            itemLayout.setOnClickListener(this);
    }

    public void bind(T mdata) {
        if(mdata!=null){
            // T must be a contest record at run time, or the cast throws ClassCastException; null
            // data leaves everything unchanged.
            data=(PushContestDKContestSM.DataBean.MatchsBean) mdata;
            ImageLoaderFactory.displayCircleImage(getContext(),data.getCreatePhoto(),photoIV);
            itemTitle.setText(data.getName());
            itemAddress.setText(data.getAddress());
            // The two dates are joined by the Chinese word for "to", so they read as a range.
            itemDate.setText(data.getStartDate()+"至"+data.getStopDate());
            // Hidden here; the color and text set below only show if the view is made visible
            // again later.
            item_status.setVisibility(GONE);
            // Status "1" gets the normal text color and any other value red; a null status throws
            // NullPointerException, since equals is called on it.
            if(data.getStatus().equals("1")){
                item_status.setTextColor(ContextCompat.getColor(getContext(),R.color.public_text_color));
            }else {
                item_status.setTextColor(ContextCompat.getColor(getContext(),R.color.red));
            }
            item_status.setText(data.getStatusStr());
        }
    }

    private PushContestDKContestSM.DataBean.MatchsBean data=null;

    /**
     * Returns the last non-null record bound, or null before any bind.
     */
    public PushContestDKContestSM.DataBean.MatchsBean getData() {
        return data;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onSwipeItemClickListener) {
        this.mOnSwipeItemClickListener = onSwipeItemClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_layout:
                // Always reports position 0, since this view keeps no list index.
                if(mOnSwipeItemClickListener!=null)mOnSwipeItemClickListener.onItemClick(0,this);
                break;
        }

    }
}
