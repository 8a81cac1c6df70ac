package com.ixtaro.tennis.nb.wxapi;

/**
 * 微信用户信息 (sns/userinfo 的返回)
 */
public class WXUserInfo {
    /**
     * 微信只在出错时返回 errcode, 所以 -1 表示成功
     */
    public int errcode = -1;
    public String errmsg;
    public String headimgurl;   //头像
    public String sex;          //性别
    public String nickname;     //昵称
    public String openid;
    public String unionid;
}
