/*
 * Wires every id in ENTRIES to one click handler that dispatches on the clicked view's resource
 * entry name. Some entries open their own dialogs, gift codes and history announcements replace
 * the child fragment in the content area, the scan entry chains a QR scan into QrLoginDialog, and
 * the switch entry logs out through the plugin listener. While attached, the fragment is
 * registered on EventBus, so an AccountChangeEvent also triggers a logout.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.AccountChangeEvent;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.zxing.IQRScanLoginSuccessListener;
import com.eltator.gamesdk.zxing.ZxingManager;
import de.greenrobot.event.EventBus;

/**
 * 用户中心：每个入口打开一个已有的子界面，礼包和历史公告显示在右侧的内容区。
 * 登出时 TwConnectSDK 按 tag "HomeMenuDialogFragment" 关闭它。
 */
public class HomeMenuDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "HomeMenuDialogFragment";
    /**
     * Each name must be a view id in the layout; for a missing one findViewById returns null and
     * initView throws.
     */
    private static final String[] ENTRIES = {"eltator_iv_close_dia", "eltator_uc_change_psd", "eltator_uc_bind_phone",
            "eltator_uc_gift", "eltator_uc_pay_record", "eltator_uc_customer", "eltator_uc_announce", "eltator_uc_scan",
            "eltator_uc_switch"};

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Pairs with the unregister in onDestroy; EventBus finds onEventMainThread on this object
        // by its name.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_home_menu";
    }

    @Override
    public void initView(View view) {
        for (String name : ENTRIES) {
            view.findViewById(TwUtils.addRInfo(mContext, "id", name)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch uses the id's entry name, the same names ENTRIES holds; the close icon has no
        // case and falls to dismiss.
        switch (getResources().getResourceEntryName(v.getId())) {
            case "eltator_uc_change_psd":
                new ChangePasswordDialog().show(mContext, "twChangePasswordDialog");
                break;
            case "eltator_uc_bind_phone":
                new AccountUpgradeHintDialog().show(mContext, "twAccountUpgradeHintDialog");
                break;
            case "eltator_uc_gift":
                showPage(new GiftCodeFragment());
                break;
            case "eltator_uc_pay_record":
                new PayRecordDialog().show(mContext, "twPayRecordDialog");
                break;
            case "eltator_uc_customer":
                ContactCustomerDialog.showContactCustomer(mContext, null);
                break;
            case "eltator_uc_announce":
                showPage(new HistoryAnnouncementFragment());
                break;
            case "eltator_uc_scan":
                scanToLogin();
                break;
            case "eltator_uc_switch":
                // Switching account is done as a logout through the plugin listener, the same call
                // the QR confirm and the account-change event use.
                SDKPlugin.getInstance().getPluginResultListener().onLogout();
                break;
            default:
                dismiss();
        }
    }

    private void showPage(Fragment page) {
        // replace swaps out whatever page the content area held, so only one right-side page shows
        // at a time; nothing is added to the back stack.
        getChildFragmentManager().beginTransaction().replace(TwUtils.addRInfo(mContext, "id", "eltator_uc_content"), page).commit();
    }

    /**
     * 扫码登录：扫到的 token 交给 QrLoginDialog，确认后本机账号退出登录
     */
    private void scanToLogin() {
        ZxingManager.getInstance().startScan(new IQRScanLoginSuccessListener() {
            @Override
            public void onScanSuccess(String qrToken) {
                QrLoginDialog dialog = new QrLoginDialog();
                Bundle args = new Bundle();
                // The token travels in the argument bundle under QrLoginDialog's own key.
                args.putString(QrLoginDialog.ARG_QR_TOKEN, qrToken);
                dialog.setArguments(args);
                dialog.setListener(new QrLoginDialog.ScanLoginListener() {
                    @Override
                    public void onLoginConfirmed() {
                        // Confirming logs this device's account out, the same path the switch
                        // entry takes.
                        SDKPlugin.getInstance().getPluginResultListener().onLogout();
                    }
                });
                dialog.show(mContext, "twQrLoginDialog");
            }
        });
    }

    /**
     * 密码修改后（ChangePasswordDialog）退出登录
     */
    public void onEventMainThread(AccountChangeEvent event) {
        // The event's content is not read: any AccountChangeEvent logs out, and EventBus delivers
        // it on the main thread as the method name requests.
        SDKPlugin.getInstance().getPluginResultListener().onLogout();
    }
}
