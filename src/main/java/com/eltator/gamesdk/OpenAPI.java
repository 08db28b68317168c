/*
 * Declares the SDK as the game sees it, in three groups. Setup covers orientation, agreement and
 * init. Account and purchase actions take the current Activity. Lifecycle methods mirror Activity
 * callbacks so that the game can forward each one.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.net.model.AuthenticationBean;

/**
 * 游戏调用的SDK接口（TwAPI、TwAPIV2）。先 showAgreement，同意后 initSDK，再 login。
 */
public interface OpenAPI {

    void setScreenOrientation(int orientation);

    void showAgreement(Activity activity, TwSDKAgreementCallBack twSDKAgreementCallBack);

    /**
     * bundle is the activity's saved state. The demo passes the savedInstanceState from onCreate,
     * which is null on a fresh start.
     */
    void initSDK(Activity activity, Bundle bundle, TwSDKCallBack twSDKCallBack);

    /**
     * The demo calls this only after onInitResult reports 1.
     */
    void login(Activity activity);

    void submitExtendData(Activity activity, TWUserExtraData twUserExtraData);

    /**
     * The outcome reaches the game through TwSDKCallBack.onPayResult, with 10, 11 or 33.
     */
    void payV2(Activity activity, TWPayParams twPayParams);

    void logout(Activity activity);

    void exit(Activity activity);

    void deleteAccount(Activity activity);

    void setLoginForResultListern(LoginForResultListern loginForResultListern);

    /**
     * Returns the agreement as a String.
     */
    String getAgreement();

    void showAgreementDialog();

    void startGameCenter();

    void extraChanged(int requestCode, String result, Bundle data);

    void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack);

    AuthenticationBean getAuthenticationBean();

    /**
     * From here on, each method takes exactly the arguments of the Activity method of the same
     * name.
     */
    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRestart();

    void onStart();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onWindowFocusChanged(boolean hasFocus);
}
