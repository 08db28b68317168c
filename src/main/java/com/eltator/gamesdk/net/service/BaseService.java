package com.eltator.gamesdk.net.service;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;

/**
 * 接口服务基类：各类接口地址的域名，可由备用域名替换
 */
public class BaseService {
    /**
     * 用户协议地址，初始化成功后写入
     */
    public static String XIEYIHTML = "";
    private static volatile BackupDomainUrlBean sBackupDomain;

    /**
     * 设置备用域名；传 null 恢复默认域名
     */
    public static void setBackupDomainUrlBean(Context context, BackupDomainUrlBean bean) {
        sBackupDomain = bean;
    }

    /**
     * 某类接口的 scheme://host（末尾无 /），type 取 TwHttpUtils.BASEURLYPE / BASE_PAY_URLTYPE / DATAS_URLTYPE
     */
    public static String getHost(int type) {
        BackupDomainUrlBean bean = sBackupDomain;
        String backup = null;
        if (bean != null && bean.getData() != null) {
            if (type == TwHttpUtils.BASE_PAY_URLTYPE) {
                backup = bean.getData().getPay_url();
            } else if (type == TwHttpUtils.DATAS_URLTYPE) {
                backup = bean.getData().getDatas_url();
            } else {
                backup = bean.getData().getBase_url();
            }
        }
        if (!TextUtils.isEmpty(backup)) {
            return backup;
        }
        if (type == TwHttpUtils.BASE_PAY_URLTYPE) {
            return "https://pay.gamesdk.example";
        }
        return type == TwHttpUtils.DATAS_URLTYPE ? "https://www.gamesdk.example" : "https://apisdk.gamesdk.example";
    }
}
