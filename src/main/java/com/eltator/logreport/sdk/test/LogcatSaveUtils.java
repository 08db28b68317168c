/*
 * Appends each reported event name as a line to a per-package text file in the Downloads/mediaTest
 * folder of external storage, but only for the accounts twmedia1 through twmedia100 and only when
 * the storage check does not report true. saveEvent reads the whole file through readFileToString,
 * adds the new line and rewrites the file; any failure is printed and swallowed.
 */
package com.eltator.logreport.sdk.test;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class LogcatSaveUtils {
    /**
     * 保存媒体投放事件上报信息
     */
    public static void saveEvent(Context context, String action) {
        try {
            // Returns without writing when the check reports true; the check runs on the SDK
            // application, not on the passed context.
            if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(TWSDK.getInstance().getApplication())) {
                return;
            }
            List<String> mediaUserNumStr = new ArrayList<>();
            // Builds the accepted names twmedia1 to twmedia100, since the bound 101 is exclusive.
            for (int i = 1; i < 101; i++) {
                mediaUserNumStr.add("twmedia" + i);
            }
            // Matches on the SDK user name, and a missing user also skips the write.
            if (TWSDK.getInstance().getUser() == null || !mediaUserNumStr.contains(TWSDK.getInstance().getUser().getSdkUserName())) {
                return;
            }
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "mediaTest";
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "mediaTest" + "/" + context.getPackageName() + ".txt";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(filePath);
            // Read-modify-write: with existing lines a and b and action c, the file is rewritten
            // as a\nb\nc\n, each line ending in a newline.
            List<String> fileStr = readFileToString(file);
            fileStr.add(action);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < fileStr.size(); i++) {
                stringBuilder.append(fileStr.get(i)).append("\n");
            }
            FileOutputStream fout = new FileOutputStream(file);
            fout.write(stringBuilder.toString().getBytes());//字符串转byte写入
            fout.close();
        } catch (Exception e) {
            //如果有异常，用printStackTrace() 方法打印异常
            e.printStackTrace();
        }
    }

    /**
     * Returns the lines in order, or an empty list when the file is null, absent or fails to read;
     * a read error discards lines already read, so saveEvent then writes only the new line.
     */
    private static List<String> readFileToString(File file) {
        List<String> list = new ArrayList<>();
        if ((file != null) && file.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));//构造一个BufferedReader类来读取文件
                String readline = "";
                while ((readline = br.readLine()) != null) {
                    list.add(readline);

                }
                br.close();
            } catch (Exception e) {
                Log.e("eltator", "readFileToString = " + file.getAbsolutePath() + "  " + e.getMessage());
                list = new ArrayList<>();
            }
        }
        return list;
    }

}
