/*
 * Gives ViewModelProvider an OrganizationViewModel bound to the shared
 * OrganizationRepository.INSTANCE, and rejects other requested classes.
 */
package com.huawei.holosens.ui.devices.organization;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.organization.data.OrganizationRepository;

/**
 * Builds OrganizationViewModel around OrganizationRepository.INSTANCE.
 */
public class OrganizationViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // A request for a supertype such as ViewModel.class also passes this check and gets an
        // OrganizationViewModel.
        if (modelClass.isAssignableFrom(OrganizationViewModel.class)) {
            return (T) new OrganizationViewModel(OrganizationRepository.INSTANCE);
        }
        // Other classes are rejected here, so nothing unexpected is returned.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
