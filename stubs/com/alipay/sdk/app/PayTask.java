// Stand-in for the Alipay SDK's PayTask (billing): takes over the cashier's Alipay URLs (host alipay.com or a
// subdomain of it) and answers through the callback on a background thread. Nothing can be paid here, so the
// answer is unpaid ("6001") unless a test sets another code.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    /** The result code answered; only tests change it. */
    public static volatile String resultCode = "6001";

    public PayTask(Activity activity) {
    }

    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, final H5PayCallback callback) {
        final Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        final String code = resultCode;
        new Thread(() -> callback.onPayResult(new H5PayResultModel(code, uri.getQueryParameter("return_url")))).start();
        return true;
    }
}
