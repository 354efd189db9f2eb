/*
 * Wraps the push agent's add, delete and set alias calls: each passes the alias and its type to
 * the SDK and, when the SDK's callback reports back, builds a result line and writes it through
 * PushSDkLoger. Nothing is returned to the caller, so success or failure can only be seen in that
 * debug output. Parameters are final because the anonymous callbacks capture them to build the
 * message.
 */
package com.daltedex.push.helper;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;
import com.daltedex.push.utils.PushSDkLoger;

public class UPushAlias {

    private static final String TAG = "UPushAlias";

    protected static void addAlias(final Context context, final String alias, final String type) {

        PushAgent mPushAgent = PushAgent.getInstance(context);
        // On success the line names the type and alias; on failure it carries only the SDK's
        // message text, not the alias.
        mPushAgent.addAlias(alias, type, new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuc, String message) {
                String result;
                if (isSuc) {
                    result = "add alias success! type:" + type + " alias:" + alias;
                } else {
                    result = "add alias failure! msg:" + message;
                }
                log(context, result);
            }
        });
    }

    protected static void deleteAlias(final Context context, final String alias, final String type) {

        PushAgent mPushAgent = PushAgent.getInstance(context);
        // Same callback pattern as addAlias, worded for deletion.
        mPushAgent.deleteAlias(alias, type, new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuc, String message) {
                String result;
                if (isSuc) {
                    result = "delete alias success! type:" + type + " alias:" + alias;
                } else {
                    result = "delete alias failure! msg:" + message;
                }
                log(context, result);
            }
        });
    }

    protected static void setAlias(final Context context, final String alias, final String type) {

        PushAgent mPushAgent = PushAgent.getInstance(context);
        // Same callback pattern again, worded for the SDK's set operation.
        mPushAgent.setAlias(alias, type, new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuc, String message) {
                String result;
                if (isSuc) {
                    result = "set alias success! type:" + type + " alias:" + alias;
                } else {
                    result = "set alias failure! msg:" + message;
                }
                log(context, result);
            }
        });

    }

    /**
     * Writes a debug log. With logging off, nothing is shown at all.
     */
    protected static void log(Context context, String msg) {
        PushSDkLoger.d(TAG, msg);
    }
}
