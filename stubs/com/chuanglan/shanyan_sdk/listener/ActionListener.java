// Stand-in for the ShanYan (Chuanglan) one-key login SDK's listener ActionListener.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Actions the user takes on the login page.
 */
public interface ActionListener {
    void ActionListner(int type, int code, String message);
}
