/*
 * Creates the search view models, each with the shared SearchRepository instance. SearchViewModel
 * is checked before EnterpriseSearchViewModel, and any other class throws.
 */
package com.huawei.holosens.ui.home.search;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.search.data.SearchRepository;

public class SearchViewModelFactory implements ViewModelProvider.Factory{
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(SearchViewModel.class)) {
            // The unchecked cast holds because the requested class accepts a SearchViewModel.
            return (T) new SearchViewModel(SearchRepository.INSTANCE);
        }
        if (modelClass.isAssignableFrom(EnterpriseSearchViewModel.class)) {
            return (T) new EnterpriseSearchViewModel(SearchRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }

}
