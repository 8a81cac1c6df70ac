// Part of the replacement for the app's API server: match/addCommentItem, the one path for every
// kind of comment. `type` picks the kind: 3 = on an equipment product (id = productid).
// Others add their kind as one more case below (5 = club board, id = clubid; 0 / 1 = feed comment
// / reply, id = post, userid = reply-to), each calling its own area class.
package apiserver;

class CommentApi {

    static void register() {
        ApiServer.on("match/addCommentItem", req -> {
            switch (req.get("type")) {
                case "3":
                    return EquipApi.addComment(req);
                default:
                    throw new ApiServer.Refusal("不支持的评论类型");
            }
        });
    }
}
