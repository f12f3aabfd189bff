/*
 * Lists the channels of the device passed in the intent, with a header showing online and total
 * counts and an index bar for long lists. onCreate reads the device, sets up the top bar and the
 * list with its header adapter, creates the view model and subscribes to its channel list.
 * onResume then asks for the list again, and each successful reply refreshes the adapter, the
 * empty view and the counts. onActivityResult keeps the shown name in step with a returned new
 * name and closes the page when the device was deleted.
 */
package com.huawei.holosens.ui.devices.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModel;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModelFactory;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.adapter.ChannelListAdapter;
import com.huawei.holosens.ui.devices.list.adapter.DeviceCountHeadAdapter;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.ToastUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel list page
 */
public class ChannelListActivity extends BaseActivity {
    /**
     * This is the channel count at which the index bar appears: 10 channels show it and 9 hide it.
     */
    private static final int THRESHOLD_SHOW_INDEX_BAR = 10;

    private static final int REQUEST_CODE_NEW_NAME = 0;

    private IndexBarRecyclerView mRecyclerView;

    private ChannelListAdapter mAdapter;

    private DeviceCountHeadAdapter deviceCountHeadAdapter;

    private DevBean mDevBean;

    private String mDeviceName = "";

    private VideoChannelViewModel viewModel;

    private RelativeLayout emptyView;

    public ChannelListActivity() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list);
        // This must run before setTopBarView, which reads the device name taken from the intent.
        parseIntentData();
        setTopBarView();
        initView();
        initEvent();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new ChannelListAdapter(mActivity);
        deviceCountHeadAdapter = new DeviceCountHeadAdapter(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHeaderAdapter(deviceCountHeadAdapter);

        // The view model is created before initData, which observes its channel list.
        viewModel = new ViewModelProvider(this, new VideoChannelViewModelFactory()).get(VideoChannelViewModel.class);

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("device_id", mDevBean.getDeviceId());
        // This runs on every resume, not only after creation, so the list is requested again each
        // time the page comes back to the foreground.
        viewModel.requestViewChannelList(false, param, false, false);
    }

    private void parseIntentData() {
        // If the bean is missing, the page shows a parameter error and finishes, and the name
        // stays empty.
        mDevBean = (DevBean) getIntent().getExtras().get("dev_bean");
        if (mDevBean == null) {
            ToastUtils.show(this, R.string.param_error);
            finish();
        } else {
            mDeviceName = mDevBean.getDeviceName();
        }
    }

    private void setTopBarView() {
        TopBarLayout topBarView = getTopBarView();
        topBarView.setTitle(mDeviceName);
        topBarView.setTopBar(R.mipmap.ic_login_back_normal, -1, mDeviceName, new BackClickListener(this));
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.index_rv);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
    }

    private void initEvent() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_NEW_NAME && resultCode == RESULT_OK && data != null) {
            String deviceName = data.getStringExtra("device_name");
            // The name changes only when it is non-empty and different, and then the bean, the
            // field and the title are updated together.
            if (!TextUtils.isEmpty(deviceName) && !deviceName.equals(mDeviceName)) {
                mDevBean.setDeviceName(deviceName);
                mDeviceName = deviceName;
                getTopBarView().setTitle(mDeviceName);
            }

            // The flag is checked whether or not a rename came back, so a deleted device closes
            // the page even without a new name.
            boolean isDeviceDeleted = data.getBooleanExtra("is_device_deleted", false);
            if (isDeviceDeleted) {
                finish();
            }
        }
    }

    private void initData() {
        viewModel.getAllViewChannels().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> responseData) {
                // Only code 1000 is handled, and any other reply leaves the current list and
                // counts as they were.
                if (responseData.getCode() == 1000) {
                    List<Channel> reply = responseData.getData().getChannels();
                    mAdapter.setData(reply);
                    displayChannelCount(reply);
                }
            }
        });
    }

    private void displayChannelCount(List<Channel> channelList) {
        int total = channelList.size();
        if (total == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's space in the layout while the empty view
            // shows.
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        int online = computeOnlineCount(channelList);
        deviceCountHeadAdapter.setCount(online, total);
        // The counts are redrawn by refreshing item 0 of the header adapter right after setCount.
        deviceCountHeadAdapter.notifyItemChanged(0);
        mRecyclerView.setIndexBarVisibility(total >= THRESHOLD_SHOW_INDEX_BAR);
    }

    private int computeOnlineCount(List<Channel> channelList) {
        int onlineCount = 0;
        for (int i = 0; i < channelList.size(); i++) {
            Channel channel = channelList.get(i);
            // Null entries are skipped and the state must equal ONLINE exactly, so 5 channels with
            // 3 ONLINE give counts of 3 and 5.
            if (channel != null && "ONLINE".equals(channel.getChannelState())) {
                onlineCount++;
            }
        }
        return onlineCount;
    }
}
