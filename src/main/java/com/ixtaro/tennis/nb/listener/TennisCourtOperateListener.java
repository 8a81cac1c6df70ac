package com.ixtaro.tennis.nb.listener;

import android.view.View;

/**
 * 网球圈条目操作
 *
 * @share 分享
 * @replyPushOut 回复和推广
 * @deleteInfo 删除
 * 
 *
 */

public interface TennisCourtOperateListener {
	
	/**
	 * Each method receives the view of the item acted on.
	 */
	public void share(View v);
	
	public void replyPushOut(View v,int type);
	
	public void deleteInfo(View v);
	
}
