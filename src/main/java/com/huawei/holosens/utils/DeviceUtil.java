/*
 * Decides from device type and firmware version strings whether a device meets minimum versions.
 * Version strings are split on dots and their leading numbers parsed; any parse failure is logged
 * and counts as not supported. checkSupportFlags combines the device-version check and the
 * platform check into two flags, and sets the second only when the first passes.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.huawei.holosens.common.DeviceType;

import timber.log.Timber;

public class DeviceUtil {
    public static boolean[] checkSupportFlags(String deviceType, String nvrVersion, String sdcVersion) {
        // Index 0 holds the isNvrVersionSupported result and index 1 the isSdcPlatformSupported
        // result; when index 0 is false, both stay false and the second check is skipped.
        boolean[] results = {false, false};
        if (!isNvrVersionSupported(deviceType, nvrVersion)) {
            return results;
        }
        results[0] = true;

        if (isSdcPlatformSupported(sdcVersion)) {
            results[1] = true;
        }
        return results;
    }

    /**
     * targetMinVersion is the version under test, in the form major.minor.patch.SPCnnn with an
     * optional _suffix. The result is true when major is above 9, or major is 9 with minor or
     * patch above 0, or the version is exactly 9.0.0 with an SPC number of at least
     * targetMinVersionNumber. For example, 9.0.0.SPC312_L_DH with 6 gives 312 >= 6, true;
     * 8.5.0.SPC1 is false; fewer than four dot parts or a non-numeric part gives false.
     */
    public static boolean isSpcVersionAtLeast(String targetMinVersion, int targetMinVersionNumber) {
        if (TextUtils.isEmpty(targetMinVersion)) {
            return false;
        }
        // get version main info. eg 9.0.0.SPC268 will get 9, 0, 0, SPC268
        String[] versions = targetMinVersion.split("\\."); //字符串“.”是控制字符，前面要加“\\”转义，否则不能拆分
        if (versions.length < 4) {
            return false;
        }

        // versions above 9.0.0 pass; for 9.0.0 check if version sub number >= targetMinVersionNumber
        try {
            int[] versionInts = new int[3];
            for (int i = 0; i < 3; i++) {
                versionInts[i] = Integer.parseInt(versions[i]);
            }
            if (versionInts[0] < 9) {
                return false;
            } else if (versionInts[0] == 9) {
                if (versionInts[1] > 0 || versionInts[2] > 0) {
                    return true;
                }
                String subVersionStr = versions[3];
                if (TextUtils.isEmpty(subVersionStr)) {
                    return false;
                }

                // subVersionStr = SPC312_L_DH
                String[] subVersion = subVersionStr.split("_");

                // subVersionInt = 312
                int subVersionInt = Integer.parseInt(subVersion[0].replace("SPC", ""));
                if (subVersionInt < targetMinVersionNumber) {
                    return false;
                }

                return true;
            } else {
                return true;
            }
        } catch (NumberFormatException e) {
            Timber.e("exception when parseInt: %s", e.toString());
        }

        return false;
    }

    public static boolean isSpcVersionAtLeast6(String nvrVersion) {
        return isSpcVersionAtLeast(nvrVersion, 6);
    }

    public static boolean isSpcVersionAtLeast700(String nvrVersion) {
        return isSpcVersionAtLeast(nvrVersion, 700);
    }

    public static boolean isSdcVersionAtLeast10(String sdcVersion) {
        return isSdcVersionAtLeast(sdcVersion, 10);
    }

    /**
     * Strips the "SDC " prefix and compares only the number before the first dot: SDC
     * 10.0.0.SPC249 gives 10, which passes a threshold of 10. An unparseable major stays 0, so it
     * fails any positive threshold.
     */
    public static boolean isSdcVersionAtLeast(String targetMinVersion, int targetMinVersionNumber) {
        if (TextUtils.isEmpty(targetMinVersion)) {
            return false;
        }

        // get version main number. eg SDC 10.0.0.SPC249 will get 10
        String versionText = targetMinVersion.replace("SDC ", "");
        int versionNumber = 0;
        try {
            // versions = 10
            versionNumber = Integer.parseInt(versionText.split("\\.")[0]);
        } catch (NumberFormatException e) {
            Timber.e("exception when parseInt: %s", e.toString());
        }

        return versionNumber >= targetMinVersionNumber;
    }

    /**
     * sdc平台版本是否支持
     *
     * @param sdcVersion sdc平台版本
     * @return true：支持，false：不支持
     */
    public static boolean isSdcVersionSupported(String sdcVersion) {
        // Unlike isSdcPlatformSupported, this also accepts the fixed list in isSpecialLgVersion.
        return isSdcVersionAtLeast10(sdcVersion) || isSpecialLgVersion(sdcVersion);
    }

    /**
     * 特殊的LG版本
     *
     * @param sdcVersion sdc版本号
     * @return true:特殊的LG版本，false：非特殊LG版本
     */
    public static boolean isSpecialLgVersion(String sdcVersion) {
        // Requires the "SDC " prefix, then compares the rest exactly against a fixed list, so any
        // extra suffix or other spelling gives false.
        return !TextUtils.isEmpty(sdcVersion) && sdcVersion.startsWith("SDC ") && ("9.0.0.LG0001".equals(sdcVersion.replace("SDC ", ""))//特殊LG测试版本号
                || "9.0.0.LG0002".equals(sdcVersion.replace("SDC ", ""))//特殊LG测试版本号
                || "9.0.0-LG0001".equals(sdcVersion.replace("SDC ", ""))//特殊LG测试版本号
                || "9.0.0-LG0002".equals(sdcVersion.replace("SDC ", ""))//特殊LG测试版本号
                || "9.0.0.SPC307".equals(sdcVersion.replace("SDC ", ""))//特殊LG测试版本号
                || "9.0.0.SPC339".equals(sdcVersion.replace("SDC ", ""))//特殊LG测试版本号
                || "9.0.0.SPC360".equals(sdcVersion.replace("SDC ", "")));//特殊LG测试版本号
    }

    /**
     * Applies only the major-version rule, without the special list; checkSupportFlags uses this
     * check.
     */
    public static boolean isSdcPlatformSupported(String sdcVersion) {
        return isSdcVersionAtLeast10(sdcVersion);
    }

    /**
     * Any type that DeviceType.isIpcE accepts is rejected before the version is looked at.
     */
    public static boolean isSupportedExcludingIpcE(String deviceVersion, String deviceType) {
        if (DeviceType.isIpcE(deviceType)) {
            return false;
        }

        return isSdcPlatformSupported(deviceVersion);
    }

    /**
     * A null or empty version or type gives false. Types that DeviceType.isNvrOnly accepts use the
     * SPC rule with threshold 6. Every other type needs a major version of at least 10, so 10.1.0
     * passes and 9.0.0.SPC700 fails.
     */
    public static boolean isNvrVersionSupported(String deviceType, String nvrVersion) {
        if (TextUtils.isEmpty(nvrVersion)) {
            return false;
        }

        if (TextUtils.isEmpty(deviceType)) {
            return false;
        }

        if (DeviceType.isNvrOnly(deviceType)) {
            return isSpcVersionAtLeast6(nvrVersion);
        }

        String[] versions = nvrVersion.split("\\.");
        int versionNumber = 0;
        try {
            versionNumber = Integer.parseInt(versions[0]);
        } catch (NumberFormatException e) {
            Timber.e("exception when parseInt: %s", e.toString());
        }
        return versionNumber >= 10;
    }
}
