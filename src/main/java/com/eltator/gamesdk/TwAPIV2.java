/*
 * Exposes the same OpenAPI calls as TwAPI through a second singleton that reaches TwAPI by class
 * name and reflection rather than by a direct reference. The constructor loads
 * com.eltator.gamesdk.TwAPI, finds its static getInstance and keeps the returned object. Every
 * interface method then forwards to that one delegate with the same arguments. Each call therefore
 * ends in TwAPI, where its null-Activity checks, UI-thread posting and network check still apply.
 * A failed lookup throws out of getInstance and leaves instance null, so the next getInstance call
 * repeats the lookup.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.dynamicloader.internal.util.ReflectUtil;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.net.model.AuthenticationBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 封装(v2版本）
 **/
public class TwAPIV2 implements OpenAPI {

    /**
     * Set by the reflective lookup in the constructor; when that fails, no instance is made.
     */
    private OpenAPI twApiObj;

    /**
     * Set only after a constructor call completes.
     */
    private static TwAPIV2 instance;

    /**
     * The whole check-and-create runs under the class lock, so concurrent first calls build at
     * most one instance; every later call still takes the lock before returning.
     */
    public static TwAPIV2 getInstance(){
        synchronized (TwAPIV2.class){
            if (instance==null){
                instance=new TwAPIV2();
            }
        }
        return instance;
    }

    private TwAPIV2(){
        try {
            // Loads TwAPI by name through this class's own loader, so the target is resolved at
            // run time rather than bound at compile time.
            Method getInstance = ReflectUtil.findMethod(getClass().getClassLoader().loadClass("com.eltator.gamesdk.TwAPI"), "getInstance");
            // invoke gets null as its receiver because TwAPI.getInstance is static; its result is
            // cast to OpenAPI, the return type TwAPI.getInstance declares.
            twApiObj = (OpenAPI)getInstance.invoke(null);
        } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException | IllegalAccessException | NullPointerException e) {
            // The failure is printed and thrown with its cause, so no instance keeps a null delegate.
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

    }



    @Override
    public void setScreenOrientation(int orientation) {
        // No validation happens here; the null-Activity checks run in TwAPI.
        twApiObj.setScreenOrientation(orientation);
    }

    @Override
    public void initSDK(Activity activity, Bundle bundle, TwSDKCallBack twSDKCallBack) {
        twApiObj.initSDK(activity,bundle,twSDKCallBack);
    }

    @Override
    public void login(Activity activity) {
        // Forwarding keeps TwAPI's behaviour: login still passes through its network check and its
        // UI-thread post.
        twApiObj.login(activity);
    }

    @Override
    public void submitExtendData(Activity activity, TWUserExtraData twUserExtraData) {
        twApiObj.submitExtendData(activity,twUserExtraData);
    }

    @Override
    public void payV2(Activity activity, TWPayParams twPayParams) {
        twApiObj.payV2(activity,twPayParams);
    }

    @Override
    public void logout(Activity activity) {
        twApiObj.logout(activity);
    }

    @Override
    public void exit(Activity activity) {
        twApiObj.exit(activity);
    }

    @Override
    public void deleteAccount(Activity activity) {
        twApiObj.deleteAccount(activity);
    }

    @Override
    public void showAgreement(Activity activity, TwSDKAgreementCallBack twSDKAgreementCallBack) {
        twApiObj.showAgreement(activity,twSDKAgreementCallBack);
    }

    @Override
    public String getAgreement() {
        // Returns whatever TwAPI returns, which is TwConnectSDK's value unchanged.
        return twApiObj.getAgreement();
    }

    @Override
    public void showAgreementDialog() {
        twApiObj.showAgreementDialog();
    }

    @Override
    public void startGameCenter() {
        twApiObj.startGameCenter();
    }

    @Override
    public void extraChanged(int requestCode, String result, Bundle data) {
        twApiObj.extraChanged(requestCode,result,data);
    }

    @Override
    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        twApiObj.setAuthenticationCallBack(authenticationCallBack);
    }

    @Override
    public AuthenticationBean getAuthenticationBean() {
        // Returned as received from TwAPI, which takes it from TwConnectSDK.
        return twApiObj.getAuthenticationBean();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Lifecycle hooks from here on reach TwConnectSDK in two hops, through this delegate and
        // then TwAPI.
        twApiObj.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        twApiObj.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRestart() {
        twApiObj.onRestart();
    }

    @Override
    public void onStart() {
        twApiObj.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        twApiObj.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onResume() {
        twApiObj.onResume();
    }

    @Override
    public void onPause() {
        twApiObj.onPause();
    }

    @Override
    public void onStop() {
       twApiObj.onStop();
    }

    @Override
    public void onDestroy() {
        twApiObj.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        twApiObj.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        twApiObj.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        twApiObj.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        // Reaches TWSDK through TwAPI, the one path here that does not end in TwConnectSDK; this
        // override carries no deprecation marks.
        twApiObj.setLoginForResultListern(loginForResultListern);
    }
}
