package com.huawei.holosens.ui.devices.frequency;

/**
 * Data source that FrequencyRepository is built with; its requests go to Api.Imp.
 */
public class FrequencyDataSource {
    /**
     * Each call creates a new instance. FrequencyRepository keeps the one used by the app.
     */
    public static FrequencyDataSource newInstance() {
        return new FrequencyDataSource();
    }
}
