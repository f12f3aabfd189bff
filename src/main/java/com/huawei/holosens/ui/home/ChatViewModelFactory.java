package com.huawei.holosens.ui.home;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.data.ChatRepository;

/**
 * Builds ChatViewModel with the shared repository. Rejects any class that
 * ChatViewModel is not assignable to.
 */
public class ChatViewModelFactory implements ViewModelProvider.Factory {
    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(ChatViewModel.class)) {
            return  (T) new ChatViewModel(ChatRepository.INSTANCE);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
