/*
 * Runs a debounced keyword search over organizations or devices and shows the matches as an
 * expandable tree list. onCreate calls parseIntent, initViews, bindListeners, initViewModels and
 * setupAdapter in that order, because each step uses fields the earlier ones fill. Each text
 * change goes to doSearch, which waits 300 ms and then asks EnterpriseSearchViewModel for an org
 * or device search. Results come back through LiveData observers that drop responses for expired
 * keywords and then update the adapter, loading view, empty layout and load-more footer. In org
 * search, clicking a device with no children loads its channels through DepMemDeviceViewModel;
 * pendingNode and pendingPosition remember the clicked row until onChannelsLoaded inserts the
 * channel nodes under it.
 */
package com.huawei.holosens.ui.home.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.FalsifyHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;
import timber.log.Timber;

/**
 * Subclasses supply the adapter and the two show callbacks. The view fields stay null until
 * initViews runs, and searchAdapter stays null until setupAdapter runs.
 */
public abstract class EnterpriseSearchBaseActivity extends BaseActivity
        implements EnterpriseSearchBaseAdapter.OnItemClickListener {
    public EnterpriseSearchViewModel searchViewModel;
    public DepMemDeviceViewModel depMemDeviceViewModel;
    public EnterpriseSearchAdapter searchAdapter;
    public RecyclerView resultList;
    public LinearLayout curSearchTypeLayout;
    public TextView curSearchTypeText;
    public ImageView searchTypeExpandIcon;
    public ClearEditText searchInput;
    public ImageView loadingView;
    public RelativeLayout selectAllLayout;
    public LinearLayout selectAllBar;
    public ImageView selectAllCheckbox;
    public TextView confirmSelectText;
    public TextView confirmText;
    public RelativeLayout searchResultLayout;
    public RelativeLayout emptyLayout;
    public SmartRefreshLayout refreshLayout;
    /**
     * Created on the first search-type click and reused after that.
     */
    public EnterpriseSearchTypePopupWindow searchTypePopup;
    /**
     * The delayed search still waiting to run. doSearch removes it before posting a new one, so
     * only the latest keyword is searched.
     */
    public Runnable searchRunnable;
    /**
     * Initial selection passed to the popup. In createSearchType, 0 means org search and 1 means
     * device search.
     */
    public int searchTypeIndex = 0;
    /**
     * Device node whose channel list is being requested. A null value or a pendingPosition of -1,
     * as set by clearPendingNode, means no request is pending.
     */
    public Node pendingNode;
    public int pendingPosition;
    /**
     * Controls whether the next result scrolls the list to the top. onPause can set it to false,
     * and scrollToTopIfNeeded sets it back to true after every use.
     */
    public boolean scrollOnSearch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_device);
        // The layout has its own back view, main_search_back, so the base top bar is hidden.
        getTopBar().setVisibility(View.GONE);

        parseIntent(getIntent());
        initViews();
        bindListeners();
        initViewModels();
        setupAdapter();
    }

    /**
     * Runs before any view exists, so an override may only read data from the intent.
     */
    public void parseIntent(Intent intent) {
        Timber.d("parseIntent is not override and nothing to do.");
    }

    public void initViews() {
        curSearchTypeLayout = findViewById(R.id.ll_cur_search_type);
        curSearchTypeText = findViewById(R.id.tv_cur_search_tye);
        searchTypeExpandIcon = findViewById(R.id.iv_search_type_expand_status);
        searchInput = findViewById(R.id.search_words);
        selectAllLayout = findViewById(R.id.rl_select_all);
        selectAllBar = findViewById(R.id.ll_select_all);
        selectAllCheckbox = findViewById(R.id.iv_checkbox);
        confirmSelectText = findViewById(R.id.tv_sure_to_select);
        confirmText = findViewById(R.id.tv_sure);
        // A subclass can return false from isKeyboardAutoShow to keep the keyboard closed on open.
        if (isKeyboardAutoShow()) {
            BaseActivity.showKeyboard(this, searchInput);
        }

        initResultList();
        initRefreshLayout();
    }

    public final void initResultList() {
        loadingView = findViewById(R.id.loading_progress_view);
        searchResultLayout = findViewById(R.id.rl_search_result);
        resultList = findViewById(R.id.rv_search_result_list);
        emptyLayout = findViewById(R.id.rl_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);
    }

    /**
     * FalsifyHeader with a drag rate of 0 turns pull-to-refresh into a no-op. Only the footer's
     * load-more remains, and it is used to page device results.
     */
    public final void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setRefreshHeader(new FalsifyHeader(this));
        refreshLayout.setHeaderMaxDragRate(0f);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(false);
        // Load-more is not triggered while the list is shorter than the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Timber.e("onLoadMore");
                // Only device search pages. For org search, or when the view model reports no more
                // devices, the footer is closed and marked as having no more data until doSearch
                // re-enables it.
                if (searchAdapter.isDeviceSearch() && getSearchViewModel().hasMoreDevices()) {
                    // Requests the next page. The result arrives in observeSearchResults, where it
                    // is appended and the footer is closed.
                    getSearchViewModel().searchDevice(false, false);
                } else {
                    refreshLayout.closeHeaderOrFooter();
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    public final void bindListeners() {
        findViewById(R.id.main_search_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.search_words).setOnClickListener(new SearchWordsClickListener(this));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ignore changes that change nothing
                if (start == 0 && before == 0 && count == 0) {
                    return;
                }

                // Search has been changed.
                clearPendingNode();
                // TextUtils.isEmpty also accepts null, so doSearch always receives a non-null
                // string.
                String keyword = TextUtils.isEmpty(s) ? "" : s.toString();
                doSearch(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // The search key only hides the keyboard, because the search already runs from text
            // changes.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                dismissKeyboard();
                return true;
            }
            return false;
        });
    }

    @CallSuper
    public void initViewModels() {
        searchViewModel = new ViewModelProvider(this, new SearchViewModelFactory()).get(EnterpriseSearchViewModel.class);
        depMemDeviceViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory())
                .get(DepMemDeviceViewModel.class);
        // Every observer is tied to this activity's lifecycle and only updates the UI for the
        // adapter's current search type.
        observeSearchResults();
        observeOrgSearchResult();
        observeDeviceChannels();
    }

    /**
     * createAdapter is called only after the view models exist, and updateSearchTypeUi reads the
     * adapter's type, so it must come after the adapter is set.
     */
    public void setupAdapter() {
        searchAdapter = createAdapter();
        resultList.setAdapter(searchAdapter);

        // Update extra UI
        updateSearchTypeUi();
        loadInitialData();
    }

    /**
     * Subclasses can override this to change or skip the first load.
     */
    public void loadInitialData() {
        searchViewModel.prepareSearch(true, true, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is resumed while the account manager is showing a dialog.
        if (mAccountManager != null && mAccountManager.isDialogShowing()) {
            return;
        }

        // Guards against resuming before initViews has run.
        if (searchInput == null) {
            return;
        }

        // A search cancelled in onStop is started again for the current text.
        if (loadingView.getVisibility() == View.VISIBLE) {
            doSearch(String.valueOf(searchInput.getText()));
            return;
        }

        if (isLoadingShowing() || !shouldRestoreSearchText()) {
            return;
        }

        // Restore the previous search text
        CharSequence oldValue = searchInput.getText();
        // Setting the same text fires onTextChanged and so reruns doSearch. Empty text reports
        // start 0, before 0 and count 0, which the watcher ignores, so nothing happens.
        searchInput.setText(oldValue.toString());
    }

    /**
     * When true, onPause suppresses the next scroll-to-top and onResume reruns the search from the
     * current text.
     */
    public boolean shouldRestoreSearchText() {
        return false;
    }

    public void observeSearchResults() {
        searchViewModel.getDeviceSearchResult().observe(this, new Observer<ResponseData<Pair<String, List<Node>>>>() {
            @Override
            public void onChanged(ResponseData<Pair<String, List<Node>>> response) {
                // Device results are ignored once the user has switched to org search.
                if (!searchAdapter.isDeviceSearch()) {
                    return;
                }

                String keyword = response.getData().first;
                // A response whose keyword the view model reports as expired is discarded, so
                // results for an earlier keyword typed quickly never overwrite newer ones.
                if (getSearchViewModel().isExpiredKeyword(keyword)) {
                    Timber.d("[search] filtering out expired data");
                    return;
                }

                Timber.d("[search] refresh data");
                setLoading(false);
                if (response.hasError()) {
                    // Closes the footer as failed if this response was a load-more page.
                    finishLoadMore(false);
                    showErrorToast(response, getString(R.string.search_fail));
                    return;
                }

                List<Node> results = response.getData().second;
                if (results.isEmpty()) {
                    // If the footer was loading, an empty page just means there are no further
                    // pages and the shown list stays. Otherwise the first page itself was empty,
                    // so the empty view is shown.
                    if (finishLoadMore(true)) {
                        refreshLayout.setNoMoreData(true);
                    } else {
                        resetSearch();
                    }
                    return;
                }

                // If search results had changed
                boolean changed = handleSearchResult(keyword, results);
                if (changed) {
                    showDeviceSearch(false);
                }
                // Closes the footer if this page came from load-more, and does nothing otherwise.
                finishLoadMore(true);
            }
        });
    }

    public void observeOrgSearchResult() {
        searchViewModel.getOrgSearchResult().observe(this, this::onOrgSearchResult);
    }

    /**
     * Org search does not page, so an empty result always resets the list and a non-empty one
     * replaces it through refreshSearchResult instead of appending.
     */
    public void onOrgSearchResult(ResponseData<Pair<String, List<Node>>> response) {
        if (!searchAdapter.isOrgSearch()) {
            return;
        }

        String keyword = response.getData().first;
        // Filter out expired data
        if (getSearchViewModel().isExpiredKeyword(keyword)) {
            Timber.d("[search] filtering out expired data");
            return;
        }

        setLoading(false);
        if (response.hasError()) {
            showErrorToastIfNeed(response);
            return;
        }

        List<Node> results = response.getData().second;
        if (results.isEmpty()) {
            resetSearch();
            return;
        }

        emptyLayout.setVisibility(View.GONE);
        // If search results are changed
        boolean changed = searchAdapter.refreshSearchResult(keyword, results);
        if (changed) {
            scrollToTopIfNeeded(scrollOnSearch);
            showOrgSearch(false);
        }
    }

    /**
     * Returns whether the adapter's content changed. For example, a first page on an empty adapter
     * scrolls to the top, while a second page appended to existing rows keeps the user's scroll
     * position.
     */
    public final boolean handleSearchResult(String keyword, List<Node> results) {
        emptyLayout.setVisibility(View.GONE);
        boolean isOldEmpty;
        boolean isRefreshed;
        if (ArrayUtil.isEmpty(results)) {
            // When search result is empty, we should update UI
            isRefreshed = searchAdapter.refreshSearchResult(keyword, Collections.emptyList());
            isOldEmpty = true;
        } else {
            // Read before appending, because the append changes the item count.
            isOldEmpty = searchAdapter.getItemCount() == 0;
            isRefreshed = searchAdapter.appendSearchResult(keyword, results);
        }

        // Scroll to top only when the list was empty before and the result changed
        boolean finalScroll = scrollOnSearch;
        boolean scroll = isOldEmpty && isRefreshed && finalScroll;
        scrollToTopIfNeeded(scroll);
        return isRefreshed;
    }

    /**
     * Resets scrollOnSearch on every call, so a false set in onPause suppresses only one scroll.
     * With no items there is nothing to scroll.
     */
    public final void scrollToTopIfNeeded(boolean scroll) {
        scrollOnSearch = true;
        if (searchAdapter.getItemCount() == 0) {
            return;
        }

        if (scroll) {
            resultList.scrollToPosition(0);
        }
    }

    /**
     * Clears the list, hides loading and shows the empty view. The subclass callback receives
     * isReset true so it can adjust its own UI.
     */
    public final void resetSearch() {
        setLoading(false);

        searchAdapter.setNodes(Collections.emptyList());
        emptyLayout.setVisibility(View.VISIBLE);
        if (searchAdapter.isDeviceSearch()) {
            showDeviceSearch(true);
        } else if (searchAdapter.isOrgSearch()) {
            showOrgSearch(true);
        } else {
            Timber.d("unknown search type");
        }
        scrollToTopIfNeeded(scrollOnSearch);
    }

    /**
     * The keyword is trimmed first. For example, "  " becomes empty and resets the list at once,
     * with no delay.
     */
    public final void doSearch(String keyword) {
        final String actualKeyword = keyword.trim();
        // Removing the pending task first ensures that clearing the text is never followed by an
        // older delayed search.
        handler.removeCallbacks(searchRunnable);
        if (TextUtils.isEmpty(actualKeyword)) {
            // Empty keyword: clear the search and show the empty view.
            getSearchViewModel().setKeyword(actualKeyword);
            searchAdapter.setKeyword(actualKeyword);
            resetSearch();
            return;
        }

        // Delay the search so that fast typing starts only one search task
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                Timber.d("[search] start a new search task");
                // Re-enables footer paging after an earlier search marked it as having no more
                // data.
                refreshLayout.setNoMoreData(false);
                setLoading(true);
                // The keyword reaches the view model and the adapter only when the task runs, not
                // while the user is still typing.
                getSearchViewModel().setKeyword(actualKeyword);
                searchAdapter.setKeyword(actualKeyword);
                if (searchAdapter.isOrgSearch()) {
                    getSearchViewModel().searchOrg();
                } else if (searchAdapter.isDeviceSearch()) {
                    getSearchViewModel().searchDevice(true, false);
                } else {
                    ToastUtils.show(mActivity, R.string.data_error);
                }
            }
        };
        // If "cam" is typed quickly, each key removes the previous task, so only "cam" is
        // searched, 300 ms after the last key.
        handler.postDelayed(searchRunnable, 300);
    }

    public final EnterpriseSearchViewModel getSearchViewModel() {
        return searchViewModel;
    }

    /**
     * Does nothing when the loading view is already in the requested state. The spinner and the
     * result layout swap visibility, and onResume uses the loading view's visibility to detect an
     * interrupted search.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                // A new ProgressBar drawable is made on each show, and it is cleared again on
                // hide.
                ProgressBar progressBar = new ProgressBar(this, loadingView);
                loadingView.setImageDrawable(progressBar);
                loadingView.setVisibility(View.VISIBLE);
                searchResultLayout.setVisibility(View.GONE);
            }
        } else {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setImageDrawable(null);
                loadingView.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void dismissKeyboard() {
        hideKeyboard(searchInput);
        clearSearchFocus();
    }

    /**
     * Returns true only when the footer was loading. The observers use this to tell a load-more
     * page from a first page.
     */
    public final boolean finishLoadMore(boolean success) {
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(success);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shouldRestoreSearchText()) {
            // Keeps the list where it was for a result delivered after returning to the screen.
            scrollOnSearch = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        searchInput.clearFocus();
        // Stops the running search. The loading view stays visible, so onResume can start the
        // search again.
        searchViewModel.cancelSearch();
    }

    public void setSelectAllVisible(boolean isShow) {
        if (isShow) {
            selectAllBar.setVisibility(View.VISIBLE);
        } else {
            selectAllBar.setVisibility(View.GONE);
        }
    }

    public void onConfirmClick(View view) {
        boolean isChecked = selectAllCheckbox.isSelected();
        setCheckboxState(selectAllCheckbox, !isChecked);
    }

    public void onSelectAllClick(View view) {
        Timber.d("onSelectAllClick is not override and nothing to do.");
    }

    /**
     * Does nothing when the checkbox already has the requested state. Otherwise the selected flag
     * and the icon change together, so isSelected keeps matching the icon.
     */
    public final void setCheckboxState(ImageView checkbox, boolean isChecked) {
        if (checkbox.isSelected() && isChecked) {
            return;
        }

        if (!checkbox.isSelected() && !isChecked) {
            return;
        }

        checkbox.setSelected(isChecked);
        if (isChecked) {
            checkbox.setImageResource(R.mipmap.ic_spot_checkbox_pressed);
        } else {
            checkbox.setImageResource(R.mipmap.ic_spot_checkbox_normal);
        }
    }

    public boolean isKeyboardAutoShow() {
        return true;
    }

    public abstract @NotNull EnterpriseSearchAdapter createAdapter();

    public abstract void showDeviceSearch(boolean isReset);

    public abstract void showOrgSearch(boolean isReset);

    @IgnoreClick
    public void onSearchTypeClick(View view) {
        dismissKeyboard();
        if (searchTypePopup != null && searchTypePopup.isShowing()) {
            return;
        }

        if (searchTypePopup == null) {
            searchTypePopup = new EnterpriseSearchTypePopupWindow(mActivity, new Action1<Integer>() {
                @Override
                public void call(Integer selectedIndex) {
                    // A null selection leaves the search type unchanged.
                    if (selectedIndex == null) {
                        return;
                    }

                    applySearchType(selectedIndex);
                }
            }, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    searchTypeExpandIcon.setImageResource(R.mipmap.icon_alarm_type_more);
                }
            });
            // The initial selection is applied only when the popup is first created.
            searchTypePopup.setSelectedType(searchTypeIndex);
        }
        searchTypePopup.show(curSearchTypeLayout);
        searchTypeExpandIcon.setImageResource(R.mipmap.icon_alarm_type_collapse);
    }

    /**
     * Switches the adapter's type and then resets the same text, which fires the text watcher and
     * reruns the search with the new type. With empty text there is nothing to search.
     */
    public final void applySearchType(int selectedIndex) {
        EnterpriseSearchBaseAdapter.SearchType searchType = createSearchType(selectedIndex);
        searchAdapter.setSearchType(searchType);

        // update search type
        updateSearchTypeUi();

        // re-do search
        if (TextUtils.isEmpty(searchInput.getText())) {
            return;
        }

        CharSequence oldValue = searchInput.getText();
        searchInput.setText(oldValue);
    }

    /**
     * 0 gives org search with both flags true, 1 gives device search, and any other value gives
     * null.
     */
    public EnterpriseSearchBaseAdapter.SearchType createSearchType(int type) {
        if (type == 0) {
            return new EnterpriseSearchBaseAdapter.SearchType("ORG", true, true);
        } else if (type == 1) {
            return new EnterpriseSearchBaseAdapter.SearchType("DEV");
        }
        return null;
    }

    /**
     * The hint and the input limit are set per type, so org and device keywords get different
     * limits.
     */
    public void updateSearchTypeUi() {
        if (searchAdapter.isOrgSearch()) {
            curSearchTypeText.setText(ResUtils.getString(R.string.assign_device_group));
            searchInput.setHint(getSearchHint());
            searchInput.setInputLimit(32, 2);
        } else if (searchAdapter.isDeviceSearch()) {
            curSearchTypeText.setText(ResUtils.getString(R.string.device));
            searchInput.setHint(getSearchHint());
            searchInput.setInputLimit(16, 2);
        } else {
            ToastUtils.show(mActivity, R.string.data_error);
        }
    }

    public String getSearchHint() {
        if (searchAdapter.isOrgSearch()) {
            return getString(R.string.search_dev_org_name);
        } else if (searchAdapter.isDeviceSearch()) {
            return getString(R.string.search_device_or_channel_or_sn);
        } else {
            return "";
        }
    }

    @Override
    public void onOrgClick(int position, Node node) {
        dismissKeyboard();
        if (!node.isOrg() || !node.hasChildren()) {
            return;
        }

        // clicking to expand
        searchAdapter.toggleExpand(position);
    }

    @Override
    public void onNvrClick(int position, Node node) {
        dismissKeyboard();
        if (node.isOrg() || node.isChannel()) {
            return;
        }

        // clean last state
        clearPendingNode();
        // clicking to expand
        if (node.isExpand()) {
            searchAdapter.toggleExpand(position);
            return;
        }

        // In org search, load the device's channels when none are loaded yet
        if (searchAdapter.isOrgSearch()) {
            if (!ArrayUtil.isEmpty(node.getChildren())) {
                searchAdapter.toggleExpand(position);
            } else {
                // Remembered until onChannelsLoaded, which adds the channel nodes under this row.
                pendingNode = node;
                pendingPosition = position;
                requestDeviceChannels(node.getId());
            }
        } else if (searchAdapter.isDeviceSearch()) {
            if (node.hasChildren()) {
                searchAdapter.toggleExpand(position);
            } else {
                ToastUtils.show(mActivity, R.string.device_no_channel);
            }
        } else {
            Timber.d("unknown search type");
        }
    }

    /**
     * Moving the cursor to the start before clearing focus makes a long keyword show its
     * beginning.
     */
    public final void clearSearchFocus() {
        // Move the cursor to the start of the search text
        if (!TextUtils.isEmpty(searchInput.getText())) {
            searchInput.setSelection(0);
        }
        searchInput.clearFocus();
    }

    public void observeDeviceChannels() {
        depMemDeviceViewModel.getChannelList().observe(this, this::onChannelsLoaded);
    }

    /**
     * The loading dialog is dismissed first so it closes even when the response is ignored. The
     * guard applies the response only to a pending device node with a valid position.
     */
    public void onChannelsLoaded(ResponseData<ChannelListResult> response) {
        dismissLoading();
        if (pendingNode == null || pendingNode.isOrg() || pendingNode.isChannel() || pendingPosition < 0) {
            return;
        }

        if (response.hasError()) {
            showErrorToastIfNeed(response);
            return;
        }

        if (response.isDataNull()) {
            ToastUtils.show(mActivity, R.string.data_error);
            return;
        }

        List<Channel> channels = response.getData().getChannels();
        // The device bean is given the channel list, or an empty list when null, so its data
        // matches the child nodes built below.
        if (pendingNode.getBean() instanceof Device) {
            ((Device) pendingNode.getBean()).setChannels(channels == null ? Collections.emptyList() : channels);
        }

        List<Node> channelNodes = new ArrayList<>();
        if (channels != null) {
            for (Channel channel : response.getData().getChannels()) {
                // Each channel becomes a leaf channel node whose parent id is the pending device's
                // id.
                Node channelNode = new Node(channel.getDeviceChannelId(), 1,
                        channel.getChannelName(), false, pendingNode.getId());
                channelNode.setLeaf(true);
                channelNode.setChannel(true);
                channelNode.setDeviceChannelId(channel.getDeviceChannelId());
                channelNode.setBean(channel);
                channelNodes.add(channelNode);
            }
        }
        searchAdapter.addChildNodes(pendingPosition, channelNodes);
        // Adds the channel rows under the device and then expands it, so the device opens already
        // showing its channels.
        searchAdapter.toggleExpand(pendingPosition);
    }

    public void requestDeviceChannels(String deviceId) {
        showLoading(false, false, 30000L);

        Map<String, Object> params = new LinkedHashMap<>();
        // Channels are requested by device_id, and the result arrives in onChannelsLoaded through
        // observeDeviceChannels.
        params.put("device_id", deviceId);
        depMemDeviceViewModel.loadChannels(true, params, false, false);
    }

    /**
     * A null node with position -1 makes onChannelsLoaded ignore any response that is still in
     * flight.
     */
    public void clearPendingNode() {
        this.pendingNode = null;
        this.pendingPosition = -1;
    }
}
