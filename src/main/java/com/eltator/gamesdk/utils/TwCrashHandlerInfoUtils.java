/*
 * Finds a crash log file named crash_log.ini and either reads it or deletes it. CrashFiles.invoke
 * picks the folder. It uses a folder named after the package in shared external storage when the
 * device API level is at most Q, the target is below Q and the storage permission check reports
 * false. Otherwise it uses the app's Documents folder on KitKat and later, or the internal files
 * folder. Both public methods act only when external storage reports MEDIA_MOUNTED.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class TwCrashHandlerInfoUtils {

    /**
     * Both getters return null until invoke has run, which is why callers chain invoke onto the
     * constructor.
     */
    private static class CrashFiles {
        private final Context context;
        private File dirFile;
        private File outFile;

        CrashFiles(Context context) {
            this.context = context;
        }

        File getDirFile() {
            return dirFile;
        }

        File getOutFile() {
            return outFile;
        }

        public CrashFiles invoke() {
            String twCrashHandlerInfoName = "/crash_log.ini";
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q && !CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
                String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName();
                dirFile = new File(sdcard);
                outFile = new File(sdcard + twCrashHandlerInfoName);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    dirFile = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                } else {
                    dirFile = context.getFilesDir();
                }
                // The log file always sits directly inside whichever folder was chosen.
                outFile = new File(dirFile.getPath() + twCrashHandlerInfoName);
            }
            return this;
        }
    }

    public static String getCrashHandlerInfo(Context context) {
        String crashHandlerInfo = null;
        String state = Environment.getExternalStorageState();
        // This check applies even when the internal files folder is chosen, so an unmounted state
        // still returns null.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            TwCrashHandlerInfoUtils.CrashFiles crashFiles = new TwCrashHandlerInfoUtils.CrashFiles(context).invoke();
            File dirFile = crashFiles.getDirFile();
            File outFile = crashFiles.getOutFile();
            // A missing folder is created and null is returned, since the file cannot exist in it
            // yet.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            } else {
                if (outFile.exists()) {
                    try (BufferedReader br = new BufferedReader(new FileReader(outFile))) {
                        String line = null;
                        StringBuilder builder = new StringBuilder();
                        // readLine drops line terminators, so the lines are joined without
                        // separators: "a\nb" yields "ab".
                        while ((line = br.readLine()) != null) {
                            builder.append(line);
                        }
                        crashHandlerInfo = builder.toString();
                    } catch (Exception e) {
                        // A read failure returns null, the same as when no file is present.
                        crashHandlerInfo = null;
                    }
                }
            }
        }
        return crashHandlerInfo;
    }

    public static void delCrashHandlerInfo(Context context) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            TwCrashHandlerInfoUtils.CrashFiles crashFiles = new TwCrashHandlerInfoUtils.CrashFiles(context).invoke();
            File dirFile = crashFiles.getDirFile();
            File outFile = crashFiles.getOutFile();
            // Unlike the reader, this never creates the folder, and the result of delete is
            // ignored.
            if (dirFile.exists() && outFile.exists()) {
                outFile.delete();
            }
        }
    }
}
