/*
 * Obtains device advertising identifiers through the MdidSdkHelper SDK and keeps the OAID in a
 * static field. The singleton's constructor loads the native library and records whether the CPU
 * architecture is supported. getDeviceIds then loads the certificate from assets once, sets a
 * timeout and starts the SDK with this object as listener. Results reach onSupport either
 * asynchronously from the SDK or directly from getDeviceIds when InitSdk returns a known failure
 * code. Start and end nanoTime stamps are kept in static fields so getTimeConsume can report how
 * long the lookup took.
 */
package com.quavodex.polyplay;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class DeviceInfoMgr  implements IIdentifierListener  {


    //单例模式
    private static DeviceInfoMgr instance;


    final static public  String TAG = "DeviceInfoMgr";
    public static MainActivity mainActivity;

    /**
     * Expected SDK version. The constructor only logs a warning when
     * MdidSdkHelper.SDK_VERSION_CODE differs; initialisation continues either way.
     */
    public final static int HELPER_VERSION_CODE = 20230516;
    /**
     * Asset name of the PEM certificate that getDeviceIds passes to MdidSdkHelper.InitCert.
     */
    public final static String ASSET_FILE_NAME_CERT = "com.jumpw.popx.cert.pem";
    public static String DEVICE_IMEI  = "";
    /**
     * Filled by onSupport only when the architecture is supported; otherwise it keeps its previous
     * value.
     */
    public static String DEVICE_OAID = "";
    public static String DEVICE_CAID = "";

    /**
     * Both stamps hold System.nanoTime values, so their difference is in nanoseconds.
     */
    public static long startTimeMillis;
    public static long endTimeMillis;

    public DeviceInfoMgr(){
        // Instance field initialisers, including isArchSupport = false, run before this body. The
        // flag set by loadLibrary is therefore not overwritten afterwards. oaid_lib is static and
        // is already initialised when this runs.
        loadLibrary(oaid_lib);

        if (isArchSupport) {
            if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
                Log.w(TAG, "SDK version not match.");
            }
        }
    }


    /**
     * Stays false after a failed InitCert, so the next getDeviceIds call tries to load the
     * certificate again.
     */
    private boolean isCertInit = false;
    public static String oaid_lib = "msaoaidsec";
    private boolean isArchSupport = false;
    public boolean isSDKLogOn = true;



    public static DeviceInfoMgr getInstance() {
        if (instance == null) {
            instance = new DeviceInfoMgr();
        }
        return instance;
    }


    public void initDeviceInfoMgr(MainActivity act) {
        DeviceInfoMgr.mainActivity = act;
    }

    /**
     * 获取设备ID 需要手动调用方法
     */
    public void getDeviceIds(Context context) {
        getDeviceIds(context, true, true, true);

        // onSupport also stamps endTimeMillis when the SDK answers, so the stored value is
        // whichever of the two runs last.
        endTimeMillis = System.nanoTime();

    }


    /**
     * 获取设备id信息
     *
     * @param context Context
     * @param isOAID  是否获取oaid
     */
    public void getDeviceIds(Context context, boolean isIMEI,boolean isOAID,boolean iCAID) {
        if (!isCertInit) {
            // Errors thrown by the SDK, such as a native link failure, are printed rather than
            // propagated, which leaves isCertInit false.
            try {
                startTimeMillis = System.nanoTime();            //获取时间戳

                String certStr = loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT);
                isCertInit = MdidSdkHelper.InitCert(context, certStr);
            } catch (Error error) {
                error.printStackTrace();
            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        // Global SDK timeout of 5 000 ms.
        long timeOut = 1000 * 5;
        try {
            MdidSdkHelper.setGlobalTimeout(timeOut);
        } catch (Error error) {
            error.printStackTrace();
        }

        // 初始化SDK，结果可能异步回调 onSupport
        int errCode = 0;
        // If InitSdk throws an Error, errCode is set to 0. That falls through to the unknown-code
        // branch below, which does not call onSupport.
        try {
            errCode = MdidSdkHelper.InitSdk(context, isSDKLogOn,isIMEI, isOAID,iCAID, this);
        } catch (Error error) {
            error.printStackTrace();
            errCode = 0;
        }finally {
            // Runs whether or not InitSdk threw, and logs the difference of the two stored
            // nanoTime stamps as they stand at this moment.
            Log.d(TAG, "Time Consume:" + (endTimeMillis - startTimeMillis));

        }

        // Empty supplier handed to onSupport on the known failure codes, so the same logging and
        // timing path runs as on success.
        IdSupplierImpl idSupplier = new IdSupplierImpl();


        // 1008614 means the ids arrive later through onSupport. 1008610 is logged as a synchronous
        // result, and no extra call is made here.
        if (errCode == 1008614){
            Log.i(TAG, "result delay (async)");
        }  else if ( errCode == 1008610){
            Log.i(TAG, "result ok (sync)");
        }
        else {
            String message = "";
            if (errCode == 1008616) {
                message = "cert not init or check not pass";
                Log.w(TAG, message);
                onSupport(idSupplier);
            } else if (errCode == 1008612) {
                message = "device not supported";
                Log.w(TAG, message);
                onSupport(idSupplier);
            } else if (errCode == 1008613) {
                message = "failed to load config file";
                Log.w(TAG, message);
                onSupport(idSupplier);
            } else if (errCode == 1008611) {
                message = ("manufacturer not supported");
                Log.w(TAG, message);
                onSupport(idSupplier);
            } else if (errCode == 1008615) {
                message = ("sdk call error");
                Log.w(TAG, message);
                onSupport(idSupplier);
            } else {
                // Unrecognised codes, including 0 from a thrown Error, are only logged.
                message="getDeviceIds: unknown code: " + errCode;
                Log.w(TAG, message);
            }
        }
    }


    @Override
    public void onSupport(IdSupplier supplier) {
        if(supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        String OAID = null;
        String AAID = null;
        String VAID = null;
        boolean isSupport = false;
        boolean isLimited = false;

        // Without native library support the supplier is never queried. The log then shows nulls
        // and false, and DEVICE_OAID keeps its previous value.
        if (isArchSupport) {
            isSupport = supplier.isSupported();
            isLimited = supplier.isLimited();
            OAID = supplier.getOAID();
            VAID = supplier.getVAID();
            AAID = supplier.getAAID();
            DEVICE_OAID = OAID;
            System.out.println("DEVICE_OAID " + DEVICE_OAID);
        }


        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("limit: ").append(isLimited ? "true" : "false").append("\n");
        builder.append("Is arch Support: ").append(isArchSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(OAID).append("\n");
        builder.append("VAID: ").append(VAID).append("\n");
        builder.append("AAID: ").append(AAID).append("\n");
        Log.d(TAG, "onSupport: ids: \n" + builder);

        // Marks the end of the lookup for getTimeConsume.
        endTimeMillis = System.nanoTime();

    }

    /**
     * 加载证书
     *
     * @param context       Context
     * @param assetFileName String
     * @return String
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        // Each line is appended with '\n', so a file holding the lines A and B yields "A\nB\n". An
        // IOException, such as a missing asset, returns an empty string instead of throwing.
        try (InputStream in = context.getAssets().open(assetFileName);
             BufferedReader bf = new BufferedReader(new InputStreamReader(in))) {
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = bf.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }


    public long getTimeConsume()
    {
        // Nanosecond difference of the two stamps; 0 before any stamp has been taken.
        return endTimeMillis - startTimeMillis;
    }


    /**
     * Reads the CPU ABI through reflection on SystemProperties. Any ABI containing "x86" skips the
     * native load; every other ABI loads libName and, once it has loaded, sets isArchSupport. Any
     * Throwable is swallowed.
     */
    public String loadLibrary(String libName) {
        try{
            // 拿到该vm的properties类再通过反射，就能拿到它原来的静态方法。
            Class<?> classType = Class.forName("android.os.SystemProperties");
            // 拿到get方法
            Method method = classType.getMethod("get", String.class, String.class);
            // SystemProperties.get is static, so the Class object passed as receiver is ignored.
            // The empty default keeps arch non-null when the property is absent.
            String arch = (String) method.invoke(classType, "ro.product.cpu.abi", "");

            if (arch.contains("x86")) {
                isArchSupport = false;
            } else {
                System.loadLibrary(libName);
                isArchSupport = true;
            }
        }catch(Throwable throwable){}
        // The returned text says x86 whenever support is false, which also covers a failed load on
        // another ABI.
        if (!isArchSupport) {
            return "Arch: x86\n";
        }
        return "Arch: Not x86";
    }

    public boolean isArchSupport() {
        return isArchSupport;
    }

}
