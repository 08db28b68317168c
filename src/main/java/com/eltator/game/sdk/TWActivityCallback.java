/*
 * Lists the activity events a game callback can receive, each with the same arguments as the
 * Activity method of that name. onCreate and onBackPressed appear here but are absent from
 * OpenAPI's forwarding methods.
 */
package com.eltator.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏Activity生命周期回调，由游戏通过 TWSDKV2.setActivityCallback 注册，TWSDK 逐个转发。
 */
public interface TWActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestart();

    void onWindowFocusChanged(boolean hasFocus);
}
