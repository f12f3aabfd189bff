/*
 * ViewModelProvider factory that builds CloudVoiceViewModel on the CloudVoiceRepository singleton
 * and throws for any other class.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.huawei.holosens.ui.mine.cloudvoice.data.CloudVoiceRepository;

public class CloudVoiceViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a supertype such as ViewModel and returns this model for
        // it.
        if (modelClass.isAssignableFrom(CloudVoiceViewModel.class)) {
            return (T) new CloudVoiceViewModel(CloudVoiceRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
