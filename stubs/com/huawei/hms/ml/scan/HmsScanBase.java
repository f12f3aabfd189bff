// Stand-in for HMS scan kit's scan result base (com.huawei.hms.ml.scan.HmsScanBase, not served):
// the scan type constants the caller names.
package com.huawei.hms.ml.scan;

public class HmsScanBase {

    public static final int QRCODE_SCAN_TYPE = 1;

    protected final String originalValue;

    protected HmsScanBase(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
