/*
 * Debounces the search box. Each real text change in search mode cancels the search still waiting
 * and schedules a DelayedSearchRunnable for the trimmed text, so typing "a" then "ab" quickly runs
 * only the "ab" search. Clearing the box resets the results at once, with no request.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class DepMemSelectDeviceActivity$SearchTextWatcher implements TextWatcher {
    public final DepMemSelectDeviceActivity activity;
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!DepMemSelectDeviceActivity.isSearching(activity)) {
            return;
        }

        // A change with zero start, zero removed and zero inserted characters alters nothing, so
        // no search is scheduled.
        if (start == 0 && before == 0 && count == 0) {
            return;
        }

        // Forgets any row recorded for expansion, so channel results that arrive later are not
        // inserted into the new result list.
        DepMemSelectDeviceActivity.setCurrentPosition(activity, -1);
        DepMemSelectDeviceActivity.setCurrentNode(activity, null);

        // Both handler accessors return the same activity handler, so this removes the runnable
        // posted below.
        if (DepMemSelectDeviceActivity.getSearchRunnable(activity) != null) {
            DepMemSelectDeviceActivity.getSearchHandler(activity)
                .removeCallbacks(DepMemSelectDeviceActivity.getSearchRunnable(activity));
        }
        final String text = TextUtils.isEmpty(s) ? "" : s.toString().trim();
        if (TextUtils.isEmpty(text)) {
            DepMemSelectDeviceActivity.resetSearch(activity);
            return;
        }
        // the search starts 300 ms after the last change
        DepMemSelectDeviceActivity.setSearchRunnable(activity, new DepMemSelectDeviceActivity$DelayedSearchRunnable(this, text));
        DepMemSelectDeviceActivity.getCommonHandler(activity)
            .postDelayed(DepMemSelectDeviceActivity.getSearchRunnable(activity), 300L);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public DepMemSelectDeviceActivity$SearchTextWatcher(DepMemSelectDeviceActivity activity) {
        this.activity = activity;
    }
}
