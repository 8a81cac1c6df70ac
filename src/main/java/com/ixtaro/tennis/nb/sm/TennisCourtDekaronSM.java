/*
 * Match result post, a subtype of TennisCourtParentSM. It holds two scores, a match id and match
 * type, four player slots, a skill-level text and a generated share Bitmap.
 */
package com.ixtaro.tennis.nb.sm;

import android.graphics.Bitmap;

public class TennisCourtDekaronSM extends TennisCourtParentSM {
	/**
	 * apoint总局数 bpoint赢得盘数
	 */
	public int apoint;
	public int bpoint;
	/**
	 * matchid:1 对战id matchype:1单打 或则双打
	 */
	public long matchid;
	public int matchtype;
	/**
	 * Four player slots, each starting null until assigned.
	 */
	public TennisCourtDekaronUserSM usera;
	public TennisCourtDekaronUserSM userb;
	public TennisCourtDekaronUserSM targeta;
	public TennisCourtDekaronUserSM targetb;
	
	/**
	 * 对战类型 比分
	 * */
    public String skillslevel;
	/**
	 * 保存生成的分享实体
	 * */
	public Bitmap shareBitmap;
}
