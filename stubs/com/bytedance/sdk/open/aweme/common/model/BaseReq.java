// Stand-in for the DouYin Open SDK (com.bytedance.sdk.open): a request the app hands to DouYin.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
