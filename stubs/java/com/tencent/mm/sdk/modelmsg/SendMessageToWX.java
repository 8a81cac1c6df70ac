// Stand-in for the old WeChat SDK's share request (com.tencent.mm.sdk.modelmsg.SendMessageToWX): a
// message sent to a chat (WXSceneSession, 0) or to the timeline (WXSceneTimeline, 1). The app
// itself uses 0 for a chat and 1 for the timeline.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
