// Part of the replacement for the app's API server: match/addCommentItem, the one path for every
// kind of comment. `type` picks the kind: 3 = on an equipment product (id = productid), 5 = on a
// club's board (id = clubid), 0 / 1 = feed comment / reply (id = post, userid = reply-to); each
// case calls its own area class.
package apiserver;

class CommentApi {

    static void register() {
        ApiServer.on("match/addCommentItem", req -> {
            switch (req.get("type")) {
                case "3":
                    return EquipApi.addComment(req);
                case "5":
                    return ClubApi.addBoardMessage(req);
                case "0":
                case "1":
                    return FeedApi.addComment(req);
                default:
                    throw new ApiServer.Refusal("不支持的评论类型");
            }
        });
    }
}
