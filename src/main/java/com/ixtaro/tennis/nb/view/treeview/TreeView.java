/*
 * Extends an ExpandableListView to draw a pinned group header over its top rows. The header view
 * is not added as a child here. It is measured in onMeasure, placed by updateHeader after each
 * layout and scroll, painted by hand in dispatchDraw and hit-tested in dispatchTouchEvent.
 * mHeaderVisible is the state updateHeader shares with drawing and touch handling. setAdapter must
 * receive an adapter that also implements ITreeViewHeaderUpdater, and setHeaderView must be called
 * before anything is pinned.
 */
package com.ixtaro.tennis.nb.view.treeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that pins a header for the group at the top. The adapter must implement
 * ITreeViewHeaderUpdater: it fills the header and says whether it shows in full, is pushed up by
 * the next group (STATE_VISIBLE_PART) or is hidden. Tapping the pinned header collapses or
 * expands its group.
 */
public class TreeView extends ExpandableListView implements AbsListView.OnScrollListener {
    private View mHeaderView;
    /**
     * Set only by updateHeader. While false, nothing is drawn and no touch is intercepted.
     */
    private boolean mHeaderVisible;
    private ITreeViewHeaderUpdater mUpdater;
    /**
     * True when the current gesture began inside the header, so every later event of that gesture
     * is kept from the list.
     */
    private boolean mHeaderTouched;

    /**
     * The list registers itself as its own scroll listener. AbsListView holds a single listener,
     * so calling setOnScrollListener elsewhere would stop the header from following scrolls.
     */
    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        if (view.getLayoutParams() == null) {
            // measureChild reads the child's layout params, so a view without them would fail
            // there. The default fills the width and wraps the height.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The top fading edge is painted after dispatchDraw, so it would otherwise fade over the
        // pinned header.
        setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException if the adapter does not implement
        // ITreeViewHeaderUpdater.
        mUpdater = (ITreeViewHeaderUpdater) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Uses the list's own specs, so the header gets the measured width and height that
            // updateHeader lays it out with.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super.onLayout so that getChildAt(0) already has its final position.
        updateHeader();
    }

    private void updateHeader() {
        if (mHeaderView == null || mUpdater == null || getChildCount() == 0) {
            mHeaderVisible = false;
            return;
        }
        // Converts the first visible flat position into a packed group and child. The child is -1
        // when that row is the group row itself, and the group is negative when the row belongs to
        // no group.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        int state = group < 0 ? ITreeViewHeaderUpdater.STATE_GONE : mUpdater.getHeaderState(group, child);
        if (state == ITreeViewHeaderUpdater.STATE_GONE) {
            mHeaderVisible = false;
            return;
        }
        mUpdater.updateHeader(mHeaderView, group, child, state);
        int height = mHeaderView.getMeasuredHeight();
        int top = 0;
        if (state == ITreeViewHeaderUpdater.STATE_VISIBLE_PART) {
            int bottom = getChildAt(0).getBottom();
            // Pushes the header up by the part that would cover the next group. With height 60 and
            // a first-row bottom of 40, top is -20; with a bottom of 80, top stays 0.
            top = bottom < height ? bottom - height : 0;
        }
        mHeaderView.layout(0, top, mHeaderView.getMeasuredWidth(), top + height);
        mHeaderVisible = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            canvas.save();
            // The header is positioned in the list's coordinates but is not a child, so the canvas
            // is moved to its laid-out corner before drawing.
            canvas.translate(mHeaderView.getLeft(), mHeaderView.getTop());
            mHeaderView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mHeaderVisible) {
            // Only Y is tested, because the header is laid out from x = 0 across its measured
            // width. Both bounds are inclusive.
            boolean inHeader = ev.getY() >= mHeaderView.getTop() && ev.getY() <= mHeaderView.getBottom();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down inside the header is consumed, so the list never starts a press or a
                    // scroll under it.
                    mHeaderTouched = inHeader;
                    if (inHeader) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mHeaderTouched) {
                        mHeaderTouched = false;
                        if (inHeader) {
                            onHeaderClick();
                        }
                        // The up is consumed even after the finger has left the header, but a
                        // click fires only when the release lands inside it.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel clears the flag and still reaches the list, so the list can reset its
                    // own gesture.
                    mHeaderTouched = false;
                    break;
                default:
                    // Moves and other events in a gesture that began on the header are swallowed.
                    if (mHeaderTouched) {
                        return true;
                    }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onHeaderClick() {
        // The group is read again at tap time, so the tap acts on whichever group is pinned now.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        if (group < 0) {
            return;
        }
        mUpdater.onHeaderClick(group, child);
        if (isGroupExpanded(group)) {
            collapseGroup(group);
            // After a collapse, the group's own row is selected so it moves to the top. Otherwise
            // the list would stay at an offset that no longer matches the shortened group.
            setSelectedGroup(group);
        } else {
            expandGroup(group);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Recomputes the header on every scroll callback. invalidate then repaints it, since the
        // list does not draw the header as a child.
        updateHeader();
        invalidate();
    }
}
