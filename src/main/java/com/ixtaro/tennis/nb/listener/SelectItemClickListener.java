package com.ixtaro.tennis.nb.listener;

import android.view.View;

/**
 * 评论回复监听
 *type = 0 点击评论内容，进入评论内容详情
 *type = 1 点击评论回复，进入评论回复列表
 * 
 *
 */

public interface SelectItemClickListener {
	/**
	 * type values are listed in the class comment above.
	 */
	public void onItemClick(int itemPosition,int type, View v);
}
