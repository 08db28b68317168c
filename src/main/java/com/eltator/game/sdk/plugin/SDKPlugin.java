/*
 * Process-wide proxy for the UI plugin. init loads a PluginListener from TWPluginFactory, and
 * every public hook then passes its arguments unchanged to that delegate. The overrides widen the
 * abstract hooks from protected to public so SDK code outside the package can call them. init must
 * run before any hook or listener accessor, because they dereference mPluginListener directly and
 * throw NullPointerException while it is null. The result listener is kept on the delegate, not on
 * this proxy.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWPluginFactory;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

public class SDKPlugin extends PluginListener {

    /**
     * Returns the instance built once, when SInstanceHolder is first loaded on the first call.
     */
    public static SDKPlugin getInstance() {
        return SInstanceHolder.sInstance;
    }

    private PluginListener mPluginListener;

    /**
     * A second call keeps the existing delegate, because the factory is asked only while none is
     * set.
     */
    public void init() {
        if (mPluginListener == null) {
            mPluginListener = (PluginListener) TWPluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
        }

        // If the UI plugin fails to load, startup stops with an exception instead of leaving a
        // null delegate behind.
        if (mPluginListener == null) {
            throw new NullPointerException("UI插件反射生成失败");
        }
    }

    /**
     * Writes the delegate's own field, so the listener is visible to the plugin implementation's
     * code.
     */
    public void setPluginResultListener(PluginResultListener listener) {
        mPluginListener.pluginResultListener = listener;
    }

    public PluginResultListener getPluginResultListener() {
        return mPluginListener.pluginResultListener;
    }

    @Override
    public void initBeforeEvent(Activity activity, InitBeforeBean initBeforeBean) {
        mPluginListener.initBeforeEvent(activity, initBeforeBean);
    }

    @Override
    public void applyPermission(Activity activity, InitBeforeBean initBeforeBean) {
        mPluginListener.applyPermission(activity, initBeforeBean);
    }

    @Override
    public void showAgreement(Activity activity, InitBeforeBean initBeforeBean) {
        mPluginListener.showAgreement(activity, initBeforeBean);
    }

    @Override
    public void showUpdate(Activity activity, VersionUpdateBean bean) {
        mPluginListener.showUpdate(activity, bean);
    }

    @Override
    public void showAnnouncement(Activity activity, AnnouncementBean bean) {
        mPluginListener.showAnnouncement(activity, bean);
    }

    @Override
    public void sdkDeleteAccount(Activity activity, TwUser user, InitBeforeBean initBeforeBean) {
        mPluginListener.sdkDeleteAccount(activity, user, initBeforeBean);
    }

    @Override
    public void sdkLogin(Activity activity, String user) {
        mPluginListener.sdkLogin(activity, user);
    }

    @Override
    public void sdkPay(Activity activity, TWPayParams data, TWOrder twOrder) {
        mPluginListener.sdkPay(activity, data, twOrder);
    }

    @Override
    public void showErrorDialogTips(Activity activity, String tips) {
        mPluginListener.showErrorDialogTips(activity, tips);
    }

    @Override
    public void showUserCenterDialog(Activity activity) {
        mPluginListener.showUserCenterDialog(activity);
    }

    @Override
    public void initFloatView(Activity activity) {
        mPluginListener.initFloatView(activity);
    }

    @Override
    public void showFloatView(Activity activity) {
        mPluginListener.showFloatView(activity);
    }

    @Override
    public void destroyFloatView(Activity activity) {
        mPluginListener.destroyFloatView(activity);
    }

    @Override
    public void showBindPhoneDialog(Activity activity) {
        mPluginListener.showBindPhoneDialog(activity);
    }

    @Override
    public void showAntiAddictionTips(Activity activity, AntiOauthContent antiOauthContent, String errorTips) {
        mPluginListener.showAntiAddictionTips(activity, antiOauthContent, errorTips);
    }

    @Override
    public void showAuthenticationDialog(Activity activity, boolean canClose) {
        mPluginListener.showAuthenticationDialog(activity, canClose);
    }

    @Override
    public void loginOverdue(Activity activity) {
        mPluginListener.loginOverdue(activity);
    }

    /**
     * Holder class, so the instance is created on the first use of getInstance rather than when
     * SDKPlugin loads.
     */
    private static final class SInstanceHolder {
        static final SDKPlugin sInstance = new SDKPlugin();
    }

}
