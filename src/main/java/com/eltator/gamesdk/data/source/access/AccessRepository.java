/*
 * Gives callers one place to reach account operations such as login, registration, phone binding,
 * password changes and account deletion. provide() gets the instance from the Singleton helper,
 * whose factory calls the private constructor. Every AccessDataSource method passes its arguments
 * and callback unchanged to the AccessService held in remoteDataSource, so results come back only
 * through the callbacks. Observers are kept in a separate list; none of the forwarding methods
 * call notifyAccessObserver, so other code has to call it after a change. Listeners run
 * synchronously on the thread that calls notifyAccessObserver, and onAccessChanged is marked
 * @MainThread.
 */
package com.eltator.gamesdk.data.source.access;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.eltator.gamesdk.internal.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards account requests to the remote data source and notifies registered observers of access changes.
 */
public class AccessRepository implements AccessDataSource {

    /**
     * The only backend for every request; it is set once in the constructor and never replaced.
     */
    private final AccessDataSource remoteDataSource;
    /**
     * of() is the factory that the Singleton helper calls through create() when provide() is used.
     */
    private static final Singleton<AccessRepository> singleton = new Singleton<AccessRepository>() {
        @Override
        public AccessRepository of() {
            return new AccessRepository();
        }
    };
    public static AccessRepository provide() {
        return singleton.create();
    }

    /**
     * Private, so instances come only through provide().
     */
    private AccessRepository() {
        remoteDataSource = new AccessService();
    }

    public interface AccessRepositoryObserver{
        @MainThread
        void onAccessChanged();
    }

    /**
     * A plain ArrayList with no locking; observers are notified in the order they were added.
     */
    private final List<AccessRepositoryObserver> observers = new ArrayList<>();

    /**
     * The contains check uses equals, so an observer added twice is stored and notified only once.
     */
    public void addAccessObserver(AccessRepositoryObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Removing an observer that was never added does nothing.
     */
    public void removeAccessObserver(AccessRepositoryObserver observer) {
        observers.remove(observer);
    }

    /**
     * Observers must not add or remove observers inside onAccessChanged: changing the list during
     * this for-each makes the ArrayList iterator throw ConcurrentModificationException.
     */
    public void notifyAccessObserver(){
        for (AccessRepositoryObserver observer : observers) {
            observer.onAccessChanged();
        }
    }

    @Override
    public void loadRandomAccount(@NonNull final Contract.GetAccessCallback callback) {
        remoteDataSource.loadRandomAccount(callback);
    }

    @Override
    public void register(String account, String password, @NonNull Contract.RegisterCallback callback) {
        remoteDataSource.register(account, password, callback);
    }

    @Override
    public void loginByPhone(String phone, String code, @NonNull Contract.LoginCallback callback) {
        remoteDataSource.loginByPhone(phone, code, callback);
    }

    @Override
    public void loginByAccount(String account, String password, Contract.LoginCallback callback) {
        remoteDataSource.loginByAccount(account, password, callback);
    }

    /**
     * The extra mc argument is forwarded as is, like the account and password.
     */
    @Override
    public void loginByOnceLogin(String account, String password, String mc, Contract.LoginCallback callback) {
        remoteDataSource.loginByOnceLogin(account, password, mc, callback);
    }

    @Override
    public void loginConfirm(String uname, String sessionId, Contract.OnLoginConfirmCallback callback) {
        remoteDataSource.loginConfirm(uname, sessionId, callback);
    }
    @Override
    public void loginChannelConfirm(String openId, String accessToken, String extension, Contract.OnLoginConfirmCallback callback) {
        remoteDataSource.loginChannelConfirm(openId, accessToken, extension, callback);
    }

    @Override
    public void loadDeviceAccount(@NonNull Contract.GetDeviceAccountCallback callback) {
        remoteDataSource.loadDeviceAccount(callback);
    }

    @Override
    public void accountFcm(String token, String t, Contract.OnFcmCallback callback) {
        remoteDataSource.accountFcm(token, t, callback);
    }

    @Override
    public void bingPhone(String token, String phone, Contract.OnBindPhoneCallback callback) {
        remoteDataSource.bingPhone(token, phone, callback);
    }

    @Override
    public void modifyPassword(String token, String oldPswd, String newPswd, Contract.OnCommonCallback callback) {
        remoteDataSource.modifyPassword(token, oldPswd, newPswd, callback);
    }

    @Override
    public void loadLoginInfoData(String token, Contract.LoginCallback callback) {
        remoteDataSource.loadLoginInfoData(token, callback);
    }

    @Override
    public void accountUpgrade(String token, String pswd, String phone, String code, Contract.OnCommonCallback callback) {
        remoteDataSource.accountUpgrade(token, pswd, phone, code, callback);
    }

    @Override
    public void checkAccountHasPhone(String token, Contract.OnCheckAccountHasPhone callback) {
        remoteDataSource.checkAccountHasPhone(token, callback);
    }

    @Override
    public void resetPassword(String phone, String pswd, Contract.OnCommonCallback callback) {
        remoteDataSource.resetPassword(phone, pswd, callback);
    }

    @Override
    public void resetSendCode(String phone, Contract.OnCommonCallback callback) {
        remoteDataSource.resetSendCode(phone, callback);
    }

    @Override
    public void resetVerifyCode(String phone, String code, Contract.OnCommonCallback callback) {
        remoteDataSource.resetVerifyCode(phone, code, callback);
    }

    @Override
    public void deleteAccount(String token, String pswd, Contract.OnCommonCallback callback) {
        remoteDataSource.deleteAccount(token, pswd, callback);
    }

    @Override
    public void deleteAccount(String token, String pswd, String phone, String code, Contract.OnCommonCallback callback) {
        remoteDataSource.deleteAccount(token, pswd, phone, code, callback);
    }

    @Override
    public void filterAccountList(String token, Contract.OnAccountFilterCallback callback) {
        remoteDataSource.filterAccountList(token, callback);
    }

    @Override
    public void sdkLogout(String token, Contract.OnCommonCallback callback) {
        remoteDataSource.sdkLogout(token, callback);
    }
}
