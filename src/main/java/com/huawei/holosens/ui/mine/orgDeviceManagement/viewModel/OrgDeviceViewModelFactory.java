/*
 * A ViewModelProvider factory that builds the three view models of this package, each backed by
 * the single OrgDeviceRepository instance. Any other requested class is rejected with an
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.orgDeviceManagement.viewModel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * 创建OrgDeviceViewModel 的工厂
 */
public class OrgDeviceViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts the requested class or any supertype of OrgDeviceViewModel, and
        // the branches are tried in order, so the first match wins.
        if (modelClass.isAssignableFrom(OrgDeviceViewModel.class)) {
            // The unchecked cast holds because modelClass was just shown to be assignable from the
            // created class.
            return (T) new OrgDeviceViewModel(OrgDeviceRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(OrgUserDetailViewModel.class)) {
            return (T) new OrgUserDetailViewModel(OrgDeviceRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(DepMemDeviceViewModel.class)) {
            return(T) new DepMemDeviceViewModel(OrgDeviceRepository.INSTANCE);
        }
        // Reached for any class none of the three checks accepts.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
