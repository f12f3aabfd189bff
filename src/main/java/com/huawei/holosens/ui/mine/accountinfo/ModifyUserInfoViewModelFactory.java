/*
 * ViewModelProvider factory that builds the user-info editing model on its repository singleton
 * and throws for any other class.
 */
package com.huawei.holosens.ui.mine.accountinfo;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.huawei.holosens.ui.mine.accountinfo.data.ModifyUserInfoRepository;

public class ModifyUserInfoViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // A supertype such as ViewModel itself also passes this check and gets this model.
        if (modelClass.isAssignableFrom(ModifyUserInfoViewModel.class)) {
            return (T) new ModifyUserInfoViewModel(ModifyUserInfoRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
