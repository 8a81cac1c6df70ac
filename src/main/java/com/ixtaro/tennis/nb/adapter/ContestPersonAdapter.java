/*
 * Feeds an expandable list of contest entries grouped by name. groups gives the order, and
 * children maps each group name to its entries. Each child picks one of three row views based on
 * its ids. The updateHeader text serves both the group rows and the pinned header that TreeView
 * draws, and getHeaderState tells TreeView how to show that header.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.cellview.ContestPersonDoubleView;
import com.ixtaro.tennis.nb.cellview.ContestPersonSingleView;
import com.ixtaro.tennis.nb.cellview.ContestPersonTeamView;
import com.ixtaro.tennis.nb.sm.ContestPersonSM;
import com.ixtaro.tennis.nb.view.treeview.ITreeViewHeaderUpdater;
import com.ixtaro.tennis.nb.view.treeview.TreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 赛事参赛人员：分组为组头（layout_group），组内每条报名一行。
 * 没有A方id的报名是团队（ContestPersonTeamView），有B方的是双打（ContestPersonDoubleView），其余为单打。
 */
public class ContestPersonAdapter extends BaseExpandableListAdapter implements ITreeViewHeaderUpdater {

    private static final int TYPE_SINGLE = 0;
    private static final int TYPE_DOUBLE = 1;
    private static final int TYPE_TEAM = 2;

    private Context context;
    private TreeView treeView;
    private ArrayList<String> groups = new ArrayList<>();
    /**
     * Every name in groups needs a list here. getChildrenCount and getChild look it up by name,
     * and neither handles a missing key.
     */
    private Map<String, ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean>> children = new HashMap<>();

    public ContestPersonAdapter(Context context, TreeView treeView) {
        this.context = context;
        this.treeView = treeView;
    }

    /**
     * Both references are stored as given and nothing is notified, so the caller has to refresh
     * the list after calling this.
     */
    public void setData(ArrayList<String> groups, Map<String, ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean>> children) {
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_group, parent, false);
        }
        // Reuses the header text so that group rows and the pinned header read the same; -1 marks
        // a group row.
        updateHeader(convertView, groupPosition, -1, STATE_VISIBLE_ALL);
        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        // Must match the three TYPE_ constants, which are all below 3 as the list requires.
        return 3;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean bean = getChild(groupPosition, childPosition);
        // No A-side id means a team entry, whatever B holds. With an A id, an empty B id means
        // singles: A "12" with B "" gives TYPE_SINGLE, and A "12" with B "30" gives TYPE_DOUBLE.
        if (TextUtils.isEmpty(bean.getCustIdA())) {
            return TYPE_TEAM;
        }
        return TextUtils.isEmpty(bean.getCustIdB()) ? TYPE_SINGLE : TYPE_DOUBLE;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean bean = getChild(groupPosition, childPosition);
        switch (getChildType(groupPosition, childPosition)) {
            case TYPE_TEAM:
                // The list only passes back a recycled view of the same child type, so each cast
                // matches its branch.
                if (convertView == null) {
                    convertView = new ContestPersonTeamView(context);
                }
                ((ContestPersonTeamView) convertView).bind(bean);
                break;
            case TYPE_DOUBLE:
                if (convertView == null) {
                    convertView = new ContestPersonDoubleView(context);
                }
                ((ContestPersonDoubleView) convertView).bind(bean);
                break;
            default:
                if (convertView == null) {
                    convertView = new ContestPersonSingleView(context);
                }
                ((ContestPersonSingleView) convertView).bind(bean);
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shows the group name and its size; a group with 4 entries reads "name（4）".
     */
    @Override
    public void updateHeader(View pHeaderView, int groupPosition, int childPosition, int headerState) {
        ((TextView) pHeaderView.findViewById(R.id.group_name)).setText(groups.get(groupPosition) + "（" + getChildrenCount(groupPosition) + "）");
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // The last child returns VISIBLE_PART, so the next group can push the pinned header up; a
        // group with 3 children does this at childPosition 2. For an empty group the last index is
        // -1, so a group row returns VISIBLE_PART here before the collapsed check below.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return STATE_VISIBLE_PART;
        }
        // -1 is the group row itself; when the group is collapsed, no pinned header is shown.
        if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {
            return STATE_GONE;
        }
        return STATE_VISIBLE_ALL;
    }

    @Override
    public void onHeaderClick(int groupPosition, int childPosition) {
    }

    // TreeView never asks for it.
    @Override
    public int getHeaderClickStatus(int groupPosition) {
        return 0;
    }
}
