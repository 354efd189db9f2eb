// Stand-in for the MSA OAID SDK helper: accepts a certificate that parses as X.509, and answers InitSdk at once
// (sync) with an OAID derived from the device, or with the SDK's error code.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.util.UUID;

public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20230516;
    private static boolean certOk;

    public static boolean InitCert(Context context, String cert) {
        try {
            CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert.getBytes(StandardCharsets.UTF_8)));
            certOk = true;
        } catch (Exception e) {
            certOk = false;
        }
        return certOk;
    }

    /** The stand-in answers at once, so no timeout can run out. */
    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetIMEI, boolean isGetOAID,
                              boolean isGetCAID, IIdentifierListener listener) {
        if (!certOk) {
            return 1008616; // cert not init or check not pass
        }
        if (TextUtils.isEmpty(Build.MANUFACTURER) || Build.UNKNOWN.equals(Build.MANUFACTURER)) {
            return 1008611; // manufacturer not supported
        }
        String device = Build.MANUFACTURER + "/" + Build.MODEL + "/"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String oaid = isGetOAID ? UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString() : "";
        listener.onSupport(new IdSupplierImpl(true, oaid));
        return 1008610; // result ok (sync)
    }
}
