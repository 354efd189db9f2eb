// Stand-in for the ShanYan (Chuanglan) one-key login SDK's listener GetPhoneInfoListener.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Outcome of the number prefetch.
 */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
