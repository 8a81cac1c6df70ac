package com.ixtaro.tennis.nb.sm;

import java.io.Serializable;

/**
 * 场地详情
 */
public class ClubDetailDataSM implements Serializable {
	/**
	 * clubid is a String here, while ClubDataSM uses an int, so convert it when passing between
	 * the two.
	 */
	public String clubid;// 场地ID
	public String name;// 场地名称
	public String slogan;// 场地口号
	public String ownership;// 场地性质
	public String quantity;// 场地数量
	public String address;// 场地详细地址
	public String createtime;// 创建时间
	public String contact;// 联系人
	public String mobile;// 手机号码
	public String account;// 银行账户

	public String photopath;// 场地简介路径
	public String description;// 场地描述
	public int type;// 场地类型（0 收费 1 免费）
	public int traincount;// 课程个数
	public int actcount;// 活动个数
	public int matchcount;// 比赛个数
           
}
