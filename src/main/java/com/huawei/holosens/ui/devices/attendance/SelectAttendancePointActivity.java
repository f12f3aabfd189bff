/*
 * Lets the user pick up to SelectAttendancePointAdapter.SELECTED_COUNT channels of one device and
 * hands them back to the calling activity. onCreate checks the intent, builds the views, wires the
 * listeners and then requests the device's channel list. A successful response is sorted and given
 * to the adapter, which marks the channels passed in by the caller as already selected. Every
 * selection change returns through onSelectionChanged to update the finish button, the select-all
 * box and the limit tip. The top-bar right button switches to a search mode that filters the
 * adapter by name, and the finish button returns the adapter's selection with RESULT_OK.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择考勤点.
 */
public class SelectAttendancePointActivity extends BaseActivity {
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_CHANNEL_LIST = "channel_list";
    public static final String EXTRA_SELECTED_CHANNEL = "SELECTED_CHANNEL";

    public TopBarLayout topBar;
    public RelativeLayout searchBar;
    public ClearEditText searchInput;
    public TextView cancelButton;
    public CheckBox selectAllBox;
    public TextView finishButton;
    public RelativeLayout emptyLayout;
    public TextView countTip;
    public RecyclerView recyclerView;
    public LoadingView loadingView;

    public SelectAttendancePointAdapter adapter;

    public String deviceId;
    /**
     * Channels the caller had already chosen, parsed from the intent; the adapter keeps this list
     * as its sourceChannels and matches new data against it with contains, so equality of Channel
     * decides what shows as preselected.
     */
    public final List<Channel> channels = new ArrayList<>();
    /**
     * Gates the text watcher, so that text set while not searching (the reset in exitSearch) does
     * not filter the list.
     */
    public boolean searching;
    public String keyword;

