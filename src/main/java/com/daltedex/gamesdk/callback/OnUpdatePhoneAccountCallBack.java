/*
 * Answer of phone.change.commit: the new access token, or a failure.
 */
package com.daltedex.gamesdk.callback;

public interface OnUpdatePhoneAccountCallBack {
    void onUpdatePhoneAccountSuccess(String accessToken);

    void onUpdatePhoneAccountFail(int code, String error);
}
