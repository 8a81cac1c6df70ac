// Stand-in for the old WeChat SDK's sign-in messages (com.tencent.mm.sdk.modelmsg.SendAuth): the
// request asks for a scope with the app's state string; the response carries the auth code and
// that state back.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
