/*
 * Gives the ViewModelProvider a FeedbackModel bound to the shared FeedbackRepository instance; a
 * requested class that FeedbackModel cannot be assigned to ends in an IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.feedback;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.huawei.holosens.ui.mine.feedback.data.FeedbackRepository;

public class FeedbackModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(FeedbackModel.class)) {
            return (T) new FeedbackModel(FeedbackRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
