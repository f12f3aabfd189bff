/*
 * Supplies SelectChannelViewModel with its starting selection and cap through the
 * ViewModelProvider factory mechanism.
 */
package com.huawei.holosens.ui.devices.channel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashSet;

/**
 * 自定义 ViewModelProvider.Factory 来创建携带参数的 ViewModel
 */
public class SelectChannelViewModelFactory implements ViewModelProvider.Factory {
    public final HashSet<String> initialSelected;
    public final int maxSelectable;

    public SelectChannelViewModelFactory(HashSet<String> initialSelect, int maxSelectable) {
        this.initialSelected = initialSelect;
        this.maxSelectable = maxSelectable;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Accepts SelectChannelViewModel or any supertype of it, and any other class throws
        // IllegalArgumentException. It passes on its own set reference, so the view model edits
        // the same HashSet this factory holds.
        if (modelClass.isAssignableFrom(SelectChannelViewModel.class)) {
            return (T) new SelectChannelViewModel(initialSelected, maxSelectable);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
