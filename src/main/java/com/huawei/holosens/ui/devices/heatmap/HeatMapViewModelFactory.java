/*
 * Creates the heat map view models and gives the two that need a repository the shared
 * HeatMapRepository.INSTANCE.
 */
package com.huawei.holosens.ui.devices.heatmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.heatmap.data.HeatMapRepository;

/**
 * The type Heat map view model factory.
 * 生成数据对象工厂类
 * 热力图模块
 */
public class HeatMapViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also matches supertypes, so the order of checks matters: asking for
        // ViewModel itself yields a HeatMapContentViewModel.
        if (modelClass.isAssignableFrom(HeatMapContentViewModel.class)) {
            return (T) new HeatMapContentViewModel(HeatMapRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(SpaceHeatViewModel.class)) {
            return (T) new SpaceHeatViewModel();
        } else if (modelClass.isAssignableFrom(HeatMapViewModel.class)) {
            return (T) new HeatMapViewModel(HeatMapRepository.INSTANCE);
        }

        // Any class matching none of the three checks is rejected here.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
