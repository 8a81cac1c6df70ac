/*
 * Lists the group entries of a ClubGroupSM as rows inflated from ui_item_club_group_list, each
 * showing the group name in item_title. The list is kept by reference and never replaced, so
 * updates mean changing that list and notifying.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.ClubGroupSM;

import java.util.ArrayList;

public class ClubGroupAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ClubGroupSM.DataBean.GroupsBean> contestDatas = new ArrayList<>();


    public ClubGroupAdapter(Context context, ArrayList<ClubGroupSM.DataBean.GroupsBean> datas) {
        this.context = context;
        this.contestDatas = datas;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClubGroupSM.DataBean.GroupsBean groupSM = contestDatas.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the root of the row layout are
            // not taken from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_item_club_group_list, null);
        }

        // Finds the title view through ViewHolder.get, not findViewById, on both new and recycled
        // rows.
        TextView title = ViewHolder.get(convertView, R.id.item_title);
        title.setText(groupSM.getName());
        return convertView;
    }
}
