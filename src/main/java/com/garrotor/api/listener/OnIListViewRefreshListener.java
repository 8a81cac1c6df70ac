/*
 * Each call starts a refresh that lasts until IListView.stopRefresh is called.
 */
package com.garrotor.api.listener;

/**
 * IListView的下拉刷新(顶部)和加载更多(底部)回调
 */
public interface OnIListViewRefreshListener {

	void onTopRefresh();

	void onBottomRefresh();
}
