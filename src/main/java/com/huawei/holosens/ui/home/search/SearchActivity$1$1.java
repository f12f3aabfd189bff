package com.huawei.holosens.ui.home.search;

import com.huawei.holosens.data.local.prefs.LocalStore;

/**
 * Delayed search for the text captured at post time; user_type 1 also issues the device/org query.
 */
class SearchActivity$1$1 implements Runnable {
    public final SearchActivity$1 listener;
    public final CharSequence sequence;

    public SearchActivity$1$1(SearchActivity$1 listener, CharSequence sequence) {
        this.listener = listener;
        this.sequence = sequence;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (LocalStore.INSTANCE.getInt("user_type", 0) == 1) {
            this.listener.activity.searchVM.queryDeviceAndOrg(this.sequence.toString());
        }
        this.listener.activity.searchVM.search(this.sequence.toString());
    }
}
