/*
 * Reports OS and manufacturer strings and the memory figures that CpuUtils uses for sizing. Total
 * RAM is worked out once and kept in a static field. Heap headroom and available system memory are
 * read fresh on every call.
 */
package com.prilaren.indie.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceInfo {
    /**
     * Zero means not yet computed; any positive value ends all later queries.
     */
    private static int cachedMemoryGb;

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    //手机运存
    public static int getTotalMemoryGb(Context context) {
        if (cachedMemoryGb > 0) {
            return cachedMemoryGb;
        }
        int memoryGb = 2;
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            memoryGb = Math.round(mi.totalMem * 1.0f / 1000 / 1000 / 1000);
        } else {
            //使用普遍的方法解 sdk 16 以下
            try {
                String str1 = "/proc/meminfo";
                String str2 = "";
                String[] arrayOfString;
                FileReader localFileReader = new FileReader(str1);
                BufferedReader localBufferedReader = new BufferedReader(localFileReader, 2048);
                str2 = localBufferedReader.readLine();//meminfo
                arrayOfString = str2.split("\\s+");

                for (String num : arrayOfString) {
                    Log.i(str2, num + "\t");
                }

                // The second token is the kB count; "MemTotal: 3903812 kB" gives 3903812, which
                // truncates to 3 since it is about 3.72 GB.
                int totalKb = Integer.valueOf(arrayOfString[1]);
                localBufferedReader.close();
                memoryGb = (int) (totalKb * 1.0f / 1024 / 1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cachedMemoryGb = memoryGb;
        return memoryGb;
    }

    //获取剩余运存
    public static long getFreeHeapMb() {
        // Heap the app can still use: the max heap minus allocated heap plus the free part of it.
        // Example: max 512 MB, total 200 MB and free 50 MB give 362.
        return (long) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / 1048576f);
    }

    //获取手机剩余运存
    public static float getAvailableMemoryGb(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        //memoryInfo.availMem属于系统可用内存
        return memoryInfo.availMem / 1024f / 1024 / 1024;
    }

}
