/*
 * Maps each requested ViewModel class to a new instance built on the single shared
 * OrgDeviceRepository, so every organization screen reads and writes through the same repository
 * object.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Creates the organization screens' ViewModels, all on the one repository.
 */
public class OrgDeviceViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        OrgDeviceRepository repository = OrgDeviceRepository.INSTANCE;
        // isAssignableFrom also matches a requested supertype, and the branches are tried top to
        // bottom, so a class matching several of them gets the first one listed.
        if (modelClass.isAssignableFrom(OrgDeviceViewModel.class)) {
            return (T) new OrgDeviceViewModel(repository);
        } else if (modelClass.isAssignableFrom(OrgUserDetailViewModel.class)) {
            return (T) new OrgUserDetailViewModel(repository);
        } else if (modelClass.isAssignableFrom(DepMemDeviceViewModel.class)) {
            return (T) new DepMemDeviceViewModel(repository);
        } else if (modelClass.isAssignableFrom(AddOrgUserViewModel.class)) {
            return (T) new AddOrgUserViewModel(repository);
        } else if (modelClass.isAssignableFrom(AddOrgUserSelectViewModel.class)) {
            return (T) new AddOrgUserSelectViewModel(repository);
        } else if (modelClass.isAssignableFrom(SearchOrgUserViewModel.class)) {
            return (T) new SearchOrgUserViewModel(repository);
        } else if (modelClass.isAssignableFrom(InvitationViewModel.class)) {
            return (T) new InvitationViewModel(repository);
        }
        // Classes not listed above are refused rather than built by reflection.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
