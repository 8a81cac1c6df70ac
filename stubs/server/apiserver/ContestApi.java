// Part of the replacement for the app's API server: club contests (赛事) — recommended and searched
// contests, a contest's detail with its entrants by group, its groups and entry conditions, signing
// up (which makes the order), my contests — and my orders and paying one.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ContestApi {

    /*
     * Table "contests" (catalogue, seed.json): {id (= cbid), clubid, title, name (organiser), photopath,
     *   address, url (web page), bookdate, booktime, enddate ("yyyy-MM-dd"), enrolltype (0 individual,
     *   1 team), expense (fee, "0" = free), paytype (0 pay online, else pay on the spot), detailurl,
     *   scheduleurl, groups [group names], conditions [the user's columns the entry form asks for:
     *   name, mobile, gender, birthdate, idcardnumber, unitname, schoolnumber; name and mobile when
     *   absent]}. Status follows the dates: 0 sign-up (before bookdate), 1 running, 2 ended.
     * A team entry names a team the user leads (table "teams", see ClubApi; getCreateTeamList).
     * Table "entries": sign-ups (written by enterClubContest) {id (= epId), matchid (cbid), group,
     *   userid, name, photopath, skillslevel (the entrant as signed up), partnerid, partnername,
     *   partnerphoto, partnerlevel (doubles; "" when none), isteam (1 team entry), teamid, teamname,
     *   orderid (0 when nothing to pay)}.
     * Table "orders": {id (= orderid), uid (order number), userid (payer's logonname), username, title,
     *   name (payee, the club), createtime, expense, photo, status (2 revoked), payflag (0 unpaid,
     *   1 processing, other paid), paytype, targettype (5 club contest), targetid (cbid), url}.
     */
    static void register() {
        ApiServer.on("club/getClubMatchList", req -> {
            // Recommended: the contests not yet ended, soonest first.
            List<JSONObject> infos = new ArrayList<>();
            for (JSONObject contest : Store.table("contests")) {
                if (status(contest) != 2) {
                    infos.add(item(contest));
                }
            }
            infos.sort((x, y) -> x.getString("bookdate").compareTo(y.getString("bookdate")));
            return ChallengeApi.list("infos", Store.page(infos, req));
        });
        ApiServer.on("match/getSearchClubMathList", req -> {
            // The contests whose title, organiser or address holds the keyword, latest first.
            String content = req.get("content").trim();
            List<JSONObject> infos = new ArrayList<>();
            for (JSONObject contest : Store.table("contests")) {
                for (String key : new String[]{"title", "name", "address"}) {
                    if (!content.isEmpty() && contest.getString(key).contains(content)) {
                        infos.add(item(contest));
                        break;
                    }
                }
            }
            infos.sort((x, y) -> y.getString("bookdate").compareTo(x.getString("bookdate")));
            return ChallengeApi.list("infos", Store.page(infos, req));
        });
        ApiServer.on("match/getCurrentMatchCondition", req -> {
            // The columns the contest asks for (name and mobile if it names none), each with the
            // user's current value (setUserSingleInfo).
            JSONObject contest = contest(req.get("matchid"));
            JSONObject user = AccountApi.user(req.account());
            JSONArray columns = contest.containsKey("conditions") ? contest.getJSONArray("conditions") : JSONArray.parseArray("[\"name\",\"mobile\"]");
            JSONArray conditions = new JSONArray();
            for (int i = 0; i < columns.size(); i++) {
                JSONObject condition = new JSONObject();
                condition.put("columnname", columns.getString(i));
                Object value = user.get(columns.getString(i));
                condition.put("value", value == null ? "" : String.valueOf(value));
                conditions.add(condition);
            }
            return ChallengeApi.list("conditions", conditions);
        });
        ApiServer.on("club/getCreateTeamList", req -> {
            // The teams I lead, as club items (clubid = the team's id, sent back as teamid).
            List<JSONObject> infos = new ArrayList<>();
            for (JSONObject team : Store.where("teams", "leader", req.account())) {
                JSONObject club = Store.byId("clubs", team.get("clubid"));
                JSONObject item = new JSONObject();
                item.put("clubid", team.getIntValue("id"));
                item.put("name", team.getString("teamName"));
                item.put("photopath", club == null ? "" : club.getString("photopath"));
                infos.add(item);
            }
            return ChallengeApi.list("infos", Store.page(infos, req));
        });
        ApiServer.on("club/enterClubContest", req -> {
            // type 0 signs up; the outcome is data.code ("0" accepted) and data.msg. A fee due makes
            // an unpaid order.
            if (!req.get("type").equals("0")) {
                throw new ApiServer.Refusal("不支持的请求");
            }
            JSONObject contest = contest(req.get("matchid"));
            JSONObject user = AccountApi.user(req.account());
            String me = user.getString("logonname");
            JSONObject team = Store.byId("teams", req.get("teamid"));
            boolean isTeam = contest.getIntValue("enrolltype") == 1;
            String why = status(contest) != 0 ? "报名已截止"
                    : entryOf(contest, me) != null ? "您已报名该赛事"
                    : !contest.getJSONArray("groups").contains(req.get("group")) ? "请选择报名分组"
                    : isTeam && (team == null || !me.equals(team.getString("leader"))) ? "请选择团队" : null;
            JSONObject data = new JSONObject();
            if (why != null) {
                data.put("code", "1");
                data.put("msg", why);
                return data;
            }
            JSONObject order = null;
            if (!"0".equals(contest.getString("expense"))) {
                order = new JSONObject();
                order.put("userid", me);
                order.put("username", user.getString("nickname"));
                order.put("title", contest.getString("title"));
                order.put("name", contest.getString("name"));
                order.put("createtime", ChallengeApi.now("yyyy-MM-dd HH:mm:ss"));
                order.put("expense", contest.getString("expense"));
                order.put("photo", contest.getString("photopath"));
                order.put("status", 0);
                order.put("payflag", 0);
                order.put("paytype", 0);
                order.put("targettype", 5);
                order.put("targetid", contest.getString("id"));
                order.put("url", contest.getString("url"));
                Store.insert("orders", order);
                order.put("uid", "NB" + ChallengeApi.now("yyyyMMdd") + String.format("%04d", order.getIntValue("id")));
            }
            JSONObject entry = new JSONObject();
            entry.put("matchid", contest.getIntValue("id"));
            entry.put("group", req.get("group"));
            entry.put("userid", me);
            entry.put("name", user.getString("nickname"));
            entry.put("photopath", user.getString("photopath"));
            entry.put("skillslevel", user.getString("skillslevel"));
            for (String key : new String[]{"partnerid", "partnername", "partnerphoto", "partnerlevel"}) {
                entry.put(key, "");
            }
            entry.put("isteam", isTeam ? 1 : 0);
            entry.put("teamid", isTeam ? team.getIntValue("id") : "");
            entry.put("teamname", isTeam ? team.getString("teamName") : "");
            entry.put("orderid", order == null ? 0 : order.getIntValue("id"));
            Store.insert("entries", entry);
            data.put("code", "0");
            data.put("msg", "报名成功");
            data.put("title", contest.getString("title"));
            data.put("orderid", entry.getString("orderid"));
            data.put("expense", contest.getString("expense"));
            data.put("payflag", payflag(entry));
            data.put("paytype", contest.getIntValue("paytype"));
            return data;
        });
        ApiServer.on("club/getPayOrderList", req -> {
            List<JSONObject> orders = new ArrayList<>();
            for (JSONObject order : ChallengeApi.newestFirst(Store.where("orders", "userid", req.account()))) {
                JSONObject item = new JSONObject();
                for (String key : new String[]{"id", "title", "createtime", "expense", "photo", "status", "payflag"}) {
                    item.put(key, order.get(key));
                }
                orders.add(item);
            }
            return ChallengeApi.list("orders", Store.page(orders, req));
        });
        ApiServer.on("club/getPayOrderInformation", req -> order(req));
        ApiServer.on("club/getClubMatchDetail", req -> {
            // Two screens read this path with no parameter to tell them apart: the union of both shapes.
            JSONObject contest = contest(req.get("matchid"));
            JSONObject mine = entryOf(contest, req.account());
            JSONObject data = new JSONObject();
            data.put("cbid", contest.getIntValue("id"));
            data.put("title", contest.getString("title"));
            data.put("address", contest.getString("address"));
            data.put("bookdate", contest.getString("bookdate"));
            data.put("booktime", contest.getString("booktime"));
            data.put("status", status(contest));
            data.put("enrolltype", contest.getIntValue("enrolltype"));
            data.put("isEntrytype", mine == null ? 0 : 1);
            data.put("payflag", mine == null ? 0 : payflag(mine));
            data.put("detailurl", contest.getString("detailurl"));
            data.put("scheduleurl", contest.getString("scheduleurl"));
            JSONArray people = new JSONArray();
            for (JSONObject entry : Store.where("entries", "matchid", contest.get("id"))) {
                JSONObject person = new JSONObject();
                person.put("groupName", entry.getString("group"));
                boolean team = entry.getIntValue("isteam") == 1;
                person.put("custIdA", team ? "" : entry.getString("userid"));
                person.put("custNameA", team ? entry.getString("teamname") : entry.getString("name"));
                person.put("custPhotoA", entry.getString("photopath"));
                person.put("custLevelA", entry.getString("skillslevel"));
                person.put("custIdB", entry.getString("partnerid"));
                person.put("custNameB", entry.getString("partnername"));
                person.put("custPhotoB", entry.getString("partnerphoto"));
                person.put("custLevelB", entry.getString("partnerlevel"));
                people.add(person);
            }
            JSONObject persons = new JSONObject();
            persons.put("matchPeople", people);
            persons.put("groupList", groups(contest, "id"));
            data.put("persons", persons);
            return data;
        });
        ApiServer.on("match/getCurrentMatchGroup", req -> ChallengeApi.list("groups", groups(contest(req.get("matchid")), "name")));
        ApiServer.on("club/getPrivateContestList", req -> {
            // My contests: the ones I (or my partner) signed up for, latest first.
            String me = req.account();
            List<JSONObject> infos = new ArrayList<>();
            for (JSONObject contest : Store.table("contests")) {
                if (entryOf(contest, me) != null) {
                    infos.add(item(contest));
                }
            }
            infos.sort((x, y) -> y.getString("bookdate").compareTo(x.getString("bookdate")));
            return ChallengeApi.list("infos", Store.page(infos, req));
        });
        ApiServer.on("match/payCurrentMatchFee", req -> {
            // Starts a payment; the order changes only when the pay service confirms it, which the
            // stand-ins for Alipay and WeChat never do.
            JSONObject order = order(req);
            if (order.getIntValue("status") == 2) {
                throw new ApiServer.Refusal("订单已撤销");
            }
            if (order.getIntValue("payflag") > 1) {
                throw new ApiServer.Refusal("订单已支付");
            }
            JSONObject data = new JSONObject();
            if (req.get("paytype").equals("1")) {
                data.put("content", "out_trade_no=\"" + order.getString("uid") + "\"&subject=\"" + order.getString("title")
                        + "\"&total_fee=\"" + order.getString("expense") + "\"");
                data.put("publicKey", "");
            } else {
                data.put("appId", "");
                data.put("partnerId", "");
                data.put("prepayId", order.getString("uid"));
                data.put("nonceStr", order.getString("uid"));
                data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                data.put("packageValue", "Sign=WXPay");
                data.put("sign", "");
            }
            return data;
        });
    }

    /** The request's order ("orderid"), one of the caller's. */
    private static JSONObject order(ApiServer.Req req) {
        JSONObject order = Store.byId("orders", req.get("orderid"));
        if (order == null || !req.account().equals(order.getString("userid"))) {
            throw new ApiServer.Refusal("订单不存在");
        }
        return order;
    }

    static JSONObject contest(String cbid) {
        JSONObject contest = Store.byId("contests", cbid);
        if (contest == null) {
            throw new ApiServer.Refusal("赛事不存在");
        }
        return contest;
    }

    /** 0 sign-up open (before bookdate), 1 running, 2 ended (after enddate). */
    static int status(JSONObject contest) {
        String today = ChallengeApi.now("yyyy-MM-dd");
        if (today.compareTo(contest.getString("bookdate")) < 0) {
            return 0;
        }
        return today.compareTo(contest.getString("enddate")) <= 0 ? 1 : 2;
    }

    /** An entry's order state: its order's payflag, or 2 (paid) when there was nothing to pay. */
    static int payflag(JSONObject entry) {
        JSONObject order = Store.byId("orders", entry.get("orderid"));
        return order == null ? 2 : order.getIntValue("payflag");
    }

    /** A contest list item (ContestDataSM). */
    static JSONObject item(JSONObject contest) {
        JSONObject item = new JSONObject();
        for (String key : new String[]{"title", "name", "photopath", "clubid", "address", "url", "bookdate", "booktime"}) {
            item.put(key, contest.get(key));
        }
        item.put("cbid", contest.getIntValue("id"));
        item.put("quantity", Store.where("entries", "matchid", contest.get("id")).size());
        return item;
    }

    private static JSONObject entryOf(JSONObject contest, String userid) {
        for (JSONObject entry : Store.where("entries", "matchid", contest.get("id"))) {
            if (userid.equals(entry.getString("userid")) || userid.equals(entry.getString("partnerid"))) {
                return entry;
            }
        }
        return null;
    }

    private static JSONArray groups(JSONObject contest, String key) {
        JSONArray groups = new JSONArray();
        JSONArray names = contest.getJSONArray("groups");
        for (int i = 0; names != null && i < names.size(); i++) {
            JSONObject group = new JSONObject();
            group.put(key, names.getString(i));
            groups.add(group);
        }
        return groups;
    }
}
