/*
 * Hands each non-null result map from the view model to the activity, which fills the adapter and
 * decides whether the empty view shows.
 */
package com.huawei.holosens.ui.home.search;

import androidx.lifecycle.Observer;

import java.util.List;
import java.util.Map;

class ResultMapObserver implements Observer<Map<String, List<Object>>> {
    public final SpecificSearchActivity activity;
    public ResultMapObserver(SpecificSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Map<String, List<Object>> resp) {
        if (resp != null) {
            activity.setEmptyViewVisibility(resp);
        }
    }
}
