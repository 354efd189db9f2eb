// Stand-in for the ShanYan (Chuanglan) one-key login SDK's listener OneKeyLoginListener.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Outcome of a tap on the login page (token JSON on 1000).
 */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
