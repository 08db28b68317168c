/*
 * Phone-number one-tap login inside the login-method chooser. The button requests a token from the
 * one-login helper, and the link switches the owning dialog to account login. While attached to a
 * window, the view listens for LoginEvent. On code 2 it falls back to SMS-code login and closes
 * the chooser.
 */
package com.eltator.gamesdk.eltator1;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.proguard.LoginMobileDialog;
import com.eltator.gamesdk.proguard.TencentLoginDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

import de.greenrobot.event.EventBus;

/**
 * 登录方式选择框里的本机号码一键登录；取号失败（LoginEvent 2）时改用短信验证码登录
 */
public class OneKeyLoginView extends FrameLayout implements View.OnClickListener {
    /**
     * Needed as an Activity for the token request, toasts and the fragment manager; the
     * constructor casts the context, so a non-Activity context throws.
     */
    private final Activity activity;
    private final TencentLoginDialog dialog;
    private final View oneKeyButton;
    private final View accountLogin;

    public OneKeyLoginView(Context context, TencentLoginDialog dialog) {
        super(context);
        activity = (Activity) context;
        this.dialog = dialog;
        View rootView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_onekey"), this);
        oneKeyButton = rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_onekey_login"));
        accountLogin = rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_account_login"));
        oneKeyButton.setOnClickListener(this);
        accountLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == oneKeyButton) {
            // The agreement page address is passed along with two flags. The outcome comes back
            // indirectly, as a LoginEvent on the event bus.
            TwOneLoginManager.getInstance().getHelper().requestToken(activity, BaseService.XIEYIHTML, false, true);
        } else if (v == accountLogin) {
            dialog.showAccountList();
        }
    }

    /**
     * Registration is tied to attachment, so only a view on screen reacts to login events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering on detach keeps the bus from holding a reference to a removed view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread by the bus because of the method name. Codes other than 2 are
     * ignored here.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 2) {
            ToastUtils.toastShow(activity, "请确认SIM卡能正常使用并且短信权限已经打开");
            // The SMS dialog is shown before the chooser is dismissed; state loss is allowed
            // because this can run while the activity is saving state.
            new LoginMobileDialog().show(activity.getFragmentManager(), "2");
            dialog.dismissAllowingStateLoss();
        }
    }
}
