// The replacement API server's account/… endpoints.
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class AccountApi {

    private static final SecureRandom random = new SecureRandom();
    static final int FIRST_USER = 10001;

    static void register() {
        ApiServer.on("account/getCurrentVersion", req -> {
            JSONObject version = Store.find("version", "id", 1);
            if (version == null) {
                throw new ApiServer.Refusal("没有版本信息");
            }
            return version;
        });
        ApiServer.on("account/getVisitor", req -> {
            JSONObject user = Store.find("users", "logonname", req.get("logonname"));
            if (user == null) {
                throw new ApiServer.Refusal(-103, "身份过期，请重新登录");
            }
            return home(user, req.getInt("quantity", 5));
        });
        ApiServer.on("account/getUserHomePage", req -> {
            // Another user's home page, with how I see them (relation 2: friends).
            JSONObject home = home(user(req.get("userid")), 3);
            home.put("relation", FriendApi.relation(req.account(), req.get("userid")));
            return home;
        });
        ApiServer.on("account/getShortMessageCode", req -> {
            String mobile = req.get("mobile");
            if (req.get("type").equals("1") && Store.find("users", "mobile", mobile) != null) {
                throw new ApiServer.Refusal("该手机号已注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            Store.table("smscodes").remove(Store.find("smscodes", "mobile", mobile));
            JSONObject sms = new JSONObject();
            sms.put("mobile", mobile);
            sms.put("code", code);
            Store.insert("smscodes", sms);
            return sms;
        });
        ApiServer.on("account/registAccount", req -> {
            if (Store.find("users", "mobile", req.get("mobile")) != null) {
                throw new ApiServer.Refusal("该手机号已注册");
            }
            return login(createUser(req.get("mobile"), req.get("password")));
        });
        ApiServer.on("account/checkMobileUser", req -> {
            JSONObject user = byMobile(req.get("mobile"));
            if (req.get("quickflag").equals("1")) {
                if (!smsChecks(req.get("mobile"), req.get("password"))) {
                    throw new ApiServer.Refusal("验证码不正确");
                }
            } else if (!user.getString("password").equalsIgnoreCase(req.get("password"))) {
                throw new ApiServer.Refusal("密码错误");
            }
            return login(user);
        });
        ApiServer.on("account/getCustPhoto", req -> {
            JSONObject user = byMobile(req.get("mobile"));
            JSONObject data = new JSONObject();
            data.put("path", user.getString("photopath"));
            data.put("secpath", user.getString("photopath"));
            return data;
        });
        ApiServer.on("account/resetPassword", req -> {
            byMobile(req.get("mobile")).put("password", req.get("newpass"));
            return null;
        });
        ApiServer.on("account/modifyPassword", req -> {
            JSONObject user = user(req.account());
            if (!user.getString("password").equalsIgnoreCase(req.get("oldpass"))) {
                throw new ApiServer.Refusal("原密码错误");
            }
            user.put("password", req.get("newpass"));
            return null;
        });
        ApiServer.on("account/getUserInfo", req -> {
            JSONObject user = user(req.account());
            JSONObject data = new JSONObject();
            for (String key : new String[]{"name", "gender", "birthdate", "skillslevel", "playyear", "idcardnumber", "nickname"}) {
                data.put(key, user.get(key));
            }
            data.put("photo", user.getString("photopath"));
            data.put("skillenable", user.getIntValue("skillenable"));
            return data;
        });
        ApiServer.on("account/setUserSingleInfo", req -> {
            JSONObject user = user(req.account());
            String param = req.get("param");
            switch (req.get("type")) {
                case "1": user.put("nickname", param); break;
                case "2": user.put("birthdate", param); break;
                case "3": user.put("playyear", param); break;
                case "4": user.put("gender", req.getInt("param", 1)); break;
                case "5": user.put("skillslevel", param); user.put("skillenable", 1); break;
                case "11": user.put("name", param); break;
                case "12": user.put("idcardnumber", param); break;
                case "13": user.put("unitname", param); break;
                case "14": user.put("schoolnumber", param); break;
                default: throw new ApiServer.Refusal("参数错误");
            }
            return null;
        });
        ApiServer.on("account/uploadFiles", req -> {
            JSONObject user = user(req.account());
            if (req.files.isEmpty()) {
                throw new ApiServer.Refusal("没有上传文件");
            }
            String url = ApiServer.keepFile(req.fileNames.get(0), req.files.get(0));
            user.put("photopath", url);
            JSONObject data = new JSONObject();
            data.put("path", url);
            return data;
        });
        ApiServer.on("account/setPublicMatch", req -> {
            // publicmatch 0 on, 1 off (getVisitor reads it back).
            JSONObject user = user(req.account());
            if (!req.get("publicmatch").matches("[01]")) {
                throw new ApiServer.Refusal("参数错误");
            }
            user.put("publicmatch", req.getInt("publicmatch", 0));
            return null;
        });
        ApiServer.on("account/logout", req -> {
            user(req.account());
            return null;
        });
        ApiServer.on("account/setFeedback", req -> {
            JSONObject user = user(req.account());
            JSONObject feedback = new JSONObject();
            feedback.put("userid", user.getString("logonname"));
            feedback.put("content", req.get("content"));
            feedback.put("type", req.get("type"));
            feedback.put("createtime", ChallengeApi.now("yyyy-MM-dd HH:mm:ss"));
            Store.insert("feedbacks", feedback);
            return null;
        });
    }

    /**
     * A user's home page: profile, match record, ranks, next challenge and recent matches. A match
     * counts once done (status 3); the side with more sets won (apoint: creator's side) wins it.
     * skillspoint is 10 a win, point 10 a match played; ranks are among users of the same level.
     */
    static JSONObject home(JSONObject user, int quantity) {
        String me = user.getString("logonname");
        JSONObject home = ChallengeApi.card(me);
        int[] record = ChallengeApi.record(me);
        home.put("singlematch", record[0]);
        home.put("singlewin", record[1]);
        home.put("doublematch", record[2]);
        home.put("doublewin", record[3]);
        home.put("skillspoint", 10 * (record[1] + record[3]));
        home.put("point", 10 * (record[0] + record[2]));
        home.put("singlerank", String.valueOf(rank(user, 1)));
        home.put("doublerank", rank(user, 3));
        home.put("playyear", ChallengeApi.yearsSince(user.getString("playyear"), "\\d{4}"));
        home.put("publicmatch", user.getIntValue("publicmatch"));
        home.put("clubqty", Store.where("clubmembers", "userid", me).size());
        home.put("equipqty", Store.where("userequips", "userid", me).size());
        home.put("currentMatch", ChallengeApi.next(me));
        home.put("matchs", ChallengeApi.recent(me, quantity));
        return home;
    }

    /** 1 + the users of the same level with more wins (index 1 singles, 3 doubles of the record). */
    private static int rank(JSONObject user, int wins) {
        int mine = ChallengeApi.record(user.getString("logonname"))[wins];
        int rank = 1;
        for (JSONObject other : Store.where("users", "skillslevel", user.getString("skillslevel"))) {
            if (ChallengeApi.record(other.getString("logonname"))[wins] > mine) {
                rank++;
            }
        }
        return rank;
    }

    /**
     * A new user: its logonname (account) is the string of its numeric userid, numbered from
     * FIRST_USER (the app reads the account "10" as not logged in).
     */
    public static JSONObject createUser(String mobile, String md5Password) {
        JSONObject user = new JSONObject();
        user.put("id", FIRST_USER + Store.table("users").size());
        user.put("mobile", mobile);
        user.put("password", md5Password);
        Store.insert("users", user);
        int id = user.getIntValue("id");
        user.put("userid", id);
        user.put("userId", String.valueOf(id));
        user.put("logonname", String.valueOf(id));
        user.put("nickname", "用户" + id);
        user.put("photopath", "");
        user.put("gender", 1);
        user.put("skillslevel", "2.0");
        user.put("birthdate", "");
        user.put("playyear", "");
        return user;
    }

    /** The user whose account (logonname) the request names, or a refusal. */
    public static JSONObject user(String account) {
        JSONObject user = Store.find("users", "logonname", account);
        if (user == null) {
            throw new ApiServer.Refusal("用户不存在");
        }
        return user;
    }

    static JSONObject byMobile(String mobile) {
        JSONObject user = Store.find("users", "mobile", mobile);
        if (user == null) {
            throw new ApiServer.Refusal("该手机号未注册");
        }
        return user;
    }

    /** Whether md5Code is the MD5 of the last SMS code sent to the mobile. */
    static boolean smsChecks(String mobile, String md5Code) {
        JSONObject sms = Store.find("smscodes", "mobile", mobile);
        return sms != null && md5(sms.getString("code")).equalsIgnoreCase(md5Code);
    }

    /** What a login answers with: the app's UserSM. */
    static JSONObject login(JSONObject user) {
        JSONObject data = new JSONObject();
        for (String key : new String[]{"logonname", "userId", "mobile", "nickname", "photopath"}) {
            data.put(key, user.get(key));
        }
        return data;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
