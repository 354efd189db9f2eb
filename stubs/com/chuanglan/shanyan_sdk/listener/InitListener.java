// Stand-in for the ShanYan (Chuanglan) one-key login SDK's listener InitListener.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Outcome of init.
 */
public interface InitListener {
    void getInitStatus(int code, String result);
}
