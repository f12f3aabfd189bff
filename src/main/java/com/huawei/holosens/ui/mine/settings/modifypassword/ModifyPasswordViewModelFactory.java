/*
 * Returns a fresh ModifyPasswordViewModel backed by the single ModifyPasswordRepository instance
 * when that class or one of its supertypes is requested, and throws IllegalArgumentException for
 * any other class.
 */
package com.huawei.holosens.ui.mine.settings.modifypassword;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.huawei.holosens.ui.mine.settings.modifypassword.data.ModifyPasswordRepository;

public class ModifyPasswordViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(ModifyPasswordViewModel.class)) {
            return (T) new ModifyPasswordViewModel(ModifyPasswordRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
