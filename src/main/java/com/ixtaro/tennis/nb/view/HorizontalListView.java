/*
 * Child views come from the adapter: mObserver marks the data as changed, and the next onMeasure
 * drops all children and asks the adapter for every row again. onLayout places the rows edge to
 * edge and records mMaxX, the furthest scroll, and scrollTo clamps every scroll to 0..mMaxX. All
 * touches go to one GestureDetector, which drags with scrollTo and flings through the
 * OverScroller, stepped each frame in computeScroll. onInterceptTouchEvent takes the touch away
 * from the children once a horizontal drag passes the touch slop.
 */
package com.ixtaro.tennis.nb.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Lays the adapter's rows out left to right and scrolls them sideways by drag or fling. Every row
 * is built on each data change, which suits the short lists it shows.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private boolean mDataChanged;
    /**
     * Largest allowed scrollX, recomputed on each layout; it is 0 before the first layout and
     * whenever the rows fit.
     */
    private int mMaxX;
    private float mDownX;
    private final int mTouchSlop;
    private final OverScroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new OverScroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old position minus the new one, positive when the finger moves
                // left, so adding it moves the content with the finger.
                scrollTo((int) (getScrollX() + distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling, which has negative velocityX, must
                // increase scrollX; the fling stays within 0..mMaxX.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // Called directly so that the rows are rebuilt even when the new adapter is null, which
        // leaves the view empty.
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            mDataChanged = false;
            // The InLayout variants add and remove children without requesting another layout
            // while this one is running.
            removeAllViewsInLayout();
            for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Rows without params default to their natural width and the full height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With an exact height, every row gets that height minus padding; otherwise rows are
        // measured unconstrained and the tallest one sets the height.
        int childHeightSpec = heightMode == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // Only a fixed pixel width is imposed; MATCH_PARENT and WRAP_CONTENT both measure the
            // row at its natural width.
            child.measure(width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // The width comes from the parent's spec (the suggested minimum when it is unspecified),
        // not from the total of the rows; any overflow is reached by scrolling.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // E.g. five 100px rows with 10px padding on each side in a 300px view: left ends at 510,
        // so mMaxX = 510 + 10 - 300 = 220.
        mMaxX = Math.max(0, left + getPaddingRight() - (r - l));
        // Re-clamps the current scroll, for instance when the data shrank below the old offset.
        scrollTo(getScrollX(), 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, mMaxX)), y);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            // Asks for another frame while the scroller is still moving, so computeScroll runs
            // again.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event, ACTION_DOWN included, reaches the detector here, so it sees the start of a
        // gesture even when a child handles the touch, and onDown can stop a running fling.
        mGesture.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            // Past the slop, this view takes over the stream and stops ancestors such as a
            // vertical ScrollView from intercepting; later events arrive in onTouchEvent. Vertical
            // movement alone is never intercepted.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true, so the detector's result keeps this view receiving the rest of the
        // gesture.
        return mGesture.onTouchEvent(event);
    }
}
