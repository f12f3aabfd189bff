/*
 * Lets ViewModelProvider build AlarmVoiceViewModel, whose constructor takes a repository.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.alarmvoice.data.AlarmVoiceRepository;

/**
 * Builds AlarmVoiceViewModel around AlarmVoiceRepository.INSTANCE.
 */
public class AlarmVoiceViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes such as ViewModel, and that check is what makes
        // the unchecked cast hold. Any other class throws.
        if (modelClass.isAssignableFrom(AlarmVoiceViewModel.class)) {
            return (T) new AlarmVoiceViewModel(AlarmVoiceRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
