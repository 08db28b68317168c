/*
 * Stand-in for the environment-check library "safeverify" (com.hardy.safeverify), which no package
 * registry serves: the device's MAC address, read from its network interfaces.
 */
package com.hardy.safeverify.device.macaddress;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 获取MAC地址
 */
public class MacAddressUtils {

    /**
     * @return 第一个有硬件地址的网卡的MAC，没有时为""
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (SocketException e) {
            return "";
        }
        return "";
    }
}
