/*
 * Hosts a single in-app web page in a WebView that is created in code and placed in the layout's
 * container, with a floating back button the user can drag vertically or tap to close. The URL
 * from the intent may be rewritten before loading: either a session-login prefix is put in front
 * of it, carrying the session id, user id, time and an MD5 signature, or a close_btn flag is
 * appended, depending on the URL and the directLoad extra. Pages call back into the activity
 * through two JavaScript bridges, and after each page load a script wires the page's own back
 * buttons to the closing bridge. Navigation stays in the view for the starting host and the login
 * host, other links go to outside apps, and file inputs are served by a system picker whose result
 * comes back through onActivityResult.
 */
package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

public class TwCommonWebActivity extends Activity implements View.OnClickListener {

    public static final int REQUEST_CODE_SELECT_FILE = 2;

    private LinearLayout contentContainer;
    private WebView webView;
    private ProgressBar progressBar;
    private String title;
    private ImageView backButton;
    /**
     * Raw screen Y of the previous accepted touch event on the back button; each move adds the
     * difference between the current Y and this value to the button's translation.
     */
    private int lastTouchY = 0;
    /**
     * Set once a move actually shifts the button, so the following ACTION_UP is consumed instead
     * of turning into a click.
     */
    private boolean backButtonDragging = false;
    /**
     * Set by onKeyDown just before goBack, so the next shouldOverrideUrlLoading call lets that
     * navigation through unchanged and then clears it.
     */
    private boolean goingBack;
    /**
     * Largest allowed translation for the back button; 0 means not computed yet, and it is filled
     * in on the first touch after the button has been measured.
     */
    private int maxBackButtonY = 0;
    /**
     * Value of the intent's action extra; when present, one interval report is sent with it after
     * the first page finishes loading.
     */
    private String actionName;
    private boolean hasReportedInterval;
    /**
     * Host of the URL as given in the intent, taken before any rewrite; links to this host keep
     * loading inside this WebView.
     */
    private String pageHost;

