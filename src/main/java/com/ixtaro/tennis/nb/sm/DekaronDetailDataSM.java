package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class DekaronDetailDataSM {
	public long id;
	/**
	 * Defaults to "1", and matchtype below defaults to "1", so an unset detail reads as one set of
	 * doubles.
	 */
	public String setqty = "1"; // 总局数
	/**
	 * The list starts empty, not null, so it can be iterated before any scores are set.
	 */
	public ArrayList<DekaronDetailSetqtySM> setscore = new ArrayList<DekaronDetailSetqtySM>();
	public String skillslevel = ""; // 等级备注
	public String playage = ""; // 年龄区间，如20-30
	public String quantity = ""; // 招募名额
	public String matchid;
	public String userskillb = ""; // 积分
	public String userageb = ""; // 年龄
	public String userwinrate = ""; // 胜率
	public String targetskilla = ""; // 积分
	public String targetagea = ""; // 年龄
	public String targetwinratea = ""; // 胜率
	public String targetskillb = ""; // 积分
	public String targetageb = ""; // 年龄
	public String targetwinrateb = ""; // 胜率
	/**
	 * win and fail start as "0", so parsing them as numbers gives 0 when they are unset.
	 */
	public String win = "0";// 总胜场
	public String fail = "0";// 总败场
	public String createuser = ""; // 发起人用户名
	public String userquantity = ""; // 报名人数
	public String title = ""; // 活动名称
	public String clubname = ""; // 球场名称
	public String matchtype = "1"; // 单双打 0单打 1双打
	public String type = ""; // 类型 0约战 1练球
	public String status = ""; // 状态
	public String bookdate = ""; // 约战日期
	public String booktime = ""; // 约战时间
	/**
	 * creatuser is a separate field from createuser above; each is set on its own.
	 */
	public String creatuser = ""; // 创建用户
	public String updateuser = ""; // 最近更新用户
	public String usernameb = ""; // B队用户名显示
	public String userphotob = ""; // B队照片显示
	public String userid = ""; // A队用户名
	public String targetnamea = ""; // A队目标队名
	public String targetphotoa = ""; // A队目标头像
	public String targetusera = ""; // A队目标用户
	public String targetnameb = ""; // B队目标队名
	public String targetphotob = ""; // B队目标头像
	public String targetuserb = ""; // B队目标用户
	public String address = ""; // 地址
	/**
	 * The int counts default to 0 when they are not set.
	 */
	public int targetquantitya; // 报名人数
	public int targetquantityb; // 报名人数
	public String iswin = ""; // 是否已经胜利
	public String apoint = ""; // A队得分
	public String bpoint = ""; // B队得分
	public String account = ""; // 线下收费金额
        public  String nickname="";
    public String      photopath = ""; // 场地简介路径
	public String skilllevel  = "";// 等级备注
	public String winrate= "";//胜率


}
