/*
 * Creates the alarm detail view models on the shared AlarmDetailRepository.INSTANCE, and throws
 * IllegalArgumentException for any other class.
 */
package com.huawei.holosens.ui.home;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.data.AlarmDetailRepository;

public class AlarmDetailViewModelFactory implements ViewModelProvider.Factory {
    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a supertype such as ViewModel, so the checks run in order
        // and the first match wins.
        if (modelClass.isAssignableFrom(AlarmDetailViewModel.class)) {
            return  (T) new AlarmDetailViewModel(AlarmDetailRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(EnterpriseAlarmDetailViewModel.class)) {
            // The enterprise alarm detail and the enterprise search ask this factory for theirs.
            return (T) new EnterpriseAlarmDetailViewModel(AlarmDetailRepository.INSTANCE);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
