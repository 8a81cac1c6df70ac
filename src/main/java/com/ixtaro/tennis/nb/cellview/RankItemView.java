/*
 * Renders one ranking group from a map: the first entry's key becomes the heading text and its
 * list of users becomes RankUserItemView rows added to a container. Each user's rank number is
 * written into the user object from its list position before that row is bound, because the row
 * reads the number during its own bind.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.RankUserDataSM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class RankItemView extends FrameLayout {
    private TextView abilityLevelTV;
    private LinearLayout usersLayout;

    private Map<String, ArrayList<RankUserDataSM>> model;

    public RankItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_rank, this);

        init();
    }

    private void init() {
        abilityLevelTV = (TextView) findViewById(R.id.abilityLevelTV);
        usersLayout = (LinearLayout) findViewById(R.id.usersLayout);
    }

    public void bind(Object obj) {
        // The cast only checks that obj is a Map. A value that is not a list of RankUserDataSM
        // fails later, when the entry value is read.
        model = (Map<String, ArrayList<RankUserDataSM>>) obj;

        // Rows from an earlier bind are removed first, so reusing this view does not append to the
        // old list.
        usersLayout.removeAllViews();
        // Only the first entry of the map is shown
        Iterator<Map.Entry<String, ArrayList<RankUserDataSM>>> it = model.entrySet().iterator();
        // An empty map leaves the heading text from any earlier bind and shows no rows.
        if (it.hasNext()) {
            Map.Entry<String, ArrayList<RankUserDataSM>> entry = it.next();
            abilityLevelTV.setText(entry.getKey());
            ArrayList<RankUserDataSM> tempUserList = entry.getValue();
            for (int i = 0; i < tempUserList.size(); i++) {
                RankUserDataSM rankUserData = tempUserList.get(i);
                RankUserItemView rankUserItemView = new RankUserItemView(getContext());
                // Ranks are 1-based list positions, so the third user gets rankNum 3. This changes
                // the shared model object, and it must happen before bind, which reads rankNum.
                rankUserData.rankNum = i + 1;
                rankUserItemView.bind(rankUserData);
                usersLayout.addView(rankUserItemView);
            }
        }
    }
}
