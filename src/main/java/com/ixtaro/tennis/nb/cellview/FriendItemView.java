/*
 * Shows one group of friends under a heading. bind takes a map from a heading string to a list of
 * FriendUserSM, writes the first entry's key into abilityLevelTV, and adds one FriendUserItemView
 * per user in that entry's list to usersLayout.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.FriendUserSM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class FriendItemView extends FrameLayout {

    private LinearLayout usersLayout;

    private Map<String, ArrayList<FriendUserSM>> model;
    private TextView abilityLevelTV;

    public FriendItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_friend, this);
        init();
    }

    private void init() {
        abilityLevelTV = (TextView) findViewById(R.id.abilityLevelTV);
        usersLayout = (LinearLayout) findViewById(R.id.usersLayout);
    }

    /**
     * Old child rows are removed first so a rebind does not stack users. Which entry counts as
     * first depends on the map's iteration order. An empty map leaves the heading unchanged and
     * the list empty.
     */
    public void bind(Object data) {
        model = (Map<String, ArrayList<FriendUserSM>>) data;
        usersLayout.removeAllViews();
        for (Iterator<Map.Entry<String, ArrayList<FriendUserSM>>> it = model.entrySet().iterator(); it
                .hasNext();) {
            Map.Entry<String, ArrayList<FriendUserSM>> entry = it.next();
            abilityLevelTV.setText(entry.getKey());
            ArrayList<FriendUserSM> values = entry.getValue();
            for (FriendUserSM friendUserSM : values) {
                // A new child view is built and bound for each user on every bind; no rows are
                // reused.
                FriendUserItemView friendUserItemView = new FriendUserItemView(getContext());
                friendUserItemView.bind(friendUserSM);
                usersLayout.addView(friendUserItemView);
            }
            break; // 只取第一
        }
    }

}
