/*
 * Performs every init, config and report call as a V2 POST built by v2, whose URL is the V2 prefix
 * plus an action name. Each method adds its own parameters, then attaches a BaseCallback typed to
 * the expected model. onNext hands the parsed model to the matching Contract callback, and onError
 * passes only the code and message, dropping url and params. Both announcement calls share
 * announcement and differ only in the action name. No state is kept between calls; shared values
 * such as gDes are read from TwBaseInfo when each request is built.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.BindPhoneSwitchBean;
import com.eltator.gamesdk.net.model.BoxSymbolBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * 初始化、配置与上报请求的远程实现：都走 V2 接口，带 V2 公共参数
 */
public class BusinessService extends BaseService implements BusinessDataSource {

    /** V2 接口地址前缀（与扫码登录同一域名） */
    private static final String V2 = "https://sdkapi.sdkhost.example/v2022/";

    /**
     * For example, v2("init") posts to V2 + "init"; postV2 provides the builder along with its
     * common parameters.
     */
    private PostFormV2Builder v2(String action) {
        return TwHttpUtils.getInstance().postV2().url(V2 + action);
    }

    @Override
    public void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callback) {
        // init_before adds no parameters of its own; the answer is parsed as InitBeforeBean.
        v2("init_before").build().execute(new BaseCallback<InitBeforeBean>(InitBeforeBean.class) {
            @Override
            protected void onNext(InitBeforeBean result) {
                callback.onInitBeforeDataLoad(result);
            }

            @Override
            protected void onError(int code, String msg, String url, String params) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    @Override
    public void loadDomainData(Contract.GetDomainDataCallBack callback) {
        // The BackupDomainUrlBean is handed to the callback as it is; nothing here changes the
        // request addresses.
        v2("domain").build().execute(new BaseCallback<BackupDomainUrlBean>(BackupDomainUrlBean.class) {
            @Override
            protected void onNext(BackupDomainUrlBean result) {
                callback.onLoadDomainDataSuccess(result);
            }

            @Override
            protected void onError(int code, String msg, String url, String params) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    @Override
    public void reportSimulator(Contract.GetSimulatorCallBack callback) {
        // des_data is read from TwBaseInfo.gDes while the request is built, so whatever gDes holds
        // at that moment is sent, and a later change is not.
        v2("simulator").addParams("des_data", TwBaseInfo.gDes).build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onNext(BaseDataV2 result) {
                        callback.onReportSuccess(result);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    @Override
    public void reportInstall(Contract.GetInstallCallBack callback) {
        // install adds no parameters of its own.
        v2("install").build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
            @Override
            protected void onNext(BaseDataV2 result) {
                callback.onInstallSuccess(result);
            }

            @Override
            protected void onError(int code, String msg, String url, String params) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    @Override
    public void loadUpdateData(Contract.GetUpdateDataCallBack callback) {
        // The VersionUpdateBean goes to the callback unchanged, and the callback decides what to
        // do with it.
        v2("update").build().execute(new BaseCallback<VersionUpdateBean>(VersionUpdateBean.class) {
            @Override
            protected void onNext(VersionUpdateBean result) {
                callback.onUpdateDataSuccess(result);
            }

            @Override
            protected void onError(int code, String msg, String url, String params) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    @Override
    public void loadInitData(Contract.GetInitCallBack callback) {
        v2("init").build().execute(new BaseCallback<InitBean>(InitBean.class) {
            @Override
            protected void onNext(InitBean result) {
                callback.onInitSuccess(result);
            }

            @Override
            protected void onError(int code, String msg, String url, String params) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    @Override
    public void loadLoginSwitch(String channelId, String siteId, Contract.GetLoginSwitchCallBack callback) {
        // Both ids arrive as strings and are sent as channel_id and site_id.
        v2("login_switch").addParams("channel_id", channelId).addParams("site_id", siteId).build()
                .execute(new BaseCallback<SwitchPlatformBean>(SwitchPlatformBean.class) {
                    @Override
                    protected void onNext(SwitchPlatformBean result) {
                        callback.onLoginSwitch(result);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    @Override
    public void loadAnnouncementDialog(String userName, String sessionId, Contract.GetAnnouncementDialogCallback callback) {
        announcement("announcement", userName, sessionId, callback);
    }

    @Override
    public void loadAnnouncementDialogAfterLogin(String userName, String sessionId, Contract.GetAnnouncementDialogCallback callback) {
        announcement("announcement_after_login", userName, sessionId, callback);
    }

    /**
     * Shared body for both announcement endpoints; action selects the endpoint, for example
     * "announcement_after_login" for the dialog after login.
     */
    private void announcement(String action, String userName, String sessionId, Contract.GetAnnouncementDialogCallback callback) {
        v2(action).addParams("uname", userName).addParams("sessionid", sessionId).build()
                .execute(new BaseCallback<AnnouncementBean>(AnnouncementBean.class) {
                    @Override
                    protected void onNext(AnnouncementBean result) {
                        callback.onAnnouncementDialogSuccess(result);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    @Override
    public void roleReport(String uid, String username, TWUserExtraData userExtraData, Contract.GetDataCommonCallBack callback) {
        // Every role field is read from userExtraData, so a null there throws before any request
        // is sent; data_type is turned into text with + "", so a value of 2 is sent as "2".
        v2("role_report").addParams("user_id", uid).addParams("user_name", username)
                .addParams("data_type", userExtraData.getDataType() + "")
                .addParams("role_id", userExtraData.getRoleID())
                .addParams("role_name", userExtraData.getRoleName())
                .addParams("role_level", userExtraData.getRoleLevel())
                .addParams("server_id", userExtraData.getServerID())
                .addParams("server_name", userExtraData.getServerName())
                .build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    // Success is reported through GetDataCommonCallBack.onSuccess with the plain
                    // BaseDataV2.
                    @Override
                    protected void onNext(BaseDataV2 result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    @Override
    public void uploadCloudBoxSymbol(String props, Contract.CloudBoxSymbolBack callback) {
        // props is sent as a single string, so any structure inside it must be encoded by the
        // caller.
        v2("box_symbol").addParams("props", props).build()
                .execute(new BaseCallback<BoxSymbolBean>(BoxSymbolBean.class) {
                    @Override
                    protected void onNext(BoxSymbolBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    @Override
    public void loadBindPhoneSwitch(String token, Contract.GetBindPhoneSwitchCallBack callback) {
        // The value goes out under the parameter name token, whereas the account V2 calls use
        // sessionid.
        v2("bind_phone_switch").addParams("token", token).build()
                .execute(new BaseCallback<BindPhoneSwitchBean>(BindPhoneSwitchBean.class) {
                    @Override
                    protected void onNext(BindPhoneSwitchBean result) {
                        callback.onBindPhoneSwitch(result);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }
}
