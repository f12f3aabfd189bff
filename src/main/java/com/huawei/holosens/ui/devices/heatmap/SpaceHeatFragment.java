/*
 * Shows one page of the spatial heat map: a 16:9 snapshot with a decoded heat bitmap laid over it,
 * or a tip for an offline channel or a heat map that is not enabled. The page takes its channel by
 * position from the parent HeatMapFragment's shared HeatMapContentViewModel, and keeps its own
 * SpaceHeatViewModel for the snapshot and heat data. A change of channel or time calls
 * refreshState at once only while the fragment is resumed and the shared selected position is 0.
 * Otherwise pendingRefresh is set, and the load runs later in onResume or when the position
 * returns to 0.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.heatmap.data.model.SpaceTable;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.devices.smarttask.data.model.SnapshotData;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.HeatMapUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

import timber.log.Timber;

/**
 * The type Space heat fragment.
 * 热力图模块 Fragment数据对象类
 */
public class SpaceHeatFragment extends BaseFragment {
    /**
     * Index of this page's channel in channelsLiveData; restored from saved state when the
     * fragment is recreated.
     */
    public int position;
    /**
     * Last value seen from the shared selected position. It starts at 0, and loads only happen
     * while it is 0.
     */
    public int currentState;
    /**
     * Set when a refresh was requested while paused or off position 0; cleared once the deferred
     * refreshState has run.
     */
    public boolean pendingRefresh;
    /**
     * Passed to SpaceHeatViewModel.setMode; if no value is restored, onCreate falls back to
     * "week".
     */
    public String dimension;
    public ImageView backgroundImage;
    public ImageView heatImage;
    public View emptyView;
    public RelativeLayout errorTipLayout;
    public TextView errorTipText;
    public TextView operateText;
    public LoadingView loadingView;
    public HeatMapContentViewModel contentViewModel;
    public SpaceHeatViewModel spaceHeatViewModel;

    /**
     * Instantiates a new Space heat fragment.
     */
    public SpaceHeatFragment() {

    }

    /**
     * Instantiates a new Space heat fragment.
     *
     * @param position  the position
     * @param dimension the dimension
     */
    public SpaceHeatFragment(int position, String dimension) {
        // Both values are saved in onSaveInstanceState and read back in onCreate, so a page
        // recreated through the no-argument constructor keeps them.
        this.position = position;
        this.dimension = dimension;
    }

    /**
     * 打开智能任务设置界面
     */
    public final void openSmartTask(Channel channel){
        SmartTaskActivity.start(context, channel.getParentDeviceId(), channel.getChannelId(),
                channel.getParentDeviceType());
        //从界面跳转到smartTask,手动更新其他状态
        Fragment fragment = getParentFragment();
        // Only a HeatMapFragment parent is notified, with this page's position; under any other
        // parent the channel state is left as it is.
        if (fragment instanceof HeatMapFragment) {
            ((HeatMapFragment) fragment).updateChannelState(channel, position);
        }
    }

