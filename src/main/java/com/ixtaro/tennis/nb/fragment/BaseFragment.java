/*
 * Splits fragment setup into two steps: onCreateView returns the view that initView builds, and
 * initData runs in onViewCreated once that view exists.
 */
package com.ixtaro.tennis.nb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.nb.activity.BaseActivity;
import com.ixtaro.tennis.nb.view.SwipeRecyclerView;

/**
 * 所有子页面的基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Must return the fragment's root view; it becomes the result of onCreateView.
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By this point the view from initView exists, so initData can look up and fill its
        // children.
        initData();
    }

    public void loadMoreType(SwipeRecyclerView recyclerView, boolean firstPage, int count) {
        BaseActivity.loadMoreType(recyclerView, count);
    }
}
