// Part of the replacement for the app's API server: the mailbox (信箱) — listing a user's mail
// messages and marking them read. friend/getEmitMessageQuantity (FriendApi) counts the unread ones.
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class MailApi {

    /*
     * Table "mails": {id, receiver (logonname), msgtype (3: a match message, opens the match),
     * title, content, senduserid, sendusername, createtime "yyyy-MM-dd HH:mm:ss", status (0 unread,
     * 1 read), remarks {id, matchtype, account}}. From the seed file and written by ChallengeApi.
     */
    static void register() {
        ApiServer.on("friend/getMailMessage", req -> {
            List<JSONObject> mails = Store.where("mails", "receiver", req.account());
            mails.sort((x, y) -> y.getString("createtime").compareTo(x.getString("createtime")));
            return ChallengeApi.list("infos", Store.page(mails, req));
        });
        ApiServer.on("friend/setReadMessage", req -> {
            // msgid -1 marks all of the user's messages read.
            String msgid = req.get("msgid");
            boolean found = false;
            for (JSONObject mail : Store.where("mails", "receiver", req.account())) {
                if (msgid.equals("-1") || mail.getString("id").equals(msgid)) {
                    mail.put("status", 1);
                    found = true;
                }
            }
            if (!found && !msgid.equals("-1")) {
                throw new ApiServer.Refusal("信件不存在");
            }
            JSONObject data = new JSONObject();
            data.put("id", msgid);
            return data;
        });
    }
}
