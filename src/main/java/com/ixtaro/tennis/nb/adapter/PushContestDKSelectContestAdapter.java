/*
 * Supplies match items to a list view, drawing each as a ContestYueZhanView constructed with a
 * true flag. The list can be extended, replaced or cleared, and each change calls
 * notifyDataSetChanged so the list redraws. getView reuses a recycled view when given one and
 * always rebinds it to the row's data.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.ContestYueZhanView;
import com.ixtaro.tennis.nb.sm.PushContestDKContestSM;

import java.util.ArrayList;

public class PushContestDKSelectContestAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PushContestDKContestSM.DataBean.MatchsBean> contestDatas = new ArrayList<>();

    public PushContestDKSelectContestAdapter(Context context, ArrayList<PushContestDKContestSM.DataBean.MatchsBean> contestDatas) {
        this.context = context;
        // Keeps the caller's list object, so later add and clear calls change that same list.
        this.contestDatas = contestDatas;
    }

    /**
     * 增加数据
     *
     * @param mcontestDatas
     */
    public void addDataNotify(ArrayList<PushContestDKContestSM.DataBean.MatchsBean> mcontestDatas) {
        if (mcontestDatas != null) {
            // Null input is ignored; otherwise items are appended after the current ones.
            this.contestDatas.addAll(mcontestDatas);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 更新数据
     *
     * @param mcontestDatas
     */
    public void newDataNotify(ArrayList<PushContestDKContestSM.DataBean.MatchsBean> mcontestDatas) {
        if (mcontestDatas != null) {
            // Swaps in the new list object; later clearData empties this list, not the earlier
            // one.
            this.contestDatas = mcontestDatas;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Empties the current list in place, so any other holder of the same list sees it empty
        // too.
        this.contestDatas.clear();
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return contestDatas.size();
    }

    @Override
    public PushContestDKContestSM.DataBean.MatchsBean getItem(int position) {
        return contestDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are added before or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PushContestDKContestSM.DataBean.MatchsBean contestSM = contestDatas.get(position);

        // A new view is made only when none is recycled; the bind below runs every time so a
        // reused view never shows an earlier row.
        if (convertView == null) {
            convertView = new ContestYueZhanView(context, true);
        }
        ((ContestYueZhanView) convertView).bind(contestSM);

        return convertView;
    }
}
