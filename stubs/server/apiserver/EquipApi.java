// Part of the replacement for the app's API server: the equipment catalogue, a user's equipment
// and comments on products.
// Seed tables (seed.json): "brands" {id, productid (= id), equiptype (1 clothes, 2 shoes,
// 3 rackets), filename (brand name), pathname (logo)}; "products" {id, productid (= id), brandid,
// equiptype, equipname, remarks, marketdate, productcode, photo, series, size, length, weight,
// banlance, width, composition, level, patten, tension}.
// Written tables: "userequips" {userid (logonname), productid, equiptype};
// "equipcomments" {targetid (productid), account (logonname), content, createtime}.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class EquipApi {

    static void register() {
        ApiServer.on("match/getEquipInfoList", req ->
                ChallengeApi.list("equips", Store.page(Store.where("brands", "equiptype", req.get("type")), req)));
        ApiServer.on("match/getEquipDetail", req ->
                ChallengeApi.list("equips", Store.page(Store.where("products", "brandid", req.get("brandid")), req)));
        ApiServer.on("match/getCurrentEquipment", req -> {
            JSONObject data = new JSONObject();
            data.putAll(product(req.get("equipid")));
            JSONArray comments = new JSONArray();
            for (JSONObject row : Store.where("equipcomments", "targetid", req.get("equipid"))) {
                JSONObject user = AccountApi.user(row.getString("account"));
                JSONObject comment = new JSONObject();
                comment.put("id", row.getIntValue("id"));
                comment.put("account", row.getIntValue("account"));
                comment.put("targetid", row.getIntValue("targetid"));
                comment.put("targettype", 3);
                comment.put("skillslevel", (int) Double.parseDouble(user.getString("skillslevel")));
                comment.put("content", row.getString("content"));
                comment.put("createtime", row.getString("createtime"));
                comment.put("nickname", user.getString("nickname"));
                comment.put("photopath", user.getString("photopath"));
                comment.put("gender", user.getIntValue("gender"));
                comments.add(comment);
            }
            data.put("comments", comments);
            return data;
        });
        ApiServer.on("account/setEquipDetail", req -> {
            String me = AccountApi.user(req.account()).getString("logonname");
            JSONObject product = product(req.get("productid"));
            if (mine(me, product.getString("productid")) == null) {
                JSONObject row = new JSONObject();
                row.put("userid", me);
                row.put("productid", product.getIntValue("productid"));
                row.put("equiptype", product.getIntValue("equiptype"));
                Store.insert("userequips", row);
            }
            return null;
        });
        ApiServer.on("account/deleteEquipment", req -> {
            JSONObject row = mine(req.account(), req.get("productid"));
            if (row == null) {
                throw new ApiServer.Refusal("装备不存在");
            }
            Store.table("userequips").remove(row);
            return null;
        });
        ApiServer.on("match/getCurrentEquipInfo", req -> {
            // v=1: lists {bat, shose} of short items; otherwise the latest of each kind {bat, shose, dress}.
            List<JSONObject> bat = new ArrayList<>();
            List<JSONObject> shose = new ArrayList<>();
            List<JSONObject> dress = new ArrayList<>();
            for (JSONObject row : Store.where("userequips", "userid", req.account())) {
                JSONObject product = product(row.getString("productid"));
                int type = product.getIntValue("equiptype");
                (type == 3 ? bat : type == 2 ? shose : dress).add(product);
            }
            JSONObject data = new JSONObject();
            if (req.get("v").equals("1")) {
                data.put("bat", brief(bat));
                data.put("shose", brief(shose));
            } else {
                data.put("bat", bat.isEmpty() ? null : bat.get(bat.size() - 1));
                data.put("shose", shose.isEmpty() ? null : shose.get(shose.size() - 1));
                data.put("dress", dress.isEmpty() ? null : dress.get(dress.size() - 1));
            }
            return data;
        });
    }

    /** addCommentItem type 3 (CommentApi): a comment on product `id`. */
    static Object addComment(ApiServer.Req req) {
        String me = AccountApi.user(req.account()).getString("logonname");
        if (req.get("content").isEmpty()) {
            throw new ApiServer.Refusal("评论内容不能为空");
        }
        JSONObject row = new JSONObject();
        row.put("targetid", product(req.get("id")).getIntValue("productid"));
        row.put("account", me);
        row.put("content", req.get("content"));
        row.put("createtime", ChallengeApi.now("yyyy-MM-dd HH:mm:ss"));
        return Store.insert("equipcomments", row);
    }

    private static JSONObject product(String productid) {
        JSONObject product = Store.find("products", "productid", productid);
        if (product == null) {
            throw new ApiServer.Refusal("装备不存在");
        }
        return product;
    }

    private static JSONObject mine(String account, String productid) {
        for (JSONObject row : Store.where("userequips", "userid", account)) {
            if (row.getString("productid").equals(productid)) {
                return row;
            }
        }
        return null;
    }

    private static JSONArray brief(List<JSONObject> products) {
        JSONArray items = new JSONArray();
        for (JSONObject product : products) {
            JSONObject item = new JSONObject();
            for (String key : new String[]{"productid", "equipname", "marketdate", "remarks", "photo"}) {
                item.put(key, product.get(key));
            }
            items.add(item);
        }
        return items;
    }
}
