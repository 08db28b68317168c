/*
 * Lazily created single front for the user plugin that forwards login, logout, account center,
 * extra data, exit, gift code, game center and agreement calls to one TWUser. init loads that
 * plugin from TWPluginFactory by TWUser.PLUGIN_TYPE and substitutes TWSimpleDefaultUser when the
 * factory returns null, so the plugin is set once init has run. Before init, every forwarding
 * method does nothing and isSupport reports false.
 */
package com.eltator.game.sdk.plugin;

import android.util.Log;

import com.eltator.game.sdk.TWPluginFactory;
import com.eltator.game.sdk.TWUser;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.imp.TWSimpleDefaultUser;

/**
 * 内部统一调用类
 */
@Deprecated
public class EltatorUser {

    private static EltatorUser instance;

    private TWUser userPlugin;

    private EltatorUser() {
    }

    public static EltatorUser getInstance() {
        if (instance == null) {
            instance = new EltatorUser();
        }
        return instance;
    }

    /**
     * Calling init again replaces the current plugin with a fresh one from the factory.
     */
    public void init() {
        userPlugin = (TWUser) TWPluginFactory.getInstance().initPlugin(TWUser.PLUGIN_TYPE);
        if (userPlugin == null) {
            userPlugin = new TWSimpleDefaultUser();
        }
    }

    public boolean isSupport(String method) {
        return userPlugin == null ? false : userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (userPlugin != null) {
            Log.i("eltator","t login now");
            userPlugin.login();
        }
    }

    /**
     * This overload goes to loginCustom rather than login, passing customData through unchanged.
     */
    public void login(String customData) {
        if (userPlugin != null) {
            userPlugin.loginCustom(customData);
        }
    }

    public void switchLogin() {
        if (userPlugin != null) {
            userPlugin.switchLogin();
        }
    }

    public void showAccountCenter() {
        if (userPlugin != null) {
            userPlugin.showAccountCenter();
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void submitExtraData(TWUserExtraData extraData) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(extraData);
        }
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public void postGiftCode(String code) {
        if (userPlugin != null) {
            userPlugin.postGiftCode(code);
        }
    }

    public void startGameCenter(String pvpInfo) {
        if (userPlugin != null) {
            userPlugin.startGameCenter(pvpInfo);
        }
    }

    public void showAgreementDialog() {
        if (userPlugin != null) {
            userPlugin.showAgreementDialog();
        }
    }

}
