package com.eltator.gamesdk.net.service;

import android.content.Context;

import com.eltator.gamesdk.net.model.BackupDomainUrlBean;

/**
 * 接口服务基类：默认域名的备用域名
 */
public class BaseService {
    /**
     * 用户协议地址，初始化成功后写入
     */
    public static String XIEYIHTML = "";
    /**
     * volatile, so a bean set on one thread is seen by the OkHttp threads that read it.
     */
    private static volatile BackupDomainUrlBean sBackupDomain;

    /**
     * 设置备用域名；传 null 恢复默认域名
     */
    public static void setBackupDomainUrlBean(Context context, BackupDomainUrlBean bean) {
        sBackupDomain = bean;
    }

    /**
     * 默认域名（TwHttpUtils 的固定地址）对应的备用 scheme://host，没有时为 null
     */
    public static String getBackupDomain(String host) {
        // Read once into a local, so a concurrent reset to null cannot strike between the null
        // check and the field reads below.
        BackupDomainUrlBean bean = sBackupDomain;
        if (bean == null || bean.getData() == null) {
            return null;
        }
        switch (host) {
            case "apisdk.gamesdk.example":
                return bean.getData().getBase_url();
            case "pay.gamesdk.example":
                return bean.getData().getPay_url();
            case "www.gamesdk.example":
                return bean.getData().getDatas_url();
            // Any host other than the three defaults keeps its address, so toServer leaves it
            // unchanged.
            default:
                return null;
        }
    }
}
