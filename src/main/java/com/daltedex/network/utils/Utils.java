/*
 * Collects static helpers for network and metadata checks, phone number validation, string
 * cleanup, device id derivation and reading text files from assets. getAndroid_Id builds on
 * getAndroidId and getRandomHEXValue and stores its result through SpUtils, so later calls reuse
 * that id. getHttpConfig reads through getFromAssets, which first confirms that the file sits at
 * the assets root. Failures are mostly logged or swallowed and turned into false, null or an empty
 * Bundle.
 */
package com.daltedex.network.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    static String configFileName = "wjsdk_config.json";
    static String regPhone = "^(0|86|17951)?(13[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|14[0-9])[0-9]{8}$";

    static String regPhones = "^1(3|4|5|6|7|8|9)[0-9]{9}$";

    public static boolean isNetworkAvailable(Context ct) {
        // Any exception, such as a missing ConnectivityManager, is caught and reported as no
        // network; a null active network also gives false.
        try {
            ConnectivityManager cm = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static boolean isStrEmpty(String src) {
        return (src == null) || ("".equals(src));
    }

    public static Bundle getMetaData(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            if (applicationInfo != null
                    && applicationInfo.metaData != null) {
                return applicationInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Callers get an empty Bundle rather than null when the package is not found or declares
        // no meta-data, so lookups need no null check.
        return new Bundle();
    }


    /**
     * 校验手机号码
     *
     * @param mobileNumber
     */

    public static boolean checkTelNum(String mobileNumber) {
        if (TextUtils.isEmpty(mobileNumber)) {
            return false;
        } else {
            // The length check rejects, e.g., a 12-digit string before the regex runs. regPhones
            // then needs a leading 1, a second digit from 3 to 9 and nine more digits, so
            // 13800000000 passes and 12800000000 fails.
            if (mobileNumber.length() != 11) {
                return false;
            } else {
                return mobileNumber.matches(regPhones);
            }
        }
    }


    /**
     * 去掉字符串中的'.'和':'
     *
     * @param str
     */
    public static String GetDeletePointAndColon(String str) {
        return str.replace(".", "").replace(":", "");
    }


    public static String getfetchUdid(Context c) {
        return getAndroidId(c);
    }


    public static String getSerialNumber() {
        return android.os.Build.SERIAL;
    }

    public static String getAndroidId(Context c) {
        return Settings.System.getString(c.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


    /**
     * Each position is a digit or a letter a to f with equal chance, so length 16 gives 16
     * lowercase hex characters and length 0 gives an empty string.
     */
    public static String getRandomHEXValue(int length) {
        StringBuilder value = new StringBuilder();
        // 生成指定位数的随机字符
        for (int i = 0; i < length; i++) {
            char sRandomChar = 0;
            // 随机选择要使用的数据类型
            int luckyType = (int) (Math.random() * 2);
            switch (luckyType) {
                case 0:
                    // 随机数字，'0'的ASCII值为48，'0' + 0~9 = '0' ~ '9'
                    sRandomChar = (char) ('0' + Math.random() * 10);
                    break;
                case 1:
                    // 随机生成小写字母 a~f，a的ASCII值为97
                    sRandomChar = (char) ('a' + Math.random() * 6);
                    break;
            }
            value.append(sRandomChar);
        }
        return value.toString();
    }


    public static String getAndroid_Id(Context ctx) {
        // A non-empty value already stored under deviceid_key is returned as is; otherwise an id
        // is derived and saved for later calls.
        String androidId = SpUtils.getString(ctx, "deviceid_key", null);
        if (TextUtils.isEmpty(androidId)) {
            androidId = getAndroidId(ctx);
            if (TextUtils.isEmpty(androidId)) {
                androidId = getRandomHEXValue(16);
            }
            try {
                // An id made only of digits that parses to zero, such as "0" or "0000", is
                // replaced by random hex. Ids with letters, or too long for an int, throw
                // NumberFormatException, which is ignored, so they are kept.
                if (Integer.parseInt(androidId) == 0){
                    androidId = getRandomHEXValue(16);
                }
            } catch (Exception e) {}

            SpUtils.putString(ctx, "deviceid_key", androidId);
        }
        return androidId;
    }

    /**
     * 从assets中获取json数据
     *
     * @param fileName
     */
    public static String getFromAssets(Context context, String fileName) {
        // Only names listed at the assets root pass, so a path like "dir/a.json" returns null even
        // if that file exists.
        if (!isAssetFileExistsAtRoot(context.getResources().getAssets(), fileName)) {
            return null;
        }
        String Result = "";
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            // Lines are joined without separators, so line breaks are dropped; an existing but
            // empty file gives "".
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Result;
    }

    /**
     * 从assets中获取json数据
     *
     * @param fileName
     */
    public static String getHttpConfig(Context context, String fileName) {
        return getFromAssets(context, fileName);
    }


    private static boolean isAssetFileExistsAtRoot(AssetManager assetManager, String fileName) {
        try {
            // 获取根目录下的所有文件和文件夹
            String[] assetFiles = assetManager.list("");

            if (assetFiles == null) {
                DalteDexSDkLoger.e("AssetsCheck", "无法读取根目录:");
                return false;
            }

            // 检查指定文件是否存在
            for (String file : assetFiles) {
                if (file.equals(fileName)) {
                    return true;
                }
            }
            return false;

        } catch (IOException e) {
            DalteDexSDkLoger.e("AssetsCheck", "发生错误: " + e);
            return false;
        }
    }

    private static JSONObject bundleToJSON(Bundle bundle) throws JSONException {
        if (null == bundle) {
            return null;
        }
        JSONObject result = new JSONObject();
        if (null == bundle) {
            return result;
        }
        Object obj = null;
        // Strings, ints and booleans are kept as they are, Float and Double become double, nested
        // Bundles recurse, String[] becomes a JSONArray, and any other value is stored as its
        // toString text.
        for (String key : bundle.keySet()) {
            obj = bundle.get(key);
            if (obj instanceof String) {
                result.put(key, obj);
            } else if (obj instanceof Integer) {
                result.put(key, obj);
            } else if (obj instanceof Boolean) {
                result.put(key, obj);
            } else if (obj instanceof Float) {
                result.put(key, ((Float) obj).doubleValue());
            } else if (obj instanceof Double) {
                result.put(key, ((Double) obj).doubleValue());
            } else if (obj instanceof Bundle) {
                result.put(key, bundleToJSON((Bundle) obj));
            } else if (obj instanceof String[]) {
                result.put(key, new JSONArray(Arrays.asList((String[]) obj)));
            } else {
                result.put(key, obj.toString());
            }
        }
        return result;
    }
}
