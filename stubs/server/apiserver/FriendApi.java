// The replacement API server's friend/… endpoints.
package apiserver;

import com.alibaba.fastjson.JSONObject;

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
    }
}
