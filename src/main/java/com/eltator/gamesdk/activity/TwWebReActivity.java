package com.eltator.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.eltator.gamesdk.eventbus.event.TwGetEventNotify;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

/**
 * 充值sdk页面
 */
public class TwWebReActivity extends Activity {
    private WebView webView;
    private Dialog loadingDialog;
    private RelativeLayout rechargeLayout;
    private String payUrl;
    private final String payUrlKey = "pay_url";
    private final String backgroundKey = "bg";
    private final String alipayType = "alipay";
    private final String upmpType = "upmp";
    private final String weixinScheme = "weixin:";
    private final String alipaysScheme = "alipays://";
    private final String closeAction = "close";

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from shared SDK state and is set before the content view.
        setRequestedOrientation(TwBaseInfo.screenOrientation);
        // Title removal has to come before setContentView, which follows.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(TwUtils.addRInfo(this, "layout", "eltator_web_recharge"));
        // Created here with a waiting message; closeLoadingDelayed and onDestroy cancel it.
        loadingDialog = LoadingDialog.createDialog(TwWebReActivity.this, "请稍等", false);
        payUrl = getIntent().getStringExtra(payUrlKey);
        webView = (WebView) findViewById(TwUtils
                .addRInfo(this, "id", "eltator_web_recharge"));
        rechargeLayout = (RelativeLayout) findViewById(TwUtils
                .addRInfo(this, "id", "eltator_web_recharge_layout"));
        // A color of 0 is fully transparent ARGB, so the layout behind shows through until the
        // page paints.
        webView.setBackgroundColor(0); // 设置背景色
        // 添加js交互接口类，并起别名 imagelistner
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);
        // The bridge name must match the window.imagelistner used in injectPayScript.
        webView.addJavascriptInterface(new ImageOpenJsBridge(this),
                "imagelistner");
        webView.setWebViewClient(new PayWebViewClient());
        webView.loadUrl(payUrl);
    }

    /**
     * Makes a click on the page's first anchor call openImage, which closes the activity; on a
     * page with no anchor the script fails only inside the page.
     */
    private void injectPayScript() {
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"a\");"
                + "objs[0].onclick=function(){"
                + "window.imagelistner.openImage(this.src);  "
                + "}"
                + "})()");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The background is cleared, then the close event is posted after finish so listeners
        // treat the page as gone.
        webView.setBackground(null);
        finish();
        EventBus.getDefault().post(new TwGetEventNotify(closeAction));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("eltator", "OnKeyDown:" + keyCode);
        // Back is always consumed here and closes the page, instead of stepping back through page
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webView.setBackground(null);
            finish();
            EventBus.getDefault().post(new TwGetEventNotify(closeAction));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is cancelled only if it is still showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    public class ImageOpenJsBridge {
        public ImageOpenJsBridge(Context context) {
        }

        @JavascriptInterface
        public void openImage(String img) {
            finish();
            EventBus.getDefault().post(new TwGetEventNotify(closeAction));
        }
    }

    private class PayWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, final String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("eltator", "shouldOverrideUrlLoading-url : " + url);
            try {
                if (isAlipayUrl(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    TwWebReActivity.this.startActivity(intent);
                    finishDelayed();
                } else if (url.startsWith(weixinScheme)) {
                    TwWebReActivity.this.startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url)));
                    finishDelayed();
                } else {
                    closeLoadingDelayed();
                    return super.shouldOverrideUrlLoading(view, url);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Repeats the scheme check for loads that begin without going through
         * shouldOverrideUrlLoading, such as the first loadUrl in onCreate.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                Log.i("eltator", "onPageStarted-url : " + url);
                if (isAlipayUrl(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    TwWebReActivity.this.startActivity(intent);
                    finishDelayed();
                } else if (url.startsWith(weixinScheme)) {
                    TwWebReActivity.this.startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url)));
                    finishDelayed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            injectPayScript();
        }

        private boolean isAlipayUrl(String url) {
            boolean result = false;
            if (url.contains(alipaysScheme)) {
                result = true;
            } else {
                Log.i("pay", "return fasle ");
            }
            return result;
        }
    }

    /**
     * Finish and the close event run 1.5 s after the hand-off, on the UI thread through the
     * WebView's message queue.
     */
    private void finishDelayed() {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                EventBus.getDefault().post(new TwGetEventNotify(closeAction));
            }
        }, 1500);
    }

    /**
     * Cancels the dialog 1.5 s after an in-place navigation starts.
     */
    private void closeLoadingDelayed() {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.cancel();
            }
        }, 1500);
    }
}
