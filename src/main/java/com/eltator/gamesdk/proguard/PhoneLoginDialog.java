/*
 * Shows a login dialog with three tabs that swap one content view inside a shared container,
 * starting on the PhoneLoginView content. initView finds the views, registers with EventBus and
 * shows the first content. Each tab click clears the container and adds a new view. A LoginEvent
 * either closes the dialog or swaps in PhoneLoginView3 content. The EventBus registration is
 * undone in both dismiss and onDestroy.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.eltator1.PhoneLoginView;
import com.eltator.gamesdk.eltator1.PhoneLoginView3;
import com.eltator.gamesdk.eltator1.RegisterView;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

public class PhoneLoginDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView phoneLoginTab;
    private TextView alreadyAccountTab;
    private TextView registerTab;
    private ImageView logoImage;
    private TextView versionText;
    private LinearLayout loginContainer;
    /**
     * This text is put back on the first tab each time a login view is shown; the register view
     * leaves the tab text unchanged.
     */
    private final String loginTypeName = "手机登录";

    @Override
    public String getLayoutId() {
        return "eltator_login_child_qudao";
    }

    @Override
    public void initView(View rootView) {
        if (getDialog() != null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registered before any content is shown so LoginEvent posts reach onEventMainThread while
        // the dialog lives.
        EventBus.getDefault().register(this);
        // View ids are resolved by name at run time through TwUtils.addRInfo, so each name must
        // match an id in the eltator_login_child_qudao layout.
        versionText = (TextView) rootView.findViewById(TwUtils.addRInfo("id","eltator_tv_versioncode"));
        versionText.setText("v" + TwVersion.getVersionCode());

        loginContainer = (LinearLayout) rootView.findViewById(TwUtils.addRInfo("id","eltator_linearlayout_logincontrol"));
        phoneLoginTab = (TextView) rootView.findViewById(TwUtils.addRInfo("id","eltator_tv_phonelogin"));
        alreadyAccountTab = (TextView) rootView.findViewById(TwUtils.addRInfo("id","eltator_tv_alreadyaccount"));
        registerTab = (TextView) rootView.findViewById(TwUtils.addRInfo("id","eltator_tv_registeraccount"));

        phoneLoginTab.setOnClickListener(this);
        alreadyAccountTab.setOnClickListener(this);
        registerTab.setOnClickListener(this);

        // 默认显示手机登录
        showPhoneLogin();
    }

    @Override
    public void onClick(View v) {
        // 清除所有内容视图
        loginContainer.removeAllViews();

        // The phone-login tab opens PhoneLoginView3, while the already-account tab opens
        // PhoneLoginView, the same content shown at start.
        if (v == phoneLoginTab) {
            showSmsLogin();
        } else if (v == alreadyAccountTab) {
            showPhoneLogin();
        } else if (v == registerTab) {
            showRegister();
        }
    }

    private void showPhoneLogin() {
        // This method is also called from initView, where the container starts empty, so it does
        // not clear the container itself.
        phoneLoginTab.setText(loginTypeName);
        PhoneLoginView phoneLoginContent = new PhoneLoginView(mContext);
        loginContainer.addView(phoneLoginContent, createContentParams());
    }

    private void showSmsLogin() {
        phoneLoginTab.setText(loginTypeName);
        PhoneLoginView3 smsLoginContent = new PhoneLoginView3(mContext);
        loginContainer.addView(smsLoginContent, createContentParams());
    }

    private void showSmsLoginFallback() {
        phoneLoginTab.setText(loginTypeName);
        PhoneLoginView3 smsLoginContent = new PhoneLoginView3(mContext);
        loginContainer.addView(smsLoginContent, createContentParams());
    }

    private void showRegister() {
        RegisterView registerContent = new RegisterView(mContext);
        loginContainer.addView(registerContent, createContentParams());
    }

    /**
     * Each added view gets fresh params that fill the container's width and take only the height
     * it needs.
     */
    private LinearLayout.LayoutParams createContentParams() {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent event) {
        // Code 1 closes the dialog. Code 2 warns that the SIM card and SMS permission must work,
        // then replaces whatever is shown with a new PhoneLoginView3. Other codes are ignored.
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            loginContainer.removeAllViews();
            PhoneLoginView3 phoneLoginViewFallback = new PhoneLoginView3(mContext);
            loginContainer.addView(phoneLoginViewFallback, createContentParams());
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast truncates; for example, 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dpToPx(float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
