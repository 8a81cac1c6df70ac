// Part of the replacement for the app's API server: a club's contents — photos, board messages,
// series, team matches, free matches (publish, detail, the ones of my clubs) and inviting friends
// into a temporary club.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ClubApi {

    /*
     * Tables (catalogue rows come from seed.json; the app writes only freematches, clubcomments and
     * clubmembers):
     *   clubs        {id (= clubid), name, photopath, address, istemp, createtime, ...}
     *   clubmembers  {clubid, userid, type (0 follows, 1 created, 2 joined)}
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
        ApiServer.on("club/getClubFriendRelation", req -> {
            // My friends who are not yet in the (temporary) club.
            JSONObject club = club(req.get("clubid"));
            List<JSONObject> friends = new ArrayList<>();
            for (JSONObject relation : Store.where("friends", "userid", req.account())) {
                if (relation.getIntValue("relationtype") == 2 && member(club, relation.getString("friendid")) == null) {
                    friends.add(ChallengeApi.card(relation.getString("friendid")));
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

    private static JSONObject member(JSONObject club, String userid) {
        for (JSONObject row : Store.where("clubmembers", "clubid", club.get("id"))) {
            if (userid.equals(row.getString("userid"))) {
                return row;
            }
        }
        return null;
    }
}
