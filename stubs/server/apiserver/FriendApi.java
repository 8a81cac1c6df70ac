// Part of the replacement for the app's API server: friend/… endpoints — finding users (by
// nickname, contacts, shaking), friend requests and their answers, the friend lists and rankings.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class FriendApi {

    /*
     * Table "friends": one row a direction, {userid, friendid, relationtype, onfrom}, the row being
     * userid's view of friendid. relationtype 1: friendid asked userid to be friends, 2: friends,
     * 3: userid refused. A request (addFriendRelation) writes the target's row with onfrom (1 shake,
     * 2 contacts, 3 search); rows with onfrom are what 新的朋友 lists. Accepting also writes the
     * asker's row (relationtype 2); deleting a friend removes both rows.
     */
    static void register() {
        ApiServer.on("friend/getFriendByNickname", req -> {
            String me = req.account();
            String nickname = req.get("nickname").trim();
            JSONArray friends = new JSONArray();
            for (JSONObject user : Store.table("users")) {
                if (!nickname.isEmpty() && user.getString("nickname").contains(nickname) && !user.getString("logonname").equals(me)) {
                    friends.add(ChallengeApi.card(user.getString("logonname")));
                }
            }
            return ChallengeApi.list("friends", friends);
        });
        ApiServer.on("friend/matchMobileBooks", req -> {
            // The registered users among the phone's contacts ("m1,m2,…"), each with its mobile.
            String me = req.account();
            Set<String> mobiles = new HashSet<>(Arrays.asList(req.get("mobile").split(",")));
            JSONArray friends = new JSONArray();
            for (JSONObject user : Store.table("users")) {
                if (mobiles.contains(user.getString("mobile")) && !user.getString("logonname").equals(me)) {
                    JSONObject card = ChallengeApi.card(user.getString("logonname"));
                    card.put("mobile", user.getString("mobile"));
                    friends.add(card);
                }
            }
            return ChallengeApi.list("friends", friends);
        });
        ApiServer.on("friend/addFriendRelation", req -> {
            String me = AccountApi.user(req.account()).getString("logonname");
            String target = AccountApi.user(req.get("userid")).getString("logonname");
            if (me.equals(target)) {
                throw new ApiServer.Refusal("不能添加自己为好友");
            }
            if (relation(me, target) == 2) {
                throw new ApiServer.Refusal("对方已经是您的好友");
            }
            JSONObject request = row(target, me);
            request.put("relationtype", 1);
            request.put("onfrom", req.getInt("onfrom", 3));
            PushServer.emit(target, "emmtAddFriend");
            return null;
        });
        ApiServer.on("friend/setRelationFriend", req -> {
            String me = req.account();
            String asker = req.get("userid");
            JSONObject request = find(me, asker);
            if (request == null || request.getIntValue("relationtype") != 1) {
                throw new ApiServer.Refusal("没有待处理的好友请求");
            }
            int answer = req.getInt("relationtype", 0);
            if (answer != 2 && answer != 3) {
                throw new ApiServer.Refusal("参数错误");
            }
            request.put("relationtype", answer);
            if (answer == 2) {
                row(asker, me).put("relationtype", 2);
            }
            return null;
        });
        ApiServer.on("friend/cancelFriendRelation", req -> {
            String me = req.account();
            String friend = req.get("userid");
            if (relation(me, friend) != 2) {
                throw new ApiServer.Refusal("对方不是您的好友");
            }
            Store.table("friends").remove(find(me, friend));
            Store.table("friends").remove(find(friend, me));
            return null;
        });
        ApiServer.on("friend/getFriendList", req -> {
            // 新的朋友: requests to me, newest first (1 open, 2 accepted, 3 refused), then users of my
            // level I have no relation with, recommended (0).
            JSONObject user = AccountApi.user(req.account());
            String me = user.getString("logonname");
            JSONArray friends = new JSONArray();
            for (JSONObject request : ChallengeApi.newestFirst(Store.where("friends", "userid", me))) {
                if (request.containsKey("onfrom")) {
                    friends.add(newFriend(request.getString("friendid"), request.getIntValue("relationtype")));
                }
            }
            for (JSONObject other : Store.where("users", "skillslevel", user.getString("skillslevel"))) {
                String id = other.getString("logonname");
                if (!id.equals(me) && find(me, id) == null && find(id, me) == null) {
                    friends.add(newFriend(id, 0));
                }
            }
            return ChallengeApi.list("friends", friends);
        });
        ApiServer.on("match/getMatchRankList", req -> {
            // Me and my friends by level, highest first, each level by wins (type 1 singles, 2
            // doubles): lists [{"LV<level>": [users]}]; userrank is my place in my level.
            String me = AccountApi.user(req.account()).getString("logonname");
            int at = req.get("type").equals("2") ? 2 : 0;
            List<String> members = friends(me);
            members.add(0, me);
            List<JSONObject> cards = new ArrayList<>();
            for (String member : members) {
                JSONObject card = ChallengeApi.card(member);
                int[] record = ChallengeApi.record(member);
                card.put("matchqty", record[at]);
                card.put("winqty", record[at + 1]);
                cards.add(card);
            }
            JSONObject userrank = cards.get(0);
            int rank = 1;
            for (JSONObject card : cards) {
                if (card.getString("skillslevel").equals(userrank.getString("skillslevel"))
                        && card.getIntValue("winqty") > userrank.getIntValue("winqty")) {
                    rank++;
                }
            }
            JSONObject mine = new JSONObject();
            mine.put("rank", rank);
            for (String key : new String[]{"skillslevel", "matchqty", "winqty"}) {
                mine.put(key, userrank.get(key));
            }
            cards.sort((x, y) -> y.getIntValue("winqty") - x.getIntValue("winqty"));
            JSONObject data = ChallengeApi.list("lists", Store.page(byLevel(cards), req));
            data.put("userrank", mine);
            return data;
        });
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
            List<JSONObject> cards = new ArrayList<>();
            for (String friend : friends(req.account())) {
                cards.add(ChallengeApi.card(friend));
            }
            return ChallengeApi.list("lists", Store.page(byLevel(cards), req));
        });
    }

    /** Users' cards grouped by level, highest first, each in the given order: [{"LV<level>": [cards]}]. */
    private static List<JSONObject> byLevel(List<JSONObject> cards) {
        Map<String, JSONArray> levels = new TreeMap<>(Comparator.reverseOrder());
        for (JSONObject card : cards) {
            levels.computeIfAbsent("LV" + card.getString("skillslevel"), k -> new JSONArray()).add(card);
        }
        List<JSONObject> lists = new ArrayList<>();
        for (Map.Entry<String, JSONArray> level : levels.entrySet()) {
            JSONObject group = new JSONObject();
            group.put(level.getKey(), level.getValue());
            lists.add(group);
        }
        return lists;
    }

    /** A 新的朋友 item: the user's card with the relation. */
    private static JSONObject newFriend(String account, int relationtype) {
        JSONObject item = ChallengeApi.card(account);
        item.put("relationtype", relationtype);
        return item;
    }

    /** How a user sees another: the relationtype of its row (2 friends), 0 if none. */
    static int relation(String account, String other) {
        JSONObject row = find(account, other);
        return row == null ? 0 : row.getIntValue("relationtype");
    }

    /** A user's row for another, or null. */
    private static JSONObject find(String account, String other) {
        for (JSONObject row : Store.where("friends", "userid", account)) {
            if (row.getString("friendid").equals(other)) {
                return row;
            }
        }
        return null;
    }

    /** A user's row for another, made if missing. */
    private static JSONObject row(String account, String other) {
        JSONObject row = find(account, other);
        if (row == null) {
            row = new JSONObject();
            row.put("userid", account);
            row.put("friendid", other);
            Store.insert("friends", row);
        }
        return row;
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