    public final void bindClickListener() {
        // One operate button serves both tips. For an offline channel it opens device details when
        // the parent is an IPC and channel details otherwise, matching the labels set in
        // showOffline. For an online channel it opens the smart task screen, matching the
        // not-enabled tip.
        operateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pair<Channel, Integer> channelState = spaceHeatViewModel.selectedChannel.getValue();
                if (channelState == null) {
                    Timber.e("channel state pair is null.");
                    return;
                }
                Channel channel = channelState.first;
                if (channel.isOffline()) {
                    if (DeviceType.isIpc(channel.getParentDeviceType())) {
                        DeviceDetailActivity.startAction(context, BeanTransformUtil.transformChannelToDevBean(channel));
                    } else {
                        ChannelDetailActivity.startAction(context, channel);
                    }
                } else {
                    openSmartTask(channel);
                }
            }
        });
    }

    public final void observeData() {
        // The parent must be a HeatMapFragment because the shared content view model comes from
        // it. The space view model is scoped to this fragment, so each page holds its own.
        Fragment fragment = getParentFragment();
        if (!(fragment instanceof HeatMapFragment)) {
            throw new IllegalStateException("parent fragment should be HeatMapFragment.");
        }

        HeatMapViewModelFactory factory = new HeatMapViewModelFactory();
        contentViewModel = ((HeatMapFragment) fragment).getContentViewModel();
        spaceHeatViewModel = new ViewModelProvider(this, factory)
                .get(SpaceHeatViewModel.class);
        // The mode is set before any observer below can start a load.
        spaceHeatViewModel.setMode(dimension);

        // Picks this page's pair from the channel list. A list too short for position is logged
        // and ignored. Posting the pair triggers the selectedChannel observer below.
        contentViewModel.channelsLiveData.observe(this, new Observer<List<Pair<Channel, Integer>>>() {
            @Override
            public void onChanged(List<Pair<Channel, Integer>> pairs) {
                if (!ArrayUtil.isIndexValid(pairs, position)) {
                    Timber.e("position %d no channel is present now.", position);
                    return;
                }
                spaceHeatViewModel.selectedChannel.postValue(pairs.get(position));
            }
        });
        contentViewModel.getSelectedPosition().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                // A repeat of the same position is ignored. On a change to 0 while resumed, a
                // pending refresh runs now instead of waiting for onResume.
                if (currentState == position) {
                    return;
                }
                currentState = position;
                if (isResumed() && currentState == 0 && pendingRefresh) {
                    refreshState();
                    pendingRefresh = false;
                }
            }
        });
        contentViewModel.selectedTime.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long time) {
                // A cleared time is sent as 0. The timestamp is stored even when the load is
                // deferred, so the later refresh uses it.
                spaceHeatViewModel.setTimestamp(time == null ? 0 : time);
                if (isResumed() && currentState == 0) {
                    refreshState();
                } else {
                    pendingRefresh = true;
                }
            }
        });
        spaceHeatViewModel.selectedChannel.observe(this, new Observer<Pair<Channel, Integer>>() {
            @Override
            public void onChanged(Pair<Channel, Integer> pair) {
                // Same rule as for time changes: load now when resumed on position 0, otherwise
                // defer.
                if (isResumed() && currentState == 0) {
                    refreshState();
                } else {
                    pendingRefresh = true;
                }
            }
        });
        spaceHeatViewModel.heatData.observe(this, new Observer<Pair<String, String>>() {
            @Override
            public void onChanged(Pair<String, String> stringStringPair) {
                // A null pair leaves the current images as they are; otherwise first holds the
                // snapshot JSON and second the heat map JSON.
                if (stringStringPair == null) {
                    return;
                }

                showSnapshot(stringStringPair.first);
                showHeatMap(stringStringPair.second);
            }
        });
        spaceHeatViewModel.statusData.observe(this, new Observer<Pair<Integer, String>>() {
            // Inside the anonymous observer, this refers to the observer, so this wrapper lets
            // this::refresh reach the fragment's refreshState as the retry action.
            private void refresh() {
                refreshState();
            }

            @Override
            public void onChanged(Pair<Integer, String> integerStringPair) {
                // Status 1 shows the loading view sized to the snapshot height, and 2 dismisses
                // it. Any other value shows the error text from second with a retry, with the view
                // made dp_20 taller than the snapshot.
                if (integerStringPair.first == 1) {
                    ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
                    layoutParams.height = backgroundImage.getHeight();
                    loadingView.setLayoutParams(layoutParams);
                    loadingView.showLoading(mActivity, null, -1L);
                } else if (integerStringPair.first == 2) {
                    loadingView.dismiss();
                } else {
                    loadingView.showError(integerStringPair.second, this::refresh);
                    ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
                    layoutParams.height = backgroundImage.getHeight() + ResUtils.getDimensionPixelSize(R.dimen.dp_20);
                    loadingView.setLayoutParams(layoutParams);
                }
            }
        });
        spaceHeatViewModel.errorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Each error message is shown as a toast.
                ToastUtils.showToast(context, s);
            }
        });
    }

    public final void refreshState() {
        // Both tips are hidden first so an earlier offline or not-enabled state does not linger.
        errorTipLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        Pair<Channel, Integer> channelState = spaceHeatViewModel.selectedChannel.getValue();
        if (channelState == null) {
            return;
        }
        // An offline channel shows its tip plus the empty view and skips loading. State 4 shows
        // the not-enabled tip but still falls through to loadHeatData.
        if (channelState.first.isOffline()) {
            showOffline(channelState.first);
            emptyView.setVisibility(View.VISIBLE);
            return;
        } else if (channelState.second == 4) {
            showNotEnabled();
        }

        spaceHeatViewModel.loadHeatData();
    }

    /**
     * Sizes the snapshot to the screen width minus dp_16 on each side at 16:9, and gives the heat
     * overlay the same size so the two line up. For example, a 1080 px screen with dp_16 at 48 px
     * gives 984 × 553, since 984 × 9 / 16 = 553.5 is truncated.
     */
    public final void adjustLayoutSize() {
        // 16:9 layout
        ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
        int padding = ResUtils.getDimensionPixelSize(R.dimen.dp_16);
        layoutParams.width = ScreenUtils.getScreenWidth() - 2 * padding;
        layoutParams.height = layoutParams.width * 9 / 16;
        backgroundImage.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams heatImageParams = heatImage.getLayoutParams();
        heatImageParams.width = layoutParams.width;
        heatImageParams.height = layoutParams.height;
        heatImage.setLayoutParams(heatImageParams);
    }

    /**
     * Stretches the view from its top on screen down to the screen bottom; for example, a 2340 px
     * screen and a top at 600 give a height of 1740.
     */
    public static void adjustHeight(View view) {
        int[] locations = new int[2];

        view.getLocationOnScreen(locations);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        layoutParams.height = ScreenUtils.getScreenHeight() - locations[1];

        view.setLayoutParams(layoutParams);
    }

    public final void postHeightAdjust(View view) {
        // Posted so the on-screen location is read after the view has been laid out.
        view.post(() -> adjustHeight(view));
    }

    public final void showHeatMap(String mapJson) {
        // Cleared first, so empty input leaves no heat layer and a failure below never leaves an
        // earlier map showing.
        heatImage.setImageBitmap(null);
        // Empty input returns silently. Every later failure (bad JSON, empty Base64, undecodable
        // bytes or no bitmap built) shows the same heat_data_not_obtained toast.
        if (TextUtils.isEmpty(mapJson)) {
            return;
        }
        SpaceTable spaceTable;
        try {
            spaceTable = new Gson().fromJson(mapJson, SpaceTable.class);
        } catch (JsonParseException e) {
            spaceTable = null;
        }
        if (spaceTable == null || TextUtils.isEmpty(spaceTable.getRawBase64())) {
            ToastUtils.showResToast(context, R.string.heat_data_not_obtained);
            return;
        }
        byte[] decodeBytes;
        try {
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which is
            // turned into null here.
            decodeBytes = Base64.decode(spaceTable.getRawBase64(), 0);
        } catch (IllegalArgumentException e) {
            decodeBytes = null;
        }
        if (decodeBytes == null) {
            ToastUtils.showResToast(context, R.string.heat_data_not_obtained);
            return;
        }
        Bitmap bitmap = HeatMapUtils.createBitmap(decodeBytes, spaceTable.getWidth(), spaceTable.getHeight());
        if (bitmap == null) {
            ToastUtils.showResToast(context, R.string.heat_data_not_obtained);
            return;
        }
        heatImage.setImageBitmap(bitmap);
    }

    public final void showNotEnabled() {
        errorTipLayout.setVisibility(View.VISIBLE);
        errorTipText.setText(R.string.heat_map_not_enable);
        operateText.setText(R.string.go_enable);
    }

    public final void showOffline(Channel channel) {
        errorTipLayout.setVisibility(View.VISIBLE);
        if (DeviceType.isIpc(channel.getParentDeviceType())) {
            errorTipText.setText(R.string.device_offline_alarm);
            operateText.setText(R.string.view_device_detail);
        } else {
            errorTipText.setText(R.string.channel_offline);
            operateText.setText(R.string.view_channel_detail);
        }
    }

    public final void showSnapshot(String imgJson) {
        backgroundImage.setImageBitmap(null);
        // An undecodable snapshot leaves the image blank and shows the empty view; a decoded one
        // hides it.
        Bitmap bitmap = SnapshotData.decodeBitmapFromJson(imgJson);
        if (bitmap == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        backgroundImage.setImageBitmap(bitmap);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are read only when the bundle holds a saved position; a missing dimension
        // then falls back to "week".
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("position")) {
                position = savedInstanceState.getInt("position");
                dimension = savedInstanceState.getString("dimension", "week");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs a refresh that was deferred while paused, provided the shared position is still 0.
        if (pendingRefresh && currentState == 0) {
            refreshState();
            pendingRefresh = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Keys read back in onCreate.
        outState.putInt("position", position);
        outState.putString("dimension", dimension);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void initView(View view) {
        backgroundImage = view.findViewById(R.id.iv_heat_img_bg);
        heatImage = view.findViewById(R.id.iv_heat_img);
        emptyView = view.findViewById(R.id.empty_view);
        errorTipLayout = view.findViewById(R.id.rl_error_tip);
        errorTipText = view.findViewById(R.id.tv_error_tip);
        operateText = view.findViewById(R.id.tv_operate);
        loadingView = view.findViewById(R.id.loading_view);

        // Views are bound before sizing. Observers are registered last because their callbacks
        // call refreshState and the show methods, which use these views.
        adjustLayoutSize();
        postHeightAdjust(view);
        bindClickListener();
        observeData();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_space_heat;
    }
}
