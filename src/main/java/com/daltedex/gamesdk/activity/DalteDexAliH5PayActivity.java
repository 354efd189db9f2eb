/*
 * Loads an Alipay H5 payment page, taken from the PAY_URL intent extra, in a WebView and turns its
 * outcome into one WJGameSDK success or failure callback before finishing. onCreate checks the
 * extra, shows a progress dialog and builds a hidden WebView. MyWebViewClient hands each http
 * navigation to Alipay's PayTask interceptor, whose result callback maps the result code and
 * finishes on the UI thread. The page can also call JumpSDKJS.WebErrToast, which shows a tips
 * dialog whose close button reports failure 1001.
 */
package com.daltedex.gamesdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.daltedex.gamesdk.WJGameSDK;
import com.daltedex.gamesdk.dialog.DalteDexTipsDialog;
import com.daltedex.gamesdk.utils.AndroidUtils;
import com.daltedex.network.utils.ResourseIdUtils;
import com.daltedex.network.utils.DalteDexSDkLoger;

public class DalteDexAliH5PayActivity extends Activity{
    private final String TAG = "JGame_" + DalteDexAliH5PayActivity.class.getSimpleName();
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or missing extras finishes silently, with no SDK callback.
        Bundle extras = null;
        try{
            extras = getIntent().getExtras();
        }
        catch (Exception e) {
            finish();
            return;
        }
        if (extras == null){
            finish();
            return;
        }

        String payUrl;
        try{
            payUrl = extras.getString("PAY_URL");
        }
        catch (Exception e) {
            finish();
            return;
        }

        // An empty or absent URL is the only early exit here that reports a failure (code 1000) to
        // the SDK.
        if(TextUtils.isEmpty(payUrl )){
            DalteDexSDkLoger.e(TAG,"充值订单url为null");
            WJGameSDK.getInstance().onPayFail(1000,"支付参数错误");
            finish();
            return ;
        };

        // Must run before setContentView below, since Android throws once content has been added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);


        AndroidUtils.showCicleProgress(this,"正在加载中...");
        LinearLayout layout = new LinearLayout(getApplicationContext());
        LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#00000000"));
        setContentView(layout, param);

        mWebView = new WebView(getApplicationContext());
        // The same LayoutParams object is reused for the WebView, and weight 1 lets it take all
        // the vertical space.
        param.weight = 1.0f;

        // The WebView starts hidden behind the progress dialog, which any navigation callback or
        // WebErrToast closes; a finished page shows the WebView.
        mWebView.setVisibility(View.GONE);
        layout.addView(mWebView,param);
        
        WebSettings settings = mWebView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font size 8 points above the WebView default.
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);

        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setDefaultTextEncodingName("utf-8");
        mWebView.setVerticalScrollbarOverlay(true);

        mWebView.setWebViewClient(new MyWebViewClient());
        // Pages reach JavaScriptObject as window.JumpSDKJS, and only its @JavascriptInterface
        // method is callable from script.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "JumpSDKJS");
        mWebView.loadUrl(payUrl);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mWebView stays null when onCreate finished early, so the teardown is skipped.
        if(mWebView!=null){
            mWebView.removeAllViews();
            try{
                // Any error from destroy is swallowed so that teardown never throws.
                mWebView.destroy();
            }catch (Throwable e){

            };
            mWebView = null;
        }
      
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first; leaving via finish here reports no pay
        // result to the SDK.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }else{
            finish();
        }
    }
    
	/**
	 * The close listener reports failure 1001 with the page's message appended, then dismisses the
	 * dialog and finishes, so closing ends the payment.
	 */
	public void showTips(final String content) {
		DalteDexTipsDialog loginDialog = new DalteDexTipsDialog(this,
				ResourseIdUtils.getStyleByName(this, "daltedex_dialog"), content,
				new DalteDexTipsDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog) {
						
							WJGameSDK.getInstance().onPayFail(1001, "支付异常:"+content);
						dialog.dismiss();
						finish();
					}
				});
		loginDialog.setCommomButton("我知道了");
		loginDialog.show();
	}
	
	private  class JavaScriptObject {
		
		@JavascriptInterface
		public void WebErrToast(final String content) {
			AndroidUtils.closeCiclePorgress(DalteDexAliH5PayActivity.this);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				
						showTips(content);
				
				}
			}, 100);
		}
		
	}

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
				AndroidUtils.closeCiclePorgress(DalteDexAliH5PayActivity.this);
                // Only URLs beginning with "http" go to PayTask; any other scheme still returns
                // true below, so it is never loaded.
                if (url.startsWith("http") || url.startsWith("https")) {
                    PayTask payTask = new PayTask(DalteDexAliH5PayActivity.this);
                    // The callback runs later, once Alipay's flow returns a result.
                    boolean isIntercepted = payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(H5PayResultModel result) {
                            result.getReturnUrl();
                                // The SDK callbacks and finish run on the UI thread, whatever
                                // thread delivers the result.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //支付结果回调
                                        String resultCode = result.getResultCode();

                                        // "9000" calls onPaySuccess, "8000" calls onPayFail(8000,
                                        // ...), and any other code such as "1234" calls
                                        // onPayFail(1000, "支付失败:1234").
                                        if (TextUtils.equals(resultCode, "9000")) {
                                            WJGameSDK.getInstance().onPaySuccess();
                                        } else if (TextUtils.equals(resultCode, "8000")) {
                                            //支付中
                                            WJGameSDK.getInstance().onPayFail(8000, "支付确认中");
                                        }else{
                                            DalteDexSDkLoger.e(TAG,"error code: " + resultCode);
                                            WJGameSDK.getInstance().onPayFail(1000, "支付失败:" + resultCode);
                                        }

                                        // Finishing after each outcome means the activity reports
                                        // one result per payment.
                                        finish();
                                    }
                                });
                        }
                    });

                    // When Alipay does not take the URL, the WebView loads it itself; returning
                    // true stops a second load by the WebView.
                    if (!isIntercepted) {
                        view.loadUrl(url);
                    }
                }
                return true;
            } catch(Exception e){
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WJGameSDK.getInstance().onPayFail(1000, "支付异常");
                        finish();
                    }
                });
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            AndroidUtils.closeCiclePorgress(DalteDexAliH5PayActivity.this);
            // Reveals the WebView that onCreate left hidden.
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Pages with an invalid HTTPS certificate are not loaded
            handler.cancel();
        }
    }

}