    /**
     * Seconds since the epoch, fixed when the activity is constructed; the same value goes into
     * both the time parameter and the signed string, so both must come from this field.
     */
    private final long sessionTime = System.currentTimeMillis() / 1000;
    /**
     * Built once, at construction. It is empty when there is no session; otherwise it is a login
     * URL whose sign is the MD5 of the session id, time, user id and a fixed key, concatenated in
     * that order. The target URL is appended after url= in encoded form.
     */
    private final String sessionUrlPrefix = TwBaseInfo.gSessionObj == null ? ""
            : "https://www.sdk-vendor.example/api/hdlogin/sdk_android.php?phpsessid="
            + TwBaseInfo.gSessionObj.getSessionid()
            + "&userid=" + TwBaseInfo.gSessionObj.getUid() + "&time="
            + sessionTime + "&sign="
            + MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid()
            + sessionTime
            + TwBaseInfo.gSessionObj.getUid()
            + "YOUR_SIGN_KEY") + "&url=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API levels 26 and 27 the screen follows the sensor in every direction; on every other
        // level the sensor is limited to the two portrait orientations. The request is made before
        // super.onCreate.
        if (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        // Resources are looked up by type and name at run time, so the layout and the ids below
        // must exist under exactly these names.
        int layoutID = TwUtils.addRInfo(this, "layout",
                "eltator_activity_common_webview");
        setContentView(layoutID);
        initViews();
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(TwUtils.addRInfo(this, "id", "eltator_webview_pb"));
        contentContainer = (LinearLayout) findViewById(TwUtils.addRInfo(this, "id", "eltator_ll_blank_view"));
        backButton = (ImageView) findViewById(TwUtils.addRInfo(this, "id", "eltator_iv_back"));
        // The WebView is created with this activity as its context instead of being inflated, then
        // added to the blank container, which it fills.
        webView = new WebView(this);
        LinearLayout.LayoutParams wParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(wParams);
        contentContainer.addView(webView);
        initWebView();

        int screenHeight = DisplayUtil.getScreenHeight(this);
        // Starting position is a quarter of the screen height down, e.g. 480 px on a 1920 px
        // screen.
        backButton.setTranslationY(screenHeight / 4.0F);

        backButton.setOnClickListener(this);

        // Drag handling applies each move as a translation delta, and the return value decides
        // whether the button's click handling still sees the gesture.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int curY = (int) event.getRawY();

                // Before the first layout the height is 0 and the limit cannot be computed, so the
                // event is left unhandled.
                if (backButton.getMeasuredHeight() == 0) {

                    return false;
                }
                // 计算返回按钮可拖动的最大Y值
                if (maxBackButtonY == 0) {
                    int screenHeight = DisplayUtil
                            .getScreenHeight(TwCommonWebActivity.this);
                    // E.g. a 1920 px screen and a 120 px button give a limit of 1800, which keeps
                    // the whole button on screen.
                    maxBackButtonY = screenHeight
                            - backButton.getMeasuredHeight();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // New position is the old translation plus the finger movement since the last
                    // event; e.g. translation 480, last Y 900 and current Y 950 give 530.
                    float newY = curY
                            - lastTouchY
                            + backButton.getTranslationY();
                    // A move that would leave the range 0..maxBackButtonY is ignored and
                    // lastTouchY is not updated, so the next delta is measured from the last
                    // accepted point.
                    if (newY < 0 || newY > maxBackButtonY) {
                        return false;
                    }
                    backButtonDragging = true;
                    backButton.setTranslationY(newY);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // A tap without a drag returns false, so the view's normal touch handling
                    // turns it into a click.
                    if (!backButtonDragging) {
                        return false;
                    }
                    backButtonDragging = false;
                }
                lastTouchY = curY;
                // ACTION_DOWN returns false so the button still tracks the press for a click,
                // while later events are consumed. lastTouchY is updated on DOWN as well, which
                // gives the first move its origin.
                return event.getAction() != MotionEvent.ACTION_DOWN;
            }

        });

    }

    public ValueCallback<Uri> fileCallback;
    /**
     * Callback from the single-Uri file-chooser path, held until onActivityResult delivers the
     * picked Uri or null and then clears it.
     */
    private ValueCallback<Uri> pendingFileCallback;
    public ValueCallback<Uri[]> fileCallbackArray;
    /**
     * Callback from onShowFileChooser, held the same way; it receives a one-element array or null.
     */
    private ValueCallback<Uri[]> pendingFileCallbackArray;
    private static final int requestCode = 1;
    private Uri imageUri;

    @SuppressWarnings("deprecation")
    private void initWebView() {
        // May be null, in which case no interval report is ever sent.
        actionName = getIntent().getStringExtra("action");
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 支持js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The layout algorithm is set three times in this method; as the last call, NARROW_COLUMNS
        // is the setting that stays in effect.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);

        // Exposed to page scripts as window.imagelistner; injectBackButtonScript depends on this
        // name and on its closeActivity method.
        webView.addJavascriptInterface(new CloseJsBridge(this), "imagelistner");

        // Exposed as window.twAndMixedSDK; pages call its methods on a WebView background thread,
        // not on the main thread.
        webView.addJavascriptInterface(new SdkJsBridge(this), "twAndMixedSDK");
        webView.setWebViewClient(new PageStateWebViewClient());
        // This client is replaced by the one set further down, which adds progress and
        // file-chooser handling.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        String murl = getIntent().getStringExtra("url");
        // 跳转时加载session
        boolean directLoad = getIntent().getBooleanExtra("directLoad", false);
        if (!TextUtils.isEmpty(murl)) {
            // Taken from the URL before any rewrite, so later navigation to the same host loads in
            // place.
            pageHost = Uri.parse(murl).getHost();
            // URLs containing 53kf, and any URL when directLoad is true, are loaded exactly as
            // given.
            if (!murl.contains("53kf") && !directLoad) {
                // For this chat host only a close_btn=1 flag is added, joined with & when a query
                // already exists; e.g. a URL ending in ?a=1 gets &close_btn=1, and one without a
                // query gets ?close_btn=1.
                if (murl.contains("livechat.sdk-vendor.example")) {
                    if (murl.contains("?")) {
                        murl += "&close_btn=1";
                    } else {
                        murl += "?close_btn=1";
                    }
                    // 加载session
                } else if (TwBaseInfo.gSessionObj != null
                        && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUid())) {
                    // A URL that already carries both phpsessid= and time= is treated as already
                    // signed and left as it is.
                    if (murl.contains("phpsessid=")
                            && murl.contains("time=")) {
                        LogUtil.e("in params url");
                    } else {
                        murl = sessionUrlPrefix + Uri.encode(murl);
                    }
                }
            }

            // Nothing is loaded when the url extra is null or empty.
            webView.loadUrl(murl);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar == null) {
                    return;
                }
                // At 100 the bar is hidden, but the progress value is still written below.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                if (null != progressBar) {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                LogUtil.i("www", "onJsAlert" + url + "---" + message + "---"
                        + result.toString());
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                LogUtil.i("www", "onJsConfirm" + url + "---" + message + "---"
                        + result.toString());
                return super.onJsConfirm(view, url, message, result);
            }

            // File picks for page inputs: each of these overloads stores the single-Uri callback
            // and opens the same picker. They carry no @Override, so they run only when the
            // WebView calls them by this signature.
            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType) {
                LogUtil.i("test", "openFileChooser 1");
                pendingFileCallback = valueCallback;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                LogUtil.i("test", "openFileChooser 2");
                pendingFileCallback = valueCallback;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType, String capture) {
                pendingFileCallback = valueCallback;
                launchFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView its callback will be answered; onActivityResult
                // answers it on an OK or a cancelled result.
                pendingFileCallbackArray = filePathCallback;
                launchFileChooser();
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                LogUtil.i("DownloadListener uri : " + uri);
                // The download is not handled in the app; the URL is handed to whatever app can
                // view it, and a missing handler is only printed.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        if (Build.VERSION.SDK_INT > 15) {
            //  This keeps pages from the file scheme confined to their own origin
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setAllowFileAccess(true);

        // A back key press on the WebView itself steps back through history while there is
        // history; otherwise it returns false so the key goes on to the activity.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && TwCommonWebActivity.this.webView.canGoBack()) {
                        webView.goBack();
                        result = true;
                    }
                }
                return result;
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown order is: stop loading, drop child views, stop cookie sync, empty the decor
        // view, then destroy the WebView and null the field so later calls such as
        // injectBackButtonScript see null. Any exception is printed and the remaining steps are
        // skipped.
        try {
            webView.stopLoading();

            webView.removeAllViewsInLayout();

            webView.removeAllViews();

            CookieSyncManager.createInstance(this).stopSync();

            ViewGroup vp = (ViewGroup) this.getWindow().getDecorView();
            vp.removeAllViews();
            webView.destroy();

            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each script finds the first element with one class name and makes a click on it close the
     * activity through the imagelistner bridge. Every script runs as its own load, so a page that
     * lacks one of the classes still gets the others bound.
     */
    private void injectBackButtonScript() {
        if (null == webView) {
            return;
        }
        try {
            webView.loadUrl("javascript:(function(){"
                    + "var btnback=document.getElementsByClassName(\"bnt-back\")[0];"
                    + "btnback.onclick=function(){"
                    + "window.imagelistner.closeActivity(); "
                    + "};" + "})();");

            webView.loadUrl("javascript:(function(){"
                    + "var btnback=document.getElementsByClassName(\"goBack\")[0];"
                    + "btnback.onclick=function(){"
                    + "window.imagelistner.closeActivity(); "
                    + "};" + "})();");

            webView.loadUrl("javascript:(function(){"
                    + "var btnback=document.getElementsByClassName(\"back\")[0];"
                    + "btnback.onclick=function(){"
                    + "window.imagelistner.closeActivity(); "
                    + "};" + "})();");

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage() + "---bnt-back is null");
        }
    }

    class PageStateWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.i("www", "onPageFinished" + url);
            // Runs after every finished page, including each in-view navigation, so the back
            // buttons are bound again on each new document.
            injectBackButtonScript();

            // The interval report is sent once per activity instance, on the first finished page,
            // and only when an action extra was given.
            if (!TextUtils.isEmpty(actionName) && !hasReportedInterval) {
                hasReportedInterval = true;
                LogReportUtils.getDefault().onIntervalReport(actionName);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("NewWebViewClient url : " + url);
            // The navigation that follows a back press is left to the WebView by returning false,
            // and the flag is cleared.
            if (goingBack) {
                goingBack = false;
                return false;
            } else {
                // 打开的页面和会话登录页所在的域名在本页加载，其他域名交给系统打开
                String host = Uri.parse(url).getHost();
                // Hosts are compared exactly. The intent's host and the login URL's host load
                // here, while any other host, or a URL without a host, goes to an outside app.
                // With no session the prefix is empty, its host is null, and it never matches.
                if (view != null && host != null
                        && (host.equals(pageHost) || host.equals(Uri.parse(sessionUrlPrefix).getHost()))) {
                    view.loadUrl(url);
                } else {
                    new SdkJsBridge(TwCommonWebActivity.this).startActivityUrl(url);
                }
                // Returns true in both branches, so the WebView never loads the URL by itself; in
                // the in-view case it is loaded again explicitly.
                return true;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history steps the page back instead of closing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack() && webView != null) {
            goingBack = true;
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens a chooser for any openable content type with request code 0, the only code that the OK
     * branch of onActivityResult handles.
     */
    private void launchFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "选择操作"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Construct Uri result
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (pendingFileCallback != null) {
                        Uri result = (data == null || resultCode != Activity.RESULT_OK ? null
                                : data.getData());
                        pendingFileCallback.onReceiveValue(result);
                        pendingFileCallback = null;
                    }
                    if (pendingFileCallbackArray != null) {
                        Uri result = (data == null || resultCode != Activity.RESULT_OK ? null
                                : data.getData());
                        // The array path gets a one-element array even when the Uri is null, e.g.
                        // when data is null.
                        pendingFileCallbackArray
                                .onReceiveValue(new Uri[]{result});
                        pendingFileCallbackArray = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled pick answers the waiting callbacks with null.
            if (pendingFileCallback != null) {
                pendingFileCallback.onReceiveValue(null);
                pendingFileCallback = null;
            }
            if (pendingFileCallbackArray != null) {
                pendingFileCallbackArray.onReceiveValue(null);
                pendingFileCallbackArray = null;
            }
        }
    }

    /**
     * Bridge reached by the injected back-button scripts; the context argument is not stored.
     */
    public class CloseJsBridge {
        public CloseJsBridge(Context context) {
        }

        @JavascriptInterface
        public void closeActivity() {
            LogUtil.i("JavascriptInterfaces -- openImage（）");
            finish();
        }
    }

    public class SdkJsBridge {
        public SdkJsBridge(Context context) {
        }

        @JavascriptInterface
        public void closeActivity() {
            LogUtil.i("JavascriptInterfaces -- openImage（）");
            finish();
        }

        @JavascriptInterface
        public void switchUser() {
            finish();
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
        }

        @JavascriptInterface
        public String getUserData() {
            JSONObject params = new JSONObject();
            try {
                params.put("appid", TwBaseInfo.gAppId);

                TWUserExtraData userData = null;
                if (!TextUtils.isEmpty(TwConnectSDK.getInstance().getUserExtraDataString())) {
                    userData = JsonUtils.fromJson(TwConnectSDK.getInstance().getUserExtraDataString(), TWUserExtraData.class);
                }
                if (null != userData) {
                    params.put("server_id", userData.getServerID());
                    params.put("server_name", userData.getServerName());
                    params.put("role_id", userData.getRoleID());
                    params.put("role_name", userData.getRoleName());
                    params.put("role_level", userData.getRoleLevel());
                }
                if (TwBaseInfo.gSessionObj != null) {
                    params.put("session_id", TwBaseInfo.gSessionObj.getSessionid());
                    params.put("user_id", TwBaseInfo.gSessionObj.getUid());
                    params.put("user_name", TwBaseInfo.gSessionObj.getUname());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return params.toString();
        }

        @JavascriptInterface
        public void startActivityUrl(String url) {
            LogUtil.e("url = " + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // 只交给能从网页打开的应用，没有这样的应用时不打开
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the floating back button closes the activity even when the page has history.
        if (v == backButton) {
            finish();
        }
    }
}
