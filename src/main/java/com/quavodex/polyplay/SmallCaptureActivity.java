package com.quavodex.polyplay;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The scanner's capture activity for doScanQRCode (IntentIntegrator.setCaptureActivity); the result goes back
 * to MainActivity.onActivityResult.
 */
public class SmallCaptureActivity extends CaptureActivity {
}
