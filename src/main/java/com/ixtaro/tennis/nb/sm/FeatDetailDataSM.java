/*
 * Holds the detailed record of one match: type, place and time, each player's profile and win
 * rate, per-set scores and submission state. Most String fields start as empty text, so reading
 * them yields "" rather than null unless they are overwritten. userid, account, targetusera and
 * targetuserb start null.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.List;

/**
 * 点击战绩队长后的详细战绩
 * 
 */
public class FeatDetailDataSM {
	public long id;// 信息ID
	public String userid;// 用户ID
	public String account;
	public int matchid;
	public int matchtype;// 1：单打2：双打
	public String address = "";// 比赛地点
	public String bookdate = "";// 比赛日期(YYYYMMDD)
	public String booktime = "";// 比赛时间(HHMM)
	public int type;// 1.活动战绩 2.约战，3.裸拍，4.求单打
	public int status;// 状态(0:无效,1:有效，2:删除)
	public int setqty;// 比赛几盘0:对决 1：一盘 3：三盘 5：五盘
	public String photopath = "";// 我的头像
	public String nickname = "";// 我的昵称
	public String skillslevel = "";// 我的技术等级
	public String playage = "";// 我的球龄
	public String winrate = "";// 我的胜率
	public int targetquantityb;
	public int targetquantitya;
	public int userquantity;
	public int quantity;// 结果为 胜利方净胜局数

	public int apoint;//战绩TAB胜利方0，失败方，1，未确认-1
	public int bpoint;
	public int win;// 我获胜的总盘数
	public int fail;// 对方获胜的总盘数

	/**
	 * Profile fields for user B and target A repeat the photo, name, skill, age and win-rate
	 * pattern of the user's own fields above.
	 */
	public String userphotob = "";
	public String usernameb = "";
	public String targetuserb;//用户B用户ID（唯一标示）
	public String userskillb = "";
	public String userageb = "";
	public String userwinrate = "";
	public String targetphotoa = "";
	public String targetnamea = "";
	public String targetusera;//用户A用户ID（唯一标示）
	public String targetskilla = "";
	public String targetagea = "";
	public String targetwinratea = "";

	/**
	 * The target B group has display fields only; its id, targetuserb, sits in the user B group
	 * above.
	 */
	public String targetphotob = "";
	public String targetnameb = "";

	public String targetskillb = "";
	public String targetageb = "";
	public String targetwinrateb = "";

	//比分
	public List<FeatDetailSetqtySM> setscore;
	
	/**
	 * Title, club name and submit state each start as empty text.
	 */
	public String title = "";
	public String clubname = "";
	public String submit = "";

}
