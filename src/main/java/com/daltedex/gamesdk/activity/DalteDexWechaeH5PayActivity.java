package com.daltedex.gamesdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import com.daltedex.gamesdk.WJGameSDK;
import com.daltedex.gamesdk.dialog.DalteDexTipsDialog;
import com.daltedex.gamesdk.utils.AndroidUtils;
import com.daltedex.network.utils.CommUtil;
import com.daltedex.network.utils.ResourseIdUtils;
import com.daltedex.network.utils.DalteDexSDkLoger;

@TargetApi(21)
public class DalteDexWechaeH5PayActivity extends Activity {
	private final String TAG = "WJGame_" + DalteDexWechaeH5PayActivity.class.getSimpleName();
	private Dialog progressdialog;
	private WebView mWebView;
	/**
	 * Prefix that shouldOverrideUrlLoading matches to hand a navigation to the WeChat app.
	 */
	private final String WECHATURL = "weixin://wap/pay?";
	private final String QQMURL = "mqqapi://";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = null;
		try {
			extras = getIntent().getExtras();
		} catch (Exception e) {
			finish();
			return;
		}
		// A missing intent or missing extras finishes without any SDK callback.
		if (extras == null) {
			finish();
			return;
		}

		String payUrl;
		try {
			payUrl = extras.getString("PAY_URL");
		} catch (Exception e) {
			finish();
			return;
		}

		// Only the empty-URL exit reports failure 1000 to the SDK.
		if(TextUtils.isEmpty(payUrl)){
			DalteDexSDkLoger.e(TAG,"充值订单url为null");
			
			WJGameSDK.getInstance().onPayFail(1000,"支付参数错误");
			finish();
			return ;
		};

		// Has to come before setContentView, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		
		AndroidUtils.showCicleProgress(this,"正在加载中...");
		LinearLayout layout = new LinearLayout(getApplicationContext());
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.parseColor("#00000000"));
		setContentView(layout, param);

		mWebView = new WebView(getApplicationContext());
		// The shared LayoutParams get weight 1 so the WebView fills the vertical layout.
		param.weight = 1.0f;
		mWebView.setVisibility(View.GONE);
		layout.addView(mWebView, param);

		WebSettings settings = mWebView.getSettings();
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);

		settings.setAllowFileAccess(false);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setDefaultTextEncodingName("utf-8");
		mWebView.setVerticalScrollbarOverlay(true);

		mWebView.setWebViewClient(new MyWebViewClient());
		// Exposes only WebErrToast to page script as window.JumpSDKJS.
		mWebView.addJavascriptInterface(new JavaScriptObject(), "JumpSDKJS");
		// Blocks http sub-resources inside an https page. This is an API 21 call, matching
		// @TargetApi(21) on the class.
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		mWebView.loadUrl(payUrl);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Null when onCreate returned before building the WebView.
		if (mWebView != null) {
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			} catch (Throwable e) {

			}
			mWebView = null;
		}

	}

	/**
	 * Closing the dialog reports failure 1001 with the page's text, dismisses it and finishes the
	 * activity.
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

	private class JavaScriptObject {

		@JavascriptInterface
		public void WebErrToast(final String content) {
			// The progress dialog closes at once, and the tips dialog follows after a 100 ms
			// delay.
			AndroidUtils.closeCiclePorgress(DalteDexWechaeH5PayActivity.this);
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
				// Only the WeChat prefix is intercepted; returning false below lets the WebView
				// load every other URL, http included.
				if (url.startsWith(WECHATURL)) {
					AndroidUtils.closeCiclePorgress(DalteDexWechaeH5PayActivity.this);

					// An exception from startActivity, such as no app handling the URI, is
					// reported as failure 1000 with its message.
					if (CommUtil.isWXAppInstalled(DalteDexWechaeH5PayActivity.this)) {
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(url);
							intent.setData(uri);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							
							WJGameSDK.getInstance().onPayFail(1000, "未安装微信客户端:"+e.getMessage());
						}
					} else {
						
						WJGameSDK.getInstance().onPayFail(1000, "未安装微信客户端");
					}
					// Reached on every branch, so one WeChat redirect always ends this activity.
					finish();
					return true;
				}

				return false;
			} catch (Exception e) {
				e.printStackTrace();
				
				WJGameSDK.getInstance().onPayFail(1000, "支付异常:"+e.getMessage());
				finish();
				return true;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			AndroidUtils.closeCiclePorgress(DalteDexWechaeH5PayActivity.this);
			// Shows the WebView that onCreate hid behind the progress dialog.
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Pages with an invalid HTTPS certificate are not loaded
			handler.cancel();
		}
	}

}
