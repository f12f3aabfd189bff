/*
 * Runs a keyword search of one type, reading the type, mode, organization tree and starting
 * keyword from the launching intent. Text edits go through SearchTextWatcher into searchHelper,
 * which asks SearchViewModel to search. For the organization type that request is delayed by 300
 * ms; for other types it is sent at once. Result maps come back through ResultMapObserver into
 * setEmptyViewVisibility and the adapter. For users whose stored type is 1, an organization query
 * result is also observed and fed back into the view model. A pick returned from a child screen is
 * passed on to this screen's caller before it finishes.
 */
package com.huawei.holosens.ui.home.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SpecificSearchActivity extends BaseActivity {
    /**
     * Request code used by start and checked in onActivityResult; the next constant is the result
     * code that signals a chosen organization.
     */
    private static final int SEARCH_ORGANIZATION = 105;
    private static final int FINISH_SEARCH_ORGANIZATION = 106;
    RelativeLayout emptyView;
    RecyclerView resultListRv;
    protected static final boolean NEED_RESULT = true;
    protected String searchType;
    /**
     * Current keyword, kept trimmed by SearchTextWatcher and read by the delayed organization
     * query and by setEmptyViewVisibility.
     */
    String searchKeyWords;
    private String searchMode;
    private String searchOrg;
    protected ClearEditText mSearch;
    private Handler handler;
    private Runnable runnable;
    private SubSearchAdapter mAdapter;
    private SearchViewModel searchVM;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_specific);
        Intent intent = getIntent();
        getTopBarView().setVisibility(View.GONE);
        searchType = intent.getStringExtra("search_type");
        searchKeyWords = intent.getStringExtra("search_key_word");
        searchMode = intent.getStringExtra("search_mode");
        searchOrg = intent.getStringExtra("search_organization_tree");
        // Order matters: initView finds mSearch before initSearch attaches the watcher. initData
        // creates the handler and view model, and rvInit assigns resultListRv, before rvInit sets
        // the text that fires the watcher and may reach searchHelper.
        initView();
        initSearch();
        initData();
        rvInit();
    }

    public void parseIntent(Intent intent) {
        searchType = intent.getStringExtra("search_type");
        searchKeyWords = intent.getStringExtra("search_key_word");
        searchMode = intent.getStringExtra("search_mode");
        searchOrg = intent.getStringExtra("search_organization_tree");
    }

    @NonNull
    public SubSearchAdapter createAdapter() {
        return new SubSearchAdapter(SpecificSearchActivity.this, searchOrg, 1, searchType);
    }

    private void initData() {
        handler = new Handler();
        searchVM = new ViewModelProvider(this, new SearchViewModelFactory()).get(SearchViewModel.class);
        searchVM.getResultMap().observe(this, new ResultMapObserver(this));
        // Only when the stored user type is 1 is the device-and-organization query result
        // observed, so only then does it reach setOrganizationData.
        if (LocalStore.INSTANCE.getInt("user_type", 0) == 1) {
            searchVM.getQueryDevAndOrgResult().observe(this, new Observer<ResponseData<DevOrgQuery>>() {
                @Override
                public void onChanged(ResponseData<DevOrgQuery> devOrgQueryResponseData) {
                    setOrganizationData(devOrgQueryResponseData);
                }
            });
        }
    }

    private void initSearch() {
        mSearch.addTextChangedListener(new SearchTextWatcher(this));
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(mSearch);
                    return true;
                }
                return false;
            }
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initView() {
        mSearch = findViewById(R.id.search_specific_words);
        emptyView = findViewById(R.id.rl_empty);
        ImageView searchIconIv = findViewById(R.id.iv_search_icon);
        mSearch.setHint(getString(R.string.search) + searchType);
        // searchType must not be null here; any type other than the four compared strings gets the
        // message-content icon.
        searchIconIv.setImageDrawable(
                searchType.equals("视频点位")
                        ? getDrawable(R.drawable.icon_search_video)
                        : searchType.equals("视频点位群组")
                                ? getDrawable(R.drawable.icon_search_group)
                                : searchType.equals("设备")
                                        ? getDrawable(R.drawable.icon_search_device)
                                        : searchType.equals("组织")
                                                ? getDrawable(R.drawable.icon_search_organization)
                                                : getDrawable(R.drawable.icon_search_message_content));
        // searchMode must not be null; only the specific mode opens the soft keyboard at once.
        if (searchMode.equals("search_mode_specific")) {
            BaseActivity.showSoftInputFromWindow(this, mSearch);
        }
        findViewById(R.id.search_selector_back).setOnClickListener(this);
        findViewById(R.id.search_specific_back).setOnClickListener(this);
    }

    private void rvInit() {
        resultListRv = findViewById(R.id.search_specific_result);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultListRv.setLayoutManager(linearLayoutManager);
        mAdapter = createAdapter();
        searchVM.setSearchType(searchType);
        resultListRv.setAdapter(mAdapter);
        // Setting the starting keyword fires the TextWatcher, which shows or hides the list and
        // may search.
        mSearch.setText(searchKeyWords);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSearch != null) {
            // Setting the same text again fires the TextWatcher, so coming back to this screen
            // repeats the search for the current input.
            mSearch.setText(mSearch.getText().toString());
        }
    }

    /**
     * Organization searches read the trimmed searchKeyWords when the delayed task runs, not the
     * searchPara passed in; other types search the raw searchPara at once.
     */
    final void searchHelper(String searchPara) {
        if (searchType.equals("组织")) {
            // Debounce organization queries: only the last input within 300 ms is sent
            if (this.runnable != null) {
                handler.removeCallbacks(runnable);
            }
            this.runnable = () -> searchVM.queryDeviceAndOrg(searchKeyWords);
            handler.postDelayed(runnable, 300);
        } else {
            searchVM.search(searchPara);
        }
    }

    /**
     * Skips the update while the keyword is the empty string. Otherwise the adapter gets the map,
     * and the empty view stays visible only if every key maps to null. For example, a map whose
     * one value is null keeps the view shown, while a map whose one value is an empty list hides
     * it, because an empty list is not null.
     */
    final void setEmptyViewVisibility(@NonNull Map<String, List<Object>> resp) {
        if (!"".equals(searchKeyWords)) {
            mAdapter.setData(resp, searchKeyWords);
            emptyView.setVisibility(View.VISIBLE);
            for (String key : resp.keySet()) {
                if (resp.get(key) != null) {
                    emptyView.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }

    private void setOrganizationData(ResponseData<DevOrgQuery> resp) {
        if (resp ==  null || resp.getData() == null || resp.getData().getDeviceOrgs() == null) {
            return;
        }
        // The device organization list is copied into a new ArrayList before it is handed to the
        // view model.
        searchVM.searchOrganization(new ArrayList<>(resp.getData().getDeviceOrgs()));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished organization pick is passed on to this screen's caller. The whole returned
        // intent is stored under dev_org_bean with display mode 1, and then this screen closes.
        if (requestCode == SEARCH_ORGANIZATION && resultCode == FINISH_SEARCH_ORGANIZATION && data != null) {
            Intent intent = new Intent();
            intent.putExtra("dev_org_bean", data);
            intent.putExtra("dev_org_tree_display_mode", 1);
            setResult(FINISH_SEARCH_ORGANIZATION, intent);
            finish();
        } else if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Timber.d("Returned back to Specific Search Activity");
        }
    }

    @Override
    public void onClick(View v) {
        // The selector back button takes the normal back path without setting a result, while the
        // other back button reports RESULT_OK.
        if (v.getId() == R.id.search_selector_back) {
            onBackPressed();
        } else if (v.getId() == R.id.search_specific_back) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Timber.d("Clicked elsewhere");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops focus from the search box whenever the screen stops.
        mSearch.clearFocus();
    }

    /**
     * Opens the search for the given type and mode; the chosen result comes back through
     * onActivityResult under SEARCH_ORGANIZATION.
     */
    public static void start(Activity activity, String searchType, String searchMode, String searchOrg) {
        Intent intent = new Intent(activity, SpecificSearchActivity.class);
        intent.putExtra("search_type", searchType);
        // The keyword starts empty, so the first setText in rvInit gives a length of 0: the list
        // is hidden and no search is sent.
        intent.putExtra("search_key_word", "");
        intent.putExtra("search_mode", searchMode);
        intent.putExtra("search_organization_tree", searchOrg);
        activity.startActivityForResult(intent, SEARCH_ORGANIZATION);
    }
}
