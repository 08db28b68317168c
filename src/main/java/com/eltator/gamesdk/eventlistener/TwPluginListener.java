/*
 * The default platform's UI plugin. Each overridden hook opens the matching screen: agreement and
 * permissions, account deletion, pay, login, update, announcement, user center, float ball,
 * anti-addiction and re-login. Outcomes are reported through the inherited pluginResultListener.
 * Payment stores the order locally, optionally lets the user pick a voucher, and opens the pay
 * page. A PayPageCloseListener registered on the event bus starts the result check when that page
 * closes. Only one such listener is kept at a time, in payPageCloseListener.
 */
package com.eltator.gamesdk.eventlistener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.PluginListener;
import com.eltator.game.sdk.plugin.PluginResultListener;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.eventbus.event.TwGetEventNotify;
import com.eltator.gamesdk.internal.eltator.AccountManager;
import com.eltator.gamesdk.internal.eltator.AuthenticationDialog;
import com.eltator.gamesdk.manager.PolicyPermissionRequestManager;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.proguard.AgreementDialog;
import com.eltator.gamesdk.proguard.AntiOauthNoticeDialog;
import com.eltator.gamesdk.proguard.AuthenticationNoticeDialog;
import com.eltator.gamesdk.proguard.BindPhoneSwitchDialog;
import com.eltator.gamesdk.proguard.CouponDialog;
import com.eltator.gamesdk.proguard.DownloadUpdateDialog;
import com.eltator.gamesdk.proguard.HomeMenuDialogFragment;
import com.eltator.gamesdk.proguard.LoginDialog;
import com.eltator.gamesdk.proguard.NoticeDialog;
import com.eltator.gamesdk.proguard.PhoneLoginDialog;
import com.eltator.gamesdk.proguard.ShowDefaultDialog;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;
import com.eltator.gamesdk.widget.FloatBallView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认平台的UI插件，由 TWPluginFactory 按类名加载（构造参数为 Activity），
 * 每个方法打开对应的界面，结果经 pluginResultListener 回到 TwConnectSDK
 */
public class TwPluginListener extends PluginListener {

    /**
     * The activity argument is not kept; each hook receives its own Activity.
     */
    public TwPluginListener(Activity activity) {
    }

    /**
     * 用户协议（开关为1时）同意后申请权限，完成后回调 onAgreementAndPermissionSuccess
     */
    @Override
    protected void initBeforeEvent(final Activity activity, final InitBeforeBean initBeforeBean) {
        // Tolerates a null bean or null data, which is treated as "no agreement dialog".
        InitBeforeBean.DataDTO data = initBeforeBean == null ? null : initBeforeBean.getData();
        // The dialog is shown only when winSwitch is exactly 1; any other value, or a missing
        // detail, goes straight to permissions.
        if (data != null && data.getUserOnceDetail() != null && data.getUserOnceDetail().getWinSwitch() == 1) {
            AgreementStepDialog dialog = new AgreementStepDialog();
            dialog.onAgree = new Runnable() {
                @Override
                public void run() {
                    // Permissions are requested only after agreement. Declining never reaches this
                    // point, because AgreementDialog exits the process.
                    requestPolicyPermissions(initBeforeBean, true);
                }
            };
            setAgreementContent(dialog, data.getUserOnceDetail());
            dialog.show(activity.getFragmentManager(), "agreementDialog");
        } else {
            // This path also passes true, so the game still gets onAgreementAndPermissionSuccess
            // when no dialog was needed.
            requestPolicyPermissions(initBeforeBean, true);
        }
    }

    /**
     * 启动流程中的协议弹窗：同意后继续权限申请
     */
    public static class AgreementStepDialog extends AgreementDialog {
        /**
         * Assigned by the enclosing class before show(); when it is null, the dialog behaves like
         * a plain AgreementDialog.
         */
        private Runnable onAgree;

        @Override
        public void onClick(View v) {
            // 不同意时 super 直接退出进程，返回即为同意
            super.onClick(v);
            if (onAgree != null) {
                onAgree.run();
            }
        }
    }

