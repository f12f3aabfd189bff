package com.huawei.holosens.ui.home.search;

import androidx.lifecycle.Observer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SearchActivity$3 implements Observer<Map<String, List<Object>>> {
    public final SearchActivity activity;

    public SearchActivity$3(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void onChanged(Map<String, List<Object>> map) {
        if (map != null) {
            this.activity.mAdapter.setData(map);
            boolean isEmpty = true;
            // Results count as empty only when every key maps to null; a key with an empty list
            // counts as a hit.
            Iterator<String> it = map.keySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (map.get(it.next()) != null) {
                    this.activity.emptyView.setVisibility(8);
                    isEmpty = false;
                    break;
                }
            }
            // The empty view appears only for a non-blank keyword, so clearing the box never shows
            // it.
            if (!this.activity.searchKeyWords.equals("") && isEmpty) {
                this.activity.emptyView.setVisibility(0);
            }
        }
    }
}
