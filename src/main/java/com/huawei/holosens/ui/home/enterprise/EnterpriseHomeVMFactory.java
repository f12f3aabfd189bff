/*
 * Lets a ViewModelProvider build EnterpriseHomeVM from the shared EnterpriseHomeRepository and
 * FavoriteRepository instances, and rejects any other class with an IllegalArgumentException.
 */
package com.huawei.holosens.ui.home.enterprise;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.enterprise.data.EnterpriseHomeRepository;
import com.huawei.holosens.ui.home.enterprise.data.FavoriteRepository;

public class EnterpriseHomeVMFactory implements ViewModelProvider.Factory{

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a supertype such as ViewModel, which likewise receives an
        // EnterpriseHomeVM.
        if (modelClass.isAssignableFrom(EnterpriseHomeVM.class)) {
            return (T) new EnterpriseHomeVM(EnterpriseHomeRepository.INSTANCE,FavoriteRepository.INSTANCE);
        }
        throw  new IllegalArgumentException("Unknown ViewModel class");
    }
}
