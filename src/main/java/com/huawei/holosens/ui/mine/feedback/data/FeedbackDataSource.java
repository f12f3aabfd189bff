package com.huawei.holosens.ui.mine.feedback.data;

/**
 * Holds no state: the repository calls Api.Imp itself and keeps this only as its source.
 */
public class FeedbackDataSource {
    public static FeedbackDataSource newInstance() {
        return new FeedbackDataSource();
    }
}
