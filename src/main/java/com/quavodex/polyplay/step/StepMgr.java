/*
 * Counts steps for the page from the step-counter sensor. initStepMgr stores the activity that
 * every later call uses. reqPermissions asks for activity recognition where the platform has it
 * and reports the outcome to JavaScript. startService resets the count and registers the listener.
 * onSensorChanged takes the first reading after each start as the base and keeps currStepCount as
 * the difference, until stopService unregisters the listener.
 */
package com.quavodex.polyplay.step;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

import com.quavodex.polyplay.JSBridge;
import com.quavodex.polyplay.MainActivity;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Counts the steps of the step-counter sensor from startService() on. The sensor reports the steps since
 * boot, so the first reading after the start is the base.
 */
public class StepMgr implements SensorEventListener {
    private static final String TAG = "StepMgr";
    public static final int REQUEST_CODE_STEP = 1011;

    private static StepMgr instance;
    public static MainActivity mainActivity;

    public int currStepCount = 0;
    /**
     * -1 means there has been no reading since the last start; the first sensor event replaces it.
     */
    private float baseSteps = -1;

    private StepMgr() {
    }

    public static StepMgr getInstance() {
        if (instance == null) {
            instance = new StepMgr();
        }
        return instance;
    }

    public void initStepMgr(MainActivity activity) {
        mainActivity = activity;
    }

    /** ACTIVITY_RECOGNITION exists from Android 10 on; before that step counting needs no permission. */
    private String[] permissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new String[]{Manifest.permission.ACTIVITY_RECOGNITION} : new String[0];
    }

    public boolean hasPermissions() {
        return EasyPermissions.hasPermissions(mainActivity, permissions());
    }

    /** Asks for the permission; the page gets doRequestHealthAuthorization with status 2 (granted) or 1. */
    public void reqPermissions() {
        if (hasPermissions()) {
            // If the permission is already held, the page gets status 2 at once and no dialog is
            // shown.
            onPermissionResult(true);
        } else {
            // The user's answer arrives later through the activity, and REQUEST_CODE_STEP
            // identifies this request.
            EasyPermissions.requestPermissions(mainActivity, "需要运动健身权限", REQUEST_CODE_STEP, permissions());
        }
    }

    /** The user's answer to reqPermissions (MainActivity.onRequestPermissionsResult). */
    public void onPermissionResult(boolean granted) {
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("status", granted ? 2 : 1);
        JSBridge.callJs("doRequestHealthAuthorization", map);
    }

    public void startService() {
        // Resetting both makes a restart count from zero again instead of from the previous base.
        currStepCount = 0;
        baseSteps = -1;
        SensorManager sm = (SensorManager) mainActivity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // A device with no step counter gets no listener, so currStepCount stays 0.
        if (sensor == null) {
            Log.d(TAG, "no step counter sensor");
            return;
        }
        sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopService() {
        ((SensorManager) mainActivity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (baseSteps < 0) {
            baseSteps = event.values[0];
        }
        // Example: base 5230 and a later reading of 5248 give 18 steps; the first event itself
        // gives 0.
        currStepCount = (int) (event.values[0] - baseSteps);
        Log.d(TAG, "steps " + currStepCount);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
