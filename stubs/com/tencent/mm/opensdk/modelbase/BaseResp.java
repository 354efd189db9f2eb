// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): an answer WeChat hands back to the app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
