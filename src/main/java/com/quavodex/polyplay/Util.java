package com.quavodex.polyplay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;

/**
 * Bitmap helpers for the WeChat shares.
 */
public class Util {
    private static final String TAG = "Util";

    /**
     * Downloads and decodes the image; null when that fails. The caller waits: the download runs
     * on its own thread, since the network may not be used on the main thread.
     */
    public static Bitmap loadBitmapFromUrl(String url) {
        FutureTask<Bitmap> task = new FutureTask<>(() -> {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            Log.d(TAG, "loadBitmapFromUrl failed: " + url, e);
            return null;
        }
    }

    /** PNG bytes of the bitmap, which is recycled when asked. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
