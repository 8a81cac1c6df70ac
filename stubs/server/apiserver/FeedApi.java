// Part of the replacement for the app's API server: the square feed (网球场) — sharing a post with
// photos, a post's detail, liking, commenting and deleting, a user's own posts, and the news of
// likes and comments on my posts.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class FeedApi {

    /*
     * Table "posts": one row per feed post.
     *   id
     *   type        101 求战, 102 match result, 201 relayed club contest, 301 club contest, 302 club trade, 401 link
     *   targetid    the poster's logonname (the club id for 301/302)
     *   photopath   the poster's avatar; title: the poster's nickname (or the club name)
     *   createtime  "yyyy-MM-dd HH:mm:ss"
     *   content     the text
     *   gooduser    [] of nicknames who like it
     *   comments    [] of {account (commenter), nickname (commenter), type (0 comment, 1 reply),
     *               userid (replied-to user, "-1" for none), username (replied-to nickname), content, createtime}
     *   photolist   [] of photo URLs
     *   subtext     102: {apoint, bpoint, matchid, matchtype, skillslevel, usera, userb, targeta, targetb
     *               (each {photopath, nickname, count, skillslevel, age, playage, winrate})};
     *               201: {matchid, skillslevel, clubname, title, photo, url}; 401: {id, photo, clubname, title, url}
     * Table "squarenews": a like or comment by someone else on a post, for its owner's news.
     *   owner (the post's targetid), postid, userid, nickname, photo (the one who liked or commented),
     *   date "yyyy-MM-dd HH:mm:ss", text (the comment), type (0 like, 1 comment)
     */
    static void register() {
        ApiServer.on("match/getSquareInfo", req -> {
            return ChallengeApi.list("infos", Store.page(ChallengeApi.newestFirst(Store.table("posts")), req));
        });
        ApiServer.on("match/getSquareInfoDetail", req -> {
            JSONArray data = new JSONArray();
            data.add(post(req.get("id")));
            return data;
        });
        ApiServer.on("match/getAccSequare", req -> {
            return ChallengeApi.list("infos", Store.page(ChallengeApi.newestFirst(Store.where("posts", "targetid", req.get("userid"))), req));
        });
        ApiServer.on("match/setGoodUserItem", req -> {
            JSONObject post = post(req.get("id"));
            JSONObject me = AccountApi.user(req.account());
            JSONArray likes = post.getJSONArray("gooduser");
            likes.remove(me.getString("nickname"));
            Store.table("squarenews").removeIf(news -> news.getIntValue("type") == 0
                    && news.getString("postid").equals(post.getString("id")) && news.getString("userid").equals(req.account()));
            if (!req.get("iscancel").equals("1")) {
                likes.add(me.getString("nickname"));
                news(post, me, 0, "");
            }
            return null;
        });
        ApiServer.on("match/deleteSquareInfo", req -> {
            JSONObject post = post(req.get("id"));
            if (!post.getString("targetid").equals(req.account())) {
                throw new ApiServer.Refusal("只能删除自己的动态");
            }
            Store.table("posts").remove(post);
            Store.table("squarenews").removeIf(news -> news.getString("postid").equals(post.getString("id")));
            return null;
        });
        ApiServer.on("match/getEmitSquareDataList", req -> {
            JSONArray info = new JSONArray();
            for (JSONObject news : Store.where("squarenews", "owner", req.account())) {
                JSONObject item = new JSONObject();
                item.putAll(news);
                item.put("id", news.getString("postid"));
                info.add(0, item);
            }
            return ChallengeApi.list("info", info);
        });
        ApiServer.on("match/shareContestInfo", req -> {
            JSONObject user = AccountApi.user(req.account());
            JSONObject post = new JSONObject();
            JSONObject subtext = new JSONObject();
            switch (req.get("type")) {
                case "1":
                    post.put("type", 102);
                    subtext = matchResult(ChallengeApi.match(req.get("id")));
                    break;
                case "3": {
                    post.put("type", 201);
                    JSONObject contest = ContestApi.contest(req.get("id"));
                    subtext.put("matchid", contest.getIntValue("id"));
                    subtext.put("skillslevel", user.getString("skillslevel"));
                    subtext.put("clubname", contest.getString("name"));
                    subtext.put("title", contest.getString("title"));
                    subtext.put("photo", contest.getString("photopath"));
                    subtext.put("url", contest.getString("url"));
                    break;
                }
                case "4":
                    post.put("type", 401);
                    subtext.put("id", req.get("id"));
                    subtext.put("photo", req.get("linkicon"));
                    subtext.put("clubname", req.get("linkcontent"));
                    subtext.put("title", req.get("linktext"));
                    subtext.put("url", req.get("linkurl"));
                    break;
                default:
                    throw new ApiServer.Refusal("不支持的分享类型");
            }
            JSONArray photos = new JSONArray();
            for (int i = 0; i < req.files.size(); i++) {
                photos.add(ApiServer.keepFile(req.fileNames.get(i), req.files.get(i)));
            }
            post.put("targetid", user.getString("logonname"));
            post.put("photopath", user.getString("photopath"));
            post.put("title", user.getString("nickname"));
            post.put("createtime", ChallengeApi.now("yyyy-MM-dd HH:mm:ss"));
            post.put("content", req.get("content"));
            post.put("gooduser", new JSONArray());
            post.put("comments", new JSONArray());
            post.put("photolist", photos);
            post.put("subtext", subtext);
            return Store.insert("posts", post);
        });
    }

    /** addCommentItem type 0 (comment) / 1 (reply to userid) on post id; answers a CommentResultSM. */
    static Object addComment(ApiServer.Req req) {
        JSONObject post = post(req.get("id"));
        if (req.get("content").isEmpty()) {
            throw new ApiServer.Refusal("评论内容不能为空");
        }
        JSONObject me = AccountApi.user(req.account());
        boolean reply = req.get("type").equals("1");
        JSONObject target = reply ? AccountApi.user(req.get("userid")) : null;
        JSONObject comment = new JSONObject();
        comment.put("account", me.getString("logonname"));
        comment.put("nickname", me.getString("nickname"));
        comment.put("type", reply ? 1 : 0);
        comment.put("userid", reply ? target.getString("logonname") : "-1");
        comment.put("username", reply ? target.getString("nickname") : "");
        comment.put("content", req.get("content"));
        comment.put("createtime", ChallengeApi.now("yyyy-MM-dd HH:mm:ss"));
        post.getJSONArray("comments").add(comment);
        news(post, me, 1, comment.getString("content"));
        JSONObject data = new JSONObject();
        data.put("createuser", comment.getString("account"));
        data.put("remarks", comment.getString("nickname"));
        data.put("content", comment.getString("content"));
        data.put("userid", comment.getString("userid"));
        data.put("username", comment.getString("username"));
        data.put("status", String.valueOf(comment.getIntValue("type")));
        data.put("targetid", post.getString("id"));
        return data;
    }

    private static JSONObject post(String id) {
        JSONObject post = Store.byId("posts", id);
        if (post == null) {
            throw new ApiServer.Refusal("该动态已删除");
        }
        return post;
    }

    /** Tells a post's owner that someone else liked (type 0) or commented on (type 1) it. */
    private static void news(JSONObject post, JSONObject user, int type, String text) {
        if (post.getString("targetid").equals(user.getString("logonname"))) {
            return;
        }
        JSONObject news = new JSONObject();
        news.put("owner", post.getString("targetid"));
        news.put("postid", post.getString("id"));
        news.put("userid", user.getString("logonname"));
        news.put("nickname", user.getString("nickname"));
        news.put("photo", user.getString("photopath"));
        news.put("date", ChallengeApi.now("yyyy-MM-dd HH:mm:ss"));
        news.put("text", text);
        news.put("type", type);
        Store.insert("squarenews", news);
        PushServer.emit(post.getString("targetid"), "emmtNewSequare");
    }

    /** The subtext of a shared match result: the score and the four players. */
    private static JSONObject matchResult(JSONObject match) {
        JSONObject subtext = new JSONObject();
        subtext.put("matchid", match.getIntValue("id"));
        subtext.put("matchtype", match.getIntValue("matchtype"));
        subtext.put("apoint", match.getIntValue("apoint"));
        subtext.put("bpoint", match.getIntValue("bpoint"));
        subtext.put("skillslevel", AccountApi.user(match.getString("createuser")).getString("skillslevel"));
        String[][] sides = {{"usera", "createuser"}, {"userb", "userb"}, {"targeta", "targetusera"}, {"targetb", "targetuserb"}};
        for (String[] side : sides) {
            String account = match.getString(side[1]);
            subtext.put(side[0], account == null || account.isEmpty() ? new JSONObject() : player(account));
        }
        return subtext;
    }

    /** A player card in a match result: finished matches and the share of them won. */
    private static JSONObject player(String account) {
        JSONObject card = ChallengeApi.card(account);
        int[] record = ChallengeApi.record(account);
        int count = record[0] + record[2];
        int won = record[1] + record[3];
        JSONObject player = new JSONObject();
        player.put("photopath", card.getString("photopath"));
        player.put("nickname", card.getString("nickname"));
        player.put("skillslevel", card.getString("skillslevel"));
        player.put("age", card.getIntValue("birthdate"));
        player.put("playage", ChallengeApi.yearsSince(AccountApi.user(account).getString("playyear"), "\\d{4}"));
        player.put("count", count);
        player.put("winrate", count == 0 ? 0 : won * 100 / count);
        return player;
    }
}
