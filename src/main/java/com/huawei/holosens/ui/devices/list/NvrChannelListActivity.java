/*
 * Shows the channels of one recorder-type device, passed in as a serialized DevBean, with online
 * and total channel counts and an empty-state view. onCreate reads the bean and builds the views
 * from it. Each onResume asks the view model for the device's channels and re-registers one
 * observer that fills the adapter and recomputes the counts. Each onResume also closes the page if
 * the device is gone from the local database. The page also closes when a screen opened for a
 * result reports that the device was deleted.
 */
package com.huawei.holosens.ui.devices.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModel;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModelFactory;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.adapter.NvrChannelListAdapter;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.home.live.SwitchPlayViewActivity;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NvrChannelListActivity extends BaseActivity {
  private static final int THRESHOLD_SHOW_INDEX_BAR = 10;
  private static final int REQUEST_CODE_DEVICE_DETAIL = 1;
  private IndexBarRecyclerView mRecyclerView;
  private VideoChannelViewModel mViewModel;
  private NvrChannelListAdapter mAdapter;
  private RelativeLayout mEmptyView;
  private DevBean mDevBean;
  private String mChannelIdList;
  private TextView mOnlineNum;
  private TextView mTotalNum;

  /**
   * Callers must supply the bean under "device_bean", because initData and initView read it
   * without a null check.
   */
  public static void startAction(@NonNull Context context, DevBean devBean) {
    Intent intent = new Intent(context, NvrChannelListActivity.class);
    intent.putExtra("device_bean", devBean);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_nvr_channel_list);
    // initData must run first, because initView reads mDevBean for the title, picture and initial
    // counts.
    initData();
    initView();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so the list and counts are refreshed after returning from the detail
    // or playback screens.
    requestChannels();
    checkDeviceValidation();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The playback and detail screens are both started with this same request code, so a deletion
    // flag from either one closes the page.
    if (requestCode == REQUEST_CODE_DEVICE_DETAIL) {
      handleDeviceDetailResult(resultCode, data);
    }
  }

  @SingleClick
  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.iv_nvr_device_selector_back) {
      finish();
    } else if (id == R.id.tv_nvr_device_right) {
      SwitchPlayViewActivity.startActionForNvrForResult(this, mChannelIdList,
          mDevBean.getDeviceName(), REQUEST_CODE_DEVICE_DETAIL, 0, mDevBean, 1);
    } else if (id == R.id.rl_device_info) {
      DeviceDetailActivity.startActionForResult(this, mDevBean, REQUEST_CODE_DEVICE_DETAIL, true);
    }
  }

  // Closes the page when the device no longer exists locally.
  private void checkDeviceValidation() {
    if (AppDatabase.getInstance().getDeviceDao().load(mDevBean.getDeviceId()) == null) {
      finish();
    }
  }

  private void handleDeviceDetailResult(int resultCode, @Nullable Intent data) {
    // Finishes only when the result is RESULT_OK and carries a true "is_device_deleted" flag; any
    // other result keeps the page open.
    if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("is_device_deleted", false)) {
      finish();
    }
  }

  private void initData() {
    mViewModel = new ViewModelProvider(this, new VideoChannelViewModelFactory()).get(VideoChannelViewModel.class);
    mDevBean = (DevBean) getIntent().getSerializableExtra("device_bean");
  }

  private void initView() {
    getTopBarView().setVisibility(View.GONE);
    TextView title = findViewById(R.id.tv_nvr_device_title);
    title.setText(mDevBean.getDeviceName());
    mRecyclerView = findViewById(R.id.irv_list);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    mEmptyView = findViewById(R.id.rl_empty);
    TextView deviceName = findViewById(R.id.tv_device_name);
    deviceName.setText(mDevBean.getDeviceName());
    ImageView productPic = findViewById(R.id.iv_product_pic);
    // Recorder-only and IVS types get fixed default pictures; any other type looks up a picture by
    // device model.
    if (DeviceType.isNvrOnly(mDevBean.getDeviceType())) {
      productPic.setImageResource(R.mipmap.product_pic_nvr_default);
    } else if (DeviceType.isIvs(mDevBean.getDeviceType())) {
      productPic.setImageResource(R.mipmap.product_pic_ivs_default);
    } else {
      productPic.setImageResource(IPCProductPictureMap.INSTANCE.getProductPicResId(mDevBean.getDeviceModel()));
    }
    mOnlineNum = findViewById(R.id.tv_online_count);
    mTotalNum = findViewById(R.id.tv_total_count);
    // These counts come from the bean and are shown until the first channel response replaces them
    // in updateChannelNum.
    mOnlineNum.setText(getString(R.string.device_single_num, mDevBean.getChannelOnlineTotal()));
    mTotalNum.setText(
        getString(R.string.item_device_count_with_quota, mDevBean.getChannelTotal()));
    mAdapter = new NvrChannelListAdapter(mActivity);
    mRecyclerView.setAdapter(mAdapter);
    findViewById(R.id.iv_nvr_device_selector_back).setOnClickListener(this);
    findViewById(R.id.tv_nvr_device_right).setOnClickListener(this);
    findViewById(R.id.rl_device_info).setOnClickListener(this);
  }

  private void requestChannels() {
    Map<String, Object> params = new LinkedHashMap<>();
    params.put("device_id", mDevBean.getDeviceId());
    // The request is issued before the observer is attached, so the reply reaches the observer
    // whether it arrives before or after registration.
    mViewModel.requestViewChannelList(true, params, false, false);
    // Removing earlier observers first keeps repeated onResume calls from stacking observers that
    // would each handle the same response.
    mViewModel.getAllViewChannels().removeObservers(this);
    mViewModel.getAllViewChannels().observe(this, response -> {
      // Only code 1000 is handled. Any other code leaves the list, counts and visibility as they
      // were.
      if (response.getCode() == 1000) {
        ChannelListResult result = response.getData();
        if (result == null) {
          setListVisible(false);
          return;
        }
        List<Channel> channelList = result.getChannels();
        // The channel-id string is stored for the playback button in onClick and is also given to
        // the adapter.
        mChannelIdList = getStringChannelList(channelList);
        mAdapter.setChannelIdList(mChannelIdList);
        mAdapter.setData(channelList);
        updateChannelNum(channelList);
        // An empty channel list shows the empty view instead of the list.
        setListVisible(channelList.size() > 0);
      }
    });
  }

  private int computeOnlineCount(List<Channel> channelList) {
    int count = 0;
    for (int i = 0; i < channelList.size(); i++) {
      Channel channel = channelList.get(i);
      // Null entries and channels with any state other than "ONLINE" are not counted. For example,
      // [ONLINE, OFFLINE, null, ONLINE] gives 2. Calling equals on the constant also tolerates a
      // null state.
      if (channel != null && "ONLINE".equals(channel.getChannelState())) {
        count++;
      }
    }
    return count;
  }

  private void updateChannelNum(List<Channel> channelList) {
    int total = channelList.size();
    int online = computeOnlineCount(channelList);
    mOnlineNum.setText(getString(R.string.device_single_num, online));
    mTotalNum.setText(
        getString(R.string.item_device_count_with_quota, total));
    // The index bar appears only for 10 or more channels. For example, 12 channels show it and 9
    // hide it.
    mRecyclerView.setIndexBarVisibility(total >= THRESHOLD_SHOW_INDEX_BAR);
  }

  private void setListVisible(boolean visible) {
    // The list and the empty view are always set to opposite visibility, so exactly one of them is
    // shown.
    mRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    mEmptyView.setVisibility(visible ? View.GONE : View.VISIBLE);
  }
}
