package com.ixtaro.tennis.nb.sm;

/**
 * Type of MailBoxDataSM.remarks. All three fields are ints defaulting to 0.
 */
public class MailBoxDataRemarksSM {
	public int id;// 赛事id
	public int matchtype;// 赛事类型 1单打2双打'
	public int account;// 发言人账号

}
