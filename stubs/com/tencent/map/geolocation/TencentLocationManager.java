// Stand-in for the Tencent location SDK's manager: the fix is Android's last known location (GPS, then
// network), the address comes from Android's Geocoder; the answer goes to the listener on the given looper.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class TencentLocationManager {
    private static final String TAG = "TencentLocationManager";
    private static boolean userAgreePrivacy;
    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    /** A manager on the context's application (it keeps no state of its own). */
    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    /** 0 when the request is taken, 4 without the user's privacy consent. */
    public int requestSingleFreshLocation(Object request, TencentLocationListener listener, Looper looper) {
        if (!userAgreePrivacy) {
            return 4;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            Log.d(TAG, "no location permission: " + e);
        }
        Handler handler = new Handler(looper);
        if (fix == null) {
            handler.post(() -> listener.onLocationChanged(null, TencentLocation.ERROR_NO_FIX, "no location fix"));
            return 0;
        }
        Address address = new Address(Locale.getDefault());
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0);
            }
        } catch (Exception e) {
            Log.d(TAG, "no address: " + e);
        }
        TencentLocation location = new TencentLocation(fix, address);
        handler.post(() -> listener.onLocationChanged(location, TencentLocation.ERROR_OK, "ok"));
        return 0;
    }
}
