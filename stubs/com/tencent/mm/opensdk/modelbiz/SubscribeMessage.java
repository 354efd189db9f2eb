// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): one-time subscribe message request.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SubscribeMessage {
    public static class Req extends BaseReq {
        public int scene;
        public String templateID;
    }
}
