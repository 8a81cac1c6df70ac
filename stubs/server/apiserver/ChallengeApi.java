// Part of the replacement for the app's API server: challenges (约战) — posting, answering and
// listing them, their detail, the people to challenge (friends, recent opponents, shaking), the
// club side of a club free-match challenge (my clubs, a club's free matches) — and their results
// (a user's match records, submitting and confirming a score).
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

class ChallengeApi {

    /*
     * Table "matches": one row per challenge / match.
     *   id
     *   createuser, account, userid  the creator's logonname (all three the same string)
     *   userb                        the creator's partner (doubles), logonname or ""
     *   targetusera, targetuserb     the challenged side, logonnames or ""
     *   matchtype                    1 singles, 2 doubles
     *   type                         0 约战 (dated challenge, club free-match challenge), 1 比赛, 2 即时
     *   status                       0 waiting for the challenged side, 1 accepted, 2 result submitted,
     *                                3 done, 4 refused
     *   setqty                       sets, 1 or 3
     *   bookdate, booktime           "yyyy-MM-dd", "HH:mm"
     *   address
     *   clubid, clubname, matchid, title   the club free match the challenge belongs to (0 / "" if none)
     *   setscore                     [] of {a, b, x, submit, person, confirm}: one per set, written
     *                                by setContestResult (a: the creator's side's games, x: tiebreak,
     *                                submit: the submitter's logonname, person: their nickname,
     *                                confirm: 0 submitted, 2 accepted); emptied when refused
     *   apoint, bpoint               sets won by each side (apoint: the creator's side; the side
     *                                with more sets wins a done match, see won())
     *   createtime                   "yyyy-MM-dd HH:mm:ss"
     * Table "shakes": {userid, time (ms)}, the latest shake of each user.
     */
    static final int REFUSED = 4;
    private static final long SHAKE_WINDOW = 60_000;

