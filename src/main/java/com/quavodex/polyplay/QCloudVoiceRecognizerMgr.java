/*
 * Holds one OneSentenceRecognizer created by initVoiceRecognizerSdk and acts as its listener.
 * doCheckRecordPermission starts recording at once when RECORD_AUDIO is held; otherwise the
 * request's result comes back through MainActivity, which calls onRecordPermissionGranted only on
 * a grant and answers the pending page call itself on a denial. stopRecord ends the recording, and
 * the recogniser's result or error reaches the page under one method name.
 */
package com.quavodex.polyplay;

import android.Manifest;
import android.util.Log;

import com.tencent.cloud.qcloudasrsdk.OneSentenceRecognizer;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Singleton that records one sentence with the cloud recogniser and answers the page with the
 * recognised text under doStopRecordVoiceOneSentence.
 */
public class QCloudVoiceRecognizerMgr implements OneSentenceRecognizer.Listener {
    private static QCloudVoiceRecognizerMgr instance;
    public static String TAG = "QCloudVoiceTag";
    static String[] permissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * Must differ from the other request codes MainActivity routes on, or a grant would reach the
     * wrong manager.
     */
    public static int REQUEST_CODE_QCLOUD_RECORD = 1005;

    static String QCloudAppId = "YOUR_QCLOUD_APP_ID";
    static String QCloudSecretId = "YOUR_QCLOUD_SECRET_ID";
    static String QCloudSecretKey = "YOUR_QCLOUD_SECRET_KEY";

    public static MainActivity mainActivity;
    private OneSentenceRecognizer recognizer;

    private QCloudVoiceRecognizerMgr() {
    }

    public static QCloudVoiceRecognizerMgr getInstance() {
        if (instance == null) {
            instance = new QCloudVoiceRecognizerMgr();
        }
        return instance;
    }

    public void initVoiceRecognizerSdk(MainActivity mainActivity) {
        QCloudVoiceRecognizerMgr.mainActivity = mainActivity;
        // The recogniser exists only after this call; the start and stop methods use it without a
        // null check.
        recognizer = new OneSentenceRecognizer(QCloudAppId, QCloudSecretId, QCloudSecretKey, this);
    }

    /**
     * Starts recording when RECORD_AUDIO is granted; otherwise asks for it under
     * REQUEST_CODE_QCLOUD_RECORD, and onRecordPermissionGranted starts it once allowed.
     */
    public void doCheckRecordPermission() {
        if (EasyPermissions.hasPermissions(mainActivity, permissions)) {
            recognizer.start();
        } else {
            EasyPermissions.requestPermissions(mainActivity, "需要录音权限", REQUEST_CODE_QCLOUD_RECORD, permissions);
        }
    }

    public void onRecordPermissionGranted() {
        recognizer.start();
    }

    public void stopRecord() {
        recognizer.stop();
    }

    @Override
    public void onResult(String text) {
        Log.d(TAG, "识别结果:" + text);
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("text", text);
        JSBridge.callJs("doStopRecordVoiceOneSentence", map);
    }

    /**
     * Errors share the method name with results, so the page tells them apart by the success value
     * plus code and error.
     */
    @Override
    public void onError(int code, String error) {
        Log.d(TAG, "识别失败,code:" + code + " " + error);
        Map<String, Object> map = new HashMap<>();
        map.put("success", "failed");
        map.put("code", code);
        map.put("error", error);
        JSBridge.callJs("doStopRecordVoiceOneSentence", map);
    }
}
