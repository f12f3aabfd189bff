/*
 * Lets a ViewModelProvider build AlarmSubscriptionViewModel on the singleton
 * AlarmSubscriptionRepository.INSTANCE, so every model from this factory shares one repository.
 */
package com.huawei.holosens.ui.home.subscription;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.subscription.data.AlarmSubscriptionRepository;

/**
 * Builds AlarmSubscriptionViewModel with the shared repository. Rejects any class that
 * AlarmSubscriptionViewModel is not assignable to.
 */
public class AlarmSubscriptionViewModelFactory implements ViewModelProvider.Factory {
    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes: asking for ViewModel.class passes and gets an
        // AlarmSubscriptionViewModel, while a different subclass throws.
        if (modelClass.isAssignableFrom(AlarmSubscriptionViewModel.class)) {
            return  (T) new AlarmSubscriptionViewModel(AlarmSubscriptionRepository.INSTANCE);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
