/*
 * Callback interfaces for the business repository's requests. Each interface pairs one success
 * method, which receives the parsed result bean, with an onDataNotAvailable method that receives
 * an int error code and a message. Callers implement the interface that matches their request, and
 * the repository answers through exactly one of the two methods.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.BindPhoneSwitchBean;
import com.eltator.gamesdk.net.model.BoxSymbolBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * 业务仓库（BusinessRepository）各请求的回调：成功交回解析好的数据，失败给出错误码和说明。
 */
public interface Contract {

    interface GetInitBeforeDataCallBack {
        void onInitBeforeDataLoad(InitBeforeBean initBeforeBean);

        void onDataNotAvailable(int errorCode, String msg);
    }

    interface GetDomainDataCallBack {
        void onLoadDomainDataSuccess(BackupDomainUrlBean backupDomainUrlBean);

        void onDataNotAvailable(int errorCode, String msg);
    }

    /**
     * The success method gets the generic BaseDataV2 result rather than a request-specific bean.
     */
    interface GetSimulatorCallBack {
        void onReportSuccess(BaseDataV2 result);

        void onDataNotAvailable(int errorCode, String msg);
    }

    /**
     * Like GetSimulatorCallBack, success delivers only the generic BaseDataV2.
     */
    interface GetInstallCallBack {
        void onInstallSuccess(BaseDataV2 result);

        void onDataNotAvailable(int errorCode, String msg);
    }

    interface GetUpdateDataCallBack {
        void onUpdateDataSuccess(VersionUpdateBean results);

        void onDataNotAvailable(int errorCode, String msg);
    }

    interface GetInitCallBack {
        void onInitSuccess(InitBean results);

        void onDataNotAvailable(int errorCode, String msg);
    }

    interface GetLoginSwitchCallBack {
        void onLoginSwitch(SwitchPlatformBean results);

        void onDataNotAvailable(int errorCode, String msg);
    }

    interface GetAnnouncementDialogCallback {
        void onAnnouncementDialogSuccess(AnnouncementBean announcementBean);

        void onDataNotAvailable(int errorCode, String msg);
    }

    /**
     * A shared callback for requests whose reply needs no model beyond BaseDataV2; its failure
     * parameters are named code and desc.
     */
    interface GetDataCommonCallBack {
        void onSuccess(BaseDataV2 results);

        void onDataNotAvailable(int code, String desc);
    }

    /**
     * Its failure method names its parameters ret and message, but they mean the same as errorCode
     * and msg in the other interfaces.
     */
    interface CloudBoxSymbolBack {
        void onSuccess(BoxSymbolBean result);

        void onDataNotAvailable(int ret, String message);
    }

    /** 绑定手机弹窗开关（登录后、充值前、充值后） */
    interface GetBindPhoneSwitchCallBack {
        /**
         * The three popup switches arrive together in one BindPhoneSwitchBean.
         */
        void onBindPhoneSwitch(BindPhoneSwitchBean result);

        void onDataNotAvailable(int errorCode, String msg);
    }
}
