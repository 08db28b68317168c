/*
 * A minimal game activity drives the SDK. onCreate asks TwAPI for the agreement, its onAccept
 * calls initSDK with the shared callback, and an init result of 1 starts login. Every result the
 * SDK reports is turned into a string, stored in results, logged and printed, so a test can poll
 * results for text such as "onInitResult 1". Each lifecycle override calls super first and then
 * passes the same arguments on to the TwAPI singleton.
 */
package com.eltator.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part and no more: agreement, then init, then login on init result 1; it forwards its
 * lifecycle to the SDK and prints every result it receives.
 */
public class DemoGameActivity extends Activity {

    /** Every result the game received, in order, as printed. */
    public final List<String> results = new ArrayList<>();

    /**
     * Results are kept in arrival order. The strings built below are what callers match on: a user
     * with id 42 and name demo gives "onLoginResult 42 demo".
     */
    private void print(String result) {
        results.add(result);
        Log.i("DemoGame", result);
        System.out.println("[game] " + result);
    }

    /**
     * One callback instance serves the whole activity. As a field initializer it is built with the
     * activity, before onCreate runs, so it already exists when onAccept hands it to initSDK.
     */
    private final TwSDKCallBack callBack = new TwSDKCallBack() {
        @Override
        public void onInitResult(int code) {
            print("onInitResult " + code);
            // Only code 1 starts login. Any other code, such as 2 for failure, is only recorded.
            if (code == 1) {
                TwAPI.getInstance().login(DemoGameActivity.this);
            }
        }

        @Override
        public void onLoginResult(TwUser user) {
            // The id comes first and the name last, separated by single spaces, so a waiter can
            // check for a result that ends with a space and the account name.
            print("onLoginResult " + user.getUserID() + " " + user.getUsername());
        }

        @Override
        public void onLogoutResult(int code) {
            print("onLogoutResult " + code);
        }

        @Override
        public void onPayResult(int code) {
            print("onPayResult " + code);
        }

        @Override
        public void onExitResult(boolean isExit) {
            print("onExitResult " + isExit);
        }

        @Override
        public void onDeleteAccountResult(boolean isDeleted) {
            print("onDeleteAccountResult " + isDeleted);
        }

        @Override
        public void onExtension(ExtensionBean extensionBean) {
            // The printed text is whatever ExtensionBean's toString gives.
            print("onExtension " + extensionBean);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initSDK runs only once the agreement is accepted. savedInstanceState is final so that
        // the anonymous callback can capture it and pass it to initSDK later.
        TwAPI.getInstance().showAgreement(this, new TwSDKAgreementCallBack() {
            @Override
            public void onAccept() {
                print("onAccept");
                TwAPI.getInstance().initSDK(DemoGameActivity.this, savedInstanceState, callBack);
            }
        });
    }

    @Override
    protected void onStart() {
        // Here and in every override below, super runs before TwAPI, so the SDK sees each event
        // after the framework has handled it.
        super.onStart();
        TwAPI.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TwAPI.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TwAPI.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TwAPI.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code, result code and data reach the SDK unchanged, whichever component started
        // the request.
        super.onActivityResult(requestCode, resultCode, data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TwAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }
}