    @Override
    protected void applyPermission(Activity activity, InitBeforeBean initBeforeBean) {
        // Passes false, so a stand-alone permission request never fires
        // onAgreementAndPermissionSuccess.
        requestPolicyPermissions(initBeforeBean, false);
    }

    @Override
    protected void showAgreement(Activity activity, InitBeforeBean initBeforeBean) {
        // Without the agreement detail there is nothing to show, so it returns silently.
        if (initBeforeBean == null || initBeforeBean.getData() == null || initBeforeBean.getData().getUserOnceDetail() == null) {
            return;
        }
        AgreementDialog dialog = new AgreementDialog();
        setAgreementContent(dialog, initBeforeBean.getData().getUserOnceDetail());
        dialog.show(activity.getFragmentManager(), "agreementDialog");
    }

    private void setAgreementContent(AgreementDialog dialog, InitBeforeBean.DataDTO.UserOnceDetailDTO detail) {
        // Only the first keyword supplies the link. A null or empty keyword list leaves both link
        // text and URL empty.
        String linkStr = "";
        String linkUrl = "";
        if (detail.getKeyword() != null && !detail.getKeyword().isEmpty()) {
            linkStr = detail.getKeyword().get(0).getName();
            linkUrl = detail.getKeyword().get(0).getUrl();
        }
        dialog.setContent(detail.getTitle(), detail.getContent(), linkStr, linkUrl);
    }

