// Stand-in for the Umeng/Agoo Huawei push channel: on a Huawei or Honor device it reports the
// channel's token (made from the app and the device) to PushAgent's third-token callback.
package org.android.agoo.huawei;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.umeng.message.PushAgent;

public class HuaWeiRegister {
    private static final String TAG = "HuaWeiRegister";

    public static void register(Context context) {
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && !"HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.d(TAG, "not a Huawei device, channel not registered");
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        PushAgent.getInstance(context).onThirdToken("huawei", PushAgent.token(context.getPackageName() + androidId));
    }
}
