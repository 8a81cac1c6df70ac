// The replacement API server's wxapi/… endpoints: WeChat accounts bound to users (table "wxusers":
// openid, unionid, nickname, avatarurl, gender, userid; userid 0 until a phone is bound).
package apiserver;

import com.alibaba.fastjson.JSONObject;

class WxApi {

    static void register() {
        ApiServer.on("wxapi/wxLoginSBSystem", req -> {
            JSONObject wx = wxUser(req);
            for (String key : new String[]{"nickname", "avatarurl", "gender"}) {
                wx.put(key, req.get(key));
            }
            JSONObject data = new JSONObject();
            data.put("userid", wx.getIntValue("userid"));
            if (wx.getIntValue("userid") > 0) {
                JSONObject user = AccountApi.user(wx.getString("userid"));
                for (String key : new String[]{"mobile", "name", "nickname", "gender", "photopath"}) {
                    data.put(key, user.get(key));
                }
            }
            return data;
        });
        ApiServer.on("wxapi/wxRegistAccount", req -> {
            if (!AccountApi.smsChecks(req.get("mobile"), req.get("password"))) {
                throw new ApiServer.Refusal("验证码不正确");
            }
            JSONObject wx = wxUser(req);
            JSONObject user = Store.find("users", "mobile", req.get("mobile"));
            if (user == null) {
                user = AccountApi.createUser(req.get("mobile"), req.get("password"));
                if (!wx.getString("nickname").isEmpty()) {
                    user.put("nickname", wx.getString("nickname"));
                    user.put("photopath", wx.getString("avatarurl"));
                }
            }
            wx.put("userid", user.getIntValue("userid"));
            JSONObject data = new JSONObject();
            data.put("userid", user.getString("logonname"));
            data.put("wxdata", wx);
            return data;
        });
    }

    /** The WeChat account the request names by unionid (or openid), added if new. */
    private static JSONObject wxUser(ApiServer.Req req) {
        JSONObject wx = req.get("unionid").isEmpty() ? null : Store.find("wxusers", "unionid", req.get("unionid"));
        if (wx == null) {
            wx = Store.find("wxusers", "openid", req.get("openid"));
        }
        if (wx == null) {
            wx = new JSONObject();
            wx.put("openid", req.get("openid"));
            wx.put("unionid", req.get("unionid"));
            wx.put("nickname", "");
            wx.put("avatarurl", "");
            wx.put("userid", 0);
            Store.insert("wxusers", wx);
        }
        return wx;
    }
}
