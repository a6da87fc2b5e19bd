/*
 * Decides how large preview, capture, cached and export frames may be, from total RAM, a CPU tier
 * and current free memory. The tier comes from the Hardware line of /proc/cpuinfo, or
 * Build.HARDWARE as a fallback, with spaces removed. That string is looked up in high and mid
 * lists from ConfigManager's CPUConfig, or in built-in lists when the config has none. init warms
 * the hardware string, RAM size and config. Every size method passes its width and height caps
 * through fitSize, which keeps the input aspect ratio.
 */
package com.prilaren.indie.util;

import android.os.Build;
import android.util.Size;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.CPUConfig;
import com.prilaren.indie.manager.ConfigManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.List;

public class CpuUtils {

    //CPUInfo
    public static String cpuHardware;
    /**
     * Stays null until init runs; while it or one of its lists is null, the built-in lists are
     * used instead.
     */
    public static CPUConfig cpuConfig;

    /**
     * Set by the first getCachedSize call and only assigned there, so later calls reuse those caps
     * even if memory conditions change.
     */
    private static Size cachedPreviewSize;

    /**
     * The return values are discarded; the calls exist to fill the hardware and RAM caches before
     * the size methods need them.
     */
    public static void init() {
        getCpuHardware();
        DeviceInfo.getTotalMemoryGb(MyApplication.appContext);
        cpuConfig = ConfigManager.getInstance().getCpuConfig();
    }

    //根据运存、CPU档次和当前可用内存决定预览尺寸上限
    public static Size getPreviewSize(int screenWidth, int screenHeight) {
        int memoryGb = DeviceInfo.getTotalMemoryGb(MyApplication.appContext);
        boolean cpuHigh = isHighEndCpu();
        boolean cpuMid = !cpuHigh && isMidEndCpu();
        boolean cpuLow = !cpuHigh && !cpuMid;
        long freeMemMb = DeviceInfo.getFreeHeapMb();
        float availMemGb = DeviceInfo.getAvailableMemoryGb(MyApplication.appContext);
        boolean freeEnough = freeMemMb > 400 && availMemGb > 1.6f;
        boolean freeNotEnough = !freeEnough && !(freeMemMb > 160 && availMemGb > 0.8f);

        int maxW = 4096;
        int maxH = 2460;
        if (!freeEnough) {
            maxW = 3840;
            maxH = 2160;
        }
        if (memoryGb < 8 || !cpuHigh) {
            maxW = 2560;
            maxH = 1440;
        }
        if (memoryGb < 6 || cpuLow || freeNotEnough) {
            maxW = 1920;
            maxH = 1080;
        }
        if (memoryGb < 4) {
            maxW = 1280;
            maxH = 720;
        }
        if (memoryGb < 2) {
            maxW = 854;
            maxH = 480;
        }

        return fitSize(screenWidth, screenHeight, maxW, maxH);
    }

    /**
     * Uses a fixed 1280x720 cap whatever the device.
     */
    public static Size getDefaultPreviewSize(int screenWidth, int screenHeight) {
        return fitSize(screenWidth, screenHeight, 1280, 720);
    }

    //竖屏时交换宽高上限，再按比例缩放到上限以内
    private static Size fitSize(int screenWidth, int screenHeight, int maxW, int maxH) {
        float screenRatio = 1f * screenWidth / screenHeight;
        if (!(screenRatio > 1)) {
            int tmp = maxW;
            maxW = maxH;
            maxH = tmp;
        }
        int previewWidth = screenWidth;
        int previewHeight = screenHeight;
        if (previewWidth > maxW) {
            previewWidth = maxW;
            previewHeight = Math.round(maxW / screenRatio);
        }
        if (previewHeight > maxH) {
            previewHeight = maxH;
            previewWidth = Math.round(maxH * screenRatio);
        }
        return new Size(previewWidth, previewHeight);
    }

