package com.ixtaro.tennis.nb.sm;

/**
 * subtext is a plain Object, so its concrete type must be checked, guided by type, before any
 * cast.
 */
public class TennisCourtPersonalDataSM {
	/**
	 * 一个长数字。某比赛的编号
	 * */
	public long id;

	/**
	 * 该比赛的创建时间
	 * */
	public String createtime;

	/**
	 * 该比赛类型 0 -5写文 15 圈主有约 16 应约 17 队长派单 18 队员更改 19 队员退出 20 战绩 21 提交成绩 28
	 * 专业队怂恿 29 专业队约第3 30 专业队比赛时间修改 31 专业队队员意见。
	 * */
	public int type;

	/**
	 * 内容。仅用于天天乐播
	 * */
	public String content;

	/**
	 * 比赛的具体对象，和type关联。圈主有约、应约会有约战确认的cfmid，队长派单、队员更改、队员退出的匹配码
	 * */
	public Object subtext;
}
