/*
 * Extends a ListView with a hidden tip row above and below the data, driven by the list's own
 * touch and scroll events. A downward drag from the top shows the header tip; releasing it past
 * the pull distance fires onTopRefresh. When the list comes to rest on its last data item, the
 * footer shows and onBottomRefresh fires. The shared refreshing flag blocks a second start until
 * stopRefresh clears it and hides both tips.
 */
package com.garrotor.api.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotor.api.listener.OnIListViewRefreshListener;

/**
 * 带下拉刷新和加载更多的ListView。总有一个刷新用的头部行，所以数据项的位置从1开始。
 * 下拉刷新：在顶部向下拖动足够距离后松手；加载更多：滚动停在最后一项。两者都要先用
 * setTopRefresh/setBottomRefresh打开，同一时间只运行一个，stopRefresh结束。
 */
public class IListView extends ListView implements AbsListView.OnScrollListener {

	private OnIListViewRefreshListener refreshListener;
	private boolean topRefresh = false;
	private boolean bottomRefresh = false;
	private boolean refreshing = false;

	private final TextView headerTV;
	private final TextView footerTV;
	/**
	 * 60dp in pixels; the drag needed before a release triggers a refresh.
	 */
	private final float pullDistance;
	/**
	 * Y of the current touch-down; -1 when no gesture is tracked, which canPull rejects.
	 */
	private float downY = -1;

	public IListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		headerTV = createTipView(context);
		footerTV = createTipView(context);
		footerTV.setText("正在加载...");
		// Passing false makes the tip rows unselectable.
		addHeaderView(wrap(context, headerTV), null, false);
		addFooterView(wrap(context, footerTV), null, false);
		// The list is its own scroll listener; a later setOnScrollListener call would replace it
		// and end load-more.
		super.setOnScrollListener(this);
	}

	private static TextView createTipView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		tv.setPadding(0, pad, 0, pad);
		tv.setVisibility(View.GONE);
		return tv;
	}

	// 包一层，隐藏提示时该行高度为0
	private static View wrap(Context context, TextView tv) {
		LinearLayout layout = new LinearLayout(context);
		layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	public void setOnIListViewRefreshListener(OnIListViewRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setTopRefresh(boolean enable) {
		this.topRefresh = enable;
	}

	public void setBottomRefresh(boolean enable) {
		this.bottomRefresh = enable;
	}

	/**
	 * 结束正在进行的刷新或加载
	 */
	public void stopRefresh() {
		refreshing = false;
		headerTV.setVisibility(View.GONE);
		footerTV.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (canPull(ev)) {
				headerTV.setVisibility(View.VISIBLE);
				// The text switches once the drag below the touch-down point reaches pullDistance.
				headerTV.setText(ev.getY() - downY >= pullDistance ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real UP past the distance starts a refresh; the header then stays visible
			// until stopRefresh.
			if (canPull(ev) && ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - downY >= pullDistance) {
				refreshing = true;
				headerTV.setText("正在刷新...");
				if (refreshListener != null)
					refreshListener.onTopRefresh();
			} else if (!refreshing) {
				// 距离不够、取消或拖回起点以上松手，都收起下拉提示
				headerTV.setVisibility(View.GONE);
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	// 列表在顶部且向下拖动
	private boolean canPull(MotionEvent ev) {
		return topRefresh && !refreshing && downY >= 0 && ev.getY() > downY && getFirstVisiblePosition() == 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count test needs at least one data row, and the last test means the last data row is
		// in view. Example: one header, one footer and 10 items give count 12, so it fires once
		// position 10 is visible.
		if (scrollState == SCROLL_STATE_IDLE && bottomRefresh && !refreshing
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
			refreshing = true;
			footerTV.setVisibility(View.VISIBLE);
			if (refreshListener != null)
				refreshListener.onBottomRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