    /**
     * Same tiers as getPreviewSize except that the 8 GB check ignores the CPU tier, and there is
     * no below-2 GB tier, so the smallest cap is 1280x720.
     */
    public static Size getCaptureSize(int screenWidth, int screenHeight) {
        int memoryGb = DeviceInfo.getTotalMemoryGb(MyApplication.appContext);
        boolean cpuHigh = isHighEndCpu();
        boolean cpuMid = !cpuHigh && isMidEndCpu();
        boolean cpuLow = !cpuHigh && !cpuMid;
        long freeMemMb = DeviceInfo.getFreeHeapMb();
        float availMemGb = DeviceInfo.getAvailableMemoryGb(MyApplication.appContext);
        boolean freeEnough = freeMemMb > 400 && availMemGb > 1.6f;
        boolean freeNotEnough = !freeEnough && !(freeMemMb > 160 && availMemGb > 0.8f);

        int maxW = 4096;
        int maxH = 2460;
        if (!freeEnough) {
            maxW = 3840;
            maxH = 2160;
        }
        if (memoryGb < 8) {
            maxW = 2560;
            maxH = 1440;
        }
        if (memoryGb < 6 || cpuLow || freeNotEnough) {
            maxW = 1920;
            maxH = 1080;
        }
        if (memoryGb < 4) {
            maxW = 1280;
            maxH = 720;
        }

        return fitSize(screenWidth,screenHeight,maxW, maxH);
    }

    /**
     * Computes caps once from RAM and CPU tier only, ignoring free memory, with 2560x1440 at most.
     * The caps are stored, and later calls only refit them to the given screen size.
     */
    public static Size getCachedSize(int screenWidth, int screenHeight) {
        if (cachedPreviewSize != null) {
            return fitSize(screenWidth, screenHeight, cachedPreviewSize.getWidth(), cachedPreviewSize.getHeight());
        }
        int memoryGb = DeviceInfo.getTotalMemoryGb(MyApplication.appContext);
        boolean cpuHigh = CpuUtils.isHighEndCpu();
        boolean cpuMid = !cpuHigh && CpuUtils.isMidEndCpu();
        boolean cpuLow = !cpuHigh && !cpuMid;
        int maxW = 2560;
        int maxH = 1440;
        if (memoryGb < 6 || !cpuHigh) {
            maxW = 1920;
            maxH = 1080;
        }
        if (memoryGb < 4 || cpuLow) {
            maxW = 1280;
            maxH = 720;
        }
        cachedPreviewSize = new Size(maxW, maxH);
        return fitSize(screenWidth, screenHeight, maxW, maxH);
    }

    /**
     * The base cap is 1080x720, raised to 1920x1080 only for a high-end CPU with at least 6 GB.
     * Under 4 GB RAM, under 150 MB of heap headroom or under 1.2 GB available, it drops to
     * 960x640, and under 2 GB to 854x480. Portrait exports swap these caps in fitSize.
     */
    public static Size getExportSize(int exportWidth, int exportHeight) {
        // export width height
        int memoryGb = DeviceInfo.getTotalMemoryGb(MyApplication.appContext);
        boolean cpuHigh = CpuUtils.isHighEndCpu();
        int maxW = 1080;
        int maxH = 720;
        if (cpuHigh && memoryGb >= 6) {
            maxW = 1920;
            maxH = 1080;
        }
        if (memoryGb < 4 || DeviceInfo.getFreeHeapMb() < 150 || DeviceInfo.getAvailableMemoryGb(MyApplication.appContext) < 1.2) {
            maxW = 960;
            maxH = 640;
        }
        if (memoryGb < 2) {
            maxW = 854;
            maxH = 480;
        }
        return fitSize(exportWidth, exportHeight, maxW, maxH);
    }

    //获取CPU Hardware
    public static String getCpuHardware() {
        if (cpuHardware == null) {
            cpuHardware = readCpuHardware();
        }
        if (cpuHardware != null) {
            cpuHardware = cpuHardware.replaceAll(" +", "");
        }
        return cpuHardware;
    }

