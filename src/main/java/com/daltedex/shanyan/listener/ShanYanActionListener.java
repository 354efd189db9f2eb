package com.daltedex.shanyan.listener;

/**
 * Actions the user takes on the one-key login page.
 */
public interface ShanYanActionListener {
    void ActionListner(int action, int code, String result);
}
