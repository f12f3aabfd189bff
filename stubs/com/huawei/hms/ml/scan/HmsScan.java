// Stand-in for one HMS scan kit result (com.huawei.hms.ml.scan.HmsScan, not served): the text a
// code holds.
package com.huawei.hms.ml.scan;

public class HmsScan extends HmsScanBase {

    public HmsScan(String originalValue) {
        super(originalValue);
    }
}
