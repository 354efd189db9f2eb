/*
 * getConfig reads one key from the JSON setting file. post runs a request on a shared thread pool
 * and reports its steps through a main-looper Handler. onStart is queued before the work is
 * submitted, so it runs first. The result is posted as one task that calls onSuccess or onFailure
 * and then onFinish. Only status 200 counts as success, and any other status goes to onFailure
 * with the body. A thrown exception also goes to onFailure, with code -1.
 */
package com.daltedex.network.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.network.callback.HandleResultListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP helper the proxies share: a form POST off the main thread, its answer handed to the
 * listener on the main thread.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * A cached pool starts a thread for each request running at once and reuses idle threads for
     * later ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A value of the setting file (wjsdk_config.json in assets), or "" when it has none.
     */
    public static String getConfig(Context context, String key) {
        String config = Utils.getHttpConfig(context, Utils.configFileName);
        // No content from Utils.getHttpConfig gives "", as does text that fails to parse as JSON.
        if (config == null) {
            return "";
        }
        try {
            return new JSONObject(config).optString(key, "");
        } catch (Exception e) {
            DalteDexSDkLoger.e(TAG, "bad config: " + e);
            return "";
        }
    }

    public static void post(final String url, final Map<String, String> params, final HandleResultListener listener) {
        mainHandler.post(listener::onStart);
        executor.execute(() -> {
            int code;
            String body;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                // 10 seconds to connect and 10 seconds for each read; a timeout throws and is
                // reported as -1.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(encode(params).getBytes(StandardCharsets.UTF_8));
                }
                code = conn.getResponseCode();
                // For a status of 400 or more the body comes from the error stream, which can be
                // null; a null stream gives an empty body.
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                body = in == null ? "" : read(in);
                conn.disconnect();
            } catch (Exception e) {
                DalteDexSDkLoger.e(TAG, "post " + url + " failed: " + e);
                // -1 marks any exception, such as a timeout or an unknown host, and the body holds
                // the exception's text.
                code = -1;
                body = String.valueOf(e);
            }
            final int status = code;
            final String res = body;
            mainHandler.post(() -> {
                // Only exactly 200 succeeds, so a 201 or 204 answer goes to onFailure with its
                // body.
                if (status == HttpURLConnection.HTTP_OK) {
                    listener.onSuccess(res);
                } else {
                    listener.onFailure(status, res);
                }
                listener.onFinish();
            });
        });
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with '&', in the map's iteration order.
     * A null value becomes empty, so {phone="138 1", code=null} gives "phone=138+1&code=".
     */
    private static String encode(Map<String, String> params) throws java.io.UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        in.close();
        // The bytes are decoded as UTF-8, whatever charset the server declares.
        return buf.toString("UTF-8");
    }
}
