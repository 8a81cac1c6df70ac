/*
 * Holds one comment or like on a post: account, type, user id, username, nickname and content.
 */
package com.ixtaro.tennis.nb.sm;

public class TennisCourtCommentSM {
	public String account;
    /**
    * 赞了类型
    * */
	public int type;
	public String userid;
	public String username;
    /** 
    * 用户昵称.名人堂获得
    * */
	public String nickname;
    /** 
     * 要发表的内容
    * */
	public String content;

}
