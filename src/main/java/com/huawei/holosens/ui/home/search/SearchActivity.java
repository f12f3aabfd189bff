/*
 * Runs a search screen where a text box drives a SearchViewModel. Each text change swaps the
 * category entries for a result list, or back again. The search then runs at once, or, for user
 * type 1, after a 300 ms debounce that also queries devices and organizations. Results come back
 * through LiveData observers: the result map fills the SearchAdapter and decides whether the empty
 * view shows, and for user type 1 the device and organization reply feeds searchOrganization.
 * Tapping a category opens SpecificSearchActivity, and a RESULT_OK from it closes this screen too.
 * onCreate builds the views before the listeners, view model and adapter that the callbacks use.
 */
package com.huawei.holosens.ui.home.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.SearchType;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.home.search.adapter.SearchAdapter;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * search
 */
public class SearchActivity extends BaseActivity {
    /**
     * Request code for SpecificSearchActivity; onActivityResult matches it to decide whether to
     * close this screen.
     */
    private final int START_SEARCH = 100;
    SearchViewModel searchVM;
    /**
     * The trimmed keyword is written by KeywordTextWatcher and read by the adapter highlight and
     * by SearchResultObserver to decide on the empty view.
     */
    String searchKeyWords;
    LinearLayout specificElement;
    RecyclerView resultListRv;
    RelativeLayout emptyView;
    SearchAdapter mAdapter;
    Handler handler;
    /**
     * Holds the pending debounced search, so the next keystroke can cancel it through the handler
     * before posting a new one.
     */
    public Runnable runnable;
    private ClearEditText mSearch;

