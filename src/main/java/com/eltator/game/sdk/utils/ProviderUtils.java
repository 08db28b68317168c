/*
 * Checks at runtime that the app's manifest registers TwFileProvider as the SDK expects and that
 * the eltator_paths XML resource keeps its expected shape. getProviderReg reads the provider's
 * manifest entry and compares its meta-data, name, authority, exported flag and
 * grantUriPermissions flag with fixed expectations. It then calls xmlParser to walk the paths
 * file. Each mismatch goes to commonDialg, which only writes an error log, so problems are
 * reported but the app keeps running.
 */
package com.eltator.game.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import com.eltator.gamesdk.service.TwFileProvider;
import com.eltator.gamesdk.utils.TwUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * 在AndroidManifest.xml注册provider时进行验证
 */
public class ProviderUtils {
    private static final String TAG = "eltator";

    public static void getProviderReg(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName cn;
        // 用AndroidManifest.xml中的名字构造ComponentName对象
        cn = new ComponentName(context.getPackageName(), TwFileProvider.class.getName());
        try {
            // Throws PackageManager.NameNotFoundException when the provider is not declared. The
            // catch below turns that into one log line and skips the remaining checks.
            ProviderInfo providerInfo = pm.getProviderInfo(cn, 0);
            String proName = providerInfo.name;
            String proAuth = providerInfo.authority;
            boolean isExported = providerInfo.exported;
            boolean isGrantUriPermissions = providerInfo.grantUriPermissions;
            // Meta-data is returned only when GET_META_DATA is requested, hence the second lookup.
            ProviderInfo metaInfo = pm.getProviderInfo(cn, PackageManager.GET_META_DATA);
            Bundle bundle = metaInfo.metaData;
            // 未判断paths名字的正确性，只用于验证由于用户修改导致的paths文件失效
            if (bundle != null) {
                int resource = TwUtils.addRInfo("xml", "eltator_paths");
                // A result of 0 means the eltator_paths resource is missing from the package.
                if (resource == 0) {
                    commonDialg(context, "xml文件被删除", "xml/eltator_path.xml文件被删除，请恢复", true);
                }
                // The manifest value is a resource reference stored as an integer id, so it is
                // compared with the id of eltator_paths. A missing key reads as 0, so if the
                // resource is also missing, only the deletion is reported.
                int paths = bundle.getInt("android.support.FILE_PROVIDER_PATHS");
                if (paths != resource) {
                    commonDialg(context, "属性被更改", "android.support.FILE_PROVIDER_PATHS或其值被更改，请恢复", true);
                }
            }
            // 判断android:name
            if (!(proName.equals("com.eltator.gamesdk.service.TwFileProvider")))
                commonDialg(context, "provide尚未注册", "provider全路径未在Manifest.xml注册", true);
            // 判断android:authorities
            String authority = context.getPackageName() + ".eltator.FileProvider";
            // For a package com.example.app, the expected authority is
            // com.example.app.eltator.FileProvider.
            if (!(proAuth.equals(authority))) {
                Log.e(TAG, proAuth);
                commonDialg(context, "FileProvider配置错误", "FileProvider的authority值错误，应为provider的authority", true);
            }
            // 判断android:exported
            if (isExported)
                commonDialg(context, "exported值错误", "FileProvider的exported值应为false", true);
            // 判断android:grantUriPermissions
            if (!isGrantUriPermissions)
                commonDialg(context, "grantUriPermissions值错误", "FileProvider的grantUriPermissions值应为true", true);
            xmlParser(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Provider注册信息有误，请按照文档要求进行注册");
        }
    }

    /**
     * 通用提示（仅输出错误日志）
     */
    public static void commonDialg(final Context context, String tag, String text, boolean isExit) {
        // Logs at error level under the eltator tag. No dialog is shown and nothing is thrown, so
        // callers carry on after each report.
        Log.e(TAG, "资源文件监测到错误:" + tag + "(" + text + ")");
    }

    /**
     * The parsed start tags and recorded attributes, in document order, must equal tagList
     * exactly. That means a root resource tag, then paths, then external-path with attribute 0
     * named name with value TwDownload and attribute 1 named path with value TwDownload/, then
     * external-files-path, whose attributes are not recorded.
     */
    public static void xmlParser(final Context context) {
        ArrayList<String> tagList = new ArrayList<>();    // 用于存放各个节点名字
        tagList.add("resource");
        tagList.add("paths");
        tagList.add("external-path");
        tagList.add("name");
        tagList.add("TwDownload");
        tagList.add("path");
        tagList.add("TwDownload/");
        tagList.add("external-files-path");
        ArrayList<String> parList = new ArrayList<>();      // 用于存放目前xml的节点名字、属性名字及属性值
        // 得到XMl文件的XMLpull解析器
        XmlResourceParser xmlResourceParser = context.getResources().getXml(TwUtils.addRInfo("xml", "eltator_paths"));
        try {
            int eventType = xmlResourceParser.getEventType();   // 取得事件
            // while循环解析,文档末尾,退出循环
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:   // 文档开始
                        Log.i(TAG, "xml解析开始");
                        break;
                    case XmlPullParser.START_TAG:    // 标签开始
                        Log.i(TAG, "当前标签为：" + xmlResourceParser.getName());
                        parList.add(xmlResourceParser.getName());
                        // 看看有没有属性值，是否是指定属性的值
                        if (xmlResourceParser.getName().equals("external-path")) {
                            // Attributes are read by position, so swapping name and path in the
                            // XML is reported as a change. A tag with fewer than two attributes
                            // throws, and the catch reports it.
                            parList.add(xmlResourceParser.getAttributeName(0));
                            parList.add(xmlResourceParser.getAttributeValue(0));
                            parList.add(xmlResourceParser.getAttributeName(1));
                            parList.add(xmlResourceParser.getAttributeValue(null, "path"));
                        }
                        break;
                }
                eventType = xmlResourceParser.next(); // 获取解析下一个事件
            }
            // Extra or missing tags are reported like a changed entry.
            if (parList != null && tagList.size() == parList.size()) {
                // Stops at the first position that differs, so at most one change is logged per
                // run.
                for (int i = 0; i < parList.size(); i++) {
                    if (!parList.get(i).equals(tagList.get(i))) {
                        commonDialg(context, "xml文件被更改1", "xml/eltator_paths.xml文件被更改", true);
                        return;
                    }
                }
            } else {
                commonDialg(context, "xml文件被更改1", "xml/eltator_paths.xml文件被更改", true);
            }
        } catch (Exception e) {
            commonDialg(context, "xml文件被更改2", "xml/eltator_paths.xml文件被更改 " + e.toString(), true);
        } finally {
            // Closes the resource parser whether the walk finished, returned early or threw.
            xmlResourceParser.close();
        }
    }
}
