/*
 * Drives the recharge calls from the bridge into the H5 pay activities, through their WebView to
 * the cashier page, and on to payment. startPay checks which activity was started and builds it
 * from that intent. cashierNext fetches the loaded cashier page and pulls out its first link.
 * follow offers that link to the WebView client, which takes it over and answers the page. The
 * Alipay outcome comes from the static PayTask.resultCode, which unpaid resets to 6001 after every
 * test so that no test inherits another's outcome.
 */
package com.daltedex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.alipay.sdk.app.PayTask;
import com.daltedex.gamesdk.activity.DalteDexAliH5PayActivity;
import com.daltedex.gamesdk.activity.DalteDexWechaeH5PayActivity;
import com.daltedex.gamesdk.dialog.DalteDexTipsDialog;
import com.daltedex.network.error.ResultCode;
import com.quavodex.polyplay.AppTestBase;
import com.quavodex.polyplay.JSBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTest extends AppTestBase {

    @After
    public void unpaid() {
        PayTask.resultCode = "6001";
    }

    /**
     * isOrderType "1" opens the Alipay activity and "0" opens the WeChat one. amount is always 6,
     * and jumpw_order_id is empty unless a test replaces it.
     */
    private static String recharge(String type, String accountName, String guid, String product) {
        return "{\"accountName\":\"" + accountName + "\",\"gameGuid\":\"" + guid + "\",\"amount\":\"6\",\"productID\":\""
                + product + "\",\"isOrderType\":\"" + type + "\",\"jumpw_order_id\":\"\"}";
    }

    private static String preOrder(String accountName, String orderSN, String channel, String product) {
        return "{\"accountName\":\"" + accountName + "\",\"orderSN\":\"" + orderSN + "\",\"payChannel\":\"" + channel
                + "\",\"productName\":\"" + product + "\"}";
    }

    /** Sends the call and builds the pay activity it starts, from the intent it was started with. */
    private <T extends Activity> T startPay(String method, String json, Class<T> cls) {
        call(method, json);
        // Robolectric records the started intent without launching it, so the activity is built
        // here from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static WebView webView(Activity pay) {
        ViewGroup content = pay.findViewById(android.R.id.content);
        // Depends on the pay activity's layout: the WebView is the first child of the first view
        // in the content frame.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The URL the cashier page the pay activity loaded leads on to. */
    private static String cashierNext(Activity pay) throws Exception {
        // Fetches the loaded cashier page over the network and takes its first href.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page(shadowOf(webView(pay)).getLastLoadedUrl()));
        assertTrue(link.find());
        // HTML-escaped ampersands are undone so that the query reaches the client as real
        // parameters.
        return link.group(1).replace("&amp;", "&");
    }

    private static void follow(Activity pay, String url) {
        WebView web = webView(pay);
        // true means the client took the URL over instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    private void assertFailed(String method, int code, String error) throws Exception {
        JSONObject a = answer(method);
        assertEquals("failed", a.getString("success"));
        assertEquals(code, a.getInt("code"));
        assertEquals(error, a.getString("error"));
    }

    @Test
    public void rechargeLeadsThroughCashierToAlipayAndAnswersUnpaid() throws Exception {
        initSdk();
        // The given jumpw_order_id is passed on as the cashier's order_sn.
        String json = recharge("1", "player01", "G-1", "gem60").replace("\"jumpw_order_id\":\"\"", "\"jumpw_order_id\":\"ORD-A1\"");
        DalteDexAliH5PayActivity pay = startPay("doRecharge", json, DalteDexAliH5PayActivity.class);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Uri cashier = Uri.parse(shadowOf(webView(pay)).getLastLoadedUrl());
        assertEquals("ORD-A1", cashier.getQueryParameter("order_sn"));
        assertEquals("0", cashier.getQueryParameter("pay_type"));
        assertEquals("1001", cashier.getQueryParameter("game_id"));
        assertEquals("2001", cashier.getQueryParameter("mer_id"));
        assertEquals("official", cashier.getQueryParameter("channel"));

        follow(pay, cashierNext(pay));
        // Result 6001 answers failed with code 1000 and the result code in the message, closes the
        // spinner and finishes the activity.
        assertFailed("doRecharge", 1000, "支付失败:6001");
        assertFalse(progress.isShowing());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayPaidAnswersSuccessAndPendingAnswers8000() throws Exception {
        initSdk();
        // A paid answer repeats the login fields stored on the bridge, with isActivation true sent
        // as "1".
        JSBridge.mToken = "tok-1";
        JSBridge.mAccountName = "player01";
        JSBridge.mLoginType = "PHONE";
        JSBridge.mOpenId = "open-1";
        JSBridge.mIsActivation = true;
        PayTask.resultCode = "9000";
        DalteDexAliH5PayActivity pay = startPay("doRecharge", recharge("1", "player01", "G-2", "gem60"), DalteDexAliH5PayActivity.class);
        follow(pay, cashierNext(pay));
        JSONObject paid = answer("doRecharge");
        assertEquals("success", paid.getString("success"));
        assertEquals("tok-1", paid.getString("token"));
        assertEquals("player01", paid.getString("accountName"));
        assertEquals("PHONE", paid.getString("loginType"));
        assertEquals("open-1", paid.getString("openId"));
        assertEquals("1", paid.getString("isActivation"));

        // Result 8000 answers failed with code 8000, not success and not 1000.
        PayTask.resultCode = "8000";
        pay = startPay("doRecharge", recharge("1", "player01", "G-2", "gem60"), DalteDexAliH5PayActivity.class);
        follow(pay, cashierNext(pay));
        assertFailed("doRecharge", 8000, "支付确认中");
    }

    @Test
    public void wechatRechargeNeedsWeChat() throws Exception {
        initSdk();
        // Without the WeChat package installed, no pay activity starts.
        call("doRecharge", recharge("0", "player01", "G-3", "gem60"));
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        DalteDexWechaeH5PayActivity pay = startPay("doRecharge", recharge("0", "player01", "G-3", "gem60"), DalteDexWechaeH5PayActivity.class);
        WebView web = webView(pay);
        // The WeChat page refuses mixed content, and the WebView becomes visible once the first
        // page finishes.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        String next = cashierNext(pay);
        assertTrue(next, next.startsWith("weixin://wap/pay?"));

        // If WeChat is removed before the link is followed, the activity answers 1000 and finishes
        // instead of handing the link on.
        shadowOf(app.getPackageManager()).deletePackage("com.tencent.mm");
        follow(pay, next);
        assertFailed("doRecharge", 1000, "未安装微信客户端");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void missingOrderFieldsFail8010() throws Exception {
        initSdk();
        // An empty accountName, gameGuid or productID each fail with 8010 and start no activity.
        String[] orders = {recharge("1", "", "G-4", "gem60"), recharge("1", "player01", "", "gem60"), recharge("1", "player01", "G-4", "")};
        for (String order : orders) {
            call("doRecharge", order);
            assertFailed("doRecharge", ResultCode.FAILED_8010.getCode(), ResultCode.FAILED_8010.getMessage());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void preOrderChecksItsFieldsThenPaysByAlipay() throws Exception {
        initSdk();
        // Each faulty field gets 8010 with its own message; accountName "abc" fails where player01
        // passes.
        String[][] bad = {
                {preOrder("abc", "PO-1", "ALIPAY", "gem60"), "param accountName err. "},
                {preOrder("player01", "", "ALIPAY", "gem60"), "param orderSN err. "},
                {preOrder("player01", "PO-1", "WEPAY", "gem60"), "Unsupported payment Channel:WEPAY"},
                // a percent sequence in a reply reaches the page as it is
                {preOrder("player01", "PO-1", "WE%22PAY", "gem60"), "Unsupported payment Channel:WE%22PAY"},
                {preOrder("player01", "PO-1", "ALIPAY", ""), "param productName err. "}};
        for (String[] c : bad) {
            call("doRechargePreOrder", c[0]);
            assertFailed("doRechargePreOrder", 8010, c[1]);
        }
        // Lowercase alipay is accepted and opens the Alipay activity.
        DalteDexAliH5PayActivity pay = startPay("doRechargePreOrder", preOrder("player01", "PO-1", "alipay", "gem60"), DalteDexAliH5PayActivity.class);
        // a page that has loaded shows, and the spinner closes
        WebView web = webView(pay);
        // The WebView stays hidden until onPageFinished runs.
        assertEquals(View.GONE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        follow(pay, cashierNext(pay));
        assertFailed("doRechargePreOrder", 1000, "支付失败:6001");
    }

    @Test
    public void cashierErrorShowsTipsAndAnswers1001() throws Exception {
        initSdk();
        DalteDexAliH5PayActivity pay = startPay("doRecharge", recharge("1", "player01", "ORD-E1", "gem60"), DalteDexAliH5PayActivity.class);
        // the order changed after signing: the cashier refuses it through JumpSDKJS.WebErrToast
        String forged = shadowOf(webView(pay)).getLastLoadedUrl().replace("ORD-E1", "ORD-E2");
        // Changing the order number in the signed URL makes the cashier page call WebErrToast with
        // its message.
        Matcher err = Pattern.compile("WebErrToast\\(\"([^\"]*)\"\\)").matcher(page(forged));
        assertTrue(err.find());

        // The JavaScript interface is invoked by reflection as the page would call it;
        // setAccessible allows the call even if the interface class is not public.
        Object js = shadowOf(webView(pay)).getJavascriptInterface("JumpSDKJS");
        Method toast = js.getClass().getMethod("WebErrToast", String.class);
        toast.setAccessible(true);
        toast.invoke(js, err.group(1));
        // The tips dialog appears only after the main looper runs, so the test advances it 100 ms
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof DalteDexTipsDialog);
        Button button = tips.findViewById(android.R.id.button1);
        assertEquals("我知道了", button.getText().toString());
        // Dismissing the tips answers 1001 with the error text, closes the dialog and finishes the
        // activity.
        button.performClick();
        assertFailed("doRecharge", 1001, "支付异常:签名错误");
        assertFalse(tips.isShowing());
        assertTrue(pay.isFinishing());
    }
}
