/*
 * Classifies device type and model strings into families such as IPC, NVR, DVR and specific camera
 * models, for callers that branch on the kind of device. Every check returns false for a null or
 * empty string before comparing. Type checks compare the whole string, ignoring case, against the
 * constants. Model checks upper-case the input and test only its prefix, so any suffix after the
 * model name still matches. isIpcE combines the E20W and E51W checks, and isParentMultiplexer
 * combines isNvr and isDvr.
 */
package com.huawei.holosens.common;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 设备类型
 *
 */
public class DeviceType {
    // 普通ipc
    public static final String IPC = "IPC";

    // 半球ipc
    public static final String IPDOME = "IPDOME";

    public static final String IPC_BOX = "IPC-BOX";

    public static final String IPC_BULLET = "IPC-BULLET";

    public static final String IPC_CONCH = "IPC-CONCH";

    // E型号ipc
    public static final String IPC_E_MODEL_1 = "E20W(2.8MM)";

    public static final String IPC_E_MODEL_2 = "E20W(3.6MM)";

    public static final String IPC_E_MODEL_3 = "E51W";

    public static final String NVR = "NVR";

    public static final String DVR = "DVR";

    public static final String NVR_1800 = "MEdge";

    public static final String MULTIPLE_EYE = "X8341";


    public static boolean isIpc(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return false;
        }
        // The E-series models are not among these five names, so isIpc("E51W") is false; isIpcE
        // covers them.
        return deviceType.equalsIgnoreCase(IPC) || deviceType.equalsIgnoreCase(IPDOME)
                || deviceType.equalsIgnoreCase(IPC_BULLET)
                || deviceType.equalsIgnoreCase(IPC_BOX)
                || deviceType.equalsIgnoreCase(IPC_CONCH);
    }

    public static boolean isIpcE20W(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return false;
        }
        // Locale.ROOT keeps the upper-casing independent of the device language, where
        // locale-specific mapping of some letters could break the prefix test. For example,
        // "e20w(3.6mm)" becomes "E20W(3.6MM)" and matches.
        deviceType = deviceType.toUpperCase(Locale.ROOT);
        return deviceType.startsWith("E20W");
    }

    public static boolean isIpcE51W(String model) {
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        model = model.toUpperCase(Locale.ROOT);
        return model.startsWith("E51W");
    }

    /**
     * isIpcE does not call this check, so an "E50..." model returns false there.
     */
    public static boolean isIpcE50(String model) {
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        model = model.toUpperCase(Locale.ROOT);
        return model.startsWith("E50");
    }

    public static boolean isNvr(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return false;
        }
        // MEdge (NVR_1800) counts as an NVR here; isNvrOnly excludes it.
        return deviceType.equalsIgnoreCase(NVR) || deviceType.equalsIgnoreCase(NVR_1800);
    }

    public static boolean isNvrOnly(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return false;
        }
        return NVR.equalsIgnoreCase(deviceType);
    }

    public static boolean isDvr(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return false;
        }
        return deviceType.equalsIgnoreCase(DVR);
    }

    public static boolean isIvs(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return false;
        }
        // Accepts only the MEdge value, which isNvr also accepts.
        return NVR_1800.equalsIgnoreCase(deviceType);
    }

    public static boolean isIpcE(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return false;
        }
        // For example, "E51W" passes through isIpcE51W, while "E50" fails both checks and returns
        // false.
        return isIpcE20W(deviceType) || isIpcE51W(deviceType);
    }

    public static boolean isMultipleEyes(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return false;
        }
        return MULTIPLE_EYE.equalsIgnoreCase(deviceType);
    }

    /**
     * A device whose channels are other devices: NVR, MEdge or DVR.
     */
    public static boolean isParentMultiplexer(String deviceType) {
        return isNvr(deviceType) || isDvr(deviceType);
    }

    /**
     * The generic IPC type names that isIpc matches, as a device type filter lists them.
     */
    public static java.util.List<String> getIpcTypeList() {
        // Arrays.asList gives a fixed-size list, newly built on each call, so add or remove throws
        // UnsupportedOperationException; copy the list before changing it.
        return java.util.Arrays.asList(IPC, IPDOME, IPC_BULLET, IPC_BOX, IPC_CONCH);
    }
}
