/*
 * Callback that passes the chosen gender, age and level strings as one result.
 */
package com.ixtaro.tennis.nb.listener;

/**
 * 
 * 活动推广-----发送标签监听
 *
 */

public interface PushFeatResultListener {
	
	public void pushResult(String gender, String age, String level);
}
