/*
 * Builds a centered row holding a small spinner and a text label, and switches it between a
 * loading state and message states through the FooterViewListener callbacks. Every callback goes
 * through show, which sets spinner visibility and text together. The view starts in the loading
 * state.
 */
package com.ixtaro.tennis.nb.view.footerView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * SwipeRecyclerView's load-more row: a small spinner with a line of text.
 */
public class SimpleFooterView extends LinearLayout implements FooterViewListener {
    private ProgressBar progressBar;
    private TextView textView;

    public SimpleFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels and truncates the result. At density 2.0 this gives pad = 24
        // px, and the label's left gap is 12 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(pad / 2, 0, 0, 0);
        addView(textView);
        // Without this call the row would show an empty label until the first callback arrives.
        onLoadingMore();
    }

    private void show(boolean loading, CharSequence text) {
        // GONE rather than INVISIBLE, so the gravity re-centers the label alone with no gap left
        // for the spinner.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        textView.setText(text);
    }

    @Override
    public void onLoadingMore() {
        show(true, "正在加载...");
    }

    @Override
    public void onNetChange(boolean b) {
        // A restored network is shown as loading again, not as the earlier message.
        if (b) {
            onLoadingMore();
        } else {
            show(false, "网络不可用");
        }
    }

    @Override
    public void onNoMore() {
        show(false, "没有更多了");
    }

    @Override
    public void onNoMore(CharSequence text) {
        show(false, text);
    }

    @Override
    public void onError(CharSequence text) {
        show(false, text);
    }
}
