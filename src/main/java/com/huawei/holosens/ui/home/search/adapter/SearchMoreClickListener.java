/*
 * Opens a detailed search for one result category when its "more" row is tapped. It passes the
 * category title, the adapter's current keyword and the load-more mode as extras. The hosting
 * Activity decides the target: one that implements SearchAdapter.SearchMore supplies its own
 * screen, extras and request code. Otherwise the listener starts SpecificSearchActivity from a
 * SearchActivity with request code 100.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.ui.home.search.SearchActivity;
import com.huawei.holosens.ui.home.search.SpecificSearchActivity;

class SearchMoreClickListener implements View.OnClickListener {

    public final SearchAdapter adapter;
    public final String curTitle;

    public SearchMoreClickListener(SearchAdapter adapter, String title) {
        this.adapter = adapter;
        this.curTitle = title;
    }

    @Override
    public void onClick(View view) {
        if (adapter.mContext instanceof SearchAdapter.SearchMore) {
            // Screens with their own detail search say which screen, extras and request code.
            SearchAdapter.SearchMore searchMore = (SearchAdapter.SearchMore) adapter.mContext;
            Intent intent = new Intent(adapter.mContext, searchMore.getSpecificActivityClass());
            intent.putExtra("search_type", curTitle);
            intent.putExtra("search_key_word", adapter.keyword);
            intent.putExtra("search_mode", "search_mode_load_more");
            // Added after the standard extras, so bundle entries with the same keys replace them.
            intent.putExtras(searchMore.getExtraBundle(curTitle));
            ((android.app.Activity) adapter.mContext).startActivityForResult(intent, searchMore.getRequestCode());
            return;
        }
        // This fallback requires the context to be a SearchActivity, since the cast below throws
        // otherwise.
        Intent intent = new Intent(adapter.mContext, SpecificSearchActivity.class);
        intent.putExtra("search_type", curTitle);
        intent.putExtra("search_key_word", adapter.keyword);
        intent.putExtra("search_mode", "search_mode_load_more");
        ((SearchActivity) this.adapter.mContext).startActivityForResult(intent, 100);
    }
}
