/*
 * Connects the TwConnectSDK view to the business, access and order repositories: each public
 * method starts one asynchronous request and sends its callback result back to the view. The view
 * is read through view.get(), and isActive is checked before most view calls, so a callback that
 * arrives after the view is gone is dropped. Some results are persisted through SPUtils, which
 * lets the install and simulator reports run only until they first succeed. loadInitData calls
 * loadLoginSwitch after it stores the init data, so the view gets the login type only after init
 * has succeeded.
 */
package com.eltator.game.sdk.connect.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.versionupdates.VersionUpdateManager;

/**
 * The generic argument fixes the type that view.get() returns, so callbacks can call TwConnectSDK
 * methods directly.
 */
public class ConnectSDKViewModel extends AbsViewModel<TwConnectSDK> {

    public ConnectSDKViewModel(TwConnectSDK view) {
        super(view);
    }

    /**
     * On success the bean goes to requestInitBeforeSuccess; on failure the init-fail dialog is
     * shown with a last argument of true, whereas loadInitData and loadLoginSwitch pass false.
     */
    public void loadInitBeforeData() {
        BusinessRepository.provide().loadInitBeforeData(new Contract.GetInitBeforeDataCallBack() {
            @Override
            public void onInitBeforeDataLoad(InitBeforeBean initBeforeBean) {
                if (isActive()) {
                    view.get().requestInitBeforeSuccess(initBeforeBean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String sErrorMessage) {
                if (isActive()) {
                    view.get().showInitFailTipsDialog(view.get().getActivity(), errorCode, sErrorMessage, true);
                }

            }
        });
    }

    //备份域名数据的缓存键
    private final String LOCALDOMAINTAG = "localDomaintag";

    /**
     * Both callbacks end in requestDomainSuccess, so the view goes on whether or not backup
     * domains were loaded; only the handling of BaseService and the cache differs.
     */
    public void loadDomainData(Context context) {
        BusinessRepository.provide().loadDomainData(new Contract.GetDomainDataCallBack() {
            @Override
            public void onLoadDomainDataSuccess(BackupDomainUrlBean backupDomainUrlBean) {
                BaseService.setBackupDomainUrlBean(context, backupDomainUrlBean);
                // The JSON is cached only on success, so a later failure does not overwrite what
                // was stored earlier.
                SPUtils.put(context, LOCALDOMAINTAG, JsonUtils.toJson(backupDomainUrlBean));
                if (isActive()) {
                    view.get().requestDomainSuccess();
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String sErrorMessage) {
                // On failure BaseService is given null instead of the earlier bean.
                BaseService.setBackupDomainUrlBean(context, null);
                if (isActive()) {
                    view.get().requestDomainSuccess();
                }
            }
        });
    }

    /**
     * Reports at most until one report succeeds: a success stores the SIMULATOR marker, and later
     * calls find it and skip the request.
     */
    public void reportSimulator(final Context context) {
        // Concatenating with "" turns whatever SPUtils returns into a String before the
        // comparison; for example, a stored "SIMULATOR" makes this condition false and nothing is
        // sent. An empty gDes also skips the report.
        if (!TextUtils.isEmpty(TwBaseInfo.gDes) && !(SPUtils.get(context, "SIMULATOR", "") + "").equals("SIMULATOR")) {
            // Without a network the method returns without storing anything, so the next call
            // tries again.
            if (!Util.isNetworkConnected(context)) {
                return;
            }
            BusinessRepository.provide().reportSimulator(new Contract.GetSimulatorCallBack() {
                @Override
                public void onReportSuccess(BaseDataV2 simulatorBean) {
                    SPUtils.put(context, "SIMULATOR", "SIMULATOR");
                }

                @Override
                public void onDataNotAvailable(int errorCode, String sErrorMessage) {

                }
            });
        }
    }

    /**
     * The flag key is "tanwanflag" followed by gAppId, so each app id keeps its own flag; with
     * gAppId "123" the key is "tanwanflag123". The default "no" means not reported yet.
     */
    public void reportInstall(final Context context) {
        String tanwanflag = "" + SPUtils.get(context, "tanwanflag" + TwBaseInfo.gAppId, "no");
        if ("yes".equals(tanwanflag)) {
            return;
        }
        if (!Util.isNetworkConnected(context)) {
            return;
        }
        // Only onInstallSuccess writes "yes"; a failure leaves the flag unset, so the next call
        // sends the report again.
        BusinessRepository.provide().reportInstall(new Contract.GetInstallCallBack() {
            @Override
            public void onInstallSuccess(BaseDataV2 installBean) {
                SPUtils.put(context, "tanwanflag" + TwBaseInfo.gAppId, "yes");
            }

            @Override
            public void onDataNotAvailable(int errorCode, String sErrorMessage) {

            }
        });
    }

    /**
     * The result goes straight to VersionUpdateManager and the view is not touched, so no isActive
     * check is made; failures are ignored.
     */
    public void loadUpdateData() {
        BusinessRepository.provide().loadUpdateData(new Contract.GetUpdateDataCallBack() {
            @Override
            public void onUpdateDataSuccess(VersionUpdateBean results) {
                VersionUpdateManager.getDefault().checkVersion(results);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String sErrorMessage) {

            }
        });
    }

    /**
     * Stores the init result, may replace the privacy page url, then chains into loadLoginSwitch;
     * a failure shows the init-fail dialog on the activity passed in, not on the one from the
     * view.
     */
    public void loadInitData(final Activity activity) {
        BusinessRepository.provide().loadInitData(new Contract.GetInitCallBack() {
            @Override
            public void onInitSuccess(InitBean results) {
                // A missing data section or ui config leaves the privacy url as it is; any other
                // exception here is caught and printed, and then loadLoginSwitch is not reached.
                try {
                    // The JSON is stored before the null checks below, so it is written even when
                    // parts of the result are missing.
                    SPUtils.put(activity, "INITLOGINDATA", JsonUtils.toJson(results));
                    if (results != null && results.getData() != null && results.getData().getUiConfig() != null
                            && !TextUtils.isEmpty(results.getData().getUiConfig().getUserPrivacyUrl())) {
                        BaseService.XIEYIHTML = results.getData().getUiConfig().getUserPrivacyUrl();
                    }
                    // Runs only after the storing above has completed without an exception, so the
                    // login switch request follows stored init data.
                    loadLoginSwitch(TwBaseInfo.gChannelId, CommonFunctionUtils.getSiteId(activity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String sErrorMessage) {
                if (isActive()) {
                    view.get().showInitFailTipsDialog(activity, errorCode, sErrorMessage, false);
                }
            }
        });
    }

    /**
     * The platform value from the result is turned into a String by concatenation before it
     * reaches the view; for example, a platform of 2 becomes "2".
     */
    public void loadLoginSwitch(String channelId, String siteId) {
        BusinessRepository.provide().loadLoginSwitch(channelId, siteId, new Contract.GetLoginSwitchCallBack() {
            @Override
            public void onLoginSwitch(SwitchPlatformBean results) {
                if (isActive()) {
                    view.get().loginTypeResult("" + results.getData().getPlatform());
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String sErrorMessage) {
                if (isActive()) {
                    view.get().showInitFailTipsDialog(view.get().getActivity(), errorCode, sErrorMessage, false);
                }
            }
        });
    }

    /**
     * Shares its success handling with loadAnnouncementDialogAfterLogin; the two differ only in
     * the repository call. Failures are ignored.
     */
    public void loadAnnouncementDialog(String userName, String sessionId) {
        BusinessRepository.provide().loadAnnouncementDialog(userName, sessionId, new Contract.GetAnnouncementDialogCallback() {
            @Override
            public void onAnnouncementDialogSuccess(AnnouncementBean announcementBean) {
                if (isActive()) {
                    view.get().showAnnouncementDialog(announcementBean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String sErrorMessage) {

            }
        });
    }

    /**
     * Same callback as loadAnnouncementDialog, but fetched through the repository's after-login
     * request.
     */
    public void loadAnnouncementDialogAfterLogin(String userName, String sessionId) {
        BusinessRepository.provide().loadAnnouncementDialogAfterLogin(userName, sessionId, new Contract.GetAnnouncementDialogCallback() {
            @Override
            public void onAnnouncementDialogSuccess(AnnouncementBean announcementBean) {
                if (isActive()) {
                    view.get().showAnnouncementDialog(announcementBean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String sErrorMessage) {

            }
        });
    }

    /**
     * Refreshes the stored login info for a session: success hands the new bean to the global
     * session object, and failure shows a toast with the error code and message.
     */
    public void updateLoginInfo(final Context context, String sessionId) {
        // The access package has its own Contract type, so it is written out in full to keep it
        // apart from the imported business Contract.
        AccessRepository.provide().loadLoginInfoData(sessionId, new com.eltator.gamesdk.data.source.access.Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean results) {
                if (isActive()) {
                    // The session object is updated only while the view is active, so a late reply
                    // after the view is gone is discarded.
                    TwBaseInfo.gSessionObj.setInfoBean(context, results);
                }
            }

            @Override
            public void onLoginFail(int errorCode, String sErrorMessage, String res, String dy) {
                if (isActive()) {
                    ToastUtils.toastShow(context, "更新信息失败（错误码：" + errorCode + "   " + sErrorMessage + "） ");
                }
            }
        });
    }

    /**
     * Sends the role data and does nothing with the answer; both callbacks are empty.
     */
    public void roleReport(String uid, String username, TWUserExtraData userExtraData) {
        BusinessRepository.provide().roleReport(uid, username, userExtraData, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 results) {

            }

            @Override
            public void onDataNotAvailable(int code, String desc) {

            }
        });

    }

    /**
     * Shows a loading dialog before the order request; each of the three callbacks cancels it
     * first, before the isActive check, so the dialog is closed even when the view is gone.
     */
    public void createOrder(final Activity context, String userId, String username, final TWPayParams twPayParams) {
        TwLoadingDialog.showDialogForLoading(context);
        OrderRepository.provide().loadOrder(userId, username, twPayParams, new com.eltator.gamesdk.data.source.order.Contract.LoadOrderCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String sErrorMessage) {
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().getOrderFail(errorCode, sErrorMessage);
                }
            }

            @Override
            public void onGetOrderSuccess(GetOrderResult results) {
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().getOrderSuccess(twPayParams, results);
                }
            }

            // Chooses between a limit dialog and a plain failure: only when data and dialog data
            // exist, getPlayero equals "dialog" and the inner data is present does the view get
            // getOrderLimit with its button and message. Every other case falls back to
            // getOrderFail with the result's error code and message.
            @Override
            public void onGetOrderFailData(GetOrderResult results) {
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    if (results.getData() != null && results.getData().getDialogData() != null) {
                        // Calling equals on the literal avoids an exception when getPlayero
                        // returns null.
                        if ("dialog".equals(results.getData().getDialogData().getPlayero())) {
                            if (results.getData().getDialogData().getData() != null) {
                                AntiOauthContent antiOauthContent = results.getData().getDialogData().getData().getButton();
                                view.get().getOrderLimit(antiOauthContent, results.getData().getDialogData().getData().getMsge());
                            } else {
                                view.get().getOrderFail(results.getErrorCode(), results.getErrorMessage());
                            }
                        } else {
                            view.get().getOrderFail(results.getErrorCode(), results.getErrorMessage());
                        }
                    } else {
                        view.get().getOrderFail(results.getErrorCode(), results.getErrorMessage());
                    }

                }
            }
        });
    }

    /**
     * Works like createOrder but also sends sdkUserId, and its failure-with-data callback always
     * reports a plain failure without looking at any dialog data.
     */
    public void createOrderByChannel(final Activity context, String userId, String username, String sdkUserId, final TWPayParams twPayParams) {
        TwLoadingDialog.showDialogForLoading(context);
        OrderRepository.provide().loadOrderByChannel(userId, username, sdkUserId, twPayParams, new com.eltator.gamesdk.data.source.order.Contract.LoadOrderCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String sErrorMessage) {
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().getOrderFail(errorCode, sErrorMessage);
                }
            }

            @Override
            public void onGetOrderSuccess(GetOrderResult results) {
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().getOrderSuccess(twPayParams, results);
                }
            }

            @Override
            public void onGetOrderFailData(GetOrderResult results) {
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().getOrderFail(results.getErrorCode(), results.getErrorMessage());
                }
            }
        });
    }

    /**
     * True while view.get() returns a non-null view; callbacks check it before calling the view.
     */
    @Override
    protected boolean isActive() {
        return view.get() != null;
    }
}
