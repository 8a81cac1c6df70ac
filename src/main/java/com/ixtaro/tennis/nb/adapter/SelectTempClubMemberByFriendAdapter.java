/*
 * Supplies friends for the temporary club member picker as
 * SelectTempClubMemberByInviteFriendItemView rows. getView reuses a recycled view when offered,
 * binds the row's data and hands the view the invite listener given at construction. One listener
 * object is shared by every row.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.nb.cellview.SelectTempClubMemberByInviteFriendItemView;
import com.ixtaro.tennis.nb.listener.SelectTempClubMemberByInviteFriendListener;
import com.ixtaro.tennis.nb.sm.SelectTempClubMemberByFriendDataSM;

import java.util.ArrayList;

public class SelectTempClubMemberByFriendAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SelectTempClubMemberByFriendDataSM> selectTempClubMemberByFriendDataSMs = new ArrayList<>();
    /**
     * One listener shared by all rows, passed to each row view in getView.
     */
    private SelectTempClubMemberByInviteFriendListener inviteListener;

    public SelectTempClubMemberByFriendAdapter(Context context, ArrayList<SelectTempClubMemberByFriendDataSM> selectTempClubMemberByFriendDataSMs, SelectTempClubMemberByInviteFriendListener inviteListener) {
        this.context = context;
        this.selectTempClubMemberByFriendDataSMs = selectTempClubMemberByFriendDataSMs;
        // All three arguments are stored by reference; the list is not copied.
        this.inviteListener = inviteListener;
    }

    @Override
    public int getCount() {
        return selectTempClubMemberByFriendDataSMs.size();
    }

    @Override
    public Object getItem(int position) {
        return selectTempClubMemberByFriendDataSMs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Index must be within the list, or get throws.
        SelectTempClubMemberByFriendDataSM selectTempClubMemberByFriendDataSM = selectTempClubMemberByFriendDataSMs.get(position);
        // A row view is created only when none is recycled.
        if (convertView == null) {
            convertView = new SelectTempClubMemberByInviteFriendItemView(context);
        }
        ((SelectTempClubMemberByInviteFriendItemView)convertView).bind(selectTempClubMemberByFriendDataSM);
        ((SelectTempClubMemberByInviteFriendItemView)convertView).setInviteListener(inviteListener);
        // Both the data and the listener are set on every call, so a recycled view always carries
        // the current row and listener.
        return convertView;
    }
}
