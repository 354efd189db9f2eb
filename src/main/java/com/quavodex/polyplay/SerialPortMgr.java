package com.quavodex.polyplay;

import android.util.Log;

import com.daltedex.network.utils.HttpUtils;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The vending machine's serial port, a device file (setting "serialPortPath" in wjsdk_config.json); its line
 * settings (baud rate etc.) are the system's. Frames:
 * - sell, app to machine: 2 bytes, 0x01 (the sell command) then the slot number (0-255);
 * - key, machine to app: 1 byte, the key code (0-255), passed to the page as doSerialPortKey {"keyCode":..}.
 */
public class SerialPortMgr {
    private static final String TAG = "SerialPortMgr";
    private static final int CMD_SELL = 0x01;

    private static SerialPortMgr instance;
    public static MainActivity mainActivity;

    private FileOutputStream out;

    private SerialPortMgr() {
    }

    public static SerialPortMgr getInstance() {
        if (instance == null) {
            instance = new SerialPortMgr();
        }
        return instance;
    }

    public void initSerialPortMgr(MainActivity activity) {
        mainActivity = activity;
        open(HttpUtils.getConfig(activity, "serialPortPath"));
    }

    /** Opens the port at path and starts reading key codes; a missing port is logged. */
    void open(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            out = new FileOutputStream(path, true);
            Thread reader = new Thread(() -> readKeys(in), "SerialPortReader");
            reader.setDaemon(true);
            reader.start();
            Log.d(TAG, "serial port open: " + path);
        } catch (IOException e) {
            Log.e(TAG, "no serial port at " + path + ": " + e);
        }
    }

    private void readKeys(InputStream in) {
        try {
            int keyCode;
            while ((keyCode = in.read()) != -1) {
                JSBridge.doSerialPortKey(new JSONObject().put("keyCode", keyCode));
            }
        } catch (Exception e) {
            Log.e(TAG, "serial port read: " + e);
        }
    }

    public void toSell(int sellId) {
        if (out == null) {
            Log.e(TAG, "toSell " + sellId + ": no serial port");
            return;
        }
        try {
            out.write(new byte[]{CMD_SELL, (byte) sellId});
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "toSell " + sellId + ": " + e);
        }
    }
}
