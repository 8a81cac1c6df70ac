package com.ixtaro.tennis.nb.sm;

public class CommentResultDataSM {
	public String createuser; // 评论人
	public String userid; // 评论人id
	public String username; // 评论人名
	public String content; // 评论内容
	public String status; // 评论状态
	public String targetid; // 被评论id
	public String remarks; // 评论发表时间
	/**
	 * targettype values are listed in the comment on the right.
	 */
	public int targettype; // 评论被挂接的对象类型 0活动 1课程 2新闻 3约场
}
