// Part of the replacement for the app's API server: a user's collections (我的收藏) — adding an
// item (a club item, a challenge, a club contest) from the screens that show it, listing, deleting.
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class CollectApi {

    /*
     * Table "collections": {id, userid, objid (the collected item's id), type ("0" club item, "1"
     * single challenge, "2" double, "4" club contest), linkicon, linktitle, linkurl, createtime}.
     * The list shows objid as the item's id, which is what delete sends back.
     */
    static void register() {
        ApiServer.on("friend/addCollection", req -> {
            String me = AccountApi.user(req.account()).getString("logonname");
            for (JSONObject row : Store.where("collections", "userid", me)) {
                if (row.getString("objid").equals(req.get("objid")) && row.getString("type").equals(req.get("type"))) {
                    throw new ApiServer.Refusal("已经收藏过了");
                }
            }
            JSONObject row = new JSONObject();
            row.put("userid", me);
            for (String key : new String[]{"objid", "type", "linkicon", "linktitle", "linkurl"}) {
                row.put(key, req.get(key));
            }
            row.put("createtime", ChallengeApi.now("yyyy-MM-dd HH:mm:ss"));
            Store.insert("collections", row);
            return null;
        });
        ApiServer.on("friend/getCollectionList", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject row : Store.where("collections", "userid", req.account())) {
                JSONObject item = new JSONObject();
                item.put("id", row.getString("objid"));
                for (String key : new String[]{"linkicon", "linktitle", "linkurl", "createtime"}) {
                    item.put(key, row.getString(key));
                }
                items.add(0, item);
            }
            return ChallengeApi.list("collections", Store.page(items, req));
        });
        ApiServer.on("friend/deleteCollectionItem", req -> {
            List<JSONObject> mine = Store.where("collections", "userid", req.account());
            mine.removeIf(row -> !row.getString("objid").equals(req.get("objid")));
            if (mine.isEmpty()) {
                throw new ApiServer.Refusal("收藏不存在");
            }
            Store.table("collections").removeAll(mine);
            return null;
        });
    }
}
