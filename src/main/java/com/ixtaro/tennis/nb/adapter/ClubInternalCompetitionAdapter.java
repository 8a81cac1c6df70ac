/*
 * Binds InfosBean entries from a ClubInternalComSM to ClubInternalComItemView rows for an
 * AdapterView. addDataNotify appends a page and newDataNotify replaces the whole list. Both skip
 * null input and refresh the view only when data is given.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.ClubInternalComItemView;
import com.ixtaro.tennis.nb.sm.ClubInternalComSM;

import java.util.ArrayList;

public class ClubInternalCompetitionAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ClubInternalComSM.DataBean.InfosBean> contestDatas = new ArrayList<>();


    public ClubInternalCompetitionAdapter(Context context, ArrayList<ClubInternalComSM.DataBean.InfosBean> contestDatas) {
        this.context = context;
        this.contestDatas = contestDatas;
    }


    /**
     * 追加新的数据对象 并通知更新
     *
     * @param mcontestDatas
     */
    public void addDataNotify(ArrayList<ClubInternalComSM.DataBean.InfosBean> mcontestDatas) {
        if (mcontestDatas != null) {
            // Appends into the current list object, so a list the caller passed to the constructor
            // or to newDataNotify is changed too.
            contestDatas.addAll(mcontestDatas);
            notifyDataSetChanged();
        }
    }

    /**
     * 用一新的数据对象 并通知更新
     *
     * @param mcontestDatas
     */
    public void newDataNotify(ArrayList<ClubInternalComSM.DataBean.InfosBean> mcontestDatas) {
        if (mcontestDatas != null) {
            // Takes the caller's list by reference, not a copy, so later changes to it appear at
            // the next notify.
            contestDatas = mcontestDatas;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return contestDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return contestDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change after a replace or reorder.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClubInternalComSM.DataBean.InfosBean contestSM = contestDatas.get(position);
        if (convertView == null) {
            // A row is created only when none is recycled, and bind then overwrites it with this
            // entry.
            convertView = new ClubInternalComItemView(context);
        }
        ((ClubInternalComItemView) convertView).bind(contestSM);
        return convertView;
    }
}
