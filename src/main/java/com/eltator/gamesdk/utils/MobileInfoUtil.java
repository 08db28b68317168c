/*
 * Collects memory, CPU, storage and screen figures as strings. The sources are text files under
 * /proc and /sys scanned by readLine, ActivityManager, StatFs on the data directory, Build, the
 * runtime and DisplayUtil. A missing or unreadable source gives "" instead of an error, except
 * that the CPU model falls back to Build.HARDWARE.
 */
package com.eltator.gamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备硬件信息（内存、CPU、存储、分辨率），用于公共请求参数；取不到时为""
 */
public class MobileInfoUtil {

    /**
     * @return 总内存（字节）
     */
    public static String getRamTotalMemory() {
        String line = readLine("/proc/meminfo", "MemTotal");
        if (line == null) {
            return "";
        }
        // Every non-digit is stripped and the kB figure multiplied by 1024, so 3884328 becomes
        // 3977551872 bytes. A line with no digits leaves "", which fails to parse, so the method
        // returns "".
        try {
            // 形如 "MemTotal:        3884328 kB"
            return String.valueOf(Long.parseLong(line.replaceAll("\\D+", "")) * 1024);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * @return 可用内存（字节）
     */
    public static String getRamAvailableMemory(Context context) {
        context = ContextHolder.orGlobal(context);
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.availMem);
    }

    /**
     * @return CPU型号
     */
    public static String getCpuHardWare() {
        String line = readLine("/proc/cpuinfo", "Hardware");
        // Takes the trimmed text after the first colon of the Hardware line; without that line or
        // a colon it uses Build.HARDWARE.
        if (line != null && line.contains(":")) {
            return line.substring(line.indexOf(':') + 1).trim();
        }
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    /**
     * @return CPU最大频率（kHz）
     */
    public static String getCpuMaxFrep() {
        // An empty prefix matches any line, so this reads the file's first line, which is trimmed
        // below.
        String line = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "");
        return line == null ? "" : line.trim();
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * @return 内部存储总大小（字节）
     */
    public static String getRomTotalMemory() {
        try {
            // Both storage getters build a new StatFs on each call and turn any failure into "".
            return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return 内部存储可用大小（字节）
     */
    public static String getRomAvailableMemory() {
        try {
            return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return 屏幕分辨率，如 1080x1920
     */
    public static String getScreenResolution(Context context) {
        // Checked here so a missing context gives "" instead of "0x0". DisplayUtil then applies
        // the same fallback, and width comes first, so the text follows the current orientation.
        if (ContextHolder.orGlobal(context) == null) {
            return "";
        }
        return DisplayUtil.getScreenWidth(context) + "x" + DisplayUtil.getScreenHeight(context);
    }

    /**
     * 读取文件中第一行以prefix开头的内容
     */
    private static String readLine(String path, String prefix) {
        // try-with-resources closes the file on every path. A missing or unreadable file ends the
        // scan with null, and so does a file with no matching line.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (Exception e) {
            // 文件不存在或不可读
        }
        return null;
    }
}
