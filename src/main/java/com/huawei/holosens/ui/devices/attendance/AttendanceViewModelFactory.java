/*
 * Builds the attendance view models, giving AttendanceRecordViewModel the shared
 * AttendanceRepository.INSTANCE and rejecting any other requested class.
 */
package com.huawei.holosens.ui.devices.attendance;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class AttendanceViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // A request for ViewModel itself also passes this check and receives an
        // AttendanceRecordViewModel.
        if (modelClass.isAssignableFrom(AttendanceRecordViewModel.class)) {
            return (T) new AttendanceRecordViewModel(AttendanceRepository.INSTANCE);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
