/*
 * Contract for a tree list header: updating it, querying its state, handling clicks and reading
 * click status, keyed by group and child positions. States use the three constants.
 */
package com.ixtaro.tennis.nb.view.treeview;

import android.view.View;

public interface ITreeViewHeaderUpdater {
	int STATE_GONE = 0; // not visible
	int STATE_VISIBLE_ALL = 1; // visible = all item
	int STATE_VISIBLE_PART = 2; // visible = part

	void updateHeader(View pHeaderView, int groupPosition, int childPosition,
			 int headerState);

	int getHeaderState(int groupPosition, int childPosition);

	void onHeaderClick(int groupPosition, int childPosition);

	int getHeaderClickStatus(int groupPosition);
}
