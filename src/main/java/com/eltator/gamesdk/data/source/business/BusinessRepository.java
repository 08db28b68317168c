/*
 * Single shared entry point for the business requests. provide asks the Singleton helper for the
 * instance, which is built by of with a BusinessService behind it. Each method forwards its
 * arguments unchanged to that service, with no caching, retries or thread switching here, so
 * results and errors reach the caller's callback directly from BusinessService.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.internal.Singleton;

/**
 * Forwards init, config and report requests to the remote data source; results come back only
 * through the callbacks.
 */
public class BusinessRepository implements BusinessDataSource {

    /**
     * Declared as the interface; only the constructor names the concrete BusinessService.
     */
    private final BusinessDataSource remoteDataSource;
    /**
     * Anonymous Singleton whose of() is the factory; provide goes through create() instead of
     * calling of() directly.
     */
    private static final Singleton<BusinessRepository> singleton = new Singleton<BusinessRepository>() {
        @Override
        public BusinessRepository of() {
            return new BusinessRepository();
        }
    };

    /**
     * Callers use this instead of new, because the constructor is private.
     */
    public static BusinessRepository provide() {
        return singleton.create();
    }

    private BusinessRepository() {
        remoteDataSource = new BusinessService();
    }

    /**
     * Every override below is a one-line delegate with the same arguments and callback.
     */
    @Override
    public void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callback) {
        remoteDataSource.loadInitBeforeData(callback);
    }

    @Override
    public void loadDomainData(Contract.GetDomainDataCallBack callback) {
        remoteDataSource.loadDomainData(callback);
    }

    @Override
    public void reportSimulator(Contract.GetSimulatorCallBack callback) {
        remoteDataSource.reportSimulator(callback);
    }

    @Override
    public void reportInstall(Contract.GetInstallCallBack callback) {
        remoteDataSource.reportInstall(callback);
    }

    @Override
    public void loadUpdateData(Contract.GetUpdateDataCallBack callback) {
        remoteDataSource.loadUpdateData(callback);
    }

    @Override
    public void loadInitData(Contract.GetInitCallBack callback) {
        remoteDataSource.loadInitData(callback);
    }

    @Override
    public void loadLoginSwitch(String channelId, String siteId, Contract.GetLoginSwitchCallBack callback) {
        remoteDataSource.loadLoginSwitch(channelId, siteId, callback);
    }

    @Override
    public void loadAnnouncementDialog(String userName, String sessionId, Contract.GetAnnouncementDialogCallback callback) {
        remoteDataSource.loadAnnouncementDialog(userName, sessionId, callback);
    }

    @Override
    public void loadAnnouncementDialogAfterLogin(String userName, String sessionId, Contract.GetAnnouncementDialogCallback callback) {
        remoteDataSource.loadAnnouncementDialogAfterLogin(userName, sessionId, callback);
    }

    @Override
    public void roleReport(String uid, String username, TWUserExtraData userExtraData, Contract.GetDataCommonCallBack callback) {
        remoteDataSource.roleReport(uid, username, userExtraData, callback);
    }

    @Override
    public void uploadCloudBoxSymbol(String props, Contract.CloudBoxSymbolBack callback) {
        remoteDataSource.uploadCloudBoxSymbol(props, callback);
    }

    @Override
    public void loadBindPhoneSwitch(String token, Contract.GetBindPhoneSwitchCallBack callback) {
        remoteDataSource.loadBindPhoneSwitch(token, callback);
    }
}
