/*
 * Builds a full-screen WebView with the splash logo stacked over it, loads the game address from
 * resources, and wires the page to native features through JSBridge. Device requests started
 * elsewhere come back here: activity results for the scanner, camera and photo picker, and
 * permission results, which are routed by request code to the matching manager or answered to the
 * page under JSBridge.curCallMethodName. The isLogoFadeOutTriggered flag makes the logo fade run
 * once, whichever caller triggers it. NFC tag data lands in static fields on start and on each new
 * intent.
 */
package com.quavodex.polyplay;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.quavodex.polyplay.step.StepMgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the HTML5 game in a WebView. The page calls JSBridge.callJava(method, json) through the
 * "JSBridge" JavaScript interface; answers go back through JSBridge.callJs.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    private static final long LOGO_FADE_DURATION = 500;
    static final int REQUEST_TAKE_PHOTO = 2001;
    static final int REQUEST_CHOOSE_PHOTO = 2002;

    /**
     * Static so other classes can read the last tag without the activity; the values stay until
     * another NFC intent arrives.
     */
    public static String nfcURL = "";
    public static String nfcTagID = "";
    public static String nfcSerialID = "";

    public boolean isLogoFadeOutTriggered = false;

    /**
     * Bound to the main looper so the queued fade runs on the UI thread and can be removed by
     * cancelLogoFadeOut.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept because removeCallbacks removes only the exact object that was
     * posted.
     */
    private final Runnable logoFadeOut = this::logoFadeOutAnimations;
    private WebView webView;
    private ImageView splashLogo;
    /** The picture the camera is writing to: an entry of the app's own in MediaStore. */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The page reaches callJava under this name, and only with JavaScript enabled above.
        webView.addJavascriptInterface(new PageInterface(), "JSBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // After the page has loaded the logo fades, unless the page already asked for it.
                if (!isLogoFadeOutTriggered) {
                    handler.post(logoFadeOut);
                }
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashLogo = new ImageView(this);
        splashLogo.setImageResource(R.drawable.splash_logo);
        splashLogo.setScaleType(ImageView.ScaleType.CENTER);
        splashLogo.setBackgroundColor(Color.WHITE);
        // Added after the WebView so it is drawn above it until the fade hides it.
        root.addView(splashLogo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // The bridge statics are set before the managers start and before the page loads, so the
        // page's calls find the activity and WebView already in place.
        JSBridge.mMainActivity = this;
        JSBridge.mWebView = webView;
        KeyboardUtil.getInstance().initMgr(this);
        YouMeVoiceMgr.getInstance().preInit(this);
        StepMgr.getInstance().initStepMgr(this);
        SerialPortMgr.getInstance().initSerialPortMgr(this);
        // The launching intent may itself carry a tag when the app was opened by one.
        readNfcTag(getIntent());

        webView.loadUrl(getString(R.string.game_url));
    }

    /** The object the page calls as JSBridge.callJava(methodName, jsonStr). */
    public static class PageInterface {
        /**
         * Without this annotation the method is not visible to the page on current Android
         * versions.
         */
        @JavascriptInterface
        public void callJava(final String methodName, final String jsonStr) {
            // The page calls on a WebView thread; the bridge runs on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> JSBridge.callJava(methodName, jsonStr));
        }
    }

    /** Fades the splash logo out; it runs once. */
    public void logoFadeOutAnimations() {
        if (isLogoFadeOutTriggered) {
            return;
        }
        isLogoFadeOutTriggered = true;
        // The end action sets the view to GONE once alpha reaches 0, so the invisible logo stops
        // taking touches meant for the game.
        splashLogo.animate().alpha(0f).setDuration(LOGO_FADE_DURATION)
                .withEndAction(() -> splashLogo.setVisibility(View.GONE));
    }

    /** Drops a fade that the page load has queued but not run yet. */
    public void cancelLogoFadeOut() {
        handler.removeCallbacks(logoFadeOut);
    }

    /**
     * getLongVersionCode needs API 28; a failed package lookup returns 0.
     */
    public long getPackageVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageVersion", e);
            return 0;
        }
    }

    // ---- device features (photos, permissions, NFC, scanner, activity results) ----

    /** The system camera writes the picture into a new MediaStore entry (a content Uri it may write). */
    public void openCamera() throws IOException {
        // The name carries the current millisecond time so repeated shots don't share a name.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Without an entry the camera has nowhere to write, so the caller gets an IOException and
        // no camera opens.
        if (photoUri == null) {
            throw new IOException("no MediaStore entry for the photo");
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void openPhotoLibrary() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for any request code other than the scanner's, so photo
        // results pass to the later branches.
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan != null) {
            answerPage("doScanQRCode", "result", scan.getContents());
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            answerPage("doTakePhoto", "base64", resultCode == RESULT_OK ? jpegBase64(photoUri) : null);
            // The entry is only a drop-off for the camera: it is read first and then deleted, also
            // when the shot was cancelled.
            getContentResolver().delete(photoUri, null, null);
        } else if (requestCode == REQUEST_CHOOSE_PHOTO) {
            // The picker returns the chosen picture's Uri in data; a cancelled pick or missing
            // data answers failed.
            answerPage("doChoosePhoto", "base64", resultCode == RESULT_OK && data != null ? jpegBase64(data.getData()) : null);
        }
    }

    /** The picture at uri as JPEG in base64, or null when it can't be read. */
    private String jpegBase64(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Every picture is re-encoded as JPEG at quality 90, whatever format it was stored in.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // NO_WRAP keeps the string free of newline characters in the map sent to the page.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "picture not readable: " + uri, e);
            return null;
        }
    }

    /** Answers the page: success with key = value, or failed when value is null. */
    private static void answerPage(String method, String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put("success", value != null ? "success" : "failed");
        if (value != null) {
            map.put(key, value);
        } else {
            // Every null value is reported as cancelled, including pictures that could not be
            // read.
            map.put("error", "cancelled");
        }
        JSBridge.callJs(method, map);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as denied; {GRANTED,
        // DENIED} also gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // The page method still waiting for an answer; the fallback branch answers under this
        // name.
        String method = JSBridge.curCallMethodName;
        if (requestCode == StepMgr.REQUEST_CODE_STEP) {
            // The step manager is told the outcome either way; the other managers are called only
            // on a grant.
            StepMgr.getInstance().onPermissionResult(granted);
        } else if (granted && requestCode == LocationInfoMgr.REQUEST_CODE_LOCATION) {
            LocationInfoMgr.getInstance().getLocationAfterGranted();
        } else if (granted && requestCode == QCloudVoiceRecognizerMgr.REQUEST_CODE_QCLOUD_RECORD) {
            QCloudVoiceRecognizerMgr.getInstance().onRecordPermissionGranted();
        } else if (granted && requestCode == JSBridge.REQUEST_CODE_CAMERA && "doTakePhoto".equals(method)) {
            try {
                openCamera();
            } catch (IOException e) {
                Log.e(TAG, "openCamera", e);
            }
        } else if (granted && requestCode == JSBridge.REQUEST_CODE_PHOTO_LIBRARY && "doChoosePhoto".equals(method)) {
            openPhotoLibrary();
        } else {
            // Denials, and grants with no follow-up action, answer the pending method with only a
            // success flag, e.g. a denied location request gives {"success":"failed"}.
            Map<String, Object> map = new HashMap<>();
            map.put("success", granted ? "success" : "failed");
            JSBridge.callJs(method, map);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent.
        setIntent(intent);
        readNfcTag(intent);
    }

    /** Fills nfcURL, nfcTagID and nfcSerialID from an NFC intent; other intents leave them as they are. */
    private void readNfcTag(Intent intent) {
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null) {
            return;
        }
        nfcTagID = nfcHex(id);
        nfcSerialID = nfcSerial(id);
        // Cleared so that a tag without a URI record doesn't keep the previous tag's address.
        nfcURL = "";
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages != null && messages.length > 0) {
            // Only the first NDEF message is read, and within it the first record that converts to
            // a URI wins.
            for (NdefRecord record : ((NdefMessage) messages[0]).getRecords()) {
                Uri uri = record.toUri();
                if (uri != null) {
                    nfcURL = uri.toString();
                    break;
                }
            }
        }
    }

    /** The tag id in hex, e.g. {0x04, 0xA1} -> "04A1". */
    private static String nfcHex(byte[] id) {
        StringBuilder sb = new StringBuilder();
        for (byte b : id) {
            // Masking with 0xFF turns a negative byte into 0-255, so 0xA1 prints as "A1" rather
            // than a sign-extended value.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** The tag's serial number: the id's bytes in reverse order read as one unsigned decimal number. */
    private static String nfcSerial(byte[] id) {
        byte[] reversed = new byte[id.length];
        for (int i = 0; i < id.length; i++) {
            reversed[i] = id[id.length - 1 - i];
        }
        // Signum 1 keeps the number non-negative; e.g. {0x04, 0xA1} reversed is 0xA104 = 41220.
        return new BigInteger(1, reversed).toString();
    }

    @Override
    protected void onDestroy() {
        // The voice SDK is released before the activity's own teardown.
        YouMeVoiceMgr.getInstance().unInit();
        super.onDestroy();
    }
}
