/*
 * Wraps the caller's adapter in WrapperAdapter, which adds the single SimpleFooterView as a last
 * row while load-more is on and the list has items. Three flags, mLoadMoreEnable, mNoMore and
 * mLoadingMore, decide whether a scroll starts a load. After onLoadMore fires, no further load
 * starts until complete, stopLoadingMore, onNoMore, onError or onNetChange clears mLoadingMore.
 * Every refresh, by pull or by setRefreshing(true), runs startRefresh. The layout manager has to
 * be set on getRecyclerView() before setAdapter for a grid to give the footer the full row.
 */
package com.ixtaro.tennis.nb.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtaro.tennis.nb.view.footerView.SimpleFooterView;

/**
 * A RecyclerView inside a SwipeRefreshLayout, with a load-more footer as the last row. onLoadMore
 * fires when a scroll brings the footer into view, unless load-more is off, no more pages are
 * left, a load is running or a refresh is running. The empty view covers the list while the
 * adapter has no items.
 */
public class SwipeRecyclerView extends FrameLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Must differ from every view type the wrapped adapter returns, or onCreateViewHolder would
     * hand the footer view to that adapter's rows.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * One footer view serves the whole list; the methods below set its state directly, and
     * onBindViewHolder never does.
     */
    private SimpleFooterView mFooterView;
    private View mEmptyView;
    private RecyclerView.Adapter mAdapter;
    private WrapperAdapter mWrapperAdapter;
    private OnLoadListener mListener;

    private boolean mLoadMoreEnable = true;
    private boolean mNoMore;
    private boolean mLoadingMore;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFooterView = new SimpleFooterView(context);
        mFooterView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Calls with zero deltas, as RecyclerView makes after a layout pass, start
                // nothing, so only real scrolling triggers a load.
                if ((dx != 0 || dy != 0) && isFooterVisible()) {
                    // The flag is set before the listener runs, so later scroll events cannot fire
                    // onLoadMore again until a completion method clears it.
                    mLoadingMore = true;
                    mFooterView.onLoadingMore();
                    mListener.onLoadMore();
                }
            }
        });
    }

    private boolean isFooterVisible() {
        if (!mLoadMoreEnable || mNoMore || mLoadingMore || mRefreshLayout.isRefreshing()
                || mListener == null || !hasFooter()) {
            return false;
        }
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager and is covered too; other layout managers
        // never load more. With 10 items plus the footer the count is 11, so the last visible
        // position must be 10.
        return lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() == mWrapperAdapter.getItemCount() - 1;
    }

    private boolean hasFooter() {
        // An empty list has no footer row, so load-more cannot start until the adapter has items.
        return mLoadMoreEnable && mAdapter != null && mAdapter.getItemCount() > 0;
    }

    private void startRefresh() {
        // Lifts the stop set by onNoMore and puts the footer back to its loading look;
        // mLoadingMore is left unchanged.
        mNoMore = false;
        mFooterView.onLoadingMore();
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mListener = listener;
    }

    /**
     * true shows the refresh indicator and fires onRefresh; false only hides the indicator.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshLayout.setRefreshing(refreshing);
        // SwipeRefreshLayout does not call its OnRefreshListener when refreshing is set in code,
        // so startRefresh is called directly.
        if (refreshing) {
            startRefresh();
        }
    }

    /** Stops both the refresh indicator and a running load-more. */
    public void complete() {
        mRefreshLayout.setRefreshing(false);
        mLoadingMore = false;
    }

    public void stopLoadingMore() {
        mLoadingMore = false;
    }

    /** The footer shows text (a default line when empty); load-more stays off until the next refresh. */
    public void onNoMore(String text) {
        mLoadingMore = false;
        mNoMore = true;
        if (TextUtils.isEmpty(text)) {
            mFooterView.onNoMore();
        } else {
            mFooterView.onNoMore(text);
        }
    }

    /** The footer shows text; the next scroll to the end tries again. */
    public void onError(String text) {
        mLoadingMore = false;
        mFooterView.onError(text);
    }

    public void onNetChange(boolean connected) {
        mLoadingMore = false;
        mFooterView.onNetChange(connected);
    }

    /** false removes the footer row and stops load-more; true brings them back. */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable) {
            mNoMore = false;
            mFooterView.onLoadingMore();
        }
        if (mWrapperAdapter != null) {
            // The footer row comes and goes with this flag, which changes the item count, so the
            // whole list is refreshed.
            mWrapperAdapter.notifyDataSetChanged();
        }
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) {
            removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        // It is added after the refresh layout, so the FrameLayout draws it on top; any previous
        // empty view is removed first.
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mAdapter == null || mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** The adapter is wrapped so that the footer is its last row. */
    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mWrapperAdapter = new WrapperAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Every kind of change becomes a full refresh of the wrapper, which also re-checks
                // whether the footer row exists, and then the empty view is updated.
                mWrapperAdapter.notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
        mRecyclerView.setAdapter(mWrapperAdapter);
        updateEmptyView();
    }

    private class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Position mAdapter.getItemCount() is the footer; all earlier positions keep their own
            // types.
            return position == mAdapter.getItemCount() ? TYPE_FOOTER : mAdapter.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // The single footer view may still be attached from an earlier holder, and a view
                // can have only one parent, so it is detached first.
                if (mFooterView.getParent() != null) {
                    ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
                }
                return new RecyclerView.ViewHolder(mFooterView) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer position is skipped because the mFooterView state methods drive its
            // content.
            if (position < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) lm;
                final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The footer spans the whole row, and other positions keep the lookup set
                        // before the wrapper attached; this happens once, at attach time.
                        return getItemViewType(position) == TYPE_FOOTER ? grid.getSpanCount() : lookup.getSpanSize(position);
                    }
                });
            }
        }
    }
}
