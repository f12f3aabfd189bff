/*
 * Gives every MessageViewModel it builds the one shared MessageRepository, so they all use a
 * single data source.
 */
package com.huawei.holosens.ui.message.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds MessageViewModel on the shared repository instance; any other class throws.
 */
public class MessageViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts MessageViewModel and its supertypes, such as ViewModel itself,
        // and for each of these the unchecked cast below holds.
        if (!modelClass.isAssignableFrom(MessageViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new MessageViewModel(MessageRepository.INSTANCE);
    }
}
