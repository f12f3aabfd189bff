/*
 * Builds the two line-statistics view models, handing each its singleton repository; any other
 * requested class throws IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class LineStatisticsViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // A requested class matches when it is the listed class or one of its supertypes, and the
        // heat map model is checked first.
        if (modelClass.isAssignableFrom(HeatMapLineStatisticsViewModel.class)) {
            return (T) new HeatMapLineStatisticsViewModel(LineStatisticsRepository.INSTANCE);
        }
        if (modelClass.isAssignableFrom(LineStatisticsContentViewModel.class)) {
            return (T) new LineStatisticsContentViewModel(LineStatisticsContentRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
