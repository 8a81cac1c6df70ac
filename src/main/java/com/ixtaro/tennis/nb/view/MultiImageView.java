/*
 * Adds one CENTER_CROP ImageView per url, up to nine, loads each one through ImageLoaderFactory
 * and reports clicks by index to the listener. onMeasure and onLayout both get the square cell
 * size from the width through cellSize, and place child i in column i % 3 and row i / 3.
 */
package com.ixtaro.tennis.nb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

import java.util.List;

/**
 * Up to 9 images in a grid of three square columns.
 */
public class MultiImageView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private int mGap;
    private OnItemClickListener mOnItemClickListener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gap between cells: 4dp converted to pixels and truncated.
        mGap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<String> urls) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.size() && i < MAX_COUNT; i++) {
            // Copied into a final local so that each click listener reports its own index.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setList still gets the
                    // clicks.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addView(imageView);
            ImageLoaderFactory.displayImage(getContext(), urls.get(i), imageView);
        }
    }

    private int cellSize(int width) {
        // The width left after padding and the two gaps is split three ways with truncation: 320px
        // with no padding and an 8px gap gives (320 - 16) / 3 = 101.
        return (width - getPaddingLeft() - getPaddingRight() - mGap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit the screen width is used, so the grid still gets a size.
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int cell = Math.max(0, cellSize(width));
        int count = getChildCount();
        // Rows round up, so four images take two rows, and the height becomes 2 * 101 + 8 = 210
        // plus padding.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Gaps sit only between rows, so n rows take n cells and n - 1 gaps; with no images the
        // height is just the padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cell is computed again from the final width, so it follows the width the parent
        // actually gives, which may differ from the measured one.
        int cell = Math.max(0, cellSize(r - l));
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mGap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