    /**
     * Starts the search page
     */
    public static void startAction(@NonNull Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.search_main);
        getTopBarView().setVisibility(View.GONE);
        // View initialization
        initView();
        // Real-time search
        initSearch();
        // Setting Search Event
        initSearchAction();
        //Initialize Search ViewModel
        initData();
        rvInit();
    }

    private void initData() {
        handler = new Handler();
        searchVM = new ViewModelProvider(this, new SearchViewModelFactory()).get(SearchViewModel.class);
        searchVM.setSearchType("");
        searchVM.getResultMap().observe(this, new SearchResultObserver(this));

        // The device and organization reply is observed only for user type 1, the same type for
        // which DelayedSearchRunnable issues that query.
        if (LocalStore.INSTANCE.getInt("user_type", 0) == 1) {
            searchVM.getQueryDevAndOrgResult().observe(this, new Observer<ResponseData<DevOrgQuery>>() {
                @Override
                public void onChanged(ResponseData<DevOrgQuery> resp) {
                    if (resp != null && resp.getData() != null && resp.getData() != null && resp.getData().getDeviceOrgs() != null) {
                        // The device organizations are copied into a new ArrayList before being
                        // handed to the view model's organization search.
                        searchVM.searchOrganization(new ArrayList<>(resp.getData().getDeviceOrgs()));
                    }
                }
            });
        }
    }

    /**
     * Real-time search
     */
    private void initSearch() {
        mSearch.addTextChangedListener(new KeywordTextWatcher(this));
    }

    /**
     * Setting Search Event
     */
    private void initSearchAction() {
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed, and it just hides the keyboard because results
                // already follow typing; other actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Hide the keyboard on the search action
                    hideKeyboard(mSearch);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * View initialization, the search box is displayed directly
     */
    private void initView() {
        // Display search box
        mSearch = findViewById(R.id.search_words);
        // Raises the keyboard at once so the user can type without tapping the box.
        showSoftInputFromWindow(SearchActivity.this, mSearch);
        specificElement = findViewById(R.id.search_specific_element);
        LinearLayout searchOrg = findViewById(R.id.search_organization);
        emptyView = findViewById(R.id.rl_empty);
        // User type 0 hides the organization entry; every other value keeps it visible.
        if (LocalStore.INSTANCE.getInt("user_type", 0) == 0) {
            searchOrg.setVisibility(View.GONE);
        }
        // Search Box Content Click Event
        findViewById(R.id.search_words).setOnClickListener(this);
        // Click Back to Return
        findViewById(R.id.main_search_back).setOnClickListener(this);
        // Video Spot Click Event
        findViewById(R.id.search_video_spot).setOnClickListener(this);
        // Personal will hide video spot group
        if (AppUtils.isPersonalVersion()) {
            findViewById(R.id.search_group).setVisibility(View.GONE);
        }
        // Video Spot Group Click Event
        findViewById(R.id.search_group).setOnClickListener(this);
        // Device Click Event
        findViewById(R.id.search_device).setOnClickListener(this);
        // Organization Click Event
        findViewById(R.id.search_organization).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_search_back) {
            finish();
        } else if (v.getId() == R.id.search_words) {
            showSoftInputFromWindow(this, mSearch);
        } else {
            // Every id other than back and the text box opens the specific search screen; the
            // branches below only set which type it shows.
            Intent intent = new Intent(this, SpecificSearchActivity.class);
            // The search type is the key the search screens and their view model compare against
            // (the result map's keys), not the translated label of the button.
            if (v.getId() == R.id.search_video_spot) {
                intent.putExtra("search_type", SearchType.SEARCH_TYPE_CHANNEL);
            } else if (v.getId() == R.id.search_group) {
                intent.putExtra("search_type", SearchType.SEARCH_TYPE_CLUSTER);
            } else if (v.getId() == R.id.search_device) {
                intent.putExtra("search_type", SearchType.SEARCH_TYPE_DEVICE);
            } else if (v.getId() == R.id.search_organization) {
                intent.putExtra("search_type", SearchType.SEARCH_TYPE_ORGANIZATION);
            }
            // The specific search starts with an empty keyword in specific mode, so the user types
            // again on that screen.
            intent.putExtra("search_key_word", "");
            intent.putExtra("search_mode", "search_mode_specific");
            startActivityForResult(intent, START_SEARCH);
        }
    }

    /**
     * After specifically searching for data, the page will be destroyed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the specific search reports RESULT_OK this screen closes, so going back skips it.
        if (requestCode == START_SEARCH && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 120 && resultCode == RESULT_OK) {
            // A RESULT_OK for request 120 is passed on to this screen's own caller before closing.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSearch != null) {
            // Setting the same text again fires the text watcher, so the search reruns with the
            // current keyword whenever the screen resumes.
            mSearch.setText(mSearch.getText().toString());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mSearch.clearFocus();
    }

    /**
     * Rv Init
     */
    private void rvInit() {
        resultListRv = findViewById(R.id.rv_search_result_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        resultListRv.setLayoutManager(manager);
        mAdapter = new SearchAdapter(this);
        resultListRv.setAdapter(mAdapter);
    }

    /**
     * Runs on every edit of the search box and decides which views show, whether to search now or
     * later, and which keyword the adapter highlights.
     */
    static class KeywordTextWatcher implements TextWatcher {
        public final SearchActivity activity;

        public KeywordTextWatcher(SearchActivity activity) {
            this.activity = activity;
        }

        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.activity.searchKeyWords = s.toString();
            // Only the trimmed copy drives visibility and highlighting; the search itself gets the
            // untrimmed text. For "  ", the trimmed value is empty, so the categories show, yet
            // s.length() is 2 and a search for "  " still runs.
            this.activity.searchKeyWords = this.activity.searchKeyWords.trim();
            if (TextUtils.isEmpty(this.activity.searchKeyWords)) {
                // Whitespace-only input counts as empty and brings back
                // the category entries.
                this.activity.specificElement.setVisibility(View.VISIBLE);
                this.activity.resultListRv.setVisibility(View.GONE);
            } else {
                this.activity.specificElement.setVisibility(View.GONE);
                this.activity.resultListRv.setVisibility(View.VISIBLE);
            }
            // Any earlier empty state is hidden on each edit; SearchResultObserver shows it again
            // if the new results are empty.
            this.activity.emptyView.setVisibility(View.GONE);
            // Cleared text searches at once for every user type, without a delay.
            if (s.length() <= 0) {
                this.activity.searchVM.search(s.toString());
            } else if (LocalStore.INSTANCE.getInt("user_type", 0) == 0) {
                this.activity.searchVM.search(s.toString());
            } else {
                if (this.activity.runnable != null) {
                    // Cancels the search still waiting from the previous keystroke.
                    this.activity.handler.removeCallbacks(this.activity.runnable);
                }
                // Debounce the search while typing
                this.activity.runnable = new DelayedSearchRunnable(this, s);
                // Typing "a" and then "ab" within 300 ms removes the "a" runnable, so only one
                // search, for "ab", runs 300 ms after the last key.
                this.activity.handler.postDelayed(this.activity.runnable, 300);
            }
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable editable) {
            // The adapter gets the trimmed keyword after each change, even while the debounced
            // search has not yet run.
            this.activity.mAdapter.setKeyword(this.activity.searchKeyWords);
        }

        static class DelayedSearchRunnable implements Runnable {
            public final KeywordTextWatcher listener;
            public final CharSequence sequence;

            public DelayedSearchRunnable(KeywordTextWatcher listener, CharSequence sequence) {
                this.listener = listener;
                this.sequence = sequence;
            }

            @Override // java.lang.Runnable
            public void run() {
                // User type 1 also fires the device and organization query; its reply reaches the
                // observer set up in initData, which then searches organizations.
                if (LocalStore.INSTANCE.getInt("user_type", 0) == 1) {
                    this.listener.activity.searchVM.queryDeviceAndOrg(this.sequence.toString());
                }
                this.listener.activity.searchVM.search(this.sequence.toString());
            }
        }
    }

    static class SearchResultObserver implements Observer<Map<String, List<Object>>> {
        public final SearchActivity activity;

        public SearchResultObserver(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged(Map<String, List<Object>> map) {
            // A null map changes nothing, including the empty view.
            if (map != null) {
                this.activity.mAdapter.setData(map);
                boolean isEmpty = true;
                Iterator<String> it = map.keySet().iterator();
                // The scan stops at the first key whose list is non-null; an empty list still
                // counts as a result. For {device: [], channel: null} isEmpty becomes false and
                // the empty view stays hidden.
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (map.get(it.next()) != null) {
                        this.activity.emptyView.setVisibility(View.GONE);
                        isEmpty = false;
                        break;
                    }
                }
                // The empty view appears only when the keyword is non-empty and every value in the
                // map is null, so a cleared box never shows it.
                if (!this.activity.searchKeyWords.equals("") && isEmpty) {
                    this.activity.emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
