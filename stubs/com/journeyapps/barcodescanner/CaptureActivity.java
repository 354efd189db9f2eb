// Stand-in for zxing-android-embedded's CaptureActivity. The camera is a device: what it would decode is
// decodedText (set by the host, or by a test). The activity shows nothing and finishes at once, with the text
// in the SCAN_RESULT extra, or cancelled when there is none.
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static String decodedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (decodedText != null) {
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, decodedText));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
