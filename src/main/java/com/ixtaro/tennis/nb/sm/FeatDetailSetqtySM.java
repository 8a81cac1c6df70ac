package com.ixtaro.tennis.nb.sm;

import android.text.TextUtils;

/**
 * 比赛结果的局数model
 *
 */
public class FeatDetailSetqtySM {
	// A队
	public String a;

	/** B队 **/
	public String b;

	/** 抢七分数X **/
	public String x;

	/**
	 * Wraps the tiebreak score for display, e.g. x "7" gives "(7)". A null, empty or "0" x gives
	 * "".
	 */
	public String getX() {
		if(TextUtils.isEmpty(x) || "0".equals(x)) {
			return "";
		}
		return "(" + x + ")";
	}

	/** 一局结果-发起提交人 **/
	public String person;

	/** 一局结果-是否已被提交：0未提交1已提交'（-1是客户端自定义的，不显示） **/
	public String submit;

	/**
	 * 该局已确认成绩的人数 confirm = 2：双方队员都确认了 confirm = 0：已有一方确认了
	 */
	public int confirm;
}
