/*
 * Reacts to every edit of the search box. It stores the trimmed keyword in the activity, shows or
 * hides the result list, hides the empty view and, when the raw text is not empty, starts a search
 * through searchHelper.
 */
package com.huawei.holosens.ui.home.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    public final SpecificSearchActivity activity;

    public SearchTextWatcher(SpecificSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.searchKeyWords = s.toString();
        activity.searchKeyWords = activity.searchKeyWords.trim();
        if (TextUtils.isEmpty(activity.searchKeyWords)) {
            activity.resultListRv.setVisibility(View.GONE);
        } else {
            activity.resultListRv.setVisibility(View.VISIBLE);
        }
        activity.emptyView.setVisibility(View.GONE);
        // This check uses the untrimmed text, so input of only spaces hides the list but still
        // starts a search with the raw text.
        if (s.length() > 0) {
            this.activity.searchHelper(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
