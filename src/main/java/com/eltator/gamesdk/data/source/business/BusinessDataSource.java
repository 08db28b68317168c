/*
 * Declares the calls made at init and during a session: pre-init data, domains, simulator and
 * install reports, the update check, init, the login switch, announcements, role reports, the
 * cloud box symbol upload and the bind-phone switch. Every method is asynchronous and answers only
 * through the business Contract callbacks.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.game.sdk.TWUserExtraData;

/**
 * 初始化、配置与上报类请求
 */
public interface BusinessDataSource {

    void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callback);

    void loadDomainData(Contract.GetDomainDataCallBack callback);

    void reportSimulator(Contract.GetSimulatorCallBack callback);

    void reportInstall(Contract.GetInstallCallBack callback);

    void loadUpdateData(Contract.GetUpdateDataCallBack callback);

    void loadInitData(Contract.GetInitCallBack callback);

    void loadLoginSwitch(String channelId, String siteId, Contract.GetLoginSwitchCallBack callback);

    /**
     * Fetches the announcement shown before login; the after-login variant below uses the same
     * parameters.
     */
    void loadAnnouncementDialog(String userName, String sessionId, Contract.GetAnnouncementDialogCallback callback);

    void loadAnnouncementDialogAfterLogin(String userName, String sessionId, Contract.GetAnnouncementDialogCallback callback);

    /**
     * userExtraData supplies every role and server field of the report.
     */
    void roleReport(String uid, String username, TWUserExtraData userExtraData, Contract.GetDataCommonCallBack callback);

    void uploadCloudBoxSymbol(String props, Contract.CloudBoxSymbolBack callback);

    void loadBindPhoneSwitch(String token, Contract.GetBindPhoneSwitchCallBack callback);
}
