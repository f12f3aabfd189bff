/*
 * Declares the two heat map kinds as int constants; the source-retained IntDef lets tools flag any
 * other value at compile time.
 */
package com.huawei.holosens.ui.devices.heatmap;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 热力图类型.
 */
public interface HeatMapType {
    @IntDef({SPACE, TIME})
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }

    /**
     * 空间热力图.
     */
    int SPACE = 0;
    /**
     * 时间热力图.
     */
    int TIME = 1;
}
