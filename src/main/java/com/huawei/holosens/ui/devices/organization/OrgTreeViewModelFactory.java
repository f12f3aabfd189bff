/*
 * Gives ViewModelProvider an OrganizationTreeViewModel bound to the shared
 * OrganizationTreeRepository.INSTANCE, and rejects other requested classes.
 */
package com.huawei.holosens.ui.devices.organization;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.organization.data.OrganizationTreeRepository;

/**
 * Builds OrganizationTreeViewModel around OrganizationTreeRepository.INSTANCE.
 */
public class OrgTreeViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is also true when a supertype such as ViewModel.class is asked for, and
        // that request gets an OrganizationTreeViewModel too.
        if (modelClass.isAssignableFrom(OrganizationTreeViewModel.class)) {
            return (T) new OrganizationTreeViewModel(OrganizationTreeRepository.INSTANCE);
        }
        // Any unrelated class ends here and returns no instance.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