    /**
     * The list is passed as an ArrayList so it travels as a Serializable extra; the caller
     * receives the selection in onActivityResult under requestCode.
     */
    public static void start(Activity activity, String deviceId, ArrayList<Channel> channelList,
            int requestCode) {
        Intent intent = new Intent(activity, SelectAttendancePointActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_CHANNEL_LIST, channelList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On failure showParamError has already called finish(); returning here skips
        // setContentView, so no view lookups run on a closing activity.
        if (!parseIntent()) {
            return;
        }

        setContentView(R.layout.activity_select_attendance_point);
        initViews();
        bindListeners();
        loadChannels();
    }

    @Override
    @IgnoreClick
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.event_track_tv_finish) {
            // 将选中的点带回调用方
            Intent intent = new Intent();
            // The adapter returns its own selected ArrayList, which is stored as a Serializable
            // extra.
            intent.putExtra(EXTRA_SELECTED_CHANNEL, adapter.getSelectedChannels());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.cb_select_all) {
            // 全选/反选
            adapter.toggleSelectAll();
        } else if (id == R.id.et_search_words) {
            // A tap on the search field gives it focus again.
            BaseActivity.focusInput(this, searchInput);
        } else if (id == R.id.event_track_fl_right) {
            // enterSearch ignores the tap while the adapter holds no rows.
            enterSearch();
        } else if (id == R.id.tv_cancel) {
            exitSearch();
        }
    }

    public final boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            showParamError();
            return false;
        }

        deviceId = intent.getStringExtra(EXTRA_DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            showParamError();
            return false;
        }

        // 已选择的考勤点
        Serializable serializable = intent.getSerializableExtra(EXTRA_CHANNEL_LIST);
        // The instanceof checks accept a missing extra (null is never an instance) and skip any
        // element that is not a Channel instead of throwing ClassCastException.
        if (serializable instanceof List) {
            List<?> list = (List<?>) serializable;
            for (Object item : list) {
                if (item instanceof Channel) {
                    channels.add((Channel) item);
                }
            }
        }

        return true;
    }

    public final void showParamError() {
        ToastUtils.show(this, R.string.param_error);
        finish();
    }

    /**
     * 数量上限提示，上限数字以红色突出显示.
     */
    public final void updateCountTip() {
        // With a limit of 4, countStr is "4"; the span covers the first "4" found in the formatted
        // tip, from index to index + 1.
        String countStr = String.valueOf(SelectAttendancePointAdapter.SELECTED_COUNT);
        String tip = getString(R.string.attendance_point_count_tip, SelectAttendancePointAdapter.SELECTED_COUNT);
        SpannableString spannableString = new SpannableString(tip);
        int index = tip.indexOf(countStr);
        int end = index + countStr.length();
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.red_2)), index, end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        countTip.setText(spannableString);
    }

    public final void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter receives the preselected list here, before any data arrives; it applies it
        // later in setNewInstance.
        adapter = new SelectAttendancePointAdapter(channels);
        adapter.setSelectionListener(this::onSelectionChanged);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called by the adapter after each selection change. A count of 0 disables finish and shows
     * the plain label; a count of 2 enables it with confirms_num formatted with 2. The tip appears
     * only while the selection sits exactly at the limit.
     */
    public final void onSelectionChanged(int selectedCount, boolean isAllSelected) {
        if (selectedCount == 0) {
            finishButton.setEnabled(false);
            finishButton.setText(R.string.sure);
        } else {
            finishButton.setEnabled(true);
            finishButton.setText(getString(R.string.confirms_num, selectedCount));
        }
        selectAllBox.setChecked(isAllSelected);
        // 达到容量限制，显示提示栏.
        countTip.setVisibility(adapter.isSelectionFull() ? View.VISIBLE : View.GONE);
    }

    public final void initViews() {
        // init top bar
        topBar = getTopBarLayout();
        topBar.setup(R.drawable.selector_back_icon, R.mipmap.icon_search_disable,
            R.string.select_attendance_point, this);
        // init search bar
        searchBar = findViewById(R.id.rl_search_bar);
        searchInput = findViewById(R.id.et_search_words);
        cancelButton = findViewById(R.id.tv_cancel);

        recyclerView = findViewById(R.id.recycler_view);
        selectAllBox = findViewById(R.id.cb_select_all);
        countTip = findViewById(R.id.share_device_count_tip);
        finishButton = findViewById(R.id.event_track_tv_finish);
        finishButton.setText(R.string.sure);
        loadingView = findViewById(R.id.loading_view);
        emptyLayout = findViewById(R.id.rl_empty);

        // Both stay disabled until data exists: select-all is enabled after a successful load, and
        // finish is enabled by onSelectionChanged once something is selected.
        selectAllBox.setEnabled(false);
        finishButton.setEnabled(false);
        // The tip text is built once here; later only its visibility changes.
        updateCountTip();
        // init recycler view
        initRecyclerView();
        // init search input
        searchInput.setInputLimit(16, 2);
    }

    public final void bindListeners() {
        selectAllBox.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // exitSearch clears the field after resetting this flag, so that clearing returns
                // here without filtering.
                if (!searching) {
                    return;
                }
                keyword = s.toString().trim();
                // With no keyword both the list and the empty view are hidden, leaving a blank
                // area until the user types.
                if (TextUtils.isEmpty(keyword)) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (keyword.length() > 0) {
                    // Filtering runs on every keystroke; a result count of 0 shows the empty
                    // layout.
                    int searchResult = adapter.filterByName(keyword);
                    // 无搜索结果时显示空视图
                    emptyLayout.setVisibility(searchResult == 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchInput.setOnEditorActionListener(this::onEditorAction);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search key only hides the keyboard, because the text watcher has already filtered;
        // returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard(searchInput);
            return true;
        }
        return false;
    }

    public final void enterSearch() {
        // With nothing loaded there is nothing to search, so the button does nothing.
        if (adapter.getData().size() == 0) {
            return;
        }
        searching = true;
        topBar.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        // The list stays hidden until the first non-empty keyword makes the watcher show it.
        recyclerView.setVisibility(View.GONE);
        showKeyboard(searchInput);
    }

    public final void exitSearch() {
        // This flag must be cleared before setText("") so that the watcher does not react to the
        // reset; clearFilter then restores the full list and drops the highlight keyword.
        searching = false;
        topBar.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        searchInput.setText("");
        adapter.clearFilter();
        hideKeyboard(searchInput);
    }

    public final void loadChannels() {
        loadingView.showLoading(this, null, -1L);
        AbstractMap<String, Object> map = new LinkedHashMap<>();
        // The request carries the device id under the key "device_id", the same string as the
        // intent extra key.
        map.put(EXTRA_DEVICE_ID, deviceId);
        // load attendances.
        Api.Imp.getChannelList(map, false).subscribe(
            new CatchErrorSubscriber<ResponseData<ChannelListResult>>() {
                @Override
                public void onNext(ResponseData<ChannelListResult> responseData) {
                    if (!responseData.isFailed() && !responseData.isDataNull()) {
                        loadingView.hideLoading();
                        // This local list shadows the channels field, which still holds the
                        // caller's preselection.
                        List<Channel> channels = responseData.getData().getChannels();
                        // An empty result shows the empty layout and returns early, so select-all
                        // and the search icon stay disabled.
                        if (ArrayUtil.isEmpty(channels)) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        // Sorting happens before setNewInstance, so the adapter's snapshot and
                        // every filtered list keep this order.
                        sortChannels(channels);
                        adapter.setNewInstance(channels);
                        selectAllBox.setEnabled(true);
                        // The search icon changes from the disabled image only once there is data
                        // to search.
                        topBar.setRightButtonRes(R.mipmap.icon_search);
                    } else {
                        // A failure flag produces an error toast; a response whose data is null
                        // only shows the retry view, whose action reloads.
                        if (responseData.isFailed()) {
                            showErrorToast(responseData, getString(R.string.attendance_point_load_failed));
                        }
                        loadingView.showRetry(getString(R.string.attendance_point_load_failed),
                            () -> loadChannels());
                    }
                }
            });
    }

    /**
     * 按通道ID排序，ID为空的排在后面.
     */
    public final void sortChannels(List<Channel> channels) {
        // Sorts the list in place, so the response's own list is reordered. Ids compare as
        // strings, not numbers: "2", "10" and an empty id sort as "10", "2", then the empty one.
        Collections.sort(channels, (Channel o1, Channel o2) -> {
            String id1 = o1.getChannelId();
            String id2 = o2.getChannelId();

            // 两个都为空时，认为相等
            if (TextUtils.isEmpty(id1) && TextUtils.isEmpty(id2)) {
                return 0;
            }
            // id1 为空，排在后面
            if (TextUtils.isEmpty(id1)) {
                return 1;
            }
            // id2 为空，排在后面
            if (TextUtils.isEmpty(id2)) {
                return -1;
            }
            // 都不为空，按字典序比较
            return id1.compareTo(id2);
        });
    }
}
