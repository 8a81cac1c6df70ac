package com.ixtaro.tennis.nb.sm;

/**
 * String fields start as "", except targetusera, which starts null. Int flags such as iswin start
 * at 0.
 */
public class FeatsDataSM {
	public int matchtype;// 1：单打，2：双打
	public String targetnamea = "";
	/**
	 * id is an int here, while FeatDetailDataSM.id is a long.
	 */
	public int id;// 比赛id
	public int type;// 1：组织约战，2：余战，3：裸拍，4求单打；
	public String targetphotoa = "";// 头像1url
	public int status;// 比赛状态 1，发起比赛，2，进行中，
	public String targetphotob = "";// 头像2url
	public String username = "";// 头像1 昵称
	public String targetnameb = "";
	public String bookdate = "";// 预约日期
	public String targetuserb = "";
	public String booktime = "";// 预约时间
	public String userid = "";// 用户id

	/** 战绩TAB胜利方0，失败方，1，未确认-1 **/
	public int apoint;
	public int bpoint;

	public String userphotob = "";
	public String skillslevel = "";// 战绩TAB队员0 队员1技术等级
	// target skillslevel 这个没用了 对应下面两个
	public String targetskilla = "";// 战绩TAB队员2技术等级
	public String nickname = "";// 失败方比分0 队员0 昵称
	public String usernameb = "";// 失败方比分0队员1 昵称
	public String photo = "";
	public String photopath = "";// 战绩TAB队员0 队员1 图像
	public String userskillb = "";// 战绩TAB队员1 技术等级
	public String targetskillslevel = "";// 战绩TAB队员3 技术等级
	public String targetskillb = "";// 战绩TAB队员3 技术等级
	public String targetusera;// 胜利方A的用户ID

	public int iswin;
}
