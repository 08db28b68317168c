package com.eltator.gamesdk.net.service;

import android.content.Context;

import com.eltator.gamesdk.net.model.BackupDomainUrlBean;

/**
 * 接口服务基类
 */
public class BaseService {
    /**
     * 用户协议地址，初始化成功后写入
     */
    public static String XIEYIHTML = "";

    /**
     * 备用域名：接口地址写在 TwHttpUtils 和各 Service 里，不随它改变；传 null 也可以
     */
    public static void setBackupDomainUrlBean(Context context, BackupDomainUrlBean bean) {
    }
}
