// Stands in for the YouMe voice engine's loader: keeps the app context the engine runs in; api.init fails without it.
package com.youme.voiceengine.mgr;

import android.content.Context;

public class YouMeManager {
    public static Context context;

    public static boolean Init(Context context) {
        YouMeManager.context = context.getApplicationContext();
        return true;
    }
}
