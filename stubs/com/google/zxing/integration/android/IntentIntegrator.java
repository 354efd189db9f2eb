// Stand-in for zxing-android-embedded's IntentIntegrator: starts the capture activity for a result and reads
// the decoded text back from the result extras.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

import com.journeyapps.barcodescanner.CaptureActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class IntentIntegrator {
    public static final int REQUEST_CODE = 0x0000c0de;
    /** Any format: no format list goes to the scanner. */
    public static final Collection<String> ALL_CODE_TYPES = null;

    private final Activity activity;
    private final Map<String, Object> extras = new HashMap<>();
    private Class<?> captureActivity = CaptureActivity.class;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public IntentIntegrator setDesiredBarcodeFormats(Collection<String> desiredBarcodeFormats) {
        if (desiredBarcodeFormats != null) {
            addExtra("SCAN_FORMATS", String.join(",", desiredBarcodeFormats));
        }
        return this;
    }

    public IntentIntegrator setPrompt(String prompt) {
        return addExtra("PROMPT_MESSAGE", prompt);
    }

    public IntentIntegrator setCameraId(int cameraId) {
        return addExtra("SCAN_CAMERA_ID", cameraId);
    }

    public IntentIntegrator setBeepEnabled(boolean enabled) {
        return addExtra("BEEP_ENABLED", enabled);
    }

    public IntentIntegrator addExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public IntentIntegrator setCaptureActivity(Class<?> captureActivity) {
        this.captureActivity = captureActivity;
        return this;
    }

    public void initiateScan() {
        Intent intent = new Intent(activity, captureActivity);
        // Only Integer and Boolean values keep their type here, while the library also passes
        // Long, Double, Float and Bundle extras as they are; this stub turns those into strings.
        for (Map.Entry<String, Object> e : extras.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Integer) {
                intent.putExtra(e.getKey(), (Integer) v);
            } else if (v instanceof Boolean) {
                intent.putExtra(e.getKey(), (Boolean) v);
            } else {
                intent.putExtra(e.getKey(), String.valueOf(v));
            }
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The scan's answer, or null when the result is not the scanner's. */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        boolean ok = resultCode == Activity.RESULT_OK && intent != null;
        // Only the text comes back, while the library's result also carries the format, raw bytes
        // and other scan details.
        return new IntentResult(ok ? intent.getStringExtra(CaptureActivity.SCAN_RESULT) : null);
    }
}
