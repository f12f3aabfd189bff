/*
 * Loads every channel from the local database through the view model and lists it in the adapter.
 * The user can filter by name, tick channels one by one or all at once, then create the group.
 * Every change to the selection ends in refreshButtonView, which keeps the finish button and the
 * select-all box in step with the adapter's count. The finish click sends the selected channels to
 * the view model, and its create-group answer, observed in onCreate, closes the screen on success.
 */
package com.huawei.holosens.ui.home.add.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.adapter.SelectVideoSpotAdapter;
import com.huawei.holosens.ui.message.data.model.GroupChannel;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择视频点: picks the channels of a new channel group (operate_type 0) from the channels held in
 * the local database. The group is created on the server; its id goes back under "id".
 */
public class SelectVideoSpotActivity extends BaseActivity {
    /**
     * Passed to the adapter as both of its count arguments.
     */
    private static final int MAX_GROUP_MEMBER_COUNT = 100;
    /**
     * The side index bar shows from this many channels up: 9 channels hide it, 10 show it.
     */
    private static final int THRESHOLD_SHOW_INDEX_BAR = 10;
    private IndexBarRecyclerView mRecyclerView;
    private LinearLayout mLlEmptyTip;
    private ClearEditText mEtSearch;
    private CheckBox mBtnSelectAll;
    private TextView mBtnFinish;
    private SelectVideoSpotAdapter mAdapter;
    private SelectVideoSpotViewModel mViewModel;
    /**
     * Full channel list from the last database answer. Search filters this list, not what the
     * adapter shows at the moment, and the observer keeps it non-null.
     */
    private List<Channel> mChannels = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video_spot);
        getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, R.string.select_video_spot_title, this);
        mRecyclerView = findViewById(R.id.rv_list);
        mLlEmptyTip = findViewById(R.id.ll_empty_tip);
        mEtSearch = findViewById(R.id.et_search_words);
        mBtnSelectAll = findViewById(R.id.cb_select_all);
        mBtnFinish = findViewById(R.id.event_track_tv_finish);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectVideoSpotAdapter(this, MAX_GROUP_MEMBER_COUNT, MAX_GROUP_MEMBER_COUNT);
        mRecyclerView.setAdapter(mAdapter);
        // An item tick only refreshes the button state; the adapter itself keeps the selection.
        mAdapter.setOnItemClickListener((channel, resultCode) -> refreshButtonView());
        mBtnSelectAll.setOnClickListener(v -> {
            // A CheckBox toggles before its click listener runs, so the new checked state decides
            // whether to select or clear everything.
            if (mBtnSelectAll.isChecked()) {
                mAdapter.selectAll();
            } else {
                mAdapter.unSelectAll();
            }
            refreshButtonView();
        });
        mBtnFinish.setOnClickListener(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs the search on every edit, including deleting back to empty, which brings
                // the full list back.
                search(s.toString());
            }
        });

        mViewModel = new ViewModelProvider(this, new SelectVideoSpotViewModelFactory()).get(SelectVideoSpotViewModel.class);
        mViewModel.getAllChannelFromLocalDb().observe(this, channels -> {
            // A null answer is treated as an empty list, so the size checks and search never meet
            // null.
            mChannels = channels == null ? new ArrayList<>() : channels;
            mAdapter.setData(mChannels, new ArrayList<>());
            mLlEmptyTip.setVisibility(mChannels.isEmpty() ? View.VISIBLE : View.GONE);
            mRecyclerView.setIndexBarVisibility(mChannels.size() >= THRESHOLD_SHOW_INDEX_BAR);
            refreshButtonView();
        });
        mViewModel.getCreateGroupResp().observe(this, this::onGroupCreated);
        // Requested only after both observers are registered, so the first database answer reaches
        // the list.
        mViewModel.requestAllChannelFromLocalDb();
    }

    private void search(String words) {
        // An empty query shows the whole list again and skips the loop.
        if (words.isEmpty()) {
            mAdapter.setData2Search(mChannels);
            mLlEmptyTip.setVisibility(mChannels.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        List<Channel> found = new ArrayList<>();
        // Both sides are lower-cased with Locale.ROOT, so matching does not depend on the device
        // language; e.g. "CAM" finds "Gate cam 1". Channels without a name never match.
        String key = words.toLowerCase(Locale.ROOT);
        for (Channel channel : mChannels) {
            if (channel.getChannelName() != null && channel.getChannelName().toLowerCase(Locale.ROOT).contains(key)) {
                found.add(channel);
            }
        }
        mAdapter.setData2Search(found);
        mLlEmptyTip.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void refreshButtonView() {
        int selected = mAdapter.getTotalSelectedItemCount();
        mBtnFinish.setEnabled(selected > 0);
        mBtnFinish.setText(getString(R.string.confirms_num_without_limit, selected));
        // Select-all shows checked only when something is selected and the adapter reports all
        // items selected, so an empty list never shows it checked.
        mBtnSelectAll.setChecked(selected > 0 && mAdapter.dataListAllSelected());
    }

    private void createGroup() {
        List<GroupChannel> members = new ArrayList<>();
        StringBuilder name = new StringBuilder();
        for (Channel channel : mAdapter.getTotalSelectedItems()) {
            members.add(new GroupChannel(channel));
            // Names are joined with 、 while the text is under 20 characters. The check comes
            // before each append, so the text can run past 20: names of 12, 10 and 5 characters
            // give 12, then 23, and the third name is left out.
            if (name.length() < 20) {
                name.append(name.length() == 0 ? "" : "、").append(channel.getChannelName());
            }
        }
        // The loading view stays until onGroupCreated dismisses it.
        loading(false);
        mViewModel.requestCreateGroup(name.toString(), members);
    }

    private void onGroupCreated(ResponseData<GroupOperateResponse> response) {
        dismissLoading();
        // Any code other than 1000, or a missing body, shows the error and keeps the screen open
        // for another try.
        if (response.getCode() != 1000 || response.getData() == null) {
            showErrorToastIfNeed(response);
            return;
        }
        Intent data = new Intent();
        data.putExtra("id", response.getData().getGroupId());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the finish button is handled here; any other click goes to BaseActivity's handler.
        if (v.getId() == R.id.event_track_tv_finish) {
            createGroup();
            return;
        }
        super.onClick(v);
    }
}
