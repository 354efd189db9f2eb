/*
 * Keeps at most one open progress dialog per activity: showing a new one first dismisses the old,
 * and closing removes and dismisses it. The map holds its activities weakly, so an entry can
 * vanish once its activity is collected; both methods lock on the class.
 */
package com.daltedex.gamesdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * UI helpers of the pay pages: one progress dialog per activity.
 */
public class AndroidUtils {
    private static final Map<Activity, ProgressDialog> progressDialogs = new WeakHashMap<>();

    public static synchronized void showCicleProgress(Activity activity, String msg) {
        closeCiclePorgress(activity);
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
        progressDialogs.put(activity, dialog);
    }

    public static synchronized void closeCiclePorgress(Activity activity) {
        ProgressDialog dialog = progressDialogs.remove(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
