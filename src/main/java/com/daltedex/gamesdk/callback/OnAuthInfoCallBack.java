/*
 * Answer of realname.query: state code, account id and phone, or failure.
 */
package com.daltedex.gamesdk.callback;

public interface OnAuthInfoCallBack {
    void onSuccess(int stateCode, int accountId, String phone);

    void onFailed(int code, String msg);
}
