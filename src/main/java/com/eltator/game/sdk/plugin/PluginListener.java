/*
 * Abstract contract for the UI plugin: hooks for initialization, permissions, agreement, account
 * deletion, payment, login, update, announcement, dialogs, the float view, anti-addiction and
 * authentication, each taking the current Activity. SDKPlugin extends it and forwards each hook to
 * an implementation that TWPluginFactory creates under PLUGIN_TYPE. The hooks are protected, so
 * code outside this package reaches them only through subclasses or SDKPlugin's public overrides.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

public abstract class PluginListener {
    /**
     * Key passed to TWPluginFactory.initPlugin to select the UI plugin implementation.
     */
    public static final int PLUGIN_TYPE = 5;

    /**
     * Set and read through SDKPlugin, which stores it on the loaded delegate rather than on
     * itself. It is null until set.
     */
    protected PluginResultListener pluginResultListener = null;

    protected abstract void initBeforeEvent(Activity activity, InitBeforeBean initBeforeBean);

    protected abstract void applyPermission(Activity activity, InitBeforeBean initBeforeBean);

    protected abstract void showAgreement(Activity activity, InitBeforeBean initBeforeBean);

    protected abstract void sdkDeleteAccount(Activity activity, TwUser user, InitBeforeBean initBeforeBean);

    protected abstract void sdkPay(Activity activity, TWPayParams params, TWOrder twOrder);

    protected abstract void sdkLogin(Activity activity, String user);

    protected abstract void showUpdate(Activity activity, VersionUpdateBean bean);

    protected abstract void showAnnouncement(Activity activity, AnnouncementBean bean);

    protected abstract void showUserCenterDialog(Activity activity);

    protected abstract void showErrorDialogTips(Activity activity, String tips);

    protected abstract void showBindPhoneDialog(Activity activity);

    protected abstract void initFloatView(Activity activity);

    protected abstract void showFloatView(Activity activity);

    protected abstract void destroyFloatView(Activity activity);

    protected abstract void showAntiAddictionTips(Activity activity, AntiOauthContent antiOauthContent, String errorTips);

    protected abstract void showAuthenticationDialog(Activity activity, boolean canClose);

    protected abstract void loginOverdue(Activity activity);
}
