/*
 * Forwards the game's SDK calls to the TwConnectSDK singleton through one shared OpenAPI instance
 * that is created on the first getInstance call. Each method that takes an Activity checks it
 * first: a null Activity is logged under the eltator tag and the call ends there, so nothing
 * further happens and no callback is invoked. Login, logout and exit are posted to the Activity's
 * UI thread, and login also requires the network check to pass; every other call runs on the
 * caller's thread. The lifecycle and result hooks only pass their arguments on.
 * setLoginForResultListern alone goes to TWSDK instead.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.internal.annotation.Removal;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.utils.CommonFunctionUtils;

/**
 * Holds no state of its own: each method fetches TwConnectSDK.getInstance() at call time rather
 * than keeping a reference.
 */
public final class TwAPI implements OpenAPI {

    /**
     * 横屏
     */
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    /**
     * 竖屏
     **/
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    /**
     * 自动横竖屏切换
     **/
    public static final int SCREEN_ORIENTATION_AUTO = 2;

    /**
     * Private, so instances come only from getInstance.
     */
    private TwAPI() {

    }

    /**
     * Typed as OpenAPI, so callers see only the interface; it stays null until the first
     * getInstance call.
     */
    private static OpenAPI mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static OpenAPI getInstance() {
        if (mInstance == null) {
            mInstance = new TwAPI();
        }
        return mInstance;
    }

    @Override
    public void setScreenOrientation(int orientation) {
        // The int is passed on unchecked, so any value, not only PORTRAIT (0), LANDSCAPE (1) or
        // AUTO (2), reaches TwConnectSDK as is.
        TwConnectSDK.getInstance().setScreenOrientation(orientation);
    }

    @Override
    public void showAgreement(Activity activity, TwSDKAgreementCallBack twSDKAgreementCallBack) {
        // On a null Activity the method returns after the log, and twSDKAgreementCallBack is never
        // called from here.
        if (activity == null) {
            Log.e("eltator", "initSDK: activity is null");
            return;
        }
        TwConnectSDK.getInstance().showAgreement(activity, twSDKAgreementCallBack);
    }

    @Override
    public void initSDK(final Activity activity, Bundle bundle, TwSDKCallBack
            twSDKCallBack) {
        if (activity == null) {
            Log.e("eltator", "initSDK: activity is null");
            return;
        }
        // Runs on the caller's thread; the bundle and callback go on unchanged and may be null.
        TwConnectSDK.getInstance().initSDK(activity, bundle, twSDKCallBack);
    }

    @Override
    public void login(final Activity activity) {
        if (activity == null) {
            Log.e("eltator", "login: activity is null");
            return;
        }
        // With no network the method returns without logging and without starting the SDK login.
        if (CommonFunctionUtils.isNetWorkAvailable(activity)) {
            // runOnUiThread runs the Runnable at once when already on the UI thread and posts it
            // otherwise; the Runnable captures the Activity, which is why the parameter is final.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TwConnectSDK.getInstance().sdkLogin(activity);
                }
            });
        }
    }

    @Override
    public void submitExtendData(final Activity activity, TWUserExtraData twUserExtraData) {
        if (activity == null) {
            Log.e("eltator", "submitExtendData: activity is null");
            return;
        }
        // Unlike login, this runs directly on the caller's thread.
        TwConnectSDK.getInstance().submitExtendData(activity, twUserExtraData);
    }

    @Override
    public void payV2(final Activity activity, TWPayParams twPayParams) {
        if (activity == null) {
            Log.e("eltator", "pay: activity is null");
            return;
        }
        // Runs on the caller's thread; twPayParams is passed on without any check.
        TwConnectSDK.getInstance().sdkPayV2(activity, twPayParams);
    }

    @Override
    public void logout(final Activity activity) {
        if (activity == null) {
            Log.e("eltator", "logout: activity is null");
            return;
        }
        // Posted to the UI thread like login, but with no network check.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkLogout(activity);
            }
        });
    }

    @Override
    public void exit(final Activity activity) {
        if (activity == null) {
            Log.e("eltator", "exit: activity is null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkExit(activity);
            }
        });
    }

    @Override
    public void deleteAccount(Activity activity) {
        if (activity == null) {
            Log.e("eltator", "exit: activity is null");
            return;
        }
        // Unlike exit, this runs directly on the caller's thread rather than being posted.
        TwConnectSDK.getInstance().sdkDeleteAccount(activity);
    }

    @Override
    @Removal
    @Deprecated
    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        // The only method routed to TWSDK rather than TwConnectSDK.
        TWSDK.getInstance().setLoginForResultListern(loginForResultListern);
    }

    @Override
    public String getAgreement() {
        return TwConnectSDK.getInstance().getAgreement();
    }

    @Override
    public void showAgreementDialog() {
        TwConnectSDK.getInstance().showAgreementDialog();
    }

    @Override
    public void startGameCenter() {
        TwConnectSDK.getInstance().startGameCenter();
    }

    @Override
    public void extraChanged(int requestCode, String result, Bundle data) {
        // requestCode, result and data reach TwConnectSDK unchanged, with no null checks.
        TwConnectSDK.getInstance().extraChanged(requestCode, result, data);
    }

    @Override
    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        TwConnectSDK.getInstance().setAuthenticationCallBack(authenticationCallBack);
    }

    @Override
    public AuthenticationBean getAuthenticationBean() {
        return TwConnectSDK.getInstance().getAuthenticationBean();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // From here down, each lifecycle and result hook forwards its arguments unchanged and adds
        // no checks of its own.
        TwConnectSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TwConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        TwConnectSDK.getInstance().onRestart();
    }

    @Override
    public void onStart() {
        TwConnectSDK.getInstance().onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TwConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        TwConnectSDK.getInstance().onResume();
    }

    @Override
    public void onPause() {
        TwConnectSDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        TwConnectSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        TwConnectSDK.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        TwConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // outState is the Bundle the Activity saves, so anything TwConnectSDK puts into it is kept
        // with the Activity's state.
        TwConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        TwConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
