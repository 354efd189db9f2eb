/*
 * Gets a one-off location fix with TencentLocationManager and posts the result to JavaScript as
 * doLocationInfo. initLocationInfoSdk must run before any request: it stores the static activity,
 * declares privacy consent and then obtains the manager. getLocation checks the coarse and fine
 * location permissions. If both are granted it requests a single fresh fix on the main looper with
 * this object as listener; otherwise it asks for the permissions with request code 1002.
 * getLocationAfterGranted requests the fix without any check. Fixes and failures both arrive in
 * onLocationChanged.
 */
package com.quavodex.polyplay;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class LocationInfoMgr  implements TencentLocationListener {


    //单例模式
    private static LocationInfoMgr instance;
    public static MainActivity mainActivity;

    TencentLocationManager mLocationManager;

    String wxLocationAppID = "YOUR_TENCENT_LOCATION_KEY";


    private LocationInfoMgr() {

    }

    public static LocationInfoMgr getInstance() {
        if (instance == null) {
            instance = new LocationInfoMgr();
        }
        return instance;
    }

    public void initLocationInfoSdk(MainActivity act) {
        this.mainActivity = act;

        // Consent is declared before the manager is obtained from the SDK.
        TencentLocationManager.setUserAgreePrivacy(true);
        mLocationManager = TencentLocationManager.getInstance(mainActivity);
    }

    public void getLocation() {
        doCheckLocationPermission();
    }

    public void getLocationAfterGranted() {

        try {
            // Any exception from the request is swallowed, and no message reaches JavaScript in
            // that case.
            mLocationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());
        } catch (Exception err) {

        }
    }




    //定位权限请求
    static String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    static String[] permissionsForQ = new String[]{

            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };

    /**
     * Request code that EasyPermissions passes back with the permission result for this request.
     */
    public static int REQUEST_CODE_LOCATION = 1002;


    public void doCheckLocationPermission() {
        //检查权限     没有申请的话就申请

        if (EasyPermissions.hasPermissions(mainActivity, permissions)) {


            try {
                mLocationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());
            } catch (Exception err) {

            }
        } else {
            // Shows the given rationale text and requests the coarse and fine location permissions
            // together.
            EasyPermissions.requestPermissions(
                    mainActivity,
                    "需要定位权限",
                    REQUEST_CODE_LOCATION,
                    permissions);
        }

    }


    private static boolean checkMyPermission(String[] premissions) {
        // A null or empty list counts as all granted. Otherwise the loop stops at the first
        // permission that is not granted.
        if (premissions == null || premissions.length <= 0) {
            return true;
        }

        boolean isAllGranted = true;
        for (String per : premissions) {
            //判断是否拥有权限
            if (ContextCompat.checkSelfPermission(mainActivity,
                    per) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        return isAllGranted;
    }



    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        try {

            Map<String,Object> jso = new HashMap<>();

            // On success the coordinates are sent as strings, so 39.9 becomes "39.9". District is
            // sent as subLocality, street as thoroughfare and street number as detailAddressName.
            if(error == TencentLocation.ERROR_OK){

                String latitude = "" + tencentLocation.getLatitude();
                String longitude = "" + tencentLocation.getLongitude();
                String nation = tencentLocation.getNation();
                String province = tencentLocation.getProvince();
                String city = tencentLocation.getCity();
                String district = tencentLocation.getDistrict();
                String street = tencentLocation.getStreet();

                //地址		特定标志
                String streetNo = tencentLocation.getStreetNo();



                jso.put("success", "success");
                jso.put("msg", "成功定位");

                jso.put("latitude",latitude);
                jso.put("longitude", longitude);
                jso.put("country", nation);
                jso.put("province", province);
                jso.put("city", city);
                jso.put("subLocality", district);
                jso.put("thoroughfare", street);
                jso.put("detailAddressName", streetNo);


            }else{
                // On failure msg joins the code and the reason, so 404 and "timeout" give
                // "404,timeout".
                jso.put("success", "failed");
                jso.put("msg", error + "," + reason);
            }

            JSBridge.callJs("doLocationInfo", jso);

        } catch (Exception e) {
            // Exceptions while building or posting the result are printed and not rethrown.
            System.out.println(e.toString());
        }
    }

    /**
     * Status updates are ignored.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {


    }
}
