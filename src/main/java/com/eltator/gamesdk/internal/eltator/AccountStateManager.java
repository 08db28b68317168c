package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.bindphone.BindPhoneSwitchManager;

/**
 * Passes on a change of the logged-in account's state (4 = phone bound): the bind-phone prompts
 * are updated and the login info is fetched again.
 */
public class AccountStateManager {
    private static final AccountStateManager INSTANCE = new AccountStateManager();

    public static AccountStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param state a BindPhoneSwitchManager tag, e.g. BINDPHONESUCC
     */
    public void setState(Activity activity, int state) {
        // The state is passed unchecked as the BindPhoneSwitchManager tag. The prompts update
        // before the plugin is asked to fetch the login info again.
        BindPhoneSwitchManager.getDefault().initBindPhoneSwitch(activity, state);
        SDKPlugin.getInstance().getPluginResultListener().onUpdateLoginInfo();
    }
}