    public static String readCpuHardware() {
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String content = "";
            String line = "";
            // Reading stops at the first line containing "Hardware"; otherwise the last line is kept.
            while ((line = br.readLine()) != null) {
                content = line;
                if (content.contains("Hardware")) {
                    break;
                }
            }
            if (content.contains("Hardware")) {
                // Splits on the first colon followed by whitespace and keeps everything after it.
                // A Hardware line without such a separator throws here and falls through to the
                // catch.
                return content.split(":\\s+", 2)[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no Hardware line or when reading or parsing fails.
        return Build.HARDWARE;
    }

    //是否为高端CPU
    public static boolean isHighEndCpu() {
        // Matching is exact and case-sensitive against the space-stripped hardware string.
        List<String> list = cpuConfig != null ? cpuConfig.highList : null;
        if (list == null) {
            list = buildHighEndList();
        }
        return list.contains(getCpuHardware());
    }

    //是否为中端CPU
    public static boolean isMidEndCpu() {
        // Same lookup as isHighEndCpu, against the config's medium list or the built-in mid list.
        List<String> list = cpuConfig != null ? cpuConfig.mediumList : null;
        if (list == null) {
            list = buildMidEndList();
        }
        return list.contains(getCpuHardware());
    }

    //是否为低端CPU
    public static boolean isLowEndCpu() {
        // Hardware found in neither list counts as low end, unrecognised hardware included.
        return !isHighEndCpu() && !isMidEndCpu();
    }

    /**
     * Built fresh on every call. Entries must contain no spaces to match the stripped
     * getCpuHardware value.
     */
    private static List<String> buildHighEndList() {
        List<String> list = new LinkedList<>();
        //麒麟
        list.add("HisiliconKirin990");
        list.add("HisiliconKirin980");
        list.add("HisiliconKirin970");
        list.add("HisiliconKirin810");
        list.add("kirin990");
        list.add("kirin980");
        list.add("kirin970");
        list.add("HisiliconKirin810");
        list.add("HisiliconKirin820");

        //骁龙
        list.add("QualcommTechnologies,IncKONA");
        list.add("QualcommTechnologies,IncSM8250");
        list.add("QualcommTechnologies,IncSM8150_Plus");
        list.add("QualcommTechnologies,IncSM8150");
        list.add("QualcommTechnologies,IncSM8150P");
        list.add("QualcommTechnologies,IncSDM845");
        list.add("QualcommTechnologies,IncSDM730GAIE");
        list.add("QualcommTechnologies,IncSDM730");
        list.add("QualcommTechnologies,IncSDM765");
        list.add("QualcommTechnologies,IncSDM765GATE");
        list.add("QualcommTechnologies,IncMSM8998");

        //Exynos
        list.add("SAMSUNGExynos9820");
        list.add("SAMSUNGExynos9810");
        list.add("SAMSUNGExynos8895");

        //Mediatek,联发科
        list.add("MT6885");
        list.add("MTK6785");
        return list;
    }

    /**
     * Built fresh on every call, with the same no-space rule as the high-end list.
     */
    private static List<String> buildMidEndList() {
        List<String> list = new LinkedList<>();
        //骁龙
        list.add("QualcommTechnologies,IncSDM636");
        list.add("QualcommTechnologies,IncSDM660");
        list.add("QualcommTechnologies,IncSDM665");
        list.add("QualcommTechnologies,IncSDM670");
        list.add("QualcommTechnologies,IncSDM675");
        list.add("QualcommTechnologies,IncMSM8996");
        list.add("QualcommTechnologies,IncMSM8996pro");
        list.add("QualcommTechnologies,IncSM7125");
        list.add("QualcommTechnologies,IncSM6150");
        list.add("QualcommTechnologies,IncMSM8976SG");

        //麒麟
        list.add("HisiliconKirin710");
        list.add("HisiliconKirin950");
        list.add("HisiliconKirin955");
        list.add("HisiliconKirin965");

        //猎户座
        list.add("samsungexynos8890");

        //联发科
        list.add("MT6771");
        list.add("MT6768");
        list.add("MT6762");
        list.add("MT6763");
        return list;
    }

}
