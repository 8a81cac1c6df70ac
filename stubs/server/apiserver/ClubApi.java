// Part of the replacement for the app's API server: clubs — finding them, a club's page, following,
// joining and quitting, its contents (activities, courses, members, photos, board messages, teams,
// contests, series, free matches) and temporary clubs (create, detail, invite friends, delete).
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ClubApi {

    /*
     * Tables (catalogue rows come from seed.json; the app writes freematches, clubcomments,
     * clubmembers and temporary clubs):
     *   clubs        {id (= clubid), name, photopath, address, istemp (1 temporary club), createtime,
     *                 description, contact, mobile}
     *   clubmembers  {clubid, userid, type (0 follows, 1 created, 2 joined)}; members are types 1 and 2
     *   clubactivities {id, clubid, name, photopath, activitytime, address, url, jointoplimit, organizer,
     *                 joinstartdate, joinenddate}
     *   clubcourses  {id, clubid, name, photopath, traintime, address, url, jointoplimit, organizer,
     *                 joinstartdate, joinenddate}
     *   clubphotos   {id, clubid, imagePath, name}
     *   clubcomments {id, clubid, userid, content, createtime, reply}  board messages (addCommentItem type 5)
     *   series       {id (= seriesId), clubid, seriesName, seriesPhoto, organizer, startDate, endDate,
     *                 address, seriesInfoUrl, createTime}
     *   teams        {id (= teamid), clubid, teamName, leader (userid), createTime}
     *   teammembers  {teamid, userid}
     *   freematches  {id, clubid, name, address, startdate, enddate ("yyyy-MM-dd"), remarks, userid (creator)}
     * A team's matches are its sign-ups: rows of table "entries" (see ContestApi) with its teamid.
     */
    static void register() {
        ApiServer.on("club/getRandomClubList", req -> {
            List<JSONObject> clubs = new ArrayList<>();
            for (JSONObject club : Store.where("clubs", "istemp", 0)) {
                clubs.add(found(club));
            }
            Collections.shuffle(clubs);
            int size = req.getInt("pagesize", 5);
            return ChallengeApi.list("infos", new JSONArray(new ArrayList<Object>(clubs.subList(0, Math.min(size, clubs.size())))));
        });
        ApiServer.on("club/findClubInfos", req -> {
            // Clubs whose name holds the keyword; a blank keyword finds none.
            String name = req.get("clubname").trim();
            JSONArray infos = new JSONArray();
            for (JSONObject club : Store.where("clubs", "istemp", 0)) {
                if (!name.isEmpty() && club.getString("name").contains(name)) {
                    infos.add(found(club));
                }
            }
            return ChallengeApi.list("infos", infos);
        });
        ApiServer.on("club/getCurrentClubInfo", req -> {
            JSONObject club = club(req.get("clubid"));
            JSONObject mine = member(club, req.account());
            if (!req.get("version").equals("2")) {
                // The older page: data.club with my relation (0 none, 1 following, 2 member).
                JSONObject v1 = new JSONObject();
                v1.put("clubid", club.getString("id"));
                for (String key : new String[]{"name", "address", "createtime", "contact", "mobile", "photopath", "description"}) {
                    v1.put(key, club.getString(key));
                }
                v1.put("slogan", "");
                v1.put("ownership", "");
                v1.put("account", "");
                v1.put("quantity", String.valueOf(members(club).size()));
                v1.put("type", mine == null ? 0 : mine.getIntValue("type") == 0 ? 1 : 2);
                v1.put("actcount", Store.where("clubactivities", "clubid", club.get("id")).size());
                v1.put("traincount", Store.where("clubcourses", "clubid", club.get("id")).size());
                v1.put("matchcount", Store.where("contests", "clubid", club.get("id")).size());
                return ChallengeApi.list("club", v1);
            }
            JSONObject data = new JSONObject();
            data.put("clubPhoto", club.getString("photopath"));
            data.put("clubFanCount", String.valueOf(Store.where("clubmembers", "clubid", club.get("id")).size()));
            data.put("joinFlag", mine != null && mine.getIntValue("type") != 0 ? "1" : "0");
            data.put("followFlag", mine != null && mine.getIntValue("type") == 0 ? "1" : "0");
            data.put("clubIntroduce", club.getString("description"));
            data.put("clubUserName", club.getString("contact"));
            data.put("clubName", club.getString("name"));
            data.put("clubTel", club.getString("mobile"));
            data.put("clubAddress", club.getString("address"));
            JSONArray people = new JSONArray();
            for (JSONObject member : members(club)) {
                JSONObject person = new JSONObject();
                person.put("custId", member.getString("userid"));
                person.put("headImage", AccountApi.user(member.getString("userid")).getString("photopath"));
                people.add(person);
            }
            data.put("joinPeopleJarr", people);
            JSONArray acts = new JSONArray();
            for (JSONObject activity : Store.where("clubactivities", "clubid", club.get("id"))) {
                JSONObject act = new JSONObject();
                act.put("id", activity.getString("id"));
                act.put("activityName", activity.getString("name"));
                act.put("activityPhoto", activity.getString("photopath"));
                act.put("activityTime", activity.getString("activitytime"));
                act.put("address", activity.getString("address"));
                act.put("organizer", activity.getString("organizer"));
                act.put("url", activity.getString("url"));
                acts.add(act);
            }
            data.put("activityJarr", acts);
            JSONArray comments = new JSONArray();
            for (JSONObject message : Store.where("clubcomments", "clubid", club.get("id"))) {
                JSONObject writer = AccountApi.user(message.getString("userid"));
                JSONObject comment = new JSONObject();
                comment.put("headPhoto", writer.getString("photopath"));
                comment.put("commentUserName", writer.getString("nickname"));
                comment.put("commentContext", message.getString("content"));
                comment.put("commentTime", message.getString("createtime"));
                comment.put("reply", message.getString("reply"));
                comments.add(0, comment);
            }
            data.put("commentJarr", comments);
            return data;
        });
        ApiServer.on("club/setClubRelation", req -> {
            // type 0 follow, 1 unfollow, 2 join, 3 quit (quitting a temporary club leaves it).
            JSONObject club = club(req.get("clubid"));
            String me = AccountApi.user(req.account()).getString("logonname");
            JSONObject mine = member(club, me);
            int now = mine == null ? -1 : mine.getIntValue("type");
            switch (req.get("type")) {
                case "0":
                    if (now != -1) {
                        throw new ApiServer.Refusal(now == 0 ? "已关注该俱乐部" : "已是俱乐部成员");
                    }
                    break;
                case "1":
                    if (now != 0) {
                        throw new ApiServer.Refusal("尚未关注该俱乐部");
                    }
                    Store.table("clubmembers").remove(mine);
                    return null;
                case "2":
                    if (now > 0) {
                        throw new ApiServer.Refusal("已是俱乐部成员");
                    }
                    if (mine != null) {
                        mine.put("type", 2);
                        return null;
                    }
                    break;
                case "3":
                    if (now == 1) {
                        throw new ApiServer.Refusal("创建者不能退出");
                    }
                    if (now != 2) {
                        throw new ApiServer.Refusal("尚未加入该俱乐部");
                    }
                    Store.table("clubmembers").remove(mine);
                    return null;
                default:
                    throw new ApiServer.Refusal("不支持的操作");
            }
            JSONObject row = new JSONObject();
            row.put("clubid", club.getIntValue("id"));
            row.put("userid", me);
            row.put("type", req.get("type").equals("0") ? 0 : 2);
            return Store.insert("clubmembers", row);
        });
        ApiServer.on("club/getClubActivityList", req ->
                ChallengeApi.list("infos", Store.page(Store.where("clubactivities", "clubid", club(req.get("clubid")).get("id")), req)));
        ApiServer.on("club/getClubTrainList", req ->
                ChallengeApi.list("infos", Store.page(Store.where("clubcourses", "clubid", club(req.get("clubid")).get("id")), req)));
        ApiServer.on("club/getClubMemberList", req -> {
            // Both member shapes in one row: ClubPersonListSM (custId, custName, headImage) and
            // MemberDataSM (userid, nickname, photopath, type); gender "1" man, "0" woman.
            JSONArray members = new JSONArray();
            for (JSONObject member : Store.page(members(club(req.get("clubid"))), req).toJavaList(JSONObject.class)) {
                JSONObject card = ChallengeApi.card(member.getString("userid"));
                JSONObject item = new JSONObject();
                item.put("custId", card.getString("userid"));
                item.put("custName", card.getString("nickname"));
                item.put("headImage", card.getString("photopath"));
                item.put("skillslevel", card.getString("skillslevel"));
                item.put("age", card.getString("birthdate"));
                item.put("gender", card.getString("gender"));
                item.put("userid", card.getString("userid"));
                item.put("nickname", card.getString("nickname"));
                item.put("photopath", card.getString("photopath"));
                item.put("type", member.getString("type"));
                members.add(item);
            }
            return ChallengeApi.list("members", members);
        });
        ApiServer.on("club/getClubImmediateMatchs", req -> {
            // The free matches of the clubs I joined or created, latest start first.
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject member : Store.where("clubmembers", "userid", req.account())) {
                JSONObject club = Store.byId("clubs", member.get("clubid"));
                if (club == null || member.getIntValue("type") == 0) {
                    continue;
                }
                for (JSONObject free : Store.where("freematches", "clubid", club.get("id"))) {
                    JSONObject item = new JSONObject();
                    item.put("photopath", club.getString("photopath"));
                    item.put("clubname", club.getString("name"));
                    item.put("name", free.getString("name"));
                    item.put("matchtime", free.getString("startdate"));
                    item.put("address", free.getString("address"));
                    rows.add(item);
                }
            }
            rows.sort((x, y) -> y.getString("matchtime").compareTo(x.getString("matchtime")));
            return ChallengeApi.list("infos", Store.page(rows, req));
        });
        ApiServer.on("club/getClubTeams", req -> {
            JSONObject club = club(req.get("clubid"));
            JSONArray teams = new JSONArray();
            for (JSONObject team : Store.page(Store.where("teams", "clubid", club.get("id")), req).toJavaList(JSONObject.class)) {
                JSONObject item = new JSONObject();
                item.put("id", team.getString("id"));
                item.put("teamName", team.getString("teamName"));
                item.put("teamLeaderId", team.getString("leader"));
                item.put("leaderPhoto", AccountApi.user(team.getString("leader")).getString("photopath"));
                item.put("createTime", team.getString("createTime"));
                item.put("teamMemberCount", String.valueOf(Store.where("teammembers", "teamid", team.get("id")).size()));
                item.put("clubName", club.getString("name"));
                teams.add(item);
            }
            return ChallengeApi.list("teams", teams);
        });
        ApiServer.on("club/getTeamMembers", req -> {
            JSONObject team = Store.byId("teams", req.get("teamid"));
            if (team == null) {
                throw new ApiServer.Refusal("战队不存在");
            }
            // The leader's gender is "1" man / "2" woman, the members' "1" / "0".
            JSONObject leader = ChallengeApi.card(team.getString("leader"));
            JSONObject data = new JSONObject();
            data.put("leaderId", leader.getString("userid"));
            data.put("leaderName", leader.getString("nickname"));
            data.put("leaderNickName", leader.getString("nickname"));
            data.put("leaderPhoto", leader.getString("photopath"));
            data.put("leaderLevel", leader.getString("skillslevel"));
            data.put("leaderAge", leader.getString("birthdate"));
            data.put("leaderGender", leader.getIntValue("gender") == 1 ? "1" : leader.getIntValue("gender") == 0 ? "2" : "");
            data.put("clunName", club(team.getString("clubid")).getString("name"));
            JSONArray members = new JSONArray();
            for (JSONObject row : Store.where("teammembers", "teamid", team.get("id"))) {
                JSONObject card = ChallengeApi.card(row.getString("userid"));
                JSONObject member = new JSONObject();
                member.put("custId", card.getString("userid"));
                member.put("custPhoto", card.getString("photopath"));
                member.put("nickName", card.getString("nickname"));
                member.put("name", card.getString("nickname"));
                member.put("skillslevel", card.getString("skillslevel"));
                member.put("age", card.getString("birthdate"));
                member.put("gender", card.getString("gender"));
                members.add(member);
            }
            data.put("members", members);
            return data;
        });
        ApiServer.on("club/getClubContestList", req -> {
            JSONArray infos = new JSONArray();
            for (JSONObject contest : Store.page(Store.where("contests", "clubid", club(req.get("clubid")).get("id")), req).toJavaList(JSONObject.class)) {
                infos.add(ContestApi.item(contest));
            }
            return ChallengeApi.list("infos", infos);
        });
        ApiServer.on("club/createTempClub", req -> {
            JSONObject me = AccountApi.user(req.account());
            String name = req.get("name").trim();
            if (name.isEmpty()) {
                throw new ApiServer.Refusal("战队名称不能为空");
            }
            JSONObject club = new JSONObject();
            club.put("name", name);
            club.put("photopath", me.getString("photopath"));
            club.put("address", "");
            club.put("istemp", 1);
            club.put("createtime", ChallengeApi.now("yyyy-MM-dd HH:mm:ss"));
            club.put("description", "");
            club.put("contact", me.getString("nickname"));
            club.put("mobile", me.getString("mobile"));
            Store.insert("clubs", club);
            JSONObject leader = new JSONObject();
            leader.put("clubid", club.getIntValue("id"));
            leader.put("userid", me.getString("logonname"));
            leader.put("type", 1);
            Store.insert("clubmembers", leader);
            return club;
        });
        ApiServer.on("club/getTempClubInfo", req -> {
            JSONObject club = temp(req.get("clubid"));
            JSONObject data = new JSONObject();
            data.put("clubid", club.getIntValue("id"));
            data.put("name", club.getString("name"));
            data.put("createtime", club.getString("createtime"));
            JSONArray members = new JSONArray();
            for (JSONObject member : members(club)) {
                JSONObject card = ChallengeApi.card(member.getString("userid"));
                card.put("age", card.getIntValue("birthdate"));
                if (member.getIntValue("type") == 1) {
                    data.put("leader", card);
                } else {
                    members.add(card);
                }
            }
            data.put("members", members);
            return data;
        });
        ApiServer.on("club/deleteTempClub", req -> {
            JSONObject club = temp(req.get("clubid"));
            JSONObject mine = member(club, req.account());
            if (mine == null || mine.getIntValue("type") != 1) {
                throw new ApiServer.Refusal("只有队长可以删除临时战队");
            }
            Store.table("clubmembers").removeAll(Store.where("clubmembers", "clubid", club.get("id")));
            Store.table("clubs").remove(club);
            return null;
        });
        ApiServer.on("club/getClubPhotos", req -> {
            JSONArray photos = new JSONArray();
            for (JSONObject photo : Store.page(Store.where("clubphotos", "clubid", club(req.get("clubid")).get("id")), req).toJavaList(JSONObject.class)) {
                JSONObject item = new JSONObject();
                item.put("id", photo.getString("id"));
                item.put("imagePath", photo.getString("imagePath"));
                item.put("name", photo.getString("name"));
                photos.add(item);
            }
            return ChallengeApi.list("photos", photos);
        });
        ApiServer.on("club/getSeriesMatchs", req -> {
            JSONArray matchs = new JSONArray();
            for (JSONObject series : Store.page(Store.where("series", "clubid", club(req.get("clubid")).get("id")), req).toJavaList(JSONObject.class)) {
                JSONObject item = new JSONObject();
                item.putAll(series);
                item.put("seriesId", series.getString("id"));
                item.put("clubId", series.getString("clubid"));
                matchs.add(item);
            }
            return ChallengeApi.list("matchs", matchs);
        });
        ApiServer.on("club/getTeamMatchs", req -> {
            if (Store.byId("teams", req.get("teamid")) == null) {
                throw new ApiServer.Refusal("战队不存在");
            }
            JSONArray matchs = new JSONArray();
            for (JSONObject entry : Store.page(Store.where("entries", "teamid", req.get("teamid")), req).toJavaList(JSONObject.class)) {
                JSONObject contest = ContestApi.contest(entry.getString("matchid"));
                JSONObject item = new JSONObject();
                item.put("matchId", contest.getString("id"));
                item.put("epId", entry.getString("id"));
                item.put("matchName", contest.getString("title"));
                item.put("photo", contest.getString("photopath"));
                item.put("address", contest.getString("address"));
                item.put("startDate", contest.getString("bookdate"));
                item.put("endDate", contest.getString("enddate"));
                item.put("expense", contest.getString("expense"));
                item.put("payFlag", String.valueOf(ContestApi.payflag(entry)));
                item.put("status", String.valueOf(ContestApi.status(contest)));
                matchs.add(item);
            }
            return ChallengeApi.list("matchs", matchs);
        });
        ApiServer.on("club/createClubTBMatch", req -> {
            JSONObject club = club(req.get("clubid"));
            String me = AccountApi.user(req.account()).getString("logonname");
            String name = req.get("title").isEmpty() ? req.get("name") : req.get("title");
            if (name.isEmpty()) {
                throw new ApiServer.Refusal("比赛名称不能为空");
            }
            if (req.get("address").isEmpty()) {
                throw new ApiServer.Refusal("地址不能为空");
            }
            String start = req.get("startdate");
            String end = req.get("enddate");
            if (!start.matches("\\d{4}-\\d{2}-\\d{2}") || !end.matches("\\d{4}-\\d{2}-\\d{2}") || end.compareTo(start) < 0) {
                throw new ApiServer.Refusal("比赛日期不合法");
            }
            JSONObject free = new JSONObject();
            free.put("clubid", club.getIntValue("id"));
            free.put("name", name);
            free.put("address", req.get("address"));
            free.put("startdate", start);
            free.put("enddate", end);
            free.put("remarks", req.get("remarks"));
            free.put("userid", me);
            return Store.insert("freematches", free);
        });
        ApiServer.on("club/getInnerMatchInfo", req -> {
            JSONObject free = Store.byId("freematches", req.get("matchid"));
            if (free == null) {
                throw new ApiServer.Refusal("比赛不存在");
            }
            JSONObject club = club(free.getString("clubid"));
            JSONObject creator = AccountApi.user(free.getString("userid"));
            JSONObject data = new JSONObject();
            data.put("id", free.getString("id"));
            data.put("name", free.getString("name"));
            data.put("clubId", club.getString("id"));
            data.put("clubName", club.getString("name"));
            data.put("address", free.getString("address"));
            data.put("startTime", free.getString("startdate"));
            data.put("endTime", free.getString("enddate"));
            data.put("description", free.getString("remarks"));
            data.put("userId", creator.getString("logonname"));
            data.put("userNickName", creator.getString("nickname"));
            data.put("userName", creator.containsKey("name") ? creator.getString("name") : creator.getString("nickname"));
            data.put("userHeadImage", creator.getString("photopath"));
            data.put("userLevel", creator.getString("skillslevel"));
            data.put("userGender", creator.getIntValue("gender") == 1 ? "1" : "2");
            return data;
        });
        ApiServer.on("club/getClubFriendRelation", req -> {
            // My friends who are not yet in the (temporary) club.
            JSONObject club = club(req.get("clubid"));
            List<JSONObject> friends = new ArrayList<>();
            for (String friend : FriendApi.friends(req.account())) {
                if (member(club, friend) == null) {
                    friends.add(ChallengeApi.card(friend));
                }
            }
            return ChallengeApi.list("friends", Store.page(friends, req));
        });
        ApiServer.on("club/appendTmpClubMember", req -> {
            JSONObject club = club(req.get("clubid"));
            if (club.getIntValue("istemp") == 0) {
                throw new ApiServer.Refusal("临时战队不存在");
            }
            JSONObject inviter = member(club, req.account());
            if (inviter == null || inviter.getIntValue("type") != 1) {
                throw new ApiServer.Refusal("只有队长可以邀请成员");
            }
            String userid = AccountApi.user(req.get("members")).getString("logonname");
            if (member(club, userid) != null) {
                throw new ApiServer.Refusal("该好友已在战队中");
            }
            JSONObject row = new JSONObject();
            row.put("clubid", club.getIntValue("id"));
            row.put("userid", userid);
            row.put("type", 2);
            Store.insert("clubmembers", row);
            return null;
        });
    }

    /** addCommentItem type 5: a message on a club's board. */
    static Object addBoardMessage(ApiServer.Req req) {
        JSONObject club = club(req.get("id"));
        String me = AccountApi.user(req.account()).getString("logonname");
        if (req.get("content").isEmpty()) {
            throw new ApiServer.Refusal("留言内容不能为空");
        }
        JSONObject row = new JSONObject();
        row.put("clubid", club.getIntValue("id"));
        row.put("userid", me);
        row.put("content", req.get("content"));
        row.put("createtime", ChallengeApi.now("yyyy-MM-dd HH:mm:ss"));
        row.put("reply", "");
        return Store.insert("clubcomments", row);
    }

    static JSONObject club(String clubid) {
        JSONObject club = Store.byId("clubs", clubid);
        if (club == null) {
            throw new ApiServer.Refusal("俱乐部不存在");
        }
        return club;
    }

    private static JSONObject temp(String clubid) {
        JSONObject club = Store.byId("clubs", clubid);
        if (club == null || club.getIntValue("istemp") == 0) {
            throw new ApiServer.Refusal("临时战队不存在");
        }
        return club;
    }

    /** A club as the search, the recommendations and my clubs list it. */
    static JSONObject found(JSONObject club) {
        JSONObject item = new JSONObject();
        item.put("clubid", club.getIntValue("id"));
        for (String key : new String[]{"name", "photopath", "address", "createtime"}) {
            item.put(key, club.getString(key));
        }
        return item;
    }

    /** The club's members (created or joined, not following), the creator first. */
    private static List<JSONObject> members(JSONObject club) {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject row : Store.where("clubmembers", "clubid", club.get("id"))) {
            if (row.getIntValue("type") != 0) {
                members.add(row.getIntValue("type") == 1 ? 0 : members.size(), row);
            }
        }
        return members;
    }

    private static JSONObject member(JSONObject club, String userid) {
        for (JSONObject row : Store.where("clubmembers", "clubid", club.get("id"))) {
            if (userid.equals(row.getString("userid"))) {
                return row;
            }
        }
        return null;
    }
}
