// Part of the replacement for the app's API server: the honour wall (an association level
// certificate and prizes). Honours are seed data ("credits", "prizes" in seed.json), issued to the
// person with that mobile number: credits {id, mobile, skillslevel, certificatenumber, effectivedate,
// creditname}, prizes {id, mobile, targettype (0 team, 1 personal), ranking, creditname, effectivedate}.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class HonourApi {

    static void register() {
        ApiServer.on("account/getCreditList", req -> {
            String mobile = AccountApi.user(req.account()).getString("mobile");
            JSONObject data = new JSONObject();
            JSONObject credit = Store.find("credits", "mobile", mobile);
            if (credit != null) {
                JSONObject credits = new JSONObject();
                credits.put("id", credit.getString("id"));
                credits.put("skillslevel", credit.getString("skillslevel"));
                data.put("credits", credits);
            }
            JSONArray prize = new JSONArray();
            for (JSONObject row : Store.where("prizes", "mobile", mobile)) {
                JSONObject item = new JSONObject();
                item.put("id", row.getString("id"));
                item.put("targettype", row.getIntValue("targettype"));
                item.put("ranking", row.getIntValue("ranking"));
                prize.add(item);
            }
            data.put("prize", prize);
            return data;
        });
        ApiServer.on("account/getCreditItemInfo", req -> {
            // type 0: the certificate; 1: a prize.
            JSONObject user = AccountApi.user(req.account());
            JSONObject row = Store.byId(req.get("type").equals("0") ? "credits" : "prizes", req.get("creditid"));
            if (row == null || !user.getString("mobile").equals(row.getString("mobile"))) {
                throw new ApiServer.Refusal("荣誉不存在");
            }
            JSONObject data = new JSONObject();
            String name = user.getString("name");
            data.put("custname", name == null || name.isEmpty() ? user.getString("nickname") : name);
            data.put("photopath", user.getString("photopath"));
            data.put("gender", user.getIntValue("gender"));
            data.put("skillslevel", row.containsKey("skillslevel") ? row.getString("skillslevel") : user.getString("skillslevel"));
            data.put("certificatenumber", row.getString("certificatenumber") == null ? "" : row.getString("certificatenumber"));
            data.put("effectivedate", row.getString("effectivedate"));
            data.put("creditname", row.getString("creditname"));
            data.put("ranking", row.getIntValue("ranking"));
            return data;
        });
    }
}
