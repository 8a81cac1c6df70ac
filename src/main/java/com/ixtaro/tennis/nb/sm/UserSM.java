package com.ixtaro.tennis.nb.sm;

public class UserSM {
    /**
     * Every field starts as an empty string rather than null.
     */
    public String logonname=""; //String	OBJ-	登录名 标识
    public String mobile=""; //	String	OBJ-	手机号码
    public String nickname=""; //	String	OBJ-	昵称
    public String photopath=""; //	String	OBJ-	头像路径
    public String token=""; //	String	OBJ-	身份识别码
    public String userId=""; //user_id	String	OBJ-	用户ID 账号id
}
