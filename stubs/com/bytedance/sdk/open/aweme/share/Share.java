// Stand-in for the DouYin Open SDK (com.bytedance.sdk.open): request to share (publish) a mini app.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;

public class Share {
    public static class Request extends BaseReq {
        public MicroAppInfo mMicroAppInfo;
        public boolean shareToPublish;
        public String mState;
    }
}
