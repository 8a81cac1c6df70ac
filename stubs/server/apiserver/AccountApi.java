// The replacement API server's account/… endpoints.
package apiserver;

import com.alibaba.fastjson.JSONObject;

class AccountApi {

    static void register() {
        ApiServer.on("account/getCurrentVersion", req -> {
            JSONObject version = Store.find("version", "id", 1);
            if (version == null) {
                throw new ApiServer.Refusal("没有版本信息");
            }
            return version;
        });
    }
}
