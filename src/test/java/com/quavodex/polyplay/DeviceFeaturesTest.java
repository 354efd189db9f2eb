/*
 * Exercises the device-facing bridge calls: permissions, camera and gallery pictures, QR scanning,
 * location, NFC, screen and keyboard, a serial port, step counting and a few small intents. Each
 * test sends a call through AppTestBase.call, plays the system's part (answering a permission
 * dialog, returning an activity result, sending sensor events or window insets) and then reads the
 * page answer. Shadows stand in for the geocoder and the content resolver. Calls that depend on
 * the SDK, such as location, run initSdk first.
 */
package com.quavodex.polyplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowInsets;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.quavodex.polyplay.beacon.BeaconService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceFeaturesTest extends AppTestBase {

    /** The geocoder's answer for any place: each part holds the page key it should reach. */
    @Implements(Geocoder.class)
    public static class KnownAddress {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setCountryName("country");
            a.setAdminArea("province");
            a.setLocality("city");
            a.setSubLocality("subLocality");
            a.setThoroughfare("thoroughfare");
            a.setSubThoroughfare("detailAddressName");
            return Collections.singletonList(a);
        }
    }

    /**
     * A 4x4 bitmap compressed as a quality-90 JPEG, so the pictures the app reads decode as real
     * images.
     */
    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private void picture(Uri uri) {
        // Opening this uri through the content resolver then yields the JPEG bytes, as a camera or
        // gallery would provide.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg()));
    }

    @Test
    public void permissionJobsAnswerTheUsersChoice() throws Exception {
        call("doReadPhoneStatePermission", "{}");
        // Denying the dialog must make the phone-state call answer failed.
        denyPermissions();
        assertEquals("failed", answer("doReadPhoneStatePermission").getString("success"));
        // With req 0 the status is only checked, not requested, so the last permission request is
        // still the phone-state one, as the assertion below shows.
        call("doCheckRecordVoicePermission", "{\"req\":\"0\"}");
        assertEquals("2", answer("doCheckRecordVoicePermission").getString("permissionStatus"));
        call("doCheckTakePhotoPermission", "{\"req\":\"0\"}");
        assertEquals("2", answer("doCheckTakePhotoPermission").getString("permissionStatus"));
        assertEquals(JSBridge.REQUEST_CODE_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestCode);
        call("doCheckPhotoLibraryPermission", "{}");
        // The photo-library check and the storage request that follows it go through the same
        // answer path; storage is allowed here.
        assertEquals("1", answer("doCheckPhotoLibraryPermission").getString("permissionStatus"));
        call("doStoragePermission", "{}");
        allowPermissions();
        assertEquals("success", answer("doStoragePermission").getString("success"));
    }

    @Test
    public void takePhotoAnswersTheCameraPictureOrFailsWhenCancelled() throws Exception {
        call("doTakePhoto", "{}");
        allowPermissions();
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app reads the photo from the EXTRA_OUTPUT uri it gave the camera, so the picture is
        // registered there before the OK result.
        picture(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        JSONObject data = answer("doTakePhoto");
        assertEquals("success", data.getString("success"));
        assertFalse(data.getString("base64").isEmpty());

        // The camera permission is already granted, so no dialog comes up; a cancelled capture
        // answers failed.
        call("doTakePhoto", "{}");
        camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("failed", answer("doTakePhoto").getString("success"));
    }

    @Test
    public void choosePhotoAnswersThePickedPicture() throws Exception {
        call("doChoosePhoto", "{}");
        allowPermissions();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        picture(picked);
        // The picked picture's uri arrives as the result intent's data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertFalse(answer("doChoosePhoto").getString("base64").isEmpty());
    }

    @Test
    public void savePicToPhotoLibraryAnswersSuccess() throws Exception {
        String base64 = android.util.Base64.encodeToString(jpeg(), android.util.Base64.NO_WRAP);
        call("doSavePicToPhotoLibrary", new JSONObject().put("base64", base64).toString());
        assertEquals("success", answer("doSavePicToPhotoLibrary").getString("success"));
    }

    @Test
    public void scanQRCodeAnswersTheDecodedText() throws Exception {
        call("doScanQRCode", "{}");
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SmallCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // decodedText is a static hook on the capture activity; it is cleared in finally so later
        // tests don't decode this text.
        CaptureActivity.decodedText = "https://example.com/qr";
        try {
            // The scanner is built from the app's own intent, and its result code and intent are
            // handed back as the framework would.
            Activity capture = Robolectric.buildActivity(SmallCaptureActivity.class, scan.intent).setup().get();
            shadowOf(activity).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        } finally {
            CaptureActivity.decodedText = null;
        }
        assertEquals("https://example.com/qr", answer("doScanQRCode").getString("result"));
    }

    @Test
    @Config(shadows = KnownAddress.class)
    public void locationInfoAnswersTheFixAndItsAddress() throws Exception {
        initSdk();
        // Only latitude is set; 22.54 must come back as the string "22.54".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        call("doLocationInfo", "{}");
        allowPermissions();
        JSONObject data = answer("doLocationInfo");
        assertEquals("22.54", data.getString("latitude"));
        for (String key : new String[]{"country", "province", "city", "subLocality", "thoroughfare", "detailAddressName"}) {
            assertEquals(key, data.getString(key));
        }
    }

    @Test
    public void locationInfoWithoutAFixAnswersCodeAndReason() throws Exception {
        // Both location permissions are granted beforehand, so no dialog comes up, and with no
        // last known location the answer is failed with "2,no location fix".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        initSdk();
        call("doLocationInfo", "{}");
        JSONObject data = answer("doLocationInfo");
        assertEquals("failed", data.getString("success"));
        assertEquals("2,no location fix", data.getString("msg"));
    }

    @Test
    public void nfcTagGivesItsUrlIdAndSerial() throws Exception {
        // The id bytes 04 A1 B2 C3 give the hex ID "04A1B2C3"; read in reverse as an unsigned
        // number, 0xC3B2A104 gives the serial 3283263748.
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3})
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{
                        new NdefMessage(NdefRecord.createUri("https://example.com/tag"))});
        // onNewIntent delivers the tag as if it were scanned while the app runs; the bridge call
        // then reads what was stored.
        activity.onNewIntent(tag);
        call("doGetNFCTagID", "{}");
        JSONObject data = answer("doGetNFCTagID");
        assertEquals("https://example.com/tag", data.getString("nfcURL"));
        assertEquals("04A1B2C3", data.getString("nfcTagID"));
        assertEquals("3283263748", data.getString("nfcSerialID"));
    }

    @Test
    public void screenCallsAnswerSuccess() throws Exception {
        call("doSetDeviceOrientation", "{\"orientation\":\"landscape\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        call("doKeyBoard", "{\"open\":\"1\"}");
        call("doStatusBar", "{\"open\":\"0\"}");
        call("doGetNavBarHeight", "{}");
        for (String m : new String[]{"doSetDeviceOrientation", "doKeyBoard", "doStatusBar"}) {
            assertEquals("success", answer(m).getString("success"));
        }
        // The three setter calls answer success, and the navigation bar height answers 0 in this
        // environment.
        assertEquals(0, answer("doGetNavBarHeight").getInt("height"));
        // the keyboard height reaches the page while the listener is on, and stops once it is off
        View decor = activity.getWindow().getDecorView();
        // Insets with an IME bottom of 300 play the keyboard's animation, and the listener reports
        // 300 to the page.
        WindowInsets ime = new WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 300)).build();
        decor.dispatchWindowInsetsAnimationProgress(ime, Collections.emptyList());
        assertEquals(300, answer("doKeyBoardHeightChanged").getInt("height"));
        call("doKeyBoard", "{\"open\":\"0\"}");
        decor.dispatchWindowInsetsAnimationProgress(ime, Collections.emptyList());
        // With the listener off, no message should come; the short 200 ms wait is enough to show
        // that.
        assertNull(next("doKeyBoardHeightChanged", 200));
        // an activity made again (rotation) gets the listener on its own window
        call("doKeyBoard", "{\"open\":\"1\"}");
        // A second activity, as a rotation would create, needs the listener turned on again before
        // its own window's insets reach the page.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().get();
        call("doKeyBoard", "{\"open\":\"1\"}");
        recreated.getWindow().getDecorView().dispatchWindowInsetsAnimationProgress(ime, Collections.emptyList());
        assertEquals(300, answer("doKeyBoardHeightChanged").getInt("height"));
        // Turns the listener off again before the test ends.
        call("doKeyBoard", "{\"open\":\"0\"}");
    }

    @Test
    public void serialPortSellReachesThePortAndKeysReachThePage() throws Exception {
        // A temp file stands in for the serial device; the preloaded byte 7 is read back as a key
        // code.
        File port = File.createTempFile("ttyS", null);
        Files.write(port.toPath(), new byte[]{7});
        SerialPortMgr.getInstance().open(port.getPath());
        assertEquals(7, answer("doSerialPortKey").getInt("keyCode"));
        call("doSerialPortSell", "{\"sellId\":\"3\"}");
        assertEquals("3", answer("doSerialPortSell").getString("sellId"));
        byte[] written = Files.readAllBytes(port.toPath());
        // The file also holds what was there before, so only the last two bytes, 1 then the sellId
        // 3, are checked.
        assertArrayEquals(new byte[]{1, 3}, Arrays.copyOfRange(written, written.length - 2, written.length));
    }

    @Test
    public void stepCountingCountsTheSensorStepsSinceTheStart() throws Exception {
        call("doGetHealthAuthorizationStatus", "{}");
        // The status is 1 before the request and 2 once the user allows it.
        assertEquals(1, answer("doGetHealthAuthorizationStatus").getInt("status"));
        call("doRequestHealthAuthorization", "{}");
        allowPermissions();
        assertEquals(2, answer("doRequestHealthAuthorization").getInt("status"));
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(sensor);
        call("doStartCountStep", "{}");
        // The step counter is cumulative: 5000 is the starting value, so 5012 counts 12 steps.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{5000}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{5012}).build());
        call("doCountStep", "{}");
        assertEquals("12", answer("doCountStep").getString("totalSteps"));
        call("doEndCountStep", "{}");
        // After counting ends, the 5020 event is ignored, so both the answer and StepMgr stay at
        // 12.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{5020}).build());
        assertEquals("12", answer("doEndCountStep").getString("totalSteps"));
        assertEquals(12, com.quavodex.polyplay.step.StepMgr.getInstance().currStepCount);
    }

    @Test
    public void smallCallsDoWhatTheirCodeSays() throws Exception {
        call("doGotoPermissionSetting", "{}");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        call("openUrlWithBrowser", "{\"url\":\"https://example.com\"}");
        assertEquals(Uri.parse("https://example.com"), shadowOf(activity).getNextStartedActivity().getData());
        call("doStartIBeacon", "{\"uuid\":\"u-1\",\"beaconRegionName\":\"hall\"}");
        assertEquals(BeaconService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals("success", answer("doStartIBeacon").getString("success"));
        // The serial the page gets is the ANDROID_ID setting, set here to a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        call("doGetSerialNumber", "{}");
        assertEquals("a1b2c3", answer("doGetSerialNumber").getString("serial"));
    }
}
