/*
 * Renders every bean as a PersonView added straight into a LinearLayout, without a ListView or
 * RecyclerView. The two data methods replace or extend the bean list, clear the layout and rebuild
 * every child in list order, so child index i always shows bean i. removeItem relies on that match
 * to drop one bean and its view together. Each rebuild or removal also sets the layout's gravity
 * inside its FrameLayout parent from the item count.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixtaro.tennis.nb.cellview.PersonView;

import java.util.ArrayList;

public class PersonAdapter<T> {

    private Context context;
    private LinearLayout mLayout;
    private ArrayList<T> mBeans = new ArrayList<>();

    /**
     * Keeps the caller's list object rather than a copy, and builds no views yet; rows appear only
     * after addDataSetChanged or setDataSetChanged.
     */
    public PersonAdapter(Context context, LinearLayout mLayout, ArrayList<T> mBeans) {
        this.context = context;
        this.mBeans = mBeans;
        this.mLayout = mLayout;
    }

    /**
     * 获取项数量
     *
     * @return
     */
    public int getCount() {
        return mBeans.size();
    }

    /**
     * 增加数据
     *
     * @param mBeans
     */
    public void addDataSetChanged(ArrayList<T> mBeans) {
        if (mBeans != null && mLayout != null) {
            this.mBeans.addAll(mBeans);
            // Removing all children first matters because notifyDataSetChanged appends one view
            // per bean; without it the old rows would be added a second time.
            mLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    /**
     * 更新数据
     *
     * @param mBeans
     */
    public void setDataSetChanged(ArrayList mBeans) {
        if (mBeans != null && mLayout != null) {
            mLayout.removeAllViews();
            this.mBeans = mBeans;
            notifyDataSetChanged();
        }
    }

    public void removeItem(int postion) {
        // Only the upper bound is checked; the same index is then used for the bean and the view,
        // which is valid because views were added in bean order.
        if (postion < mBeans.size()) {
            mBeans.remove(postion);
            mLayout.removeViewAt(postion);
            // The cast requires mLayout to sit directly inside a FrameLayout, otherwise its layout
            // params are of another type and this throws.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayout.getLayoutParams();
            if (mBeans.size() > MAX) {
                layoutParams.gravity = Gravity.LEFT;
            } else {
                layoutParams.gravity = Gravity.RIGHT;
            }
        }
    }

    /**
     * Threshold for the gravity switch: with 8 beans the row is left-aligned, with 7 or fewer it
     * is right-aligned.
     */
    private int MAX = 7;
    private void notifyDataSetChanged() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayout.getLayoutParams();
        if (mBeans.size() > MAX) {
            layoutParams.gravity = Gravity.LEFT;
        } else {
            layoutParams.gravity = Gravity.RIGHT;
        }
        // Creates a new PersonView for every bean on each rebuild; no views are reused.
        for (int i = 0; i < mBeans.size(); i++) {
            PersonView personView = new PersonView(context);
            personView.bind(mBeans.get(i));
            mLayout.addView(personView);
        }
    }
}
