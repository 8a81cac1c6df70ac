/*
 * Shows contest participants as a grouped tree: group names in mGroups, each mapped through
 * mChildren to its list of people. initView inflates the layout and a header row, and initData
 * builds the adapter over the current lists. updateData replaces both lists and pushes them to the
 * adapter only once it exists. If it is called earlier, loadData picks up the new lists instead.
 */
package com.ixtaro.tennis.nb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.ContestPersonAdapter;
import com.ixtaro.tennis.nb.sm.ContestPersonSM;
import com.ixtaro.tennis.nb.view.treeview.TreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContestPersonFragment extends BaseFragment {
	
	private View rootView;
	private View headView;
	private TreeView treeView;
	private TextView nodataTV;
	private ContestPersonAdapter mAdapter;
	private Map<String, ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean>> mChildren = new HashMap<String, ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean>>();
	private ArrayList<String> mGroups = new ArrayList<String>();

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_contestper, container, false);
		// The header is inflated here but attached to the tree in loadData.
		headView=getLayoutInflater(savedInstanceState).inflate(R.layout.layout_group, container,false);
		return rootView;
	}

	@Override
	protected void initData() {
		findView();
		loadData();
	}
	
	private void findView() {
		treeView=(TreeView) rootView.findViewById(R.id.tree_view);
		nodataTV=(TextView) rootView.findViewById(R.id.nodataTV);
	}
	
	private void loadData() {
		treeView.setHeaderView(headView);
		mAdapter = new ContestPersonAdapter(getActivity(), treeView);
		mAdapter.setData(mGroups, mChildren);
		treeView.setAdapter(mAdapter);
		// The no-data text shows when there are no groups, e.g. on first display before updateData
		// is called.
		nodataTV.setVisibility(mGroups.size()==0?View.VISIBLE:View.GONE);
	}
	
	public void updateData(ArrayList<String> groups,Map<String, ArrayList<ContestPersonSM.DataBean.PersonsBean.MatchPeopleBean>> children){
		this.mGroups= groups;
		this.mChildren=children;
		// Before initData has run there is no adapter, so the lists are only stored for loadData
		// to use.
		if(mAdapter!=null){
			mAdapter.setData(groups, children);
			mAdapter.notifyDataSetChanged();
			nodataTV.setVisibility(groups.size()==0?View.VISIBLE:View.GONE);
		}
	}

}
