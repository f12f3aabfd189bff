/*
 * Shows a searchable, filtered list of video channels and returns the channel the user taps to the
 * calling activity as the "SELECTED_CHANNEL" result. On start the full channel list is requested,
 * filtered by the intent flags, then narrowed by the search text. A tap first checks the
 * target-identify protocol state, either for that channel or, via a parallel channel-list and
 * device-detail request, for its parent device. A protocol not yet "OPENED" opens a consent
 * dialog, whose positive button opens it for the ids gathered in mAbilityChannel. The flag
 * mInitialize decides whether a channel-list response refreshes the list or feeds the device
 * check.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModel;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModelFactory;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Action2;

public class SelectDeviceChannelActivity extends BaseActivity {

  /**
   * Intent extra keys written by startActionForResult and read back in onCreate.
   */
  private static final String ONLY_OWNER = "ONLY_OWNER";
  private static final String FILTER_OFFLINE = "FILTER_OFFLINE";
  // 过滤 1800 通道
  private static final String FILTER_1800 = "FILTER_1800";
  /**
   * mAllChannelList holds the channels that pass filterChannel; mSearchResults is the subset of it
   * currently handed to the adapter.
   */
  private final List<Channel> mAllChannelList = new ArrayList<>();
  private final List<Channel> mSearchResults = new ArrayList<>();
  private VideoChannelViewModel mVideoChannelViewModel;
  private IndexBarRecyclerView mRecyclerView;
  private ClearEditText mSearch;
  private RelativeLayout mEmptyView;
  private DeviceChannelAdapter mAdapter;
  /**
   * Lower-cased with Locale.ROOT so it compares against lower-cased channel fields in
   * matchSearchStr.
   */
  private String mSearchString;
  // 是否只看自己的设备
  private boolean mOnlyOwner = false;
  // 是否过滤掉离线设备
  private boolean mFilterOffline = false;
  // 是否过滤 1800 通道
  private boolean mFilter1800 = false;
  /**
   * Channel list of the tapped channel's parent device, filled only when a list response arrives
   * while mInitialize is false.
   */
  private List<Channel> mDeviceChannels;
  public DeviceProtocolDialog mDialog;
  private Channel mChannel;
  /**
   * Channel ids sent when opening the protocol; each list built here starts with "-1".
   */
  private List<String> mAbilityChannel;
  /**
   * mGotChannel and mGotDevice mark which of the two responses after a tap has arrived;
   * checkDeviceChannelAbility acts only when both are true.
   */
  private boolean mGotChannel;
  private boolean mGotDevice;
  /**
   * True while the first full list loads. A tap on a channel without "abilityauth" sets it false,
   * so the shared channel-list observer then stores the device's channels instead of replacing the
   * shown list.
   */
  private boolean mInitialize;
  private DevInfoBean mDevInfoBean;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_frequency_select_device);
    getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.select_device, this);

    // Each flag defaults to false, so the two-argument startActionForResult shows every channel
    // that filterChannel keeps regardless of the flags.
    mOnlyOwner = getIntent().getBooleanExtra(ONLY_OWNER, false);
    mFilterOffline = getIntent().getBooleanExtra(FILTER_OFFLINE, false);
    mFilter1800 = getIntent().getBooleanExtra(FILTER_1800, false);
    VideoChannelViewModelFactory viewModelFactory = new VideoChannelViewModelFactory();
    mVideoChannelViewModel = new ViewModelProvider(this, viewModelFactory).get(VideoChannelViewModel.class);
    mAbilityChannel = new ArrayList<>();

    initView();
    initEvent();
    observeData();
  }

  private void initView() {
    mRecyclerView = findViewById(R.id.recycler_view);
    mSearch = findViewById(R.id.et_frequency_select_search_words);
    mEmptyView = findViewById(R.id.rl_empty);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    mAdapter = new DeviceChannelAdapter(this);
    mRecyclerView.setAdapter(mAdapter);
  }

  private void initEvent() {
    mSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The adapter gets the raw text, while filtering uses the lower-cased copy, or "" when the
        // text is blank.
        String string = s.toString();
        if (StringUtils.isNotBlank(string)) {
          mSearchString = string.toLowerCase(Locale.ROOT);
        } else {
          mSearchString = "";
        }
        mAdapter.setKeyword(string);
        searchChannel();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
    });

    mAdapter.setOnItemClickListener(new Action2<View, Channel>() {
      @IgnoreClick
      @Override
      public void call(View view, Channel channel) {
        // Kept because later callbacks (agreedAndSelect, the dialog's positive button) act on it
        // after the request returns.
        mChannel = channel;
        mAbilityChannel.clear();
        if (channel.getChannelAbility() != null && channel.getChannelAbility().contains("abilityauth")) {
          // Replaces the cleared list with "-1" plus every "abilityauth" channel id of the same
          // parent device from the local database.
          mAbilityChannel = getChannelIds(channel);
          getTargetIdentifyProtocol(channel.getParentDeviceId(), channel.getChannelId(), false);
        } else {
          loading(false);
          // Must be set before the request so the channel-list observer takes its device-check
          // branch.
          mInitialize = false;
          Map<String, Object> params = new LinkedHashMap<>();
          params.put("device_id", channel.getParentDeviceId());
          mVideoChannelViewModel.requestViewChannelList(true, params, false, false);
          mVideoChannelViewModel.requestDeviceDetail(channel.getParentDeviceId(), channel.isGB28181());
        }
      }
    });
  }

  private void observeData() {
    // 获取所有通道列表
    mVideoChannelViewModel.requestViewChannelList(false);
    mInitialize = true;
    mVideoChannelViewModel.getAllViewChannels().observe(this, new Observer<ResponseData<ChannelListResult>>() {
      @Override
      public void onChanged(ResponseData<ChannelListResult> channelListResultResponseData) {
        // 1000 is the success code here and in every other response check.
        if (channelListResultResponseData.getCode() != 1000) {
          handleChannelListError(channelListResultResponseData);
          dismissLoading();
          return;
        }

        if (channelListResultResponseData.getData() == null
            || channelListResultResponseData.getData().getChannels() == null) {
          ToastUtils.show(SelectDeviceChannelActivity.this, R.string.data_error);
          dismissLoading();
          return;
        }

        // The same LiveData serves both the initial full list and the per-device list requested on
        // tap.
        if (mInitialize) {
          filterChannel(channelListResultResponseData.getData().getChannels());
          searchChannel();
        } else {
          mGotChannel = true;
          mDeviceChannels = channelListResultResponseData.getData().getChannels();
          checkDeviceChannelAbility();
        }
      }
    });

    mVideoChannelViewModel.getDevDetail().observe(this, new Observer<ResponseData<DevInfoBean>>() {
      @Override
      public void onChanged(ResponseData<DevInfoBean> devInfoBeanResponseData) {
        if (devInfoBeanResponseData.getCode() == 1000) {
          mGotDevice = true;
          mDevInfoBean = devInfoBeanResponseData.getData();
          checkDeviceChannelAbility();
        } else {
          if (ErrorUtil.INSTANCE.checkIVMError(devInfoBeanResponseData.getErrorCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(devInfoBeanResponseData.getErrorCode()));
          } else {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(devInfoBeanResponseData.getCode()));
          }
          dismissLoading();
        }
      }
    });
  }

  private void checkDeviceChannelAbility() {
    // Both flags are reset once used, so the next tap needs a fresh pair of responses.
    if (mGotDevice && mGotChannel) {
      mGotDevice = false;
      mGotChannel = false;
      // mAbilityChannel was cleared on tap, so for a device whose channels A and B both have
      // "abilityauth" it becomes ["-1", A, B], and the device-level state is checked.
      if (mDevInfoBean.getAbility() != null && mDevInfoBean.getAbility().contains("abilityauth")) {
        mAbilityChannel.add("-1");
        getChannelIds();
        getTargetIdentifyProtocol(mDevInfoBean.getDeviceId(), "-1", true);
      } else {
        agreedAndSelect();
        dismissLoading();
      }
    }
  }

  private void handleChannelListError(ResponseData<ChannelListResult> channelListResultResponseData) {
    // The two checks are independent, so one failed response can show two toasts.
    if (ErrorUtil.INSTANCE.checkError(channelListResultResponseData.getCode())) {
      ToastUtils.show(mActivity,
          ErrorUtil.INSTANCE.getErrorMsg(channelListResultResponseData.getCode()));
    }
    if (ErrorUtil.INSTANCE.checkIVMError(channelListResultResponseData.getErrorCode())) {
      ToastUtils.show(mActivity,
          ErrorUtil.INSTANCE.getIVMErrorMsg(channelListResultResponseData.getErrorCode()));
    }
  }

  /**
   * The filters apply in order. IPC-E models are always dropped; IVS parents, other users' shares
   * and "OFFLINE" channels are dropped only when their flag is set.
   */
  private void filterChannel(List<Channel> channels) {
    mAllChannelList.clear();

    for (Channel channel : channels) {
      if (DeviceType.isIpcE(channel.getChannelModel())) {
        continue;
      }
      if (mFilter1800 && DeviceType.isIvs(channel.getParentDeviceType())) {
        continue;
      }

      if (mOnlyOwner && channel.isOtherShare()) {
        continue;
      }

      if (mFilterOffline && "OFFLINE".equalsIgnoreCase(channel.getChannelState())) {
        continue;
      }
      mAllChannelList.add(channel);
    }
  }

  private boolean matchSearchStr(String sourceStr) {
    // A null or empty field never matches, even for an empty search string.
    return !TextUtils.isEmpty(sourceStr) && sourceStr.toLowerCase(Locale.ROOT).contains(mSearchString);
  }

  /**
   * Name, device id and model are tried in turn, and continue stops at the first match, so a
   * channel is added at most once.
   */
  private void searchChannel() {
    mSearchResults.clear();
    if (StringUtils.isNotBlank(mSearchString)) {
      for (Channel channel : mAllChannelList) {
        String channelName = channel.getChannelName();
        String channelNumber = channel.getChannelDeviceId();
        String channelModel = channel.getChannelModel();

        if (matchSearchStr(channelName)) {
          mSearchResults.add(channel);
          continue;
        }
        if (matchSearchStr(channelNumber)) {
          mSearchResults.add(channel);
          continue;
        }
        if (matchSearchStr(channelModel)) {
          mSearchResults.add(channel);
        }
      }
    } else {
      mSearchResults.addAll(mAllChannelList);
    }


    mAdapter.setData(mSearchResults);
    int number = mSearchResults.size();
    // The index bar appears only from 10 results; 9 results hide it.
    mRecyclerView.setIndexBarVisibility(number >= 10);
    if (number == 0) {
      mRecyclerView.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.VISIBLE);
    } else {
      mRecyclerView.setVisibility(View.VISIBLE);
      mEmptyView.setVisibility(View.GONE);
    }
  }

  public static void startActionForResult(Activity activity,
      boolean onlyOwner, boolean filterOffline, boolean filter1800, int requestCode) {
    Intent intent = new Intent(activity, SelectDeviceChannelActivity.class);
    intent.putExtra(ONLY_OWNER, onlyOwner);
    intent.putExtra(FILTER_OFFLINE, filterOffline);
    intent.putExtra(FILTER_1800, filter1800);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void startActionForResult(Activity activity, int requestCode) {
    activity.startActivityForResult(new Intent(activity, SelectDeviceChannelActivity.class), requestCode);
  }

  /**
   * Reads from the local database, not the network; returns just ["-1"] when the device has no
   * stored channels.
   */
  private List<String> getChannelIds(Channel channel) {
    List<String> channelsId = new ArrayList<>();
    channelsId.add("-1");
    List<Channel> allChannels = AppDatabase.getInstance()
        .getChannelDao().loadByDeviceId(channel.getParentDeviceId());
    if (allChannels == null || allChannels.size() == 0) {
      return channelsId;
    }
    for (Channel one : allChannels) {
      if (one.getChannelAbility() != null && one.getChannelAbility().contains("abilityauth")) {
        channelsId.add(one.getChannelId());
      }
    }
    return channelsId;
  }

  /**
   * Appends to mAbilityChannel and needs mDeviceChannels set, which holds because it runs only
   * after mGotChannel.
   */
  private void getChannelIds() {
    for (Channel channel : mDeviceChannels) {
      if (channel.getChannelAbility() != null && channel.getChannelAbility().contains("abilityauth")) {
        mAbilityChannel.add(channel.getChannelId());
      }
    }
  }

  private void agreedAndSelect() {
    // An offline channel only shows a toast; the activity stays open, so the user can pick again.
    if (mChannel.isOnline()) {
      Intent intent = new Intent();
      intent.putExtra("SELECTED_CHANNEL", mChannel);
      setResult(Activity.RESULT_OK, intent);
      finish();
    } else {
      ToastUtils.show(mActivity, getString(R.string.device_offline));
    }
  }

  /**
   * isDevice selects whether the device state or the channel state must equal "OPENED". Loading is
   * dismissed after every outcome, including a success response with null data, which otherwise
   * does nothing.
   */
  private void getTargetIdentifyProtocol(String deviceId, String channelId, boolean isDevice) {
    mVideoChannelViewModel.getTargetIdentifyProtocol(deviceId, channelId).subscribe(getTargetsAuthVoResponseData -> {
      if (getTargetsAuthVoResponseData.getCode() == 1000) {
        if (getTargetsAuthVoResponseData.getData() != null) {
          GetTargetsAuthVo targetsAuthVo = getTargetsAuthVoResponseData.getData();
          if (isDevice) {
            if ("OPENED".equals(targetsAuthVo.getDeviceState())) {
              agreedAndSelect();
            } else {
              showAgreeDialog();
            }
          } else {
            if ("OPENED".equals(targetsAuthVo.getChannelState())) {
              agreedAndSelect();
            } else {
              showAgreeDialog();
            }
          }
        }
      } else {
        if (ErrorUtil.INSTANCE.checkIVMError(getTargetsAuthVoResponseData.getErrorCode())) {
          ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(getTargetsAuthVoResponseData.getErrorCode()));
        } else {
          ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(getTargetsAuthVoResponseData.getCode()));
        }
      }
      dismissLoading();
    });
  }

  private void showAgreeDialog() {
    // Created once and reused; the listener reads mChannel when clicked, so it always acts on the
    // latest tapped channel.
    if (mDialog == null) {
      mDialog = new DeviceProtocolDialog(this, 0);
      mDialog.setOnClickBottomListener(new Action1<String>() {
        @Override
        public void call(String s) {
          if (s.equals("title")) {
            WebViewActivity.startAction(SelectDeviceChannelActivity.this, Url.DEVICE_PROTOCOL_SH,
                getString(R.string.target_identify_use_protocol));
          } else if (s.equals("negative")) {
            mDialog.dismiss();
          } else if (s.equals("positive")) {
            handleTargetIdentifyProtocol(mChannel);
          }
        }
      });
    }

    // Prevents a second show when another tap arrives while the dialog is open.
    if (mDialog.isShowing()) {
      return;
    }

    mDialog.show();
  }

  private void handleTargetIdentifyProtocol(Channel channel) {
    loading(false);
    // Opens the protocol for every id in mAbilityChannel. Only on success is the dialog dismissed
    // and the channel returned; on failure the dialog stays open for a retry.
    mVideoChannelViewModel.setTargetIdentifyProtocol(channel.getParentDeviceId(), "OPENED", mAbilityChannel)
        .subscribe(data -> {
          if (data.getCode() == 1000) {
            mDialog.dismiss();
            agreedAndSelect();
          } else {
            if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
              ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
            } else {
              ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
            }
          }
          dismissLoading();
        });
  }
}
