/*
 * Builds the frequency feature's view models for ViewModelProvider. create tries a fixed chain of
 * isAssignableFrom checks and builds the first match with FrequencyRepository.INSTANCE, so all six
 * view models share one repository. Any other requested class ends in an IllegalArgumentException.
 */
package com.huawei.holosens.ui.devices.frequency;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.frequency.analyze.FrequencyViewModel;
import com.huawei.holosens.ui.devices.frequency.detail.FrequencyDetailViewModel;
import com.huawei.holosens.ui.devices.frequency.device.FrequencyNvrViewModel;
import com.huawei.holosens.ui.devices.frequency.device.SelectDeviceViewModel;
import com.huawei.holosens.ui.devices.frequency.group.PeopleGroupViewModel;
import com.huawei.holosens.ui.devices.frequency.info.FrequencyBasicInfoViewModel;

public class FrequencyViewModelFactory implements ViewModelProvider.Factory {
    /**
     * Creates a new instance of the given {@code Class}.
     *
     * @param modelClass a {@code Class} whose instance is requested
     * @return a newly created ViewModel
     */
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true when modelClass is the listed class or one of its supertypes.
        // The checks run in order and the first match wins, so asking for ViewModel itself matches
        // here and yields a FrequencyViewModel.
        if (modelClass.isAssignableFrom(FrequencyViewModel.class)) {
            //noinspection unchecked
            return (T) new FrequencyViewModel(FrequencyRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(FrequencyNvrViewModel.class)) {
            //noinspection unchecked
            return (T) new FrequencyNvrViewModel(FrequencyRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(PeopleGroupViewModel.class)) {
            //noinspection unchecked
            return (T) new PeopleGroupViewModel(FrequencyRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(FrequencyDetailViewModel.class)) {
            //noinspection unchecked
            return (T) new FrequencyDetailViewModel(FrequencyRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(FrequencyBasicInfoViewModel.class)) {
            //noinspection unchecked
            return (T) new FrequencyBasicInfoViewModel(FrequencyRepository.INSTANCE);
        } else if (modelClass.isAssignableFrom(SelectDeviceViewModel.class)) {
            //noinspection unchecked
            return (T) new SelectDeviceViewModel(FrequencyRepository.INSTANCE);
        } else {
            // Reached for any class outside the six above, for example a view model from another
            // feature passed to this factory.
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
