package com.ixtaro.tennis.nb.sm;

public class LoginWXResultSM {

    /**
     * code : 2
     * token :
     * data : {}
     * path : /api/login/WeixinLogin
     * error : The requested resource does not support http method 'GET'.
     */

    public int code = -1;
    public String token;
    public String url;
    /**
     * data is created up front, so it is non-null unless replaced. path and error start as "", and
     * token and url start null.
     */
    public DataBean data = new DataBean();
    public String path = "";
    public String error = "";

    public static class DataBean {
        public int userid;
        public String mobile = "";
        public String name = "";
        public String nickname = "";
        public int gender;
        public String photopath = "";
    }

}
