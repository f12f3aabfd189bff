/*
 * Builds PlayRecordViewModel instances for ViewModelProvider, passing the shared
 * LiveBroadRepository instance, and throws for any class that PlayRecordViewModel cannot be
 * assigned to.
 */
package com.huawei.holosens.ui.common;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.data.LiveBroadRepository;

public class PlayRecordViewModelFactory implements ViewModelProvider.Factory {

  @NonNull
  @Override
  public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
    if (!modelClass.isAssignableFrom(PlayRecordViewModel.class)) {
      throw new IllegalArgumentException("Unknown ViewModel class");
    }
    return (T) new PlayRecordViewModel(LiveBroadRepository.INSTANCE);
  }
}
