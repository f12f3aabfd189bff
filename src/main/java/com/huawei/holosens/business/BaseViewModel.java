package com.huawei.holosens.business;

import androidx.lifecycle.ViewModel;

/**
 * Shared base type for view models; it adds nothing to ViewModel.
 */
public class BaseViewModel extends ViewModel {
}
