/*
 * Builds the snapshot-taking view model on the shared repository singleton when a
 * ViewModelProvider asks for it; any unrelated class makes create throw IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.settings.snapshottaking;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.huawei.holosens.ui.mine.settings.snapshottaking.data.SnapshotTakingRepository;

public class SnapshotTakingViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts ViewModel itself or any supertype of
        // SnapshotTakingViewModel.
        if (modelClass.isAssignableFrom(SnapshotTakingViewModel.class)) {
            return (T) new SnapshotTakingViewModel(SnapshotTakingRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
