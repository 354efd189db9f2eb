// Stand-in for the DouYin Open SDK (com.bytedance.sdk.open): an answer DouYin hands back to the app.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
}
