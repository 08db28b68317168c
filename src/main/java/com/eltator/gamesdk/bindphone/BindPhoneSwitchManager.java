/*
 * Decides, for a given trigger point, whether to show the bind-phone dialog, using switch flags
 * fetched from the server. initBindPhoneSwitch fetches the flags with the current user's token,
 * caches them in this shared instance, then calls showdialog with the same tag. showdialog picks
 * the flag that matches the tag and passes it to initBindPhoneDialog, which shows the plugin
 * dialog for any nonzero flag. Callers can also call showdialog directly; it then uses whatever
 * flags were cached last.
 */
package com.eltator.gamesdk.bindphone;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.BindPhoneSwitchBean;

public class BindPhoneSwitchManager {

    /**
     * The one shared instance; getDefault creates it on first use, so the cached flags below are
     * shared by every caller.
     */
    private static BindPhoneSwitchManager defaultInstance;
    /**
     * The last flags received from the server; null until the first successful load, and
     * showdialog treats null as "show nothing".
     */
    private BindPhoneSwitchBean mBindPhoneSwitchBean;

    /**
     * 登录后
     */
    public static final int LOGIN = 1;
    /**
     * 充值前
     */
    public static final int BEFORE_FIRST_PAY = 2;
    /**
     * 充值后
     */
    public static final int AFTER_FIRST_RECHARGE = 3;
    /**
     * 绑定手机成功
     */
    public static final int BINDPHONESUCC = 4;

    public static BindPhoneSwitchManager getDefault() {
        /**
         * 双重检验锁定是一种常用的方法，可以减少不必要的同步，将同步的部分仅仅限制在第一次创建实例时发生
         */
        if (defaultInstance == null) {
            synchronized (BindPhoneSwitchManager.class) {
                // The second check stops two threads that both saw null outside the lock from each
                // creating an instance.
                if (defaultInstance == null) {
                    defaultInstance = new BindPhoneSwitchManager();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Returns null until a load has succeeded.
     */
    public BindPhoneSwitchBean getmBindPhoneSwitchBean() {
        return mBindPhoneSwitchBean;
    }

    /**
     * @param activity          上下文
     * @param mSwitchUrlWitchTag 开关tag标志
     */
    public void initBindPhoneSwitch(final Activity activity, final int mSwitchUrlWitchTag) {
        // With no activity nothing happens: the flags are not reset and no request is sent.
        if (null == activity)
            return;

        // Zeroing the cached flags after a bind means later showdialog calls return 0 even if the
        // reload below fails or there is no token.
        if (mSwitchUrlWitchTag == BINDPHONESUCC && null != mBindPhoneSwitchBean) {
            mBindPhoneSwitchBean.getData().setAfter_login(0);
            mBindPhoneSwitchBean.getData().setBefore_recharge(0);
            mBindPhoneSwitchBean.getData().setAfter_recharge(0);
        }
        // The switch data is loaded again with the login token; on arrival the prompt of this tag
        // (after login: LOGIN) shows when its field is set.
        if (null != TWSDK.getInstance().getUser() && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())) {
            BusinessRepository.provide().loadBindPhoneSwitch(TWSDK.getInstance().getUser().getToken(), new Contract.GetBindPhoneSwitchCallBack() {
                @Override
                public void onBindPhoneSwitch(BindPhoneSwitchBean result) {
                    // The fresh server flags replace the cache, including the zeroed copy from a
                    // BINDPHONESUCC call.
                    mBindPhoneSwitchBean = result;
                    // For BINDPHONESUCC no case in showdialog matches, so this call only refreshes
                    // the cache and shows no dialog.
                    showdialog(activity, mSwitchUrlWitchTag);
                }

                @Override
                public void onDataNotAvailable(int errorCode, String msg) {
                }
            });
        }
    }


    /**
     * @param activity          上下文
     * @param mSwitchUrlWitchTag 开关tag标志
     */
    public int showdialog(Activity activity, int mSwitchUrlWitchTag) {
        // Stays 0 when no flags are cached or the tag matches no case, such as BINDPHONESUCC, so a
        // return of 0 means no dialog was shown.
        int isBind = 0;
        if (mBindPhoneSwitchBean != null) {
            switch (mSwitchUrlWitchTag) {
                case LOGIN:
                    // Example: if the server sent after_login = 1, a LOGIN call returns 1 and the
                    // dialog opens.
                    isBind = mBindPhoneSwitchBean.getData().getAfter_login();
                    break;
                case BEFORE_FIRST_PAY:
                    isBind = mBindPhoneSwitchBean.getData().getBefore_recharge();
                    break;
                case AFTER_FIRST_RECHARGE:
                    isBind = mBindPhoneSwitchBean.getData().getAfter_recharge();
                    break;
            }
            initBindPhoneDialog(activity, isBind);
        }
        return isBind;
    }


    /**
     * 初始化绑定手机dialog
     *
     * @param activity 上下文
     * @param isBind   0 不绑定  1 绑定
     */
    private void initBindPhoneDialog(Activity activity, int isBind) {
        // Any nonzero flag opens the dialog, not only 1.
        if (0 != isBind) {
            SDKPlugin.getInstance().showBindPhoneDialog(activity);
        }
    }

}