    /**
     * Turns each server permission item into one Permission that requests a single permission
     * string. The dialog texts are set only when the item has a dialog. It reports back only when
     * isAgreementStep is true.
     */
    private void requestPolicyPermissions(InitBeforeBean initBeforeBean, final boolean isAgreementStep) {
        List<PolicyPermissionRequestManager.Permission> permissions = new ArrayList<>();
        if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getPermissions() != null) {
            for (InitBeforeBean.DataDTO.Permissions item : initBeforeBean.getData().getPermissions()) {
                PolicyPermissionRequestManager.Permission permission = new PolicyPermissionRequestManager.Permission();
                if (item.getDialog() != null) {
                    permission.setTitle(item.getDialog().getTitle());
                    permission.setContent(item.getDialog().getContent());
                    permission.setContent2(item.getDialog().getContent2());
                }
                // Each item wraps exactly one permission name.
                permission.setPermissions(new String[]{item.getPermission()});
                permissions.add(permission);
            }
        }
        new PolicyPermissionRequestManager().requestPermission(permissions, new PolicyPermissionRequestManager.OnPermissionResultListener() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onComplete(List<PolicyPermissionRequestManager.Permission> mPermissions) {
                // Fires after the whole permission sequence completes, whether each permission was
                // granted or denied.
                if (isAgreementStep && pluginResultListener != null) {
                    pluginResultListener.onAgreementAndPermissionSuccess();
                }
            }

            @Override
            public void onNext(PolicyPermissionRequestManager.Permission permission) {
            }
        });
    }

    /**
     * 注销账号：输入密码确认，服务端注销成功后回调 onDeleteAccountSuccess（随后登出）
     */
    @Override
    protected void sdkDeleteAccount(Activity activity, TwUser user, InitBeforeBean initBeforeBean) {
        // A password-masked input that is shown inside the confirmation dialog.
        final EditText pwdInput = new EditText(activity);
        pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdInput.setHint("请输入登录密码");
        new AlertDialog.Builder(activity)
                .setTitle("注销账号")
                .setMessage("账号 " + TwBaseInfo.gSessionObj.getUname() + " 注销后无法恢复，请输入密码确认")
                .setView(pwdInput)
                .setNegativeButton("取消", null)
                .setPositiveButton("确认注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The session id and the trimmed password are sent; the request starts
                        // only when the user confirms.
                        AccessRepository.provide().deleteAccount(TwBaseInfo.gSessionObj.getSessionid(), pwdInput.getText().toString().trim(),
                                new com.eltator.gamesdk.data.source.access.Contract.OnCommonCallback() {
                                    @Override
                                    public void onRequestSuccess(BaseDataV2 result) {
                                        // Only a successful server reply reaches the game. A
                                        // failure shows the server's message as a toast and leaves
                                        // the account as it was.
                                        pluginResultListener.onDeleteAccountSuccess();
                                    }

                                    @Override
                                    public void onDataNotAvailable(int ret, String message) {
                                        ToastUtils.toastShow(activity, message);
                                    }
                                });
                    }
                })
                .show();
    }

    /**
     * 默认平台支付：订单要求先实名时只提示实名；否则订单存库（待确认支付），有代金券时先选券，
     * 再打开支付页；支付页关闭后由 TwWorker 查询订单，结果经 onResult(10/11/33) 回到游戏
     */
    @Override
    protected void sdkPay(final Activity activity, final TWPayParams params, final TWOrder twOrder) {
        // 新订单：清掉上一单的已回调标记，否则默认平台之后的支付结果都被丢弃
        Constants.ISPAYCALLBACK = false;
        // A real-name requirement stops payment before the order is stored or the pay page opens,
        // so no result check follows.
        if (twOrder.getDialogData() != null && "authentication".equals(twOrder.getDialogData().getPlayero())) {
            AuthenticationNoticeDialog noticeDialog = new AuthenticationNoticeDialog();
            noticeDialog.setBeforePay(true);
            noticeDialog.show(activity.getFragmentManager(), "authenticationNoticeDialog");
            return;
        }
        // 支付结果未确认的订单（isReportFail 0）：登录后 TWSDK 继续查询，TwWorker 确认后删除
        if (OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(activity, params.getOrderID(), 0) == null) {
            Order order = new Order();
            order.setOrderId(params.getOrderID());
            order.setPayParams(JsonUtils.toJson(params));
            OrderDbUtils.getDefault().saveOrderInfo(activity, order);
        }
        // Three URLs can follow. With no vouchers the plain payUrl opens at once. With vouchers
        // the choice is made in the coupon dialog.
        final String payUrl = twOrder.getPay_url();
        if (twOrder.getVouchers() == null || twOrder.getVouchers().isEmpty()) {
            startPayPage(activity, params, payUrl);
            return;
        }
        // 选券后支付页带上所选代金券（清除为空）；返回则按订单默认的代金券支付
        final String voucherUrl = payUrl + (payUrl.contains("?") ? "&" : "?") + "voucher_code=";
        PayCouponDialog couponDialog = new PayCouponDialog();
        Bundle args = new Bundle();
        args.putSerializable(CouponDialog.VOUCHER_KEY, twOrder.getVouchers());
        couponDialog.setArguments(args);
        couponDialog.setListener(new CouponDialog.CouponListener() {
            @Override
            public void onSelected(String code, float money) {
                // The code is URI-encoded so characters such as & or spaces cannot break the query
                // string.
                startPayPage(activity, params, voucherUrl + Uri.encode(code));
            }

            @Override
            public void onCleared() {
                // Clearing sends an empty voucher_code, which differs from the back path; the back
                // path sends no voucher_code field at all.
                startPayPage(activity, params, voucherUrl);
            }
        });
        // Set on the field directly before show(), so the back click always has a fallback.
        couponDialog.onBack = new Runnable() {
            @Override
            public void run() {
                startPayPage(activity, params, payUrl);
            }
        };
        couponDialog.show(activity.getFragmentManager(), "couponDialog");
    }

    private void startPayPage(Activity activity, TWPayParams params, String payUrl) {
        // Drops the previous pay page's listener, so only the latest order is checked when a pay
        // page closes.
        if (payPageCloseListener != null) {
            EventBus.getDefault().unregister(payPageCloseListener);
        }
        // The listener captures this order's params. A close event therefore checks the order that
        // opened the page.
        payPageCloseListener = new PayPageCloseListener(pluginResultListener, params);
        EventBus.getDefault().register(payPageCloseListener);
        // The page receives its address through the pay_url extra.
        activity.startActivity(new Intent(activity, TwWebReActivity.class).putExtra("pay_url", payUrl));
    }

    /**
     * At most one listener is registered at a time; startPayPage replaces it and the listener
     * unregisters itself on close.
     */
    private PayPageCloseListener payPageCloseListener;

    /**
     * 支付页（TwWebReActivity）关闭时发出 TwGetEventNotify("close")：开始查询这一单的支付结果
     */
    public static class PayPageCloseListener {
        private final PluginResultListener resultListener;
        private final TWPayParams payParams;

        PayPageCloseListener(PluginResultListener resultListener, TWPayParams payParams) {
            this.resultListener = resultListener;
            this.payParams = payParams;
        }

        /**
         * Any action other than "close" is ignored, and the listener stays registered.
         */
        public void onEventMainThread(TwGetEventNotify event) {
            if ("close".equals(event.getAction())) {
                // Unregisters first, so a second close event cannot start a second check for the
                // same order.
                EventBus.getDefault().unregister(this);
                // The first argument is the order id's hashCode, so the same order id always
                // yields the same int. The JSON form of the params is passed alongside it.
                resultListener.checkOrderResult(payParams.getOrderID().hashCode(), JsonUtils.toJson(payParams));
            }
        }
    }

    /**
     * 支付前的选券弹窗：标题栏返回时不选券，继续支付
     */
    public static class PayCouponDialog extends CouponDialog {
        /**
         * Assigned by the enclosing class before show(); when it is null, clicks behave as in
         * CouponDialog.
         */
        private Runnable onBack;

        @Override
        public void onClick(View v) {
            // The fallback runs after CouponDialog's own click handling.
            super.onClick(v);
            if (onBack != null) {
                onBack.run();
            }
        }
    }

    /**
     * 自动登录（开关已开且有保存的账号密码）时直接登录；否则按平台弹出登录框：
     * 登录方式选择（ELTATOR_ISTENCENT）、默认平台的 LoginDialog、渠道经平台登录的 PhoneLoginDialog
     */
    @Override
    protected void sdkLogin(Activity activity, String user) {
        // The last saved login is read without a preferred list.
        LoginInfo last = LoginInfoUtils.getLastLoginInfo(activity, null);
        // Auto-login needs the isautologin preference, which defaults to false, and a non-empty
        // saved account and password; otherwise a dialog is chosen.
        if ((Boolean) SPUtils.get(activity, "isautologin", false) && !TextUtils.isEmpty(last.getU()) && !TextUtils.isEmpty(last.getP())) {
            AccountManager.getInstance().login(activity, last.getU(), last.getP(), true, TwBaseInfo.gChannelId, 0, "", false);
        } else if (TWHttpUtils.getBooleanFromMateData(activity, "ELTATOR_ISTENCENT")) {
            AccountManager.getInstance().showLoginTypes(activity, user);
        } else if (TwConnectSDK.isEltator()) {
            new LoginDialog().show(activity, "loginDialog");
        } else {
            new PhoneLoginDialog().show(activity, "phoneLoginDialog");
        }
    }

    /**
     * 推荐/手动更新：提示后在后台下载，进度在 DownloadUpdateDialog 中显示
     */
    @Override
    protected void showUpdate(final Activity activity, final VersionUpdateBean bean) {
        // The dialog cannot be cancelled from outside, so the user must choose one of the two
        // buttons.
        final TwCommomDialog updateDialog = new TwCommomDialog();
        updateDialog.setTitle("版本更新")
                .setContent(bean.getData().getContent())
                .setDiaCancelable(false)
                .setShowOneBtn(false)
                .setLeftBtnText("以后再说")
                .setRightBtnText("立即更新")
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "Later" only closes the dialog; nothing is downloaded.
                        updateDialog.dismiss();
                    }
                })
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.dismiss();
                        DownloadUpdateDialog downloadDialog = new DownloadUpdateDialog();
                        downloadDialog.setContent(bean.getData().getContent());
                        downloadDialog.show(activity.getFragmentManager(), "downloadUpdateDialog");
                        // The download path and update type go to the service as extras. The
                        // dialog shown just above displays the progress.
                        activity.startService(new Intent(activity, TwDownLoadService.class)
                                .putExtra(DownloadManagerUtils.DOWNLOADTASKTAG, bean.getData().getDownloadPath())
                                .putExtra(DownloadManagerUtils.DOWNLOADTASKTYPE, bean.getData().getUpdateType()));
                    }
                })
                .show(activity.getFragmentManager(), "updateDialog");
    }

    /**
     * 公告：NoticeDialog 以页面地址为 tag 加载
     */
    @Override
    protected void showAnnouncement(Activity activity, AnnouncementBean bean) {
        // No announcement, or one without a page address, shows nothing.
        if (bean == null || bean.getData() == null || TextUtils.isEmpty(bean.getData().getUrl())) {
            return;
        }
        NoticeDialog noticeDialog = new NoticeDialog();
        Bundle args = new Bundle();
        // The aspect ratio is passed as the aspect_ratio argument for the dialog's sizing.
        args.putFloat("aspect_ratio", bean.getData().getAspectRatio());
        noticeDialog.setArguments(args);
        // The page address doubles as the fragment tag, which is how NoticeDialog learns what to
        // load.
        noticeDialog.show(activity.getFragmentManager(), bean.getData().getUrl());
    }

    @Override
    protected void showUserCenterDialog(Activity activity) {
        new HomeMenuDialogFragment().show(activity, HomeMenuDialogFragment.TAG);
    }

    @Override
    protected void showErrorDialogTips(Activity activity, String tips) {
        // One-button tips dialog with an empty title; it can be cancelled, unlike the update
        // dialog.
        final TwCommomDialog tipsDialog = new TwCommomDialog();
        tipsDialog.setTitle("")
                .setContent(tips)
                .setDiaCancelable(true)
                .setShowOneBtn(true)
                .setLeftBtnText("确定")
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipsDialog.dismiss();
                    }
                })
                .show(activity.getFragmentManager(), "errorDialogTips");
    }

    @Override
    protected void showBindPhoneDialog(Activity activity) {
        new BindPhoneSwitchDialog().show(activity, "twBindPhoneSwitchDialog");
    }

    /**
     * 悬浮球，点击打开用户中心
     */
    @Override
    protected void initFloatView(Activity activity) {
        // The click handler reuses showUserCenterDialog, so the ball and the explicit hook open
        // the same menu.
        FloatBallView.show(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserCenterDialog(activity);
            }
        });
    }

    @Override
    protected void showFloatView(Activity activity) {
        // Showing is the same as initialising: both go through FloatBallView.show.
        initFloatView(activity);
    }

    @Override
    protected void destroyFloatView(Activity activity) {
        // Removes the ball for this activity only.
        FloatBallView.remove(activity);
    }

    @Override
    protected void showAntiAddictionTips(Activity activity, AntiOauthContent antiOauthContent, String errorTips) {
        // Delegates entirely to the notice dialog's static helper.
        AntiOauthNoticeDialog.showNotice(activity, antiOauthContent, errorTips);
    }

    @Override
    protected void showAuthenticationDialog(Activity activity, boolean canClose) {
        // canClose decides whether the user can dismiss the real-name dialog.
        AuthenticationDialog.newInstance("", canClose).show(activity, "twAuthenticationDialog");
    }

    /**
     * 登录已过期（30060009）：提示后注销（游戏收到 onLogoutResult）并重新登录
     */
    @Override
    protected void loginOverdue(final Activity activity) {
        ShowDefaultDialog.getInstance()
                .setCancelableOption(false)
                .setHideCancel(true)
                .setTitle("提示")
                .setContent("登录已过期，请重新登录")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order matters: the dialog is dismissed, the game is told about the
                        // logout, and only then is a new login started.
                        ShowDefaultDialog.getInstance().dismiss();
                        pluginResultListener.onLogout();
                        // The channel id is passed as sdkLogin's user argument, so the normal
                        // login choice, including auto-login, applies again.
                        sdkLogin(activity, TwBaseInfo.gChannelId);
                    }
                })
                .show(activity.getFragmentManager(), "loginOverdueDialog");
    }
}
