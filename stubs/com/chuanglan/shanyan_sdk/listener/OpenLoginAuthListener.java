// Stand-in for the ShanYan (Chuanglan) one-key login SDK's listener OpenLoginAuthListener.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Whether the login page opened.
 */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