    static void register() {
        ApiServer.on("match/sendDateContest", req -> {
            // The dated challenge screen sends version=2; the instant one sends none.
            JSONObject match = newMatch(req, req.getInt("type", 1), req.get("version").isEmpty() ? 2 : 0);
            return notifyTargets(Store.insert("matches", match));
        });
        ApiServer.on("club/getBattleRecord", req -> {
            JSONObject free = Store.byId("freematches", req.get("matchid"));
            JSONObject club = Store.byId("clubs", req.get("clubid"));
            if (free == null || club == null) {
                throw new ApiServer.Refusal("比赛不存在");
            }
            JSONObject match = newMatch(req, req.getInt("matchtype", 1), 0);
            match.put("clubid", club.getIntValue("id"));
            match.put("clubname", club.getString("name"));
            match.put("matchid", free.getIntValue("id"));
            match.put("title", free.getString("name"));
            return notifyTargets(Store.insert("matches", match));
        });
        ApiServer.on("match/confirmContestActive", req -> {
            JSONObject match = match(req.get("matchid"));
            String me = req.account();
            if (!me.equals(match.getString("targetusera")) && !me.equals(match.getString("targetuserb"))) {
                throw new ApiServer.Refusal("只有被约的一方可以应战");
            }
            if (match.getIntValue("status") != 0) {
                throw new ApiServer.Refusal("该约战已处理");
            }
            match.put("status", req.get("status").equals("1") ? 1 : REFUSED);
            return null;
        });
        ApiServer.on("match/getContestList", req -> {
            List<JSONObject> rows = new ArrayList<>();
            String me = req.account();
            for (JSONObject match : newestFirst(mine(me))) {
                JSONObject other = card(me.equals(match.getString("targetusera")) || me.equals(match.getString("targetuserb"))
                        ? match.getString("createuser") : opponent(match));
                JSONObject item = new JSONObject();
                for (String key : new String[]{"id", "createuser", "account", "bookdate", "booktime", "address", "status", "type", "matchtype"}) {
                    item.put(key, match.get(key));
                }
                item.put("nickname", other.getString("nickname"));
                item.put("photopath", other.getString("photopath"));
                rows.add(item);
            }
            return list("matchs", Store.page(rows, req));
        });
        ApiServer.on("match/getContestInfo", req -> detail(match(req.get("id"))));
        ApiServer.on("match/getMatchList", req -> {
            // My records of one kind (type: 1 singles, 2 doubles), newest first.
            String me = AccountApi.user(req.account()).getString("logonname");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject match : newestFirst(mine(me))) {
                if (req.get("type").equals(match.getString("matchtype"))) {
                    rows.add(match);
                }
            }
            JSONArray feats = new JSONArray();
            for (Object match : Store.page(rows, req)) {
                feats.add(feat((JSONObject) match, me));
            }
            return list("matchs", feats);
        });
        ApiServer.on("match/setContestResult", req -> {
            // One player's score (apoint, bpoint, xpoint: a value per set, comma-separated); the
            // other side confirms it.
            JSONObject match = match(req.get("matchid"));
            JSONObject user = AccountApi.user(req.account());
            String me = user.getString("logonname");
            if (!mine(me).contains(match)) {
                throw new ApiServer.Refusal("只有参赛者可以提交比分");
            }
            if (match.getIntValue("status") != 1) {
                throw new ApiServer.Refusal("当前不能提交比分");
            }
            String[] a = req.get("apoint").split(",");
            String[] b = req.get("bpoint").split(",");
            String[] x = req.get("xpoint").split(",");
            if (a.length != match.getIntValue("setqty") || b.length != a.length) {
                throw new ApiServer.Refusal("比分不完整");
            }
            JSONArray sets = new JSONArray();
            int apoint = 0;
            int bpoint = 0;
            for (int i = 0; i < a.length; i++) {
                int games = Integer.compare(score(a[i]), score(b[i]));
                apoint += games > 0 ? 1 : 0;
                bpoint += games < 0 ? 1 : 0;
                JSONObject set = new JSONObject();
                set.put("a", a[i]);
                set.put("b", b[i]);
                set.put("x", i < x.length ? x[i] : "");
                set.put("submit", me);
                set.put("person", user.getString("nickname"));
                set.put("confirm", 0);
                sets.add(set);
            }
            if (apoint == bpoint) {
                throw new ApiServer.Refusal("战绩结果不允许平局");
            }
            match.put("setscore", sets);
            match.put("apoint", apoint);
            match.put("bpoint", bpoint);
            match.put("status", 2);
            return null;
        });
        ApiServer.on("match/confirmContestResult", req -> {
            // The other side's answer to a submitted score: status 2 accepts (the match is done),
            // 3 rejects (the score is dropped and can be submitted again).
            JSONObject match = match(req.get("matchid"));
            String me = req.account();
            if (match.getIntValue("status") != 2) {
                throw new ApiServer.Refusal("没有待确认的比分");
            }
            String submitter = match.getJSONArray("setscore").getJSONObject(0).getString("submit");
            if (!mine(me).contains(match) || creatorSide(match, me) == creatorSide(match, submitter)) {
                throw new ApiServer.Refusal("由对方确定比分");
            }
            switch (req.get("status")) {
                case "2":
                    for (Object set : match.getJSONArray("setscore")) {
                        ((JSONObject) set).put("confirm", 2);
                    }
                    match.put("status", 3);
                    break;
                case "3":
                    match.put("setscore", new JSONArray());
                    match.put("apoint", 0);
                    match.put("bpoint", 0);
                    match.put("status", 1);
                    break;
                default:
                    throw new ApiServer.Refusal("参数错误");
            }
            return null;
        });
        ApiServer.on("match/dateContestBySquare", req -> {
            // A "求战" post (type 101) on the square feed (table "posts", see FeedApi).
            JSONObject user = AccountApi.user(req.account());
            JSONObject post = new JSONObject();
            post.put("type", 101);
            post.put("targetid", user.getString("logonname"));
            post.put("photopath", user.getString("photopath"));
            post.put("title", user.getString("nickname"));
            post.put("createtime", now("yyyy-MM-dd HH:mm:ss"));
            post.put("content", "求约战");
            post.put("gooduser", new JSONArray());
            post.put("comments", new JSONArray());
            post.put("photolist", new JSONArray());
            JSONObject subtext = new JSONObject();
            subtext.put("skillslevel", user.getString("skillslevel"));
            post.put("subtext", subtext);
            return Store.insert("posts", post);
        });
        ApiServer.on("friend/getContestFriends", req -> {
            JSONArray friends = new JSONArray();
            for (String friend : FriendApi.friends(req.account())) {
                friends.add(card(friend));
            }
            return list("friends", friends);
        });
        ApiServer.on("friend/getChallengeUser", req -> {
            // Recent opponents: the other side of my challenges, newest first, each once.
            String me = req.account();
            Set<String> ids = new LinkedHashSet<>();
            for (JSONObject match : newestFirst(mine(me))) {
                for (String key : creatorSide(match, me) ? new String[]{"targetusera", "targetuserb"} : new String[]{"createuser", "userb"}) {
                    if (!match.getString(key).isEmpty()) {
                        ids.add(match.getString(key));
                    }
                }
            }
            JSONArray friends = new JSONArray();
            for (String id : ids) {
                friends.add(card(id));
            }
            return list("friends", friends);
        });
        ApiServer.on("friend/getFriendByShake", req -> {
            // The people who shook within the last minute, `quantity` at most. quantity=2 is the
            // challenge screen's list shape {users: []}; quantity=1 the friend screen's one user,
            // data null (Optional.empty() is written as null) when nobody shook.
            String me = req.account();
            long time = System.currentTimeMillis();
            JSONObject shake = Store.find("shakes", "userid", me);
            if (shake == null) {
                shake = new JSONObject();
                shake.put("userid", me);
                Store.insert("shakes", shake);
            }
            shake.put("time", time);
            JSONArray users = new JSONArray();
            for (JSONObject other : Store.table("shakes")) {
                if (!other.getString("userid").equals(me) && time - other.getLongValue("time") <= SHAKE_WINDOW
                        && users.size() < req.getInt("quantity", 1)) {
                    users.add(card(other.getString("userid")));
                }
            }
            switch (req.get("quantity")) {
                case "1":
                    return users.isEmpty() ? Optional.empty() : users.get(0);
                case "2":
                    return list("users", users);
                default:
                    throw new ApiServer.Refusal("不支持的请求");
            }
        });
        ApiServer.on("club/getClubInfoList", req -> {
            // type 0: clubs I follow, joined or created; type 1: clubs joined or created.
            List<JSONObject> infos = new ArrayList<>();
            for (JSONObject member : Store.where("clubmembers", "userid", req.account())) {
                JSONObject club = Store.byId("clubs", member.get("clubid"));
                if (club == null || (req.get("type").equals("1") && member.getIntValue("type") == 0)) {
                    continue;
                }
                JSONObject item = ClubApi.found(club);
                item.put("istemp", club.getIntValue("istemp"));
                item.put("type", member.getIntValue("type"));
                infos.add(item);
            }
            return list("infos", Store.page(infos, req));
        });
        ApiServer.on("club/getCreatePrivateMatchs", req -> {
            List<JSONObject> rows = new ArrayList<>();
            String today = now("yyyy-MM-dd");
            for (JSONObject free : newestFirst(Store.where("freematches", "clubid", req.get("clubid")))) {
                JSONObject item = new JSONObject();
                item.put("id", free.getString("id"));
                item.put("name", free.getString("name"));
                item.put("address", free.getString("address"));
                item.put("createPhoto", card(free.getString("userid")).getString("photopath"));
                item.put("startDate", free.getString("startdate"));
                item.put("stopDate", free.getString("enddate"));
                boolean open = free.getString("enddate").compareTo(today) >= 0;
                item.put("status", open ? "1" : "2");
                item.put("statusStr", open ? "进行中" : "已结束");
                rows.add(item);
            }
            return list("matchs", Store.page(rows, req));
        });
    }

    /** A challenge from the request's account; opponents in useridA/useridB, partner in accountB. */
    private static JSONObject newMatch(ApiServer.Req req, int matchtype, int type) {
        String me = AccountApi.user(req.account()).getString("logonname");
        String a = req.get("useridA");
        String b = req.get("useridB");
        String partner = matchtype == 2 ? req.get("accountB") : "";
        if (a.isEmpty() && b.isEmpty()) {
            throw new ApiServer.Refusal("请选择约战对手");
        }
        if (matchtype == 2 && partner.isEmpty()) {
            throw new ApiServer.Refusal("请选择约战队友");
        }
        for (String id : new String[]{a, b, partner}) {
            if (!id.isEmpty()) {
                AccountApi.user(id);
            }
        }
        JSONObject match = new JSONObject();
        match.put("createuser", me);
        match.put("account", me);
        match.put("userid", me);
        match.put("userb", partner);
        match.put("targetusera", a.isEmpty() ? b : a);
        match.put("targetuserb", a.isEmpty() ? "" : b);
        match.put("matchtype", matchtype);
        match.put("type", type);
        match.put("status", 0);
        match.put("setqty", req.getInt("setqty", 1));
        String date = req.get("bookdate");
        match.put("bookdate", date.matches("\\d{8}") ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) : date);
        String time = req.get("booktime");
        match.put("booktime", time.indexOf(':') == 1 ? "0" + time : time);
        match.put("address", req.get("address"));
        match.put("clubid", 0);
        match.put("clubname", "");
        match.put("matchid", 0);
        match.put("title", "");
        match.put("setscore", new JSONArray());
        match.put("apoint", 0);
        match.put("bpoint", 0);
        match.put("createtime", now("yyyy-MM-dd HH:mm:ss"));
        return match;
    }

    /** A mail (msgtype 3, opens the match) to each challenged user. */
    private static JSONObject notifyTargets(JSONObject match) {
        JSONObject creator = card(match.getString("createuser"));
        for (String key : new String[]{"targetusera", "targetuserb"}) {
            if (!match.getString(key).isEmpty()) {
                JSONObject mail = new JSONObject();
                mail.put("receiver", match.getString(key));
                mail.put("msgtype", 3);
                mail.put("title", "约战");
                mail.put("content", creator.getString("nickname") + " 向您发起了约战");
                mail.put("senduserid", creator.getString("userid"));
                mail.put("sendusername", creator.getString("nickname"));
                mail.put("createtime", match.getString("createtime"));
                mail.put("status", 0);
                JSONObject remarks = new JSONObject();
                remarks.put("id", match.getIntValue("id"));
                remarks.put("matchtype", match.getIntValue("matchtype"));
                remarks.put("account", match.getString("createuser"));
                mail.put("remarks", remarks);
                Store.insert("mails", mail);
            }
        }
        return match;
    }

    /**
     * A match's detail (getContestInfo): the row plus the four players' cards with their win rate
     * (percent) and done matches of this match's kind; win and fail are the sets each side won.
     * Awaiting a score (status 1), setscore holds one blank set per set to play.
     */
    static JSONObject detail(JSONObject match) {
        JSONObject data = new JSONObject();
        data.putAll(match);
        JSONObject creator = card(match.getString("createuser"));
        data.put("nickname", creator.getString("nickname"));
        data.put("photopath", creator.getString("photopath"));
        data.put("skillslevel", creator.getString("skillslevel"));
        String[][] sides = {{"userb", "userphotob", "usernameb", "userskillb"},
                {"targetusera", "targetphotoa", "targetnamea", "targetskilla"},
                {"targetuserb", "targetphotob", "targetnameb", "targetskillb"}};
        for (String[] side : sides) {
            JSONObject user = match.getString(side[0]).isEmpty() ? new JSONObject() : card(match.getString(side[0]));
            data.put(side[1], user.getString("photopath"));
            data.put(side[2], user.getString("nickname"));
            data.put(side[3], user.getString("skillslevel"));
        }
        String[][] records = {{"createuser", "winrate", "quantity"}, {"userb", "userwinrate", "userquantity"},
                {"targetusera", "targetwinratea", "targetquantitya"}, {"targetuserb", "targetwinrateb", "targetquantityb"}};
        int at = match.getIntValue("matchtype") == 2 ? 2 : 0;
        for (String[] side : records) {
            int[] record = match.getString(side[0]).isEmpty() ? new int[4] : record(match.getString(side[0]));
            data.put(side[1], String.valueOf(record[at] == 0 ? 0 : 100 * record[at + 1] / record[at]));
            data.put(side[2], record[at]);
        }
        data.put("win", match.getIntValue("apoint"));
        data.put("fail", match.getIntValue("bpoint"));
        JSONArray sets = match.getJSONArray("setscore");
        if (match.getIntValue("status") == 1 && (sets == null || sets.isEmpty())) {
            sets = new JSONArray();
            for (int i = 0; i < match.getIntValue("setqty"); i++) {
                JSONObject set = new JSONObject();
                for (String key : new String[]{"a", "b", "x", "submit", "person"}) {
                    set.put(key, "");
                }
                set.put("confirm", 0);
                sets.add(set);
            }
            data.put("setscore", sets);
        }
        return data;
    }

    /** {single matches, single wins, double matches, double wins} of a user's done matches. */
    static int[] record(String me) {
        int[] record = new int[4];
        for (JSONObject match : mine(me)) {
            if (match.getIntValue("status") == 3) {
                int at = match.getIntValue("matchtype") == 2 ? 2 : 0;
                record[at]++;
                if (won(match, me)) {
                    record[at + 1]++;
                }
            }
        }
        return record;
    }

    /** Whether the user's side won a done match (apoint: sets of the creator's side). */
    static boolean won(JSONObject match, String me) {
        return creatorSide(match, me) == match.getIntValue("apoint") > match.getIntValue("bpoint");
    }

    private static boolean creatorSide(JSONObject match, String me) {
        return me.equals(match.getString("createuser")) || me.equals(match.getString("userb"));
    }

    private static int score(String games) {
        try {
            return Integer.parseInt(games.trim());
        } catch (NumberFormatException e) {
            throw new ApiServer.Refusal("比分格式错误");
        }
    }

    /** A match as a user's record lists it: the detail, with iswin (1 won, 2 lost) once done. */
    static JSONObject feat(JSONObject match, String me) {
        JSONObject feat = detail(match);
        feat.put("iswin", match.getIntValue("status") != 3 ? 0 : won(match, me) ? 1 : 2);
        return feat;
    }

    /**
     * The user's next accepted challenge not yet played, soonest first; {} if none. Its target
     * fields name the user's opponents: for the challenged side, the creator and their partner.
     */
    static JSONObject next(String me) {
        JSONObject next = null;
        for (JSONObject match : mine(me)) {
            if (match.getIntValue("status") == 1 && (next == null
                    || (match.getString("bookdate") + match.getString("booktime")).compareTo(next.getString("bookdate") + next.getString("booktime")) < 0)) {
                next = match;
            }
        }
        if (next == null) {
            return new JSONObject();
        }
        JSONObject feat = feat(next, me);
        if (!creatorSide(next, me)) {
            String[][] opponents = {{"targetphotoa", "photopath"}, {"targetnamea", "nickname"}, {"targetskilla", "skillslevel"},
                    {"targetphotob", "userphotob"}, {"targetnameb", "usernameb"}, {"targetskillb", "userskillb"}};
            for (String[] field : opponents) {
                feat.put(field[0], feat.get(field[1]));
            }
        }
        return feat;
    }

    /** The user's latest matches, refused ones left out. */
    static JSONArray recent(String me, int quantity) {
        JSONArray feats = new JSONArray();
        for (JSONObject match : newestFirst(mine(me))) {
            if (match.getIntValue("status") != REFUSED && feats.size() < quantity) {
                feats.add(feat(match, me));
            }
        }
        return feats;
    }

    static JSONObject match(String id) {
        JSONObject match = Store.byId("matches", id);
        if (match == null) {
            throw new ApiServer.Refusal("约战不存在");
        }
        return match;
    }

    /** The challenges a user is in, on either side. */
    static List<JSONObject> mine(String me) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject match : Store.table("matches")) {
            for (String key : new String[]{"createuser", "userb", "targetusera", "targetuserb"}) {
                if (me.equals(match.getString(key))) {
                    rows.add(match);
                    break;
                }
            }
        }
        return rows;
    }

    private static String opponent(JSONObject match) {
        return match.getString("targetusera").isEmpty() ? match.getString("targetuserb") : match.getString("targetusera");
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort((x, y) -> y.getIntValue("id") - x.getIntValue("id"));
        return sorted;
    }

    /** A small user card {userid, nickname, photopath, skillslevel, gender, birthdate (age)}. */
    static JSONObject card(String account) {
        JSONObject user = AccountApi.user(account);
        JSONObject card = new JSONObject();
        card.put("userid", user.getString("logonname"));
        card.put("nickname", user.getString("nickname"));
        card.put("photopath", user.getString("photopath"));
        card.put("skillslevel", user.getString("skillslevel"));
        card.put("gender", user.getIntValue("gender"));
        card.put("birthdate", yearsSince(user.getString("birthdate"), "\\d{8}"));
        return card;
    }

    /** The years from the year `date` starts with to now, if `date` matches `form`; else 0. */
    static int yearsSince(String date, String form) {
        return date == null || !date.matches(form) ? 0 : Integer.parseInt(now("yyyy")) - Integer.parseInt(date.substring(0, 4));
    }

    static JSONObject list(String key, Object rows) {
        JSONObject data = new JSONObject();
        data.put(key, rows);
        return data;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
