/*
 * Runs one debounced search for a fixed keyword. It puts the search list into its loading state
 * and hands the keyword to both the search adapter and the search view model. It then starts an
 * org or a device search, depending on which type the adapter is set to. It reaches the activity
 * only through the watcher that created it.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ToastUtils;

class DepMemSelectDeviceActivity$DelayedSearchRunnable implements Runnable {
    public final DepMemSelectDeviceActivity$SearchTextWatcher watcher;
    public final String text;
    @Override
    public void run() {
        DepMemSelectDeviceActivity.setLoadingState(watcher.activity, true);
        DepMemSelectDeviceActivity.getSearchAdapter(watcher.activity).setSearchKeyword(text);
        DepMemSelectDeviceActivity.getSearchViewModel(watcher.activity).setKeyword(text);
        if (DepMemSelectDeviceActivity.getSearchAdapter(watcher.activity).isOrgSearch()) {
            DepMemSelectDeviceActivity.getSearchViewModel(watcher.activity).searchOrg();
        } else if (DepMemSelectDeviceActivity.getSearchAdapter(watcher.activity).isDeviceSearch()) {
            // The first argument is true here, while the load-more listener passes false when it
            // asks for further device pages.
            DepMemSelectDeviceActivity.getSearchViewModel(watcher.activity).searchDevice(true, false);
        } else {
            ToastUtils.show(DepMemSelectDeviceActivity.getActivityContext(watcher.activity), R.string.data_error);
        }
    }

    public DepMemSelectDeviceActivity$DelayedSearchRunnable(DepMemSelectDeviceActivity$SearchTextWatcher watcher, String text) {
        this.watcher = watcher;
        this.text = text;
    }
}
