// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): a request the app hands to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
