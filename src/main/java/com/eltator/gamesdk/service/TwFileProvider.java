package com.eltator.gamesdk.service;

import android.support.v4.content.FileProvider;

/**
 * The SDK's FileProvider (authority "&lt;package&gt;.eltator.FileProvider"), which hands the downloaded
 * update APK to the installer.
 */
public class TwFileProvider extends FileProvider {
}
