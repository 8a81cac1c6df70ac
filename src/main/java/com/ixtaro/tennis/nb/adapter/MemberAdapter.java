/*
 * Serves a club's members to a ListView. The count and items come straight from the list passed
 * in, and each row is a reused or new MemberItemView bound to one member.
 */
package com.ixtaro.tennis.nb.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.MemberItemView;
import com.ixtaro.tennis.nb.sm.MemberDataSM;

import java.util.List;

/**
 * Members of a club, one MemberItemView per row. Rows are made with the list's own context.
 */
public class MemberAdapter extends BaseAdapter {
    private List<MemberDataSM.DataEntity.MembersEntity> members;

    public MemberAdapter(List<MemberDataSM.DataEntity.MembersEntity> members) {
        // Kept by reference, so edits to the caller's list appear once the list is refreshed.
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public MemberDataSM.DataEntity.MembersEntity getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new MemberItemView(parent.getContext());
        }
        ((MemberItemView) convertView).bind(members.get(position));

        return convertView;
    }
}
