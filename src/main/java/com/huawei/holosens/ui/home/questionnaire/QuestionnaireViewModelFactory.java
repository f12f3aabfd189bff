/*
 * Lets ViewModelProvider create QuestionnaireViewModel, which needs the single
 * QuestionnaireRepository instance as its constructor argument.
 */
package com.huawei.holosens.ui.home.questionnaire;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.questionnaire.data.QuestionnaireRepository;

/**
 * Builds QuestionnaireViewModel with the shared repository. Rejects any class that
 * QuestionnaireViewModel is not assignable to.
 */
public class QuestionnaireViewModelFactory implements ViewModelProvider.Factory {
    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Passes for QuestionnaireViewModel or a supertype such as ViewModel itself; a subclass or
        // unrelated class throws, so the cast below only ever returns a QuestionnaireViewModel.
        if (modelClass.isAssignableFrom(QuestionnaireViewModel.class)) {
            return  (T) new QuestionnaireViewModel(QuestionnaireRepository.INSTANCE);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
