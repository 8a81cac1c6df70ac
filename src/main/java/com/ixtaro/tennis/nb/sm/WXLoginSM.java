/*
 * Holds the result of a WX login as nested public fields: a top-level status with path, url, token
 * and error, a DataBean with the user id, and inside it a WxdataBean with the account fields.
 * Every String and nested object starts non-null, as an empty string or a new instance. Code
 * reading data.wxdata.openid on a freshly built object therefore gets an empty string, not a null
 * pointer. The int code defaults to 0 here, unlike the -1 used by the other envelopes.
 */
package com.ixtaro.tennis.nb.sm;

public class WXLoginSM {

    /**
     * code : 1
     * path :
     * url :
     * token :
     * data : {"userid":"","wxdata":{"avatarurl":"","gender":"","nickname":"","id":"","openid":"","unionid":"","server":"","path":"","key":""}}
     * error :
     */

    public int code;
    public String path = "";
    public String url = "";
    public String token = "";
    /**
     * Initialised so callers can read data.userid without a null check when the response omits
     * data.
     */
    public DataBean data = new DataBean();
    public String error = "";


    public static class DataBean {
        /**
         * userid :
         * wxdata : {"avatarurl":"","gender":"","nickname":"","id":"","openid":"","unionid":"","server":"","path":"","key":""}
         */

        public String userid = "";
        public WxdataBean wxdata = new WxdataBean();


        public static class WxdataBean {
            /**
             * avatarurl :
             * gender :
             * nickname :
             * id :
             * openid :
             * unionid :
             * server :
             * path :
             * key :
             */

            public String avatarurl = "";
            public String gender = "";
            public String nickname = "";
            public String id = "";
            public String openid = "";
            public String unionid = "";
            public String server = "";
            public String path = "";
            public String key = "";

        }
    }
}
