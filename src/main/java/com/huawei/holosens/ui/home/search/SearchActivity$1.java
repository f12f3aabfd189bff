package com.huawei.holosens.ui.home.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.huawei.holosens.data.local.prefs.LocalStore;

class SearchActivity$1 implements TextWatcher {
    public final SearchActivity activity;

    public SearchActivity$1(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The stored keyword is trimmed and drives visibility and adapter highlighting, while the
        // searches below use the untrimmed text.
        this.activity.searchKeyWords = charSequence.toString();
        this.activity.searchKeyWords = this.activity.searchKeyWords.trim();
        if (TextUtils.isEmpty(this.activity.searchKeyWords)) {
            // 0 is VISIBLE and 8 is GONE; whitespace-only input counts as empty and brings back
            // the category entries.
            this.activity.specificElement.setVisibility(0);
            this.activity.resultListRv.setVisibility(8);
        } else {
            this.activity.specificElement.setVisibility(8);
            this.activity.resultListRv.setVisibility(0);
        }
        // Hidden on every change; the result observer shows it again if nothing comes back.
        this.activity.emptyView.setVisibility(8);
        // Empty text and user_type 0 search at once; other types wait 300 ms, and each keystroke
        // cancels the pending search, so typing "abc" quickly sends one search for "abc".
        if (charSequence.length() <= 0) {
            this.activity.searchVM.search(charSequence.toString());
        } else if (LocalStore.INSTANCE.getInt("user_type", 0) == 0) {
            this.activity.searchVM.search(charSequence.toString());
        } else {
            SearchActivity searchActivity = this.activity;
            if (searchActivity.runnable != null) {
                searchActivity.handler.removeCallbacks(this.activity.runnable);
            }
            // Debounce the search while typing
            this.activity.runnable = new SearchActivity$1$1(this, charSequence);
            this.activity.handler.postDelayed(this.activity.runnable, 300);
        }
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        // Runs after onTextChanged, so the adapter gets the freshly trimmed keyword.
        this.activity.mAdapter.setKeyword(this.activity.searchKeyWords);
    }
}
