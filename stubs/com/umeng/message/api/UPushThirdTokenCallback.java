// Stand-in for the Umeng push SDK's UPushThirdTokenCallback.
package com.umeng.message.api;

public interface UPushThirdTokenCallback {
    void onToken(String type, String token);
}
