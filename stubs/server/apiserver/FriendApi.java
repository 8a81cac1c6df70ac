// Part of the replacement for the app's API server: friend/… endpoints.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class FriendApi {

    static void register() {
        ApiServer.on("friend/getEmitMessageQuantity", req -> {
            int unread = 0;
            for (JSONObject mail : Store.where("mails", "receiver", req.account())) {
                if (mail.getIntValue("status") == 0) {
                    unread++;
                }
            }
            JSONObject data = new JSONObject();
            data.put("quantity", unread);
            return data;
        });
        ApiServer.on("friend/getFriendMatchRank", req -> {
            // My friends grouped by level, highest first: lists [{"LV<level>": [users]}].
            Map<String, JSONArray> levels = new TreeMap<>(Comparator.reverseOrder());
            for (String friend : friends(req.account())) {
                JSONObject card = ChallengeApi.card(friend);
                levels.computeIfAbsent("LV" + card.getString("skillslevel"), k -> new JSONArray()).add(card);
            }
            List<JSONObject> lists = new ArrayList<>();
            for (Map.Entry<String, JSONArray> level : levels.entrySet()) {
                JSONObject group = new JSONObject();
                group.put(level.getKey(), level.getValue());
                lists.add(group);
            }
            return ChallengeApi.list("lists", Store.page(lists, req));
        });
    }

    /** The accounts a user is friends with (table "friends": one row a direction, relationtype 2). */
    static List<String> friends(String account) {
        List<String> friends = new ArrayList<>();
        for (JSONObject relation : Store.where("friends", "userid", account)) {
            if (relation.getIntValue("relationtype") == 2) {
                friends.add(relation.getString("friendid"));
            }
        }
        return friends;
    }
}
