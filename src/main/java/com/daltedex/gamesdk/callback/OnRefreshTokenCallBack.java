/*
 * Answer of token.refresh: the new token and its isDiff flag, or failure.
 */
package com.daltedex.gamesdk.callback;

public interface OnRefreshTokenCallBack {
    void onRefreshSuccess(String token, boolean isDiff);

    void onRefreshFail(int code, String error);
}
