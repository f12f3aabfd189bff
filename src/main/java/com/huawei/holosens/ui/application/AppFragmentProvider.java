package com.huawei.holosens.ui.application;

import androidx.fragment.app.Fragment;

/**
 * Creates the fragment of the enterprise main screen's application tab.
 */
public class AppFragmentProvider {

    public static Fragment createFragment() {
        return new EnterpriseApplicationFragment();
    }
}
