package com.huawei.holosens.analysis;

public final class HoloAnalysis {
    public static final HoloAnalysis INSTANCE = new HoloAnalysis();

}
