/*
 * Shows crowd heat maps for one camera channel: it restores the last chosen device and channel
 * from local storage, looks that pair up in the local channel table, and asks the device about its
 * crowd features to decide whether to show the enable prompt. The ability query and the status
 * query both answer through one shared LiveData observer, and mGetIntelligentStatus tells that
 * observer which reply it is handling, so the flag must be set before each request. Two
 * HeatMapFragment instances share one container and are switched by hide/show from the tab clicks.
 * Picking another channel goes through SelectDeviceChannelActivity and comes back in
 * onActivityResult.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModel;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModelFactory;
import com.huawei.holosens.ui.devices.channel.data.model.CmdResOut;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import timber.log.Timber;

/**
 * 热力图
 */
public class HeatMapActivity extends BaseActivity {
    /**
     * Request code for the channel picker; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private final int REQUEST_CODE_SELECT_DEVICE = 0;
    /**
     * Fragment tags let initFragment find fragments the FragmentManager restored after the
     * activity was recreated, instead of adding second copies.
     */
    private final String SPACE_HEAT_MAP_FRAGMENT_TAG = "space";
    private final String TIME_HEAT_MAP_FRAGMENT_TAG = "time";

    private RelativeLayout mRlDeviceInfo;
    private RelativeLayout mRlSelectDevice;
    private ImageView mIvProductPic;
    private TextView mTvDeviceName;
    private TextView mTvSN;
    private TextView mTvModel;
    private Button mBtnSelectDevice;

    private String mDeviceId;
    private String mChannelId;
    private String mEnterPriseId;
    private Channel mChannel;
    private DeviceDao mDeviceDao;
    private ChannelDao mChannelDao;
    private ChannelBaseInfoViewModel mChannelBaseInfoViewModel;

    private LinearLayout mLlEnableHeatMap;
    private TextView mTvSpaceHeatMapTab;
    private TextView mTvTimeHeatMapTab;
    /**
     * False while waiting for the ability reply, true while waiting for the status reply;
     * observeData routes each reply by this flag.
     */
    private boolean mGetIntelligentStatus;

    private FragmentManager mFragmentManager;
    private FrameLayout mFlContainer;
    private HeatMapFragment mSpaceHeatMapFragment;
    private HeatMapFragment mTimeHeatMapFragment;

    public static void startAction(Context context) {
        Intent intent = new Intent(context, HeatMapActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_DEVICE && resultCode == RESULT_OK) {
            handleDeviceSelected(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before loadHistoryDevice, because verifyDevice
        // toggles them. Also, observeData registers after the first request is sent; LiveData
        // still hands its current value to a new observer once the lifecycle is active.
        super.onCreate(savedInstanceState);
        mDeviceDao = AppDatabase.getInstance().getDeviceDao();
        mChannelDao = AppDatabase.getInstance().getChannelDao();
        mChannelBaseInfoViewModel = new ViewModelProvider(this, new ChannelBaseInfoViewModelFactory())
                .get(ChannelBaseInfoViewModel.class);
        mEnterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        setContentView(R.layout.activity_heat_map);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.heat_map, this);
        initView();
        initFragment();
        initEvent();
        loadHistoryDevice();
        observeData();
    }

    private void handleDeviceSelected(Intent data) {
        if (data == null) {
            return;
        }
        // If both ids match the current selection nothing is reloaded, so picking the same channel
        // again sends no new query.
        Channel channel = (Channel) data.getSerializableExtra("SELECTED_CHANNEL");
        String selectedDeviceId = channel.getParentDeviceId();
        String selectedChannelId = channel.getChannelId();
        if (!TextUtils.equals(selectedDeviceId, mDeviceId) || !TextUtils.equals(selectedChannelId, mChannelId)) {
            String oldDeviceId = mDeviceId;
            String oldChannelId = mChannelId;
            Channel oldChannel = mChannel;
            mDeviceId = selectedDeviceId;
            mChannelId = selectedChannelId;
            // On failure verifyDevice only shows a toast and leaves mChannel null; the old ids and
            // channel are then put back. Example: showing A/1, the user picks B/2 that is not in
            // the table, so a toast appears and the screen keeps A/1.
            verifyDevice(true);
            if (mChannel == null) {
                mDeviceId = oldDeviceId;
                mChannelId = oldChannelId;
                mChannel = oldChannel;
            }
        }
    }

    private void initView() {
        mRlDeviceInfo = (RelativeLayout) $(R.id.rl_device_info);
        mRlSelectDevice = (RelativeLayout) $(R.id.rl_select_device);
        mBtnSelectDevice = (Button) $(R.id.btn_select_device);
        mIvProductPic = (ImageView) $(R.id.iv_logo);
        mTvDeviceName = (TextView) $(R.id.tv_device_name);
        mTvSN = (TextView) $(R.id.tv_sn);
        mTvModel = (TextView) $(R.id.tv_model);

        mLlEnableHeatMap = (LinearLayout) $(R.id.ll_enable_heat_map);
        mTvSpaceHeatMapTab = (TextView) $(R.id.tv_space_heat_map);
        mTvTimeHeatMapTab = (TextView) $(R.id.tv_time_heat_map);

        mFlContainer = (FrameLayout) $(R.id.fl_container);

        // Runs before any channel is loaded, so at this point it returns early; verifyDevice calls
        // it again once mChannel is set.
        displayDeviceInfo();
    }

    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The space fragment is created with 0 and the time fragment with 1; a fragment is added
        // only when no fragment with its tag exists yet.
        mSpaceHeatMapFragment = (HeatMapFragment) mFragmentManager.findFragmentByTag(SPACE_HEAT_MAP_FRAGMENT_TAG);
        if (mSpaceHeatMapFragment == null) {
            mSpaceHeatMapFragment = new HeatMapFragment(0);
            transaction.add(R.id.fl_container, mSpaceHeatMapFragment, SPACE_HEAT_MAP_FRAGMENT_TAG);
        }
        mTimeHeatMapFragment = (HeatMapFragment) mFragmentManager.findFragmentByTag(TIME_HEAT_MAP_FRAGMENT_TAG);
        if (mTimeHeatMapFragment == null) {
            mTimeHeatMapFragment = new HeatMapFragment(1);
            transaction.add(R.id.fl_container, mTimeHeatMapFragment, TIME_HEAT_MAP_FRAGMENT_TAG);
        }
        // Both fragments live in the same container, so the time one is hidden and the space one
        // is shown. This matches the space tab as the starting selection.
        transaction.hide(mTimeHeatMapFragment);
        transaction.show(mSpaceHeatMapFragment);
        transaction.commit();
    }

    private void initEvent() {
        mRlDeviceInfo.setOnClickListener(this);
        mBtnSelectDevice.setOnClickListener(this);
        mTvSpaceHeatMapTab.setOnClickListener(this);
        mTvTimeHeatMapTab.setOnClickListener(this);
        mLlEnableHeatMap.setOnClickListener(this);
    }

    private void displayDeviceInfo() {
        if (mChannel == null) {
            return;
        }
        String model = mChannel.getChannelModel();
        mIvProductPic.setImageResource(IPCProductPictureMap.INSTANCE.getProductPicResId(model));
        mTvDeviceName.setText(mChannel.getChannelName());
        String sn = mChannel.getChannelDeviceId();
        // The serial number and model are wrapped in their format strings only when they are
        // non-empty; an empty value is set as it is, leaving the label blank.
        if (!TextUtils.isEmpty(sn)) {
            sn = getString(R.string.device_sn_number, sn);
        }
        mTvSN.setText(sn);
        if (!TextUtils.isEmpty(model)) {
            model = getString(R.string.device_model_format, model);
        }
        mTvModel.setText(model);
    }

    private void loadHistoryDevice() {
        // 获取存储的设备
        String historyDeviceInfo = LocalStore.INSTANCE.getString("heat_map_device");
        if (!TextUtils.isEmpty(historyDeviceInfo)) {
            // The stored value is a device id and a channel id joined by "/". If it is missing or
            // has no "/", both ids stay unset; verifyDevice(false) then shows the select-device
            // panel when no channel matches.
            String[] ids = historyDeviceInfo.split("/");
            if (ids.length > 1) {
                mDeviceId = ids[0];
                mChannelId = ids[1];
            }
        }
        verifyDevice(false);
    }

    /**
     * toastError separates a user's pick from the silent restore at startup. On a miss, a pick
     * only shows a toast and leaves the current layout alone, while startup swaps the info row for
     * the select-device panel.
     */
    private void verifyDevice(boolean toastError) {
        mChannel = mChannelDao.loadByDeviceAndChannelId(mDeviceId, mChannelId);
        if (mChannel == null) {
            if (toastError) {
                ToastUtils.show(mActivity, R.string.erro_22039);
            } else {
                mRlDeviceInfo.setVisibility(View.GONE);
                mRlSelectDevice.setVisibility(View.VISIBLE);
            }
            return;
        }
        mRlDeviceInfo.setVisibility(View.VISIBLE);
        mRlSelectDevice.setVisibility(View.GONE);
        // For channels shared by others the enable prompt is hidden and no ability query is sent.
        if (mChannel.isOtherShare()) {
            // 他人共享设备
            mLlEnableHeatMap.setVisibility(View.GONE);
        } else {
            // 查询智能能力
            mGetIntelligentStatus = false;
            // The loading indicator stays up across both the ability and status requests; it is
            // dismissed only on an error or the final outcome. mChannelId must be numeric text for
            // parseInt.
            loading(false);
            mChannelBaseInfoViewModel.requestIntelligentAbility(mEnterPriseId,
                    mDeviceId, Integer.parseInt(mChannelId));
        }
        // The id is saved so the next launch restores this channel through loadHistoryDevice. It
        // is also posted on the event bus, where onDestroy later posts an empty string on the same
        // key.
        LocalStore.INSTANCE.putString("heat_map_device", mChannel.getDeviceChannelId());
        LiveEventBus.get("new_push_message", String.class).post(mChannel.getDeviceChannelId());
        displayDeviceInfo();
    }

    private void observeData() {
        mChannelBaseInfoViewModel.getCmdResOut().observe(this, new Observer<ResponseData<CmdResOut<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResOut<Object>> responseData) {
                // 1000 is the success code; any other code is reported through
                // handleCmdInterfaceError.
                if (responseData.getCode() != 1000) {
                    handleCmdInterfaceError(responseData);
                    return;
                }
                if (responseData.getData() == null || responseData.getData().getResult() == null) {
                    handleCmdRespDataError(responseData);
                    return;
                }
                // The result object is turned back into JSON text so handleAbilityResult can
                // search it as text and handleStatusResult can parse it into SmartStatusResult.
                String result = new Gson().toJson(responseData.getData().getResult());
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.show(mActivity, R.string.device_not_support_heat_map);
                    dismissLoading();
                } else {
                    if (mGetIntelligentStatus) {
                        handleStatusResult(result);
                    } else {
                        handleAbilityResult(result);
                    }
                }
            }
        });
    }

    private void handleCmdInterfaceError(ResponseData<CmdResOut<Object>> responseData) {
        dismissLoading();
        // A known error code gets its mapped message; any other code gets a generic unknown-error
        // toast.
        if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
        } else {
            ToastUtils.show(mActivity, R.string.unknown_error);
        }
    }

    private void handleCmdRespDataError(ResponseData<CmdResOut<Object>> responseData) {
        dismissLoading();
        // Checks run from most to least specific. First comes a missing body, then a device-side
        // error code known to DevErrorUtil, then a platform code known to ErrorUtil. Anything else
        // is treated as the device not supporting heat maps.
        if (responseData.getData() == null) {
            ToastUtils.show(mActivity, R.string.data_error);
        } else if (responseData.getData().getError() != null
                && DevErrorUtil.INSTANCE.checkError(responseData.getData().getError().getErrorCode())) {
            ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getError().getErrorCode()));
        } else if (ErrorUtil.INSTANCE.checkError(responseData.getData().getCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getData().getCode()));
        } else {
            ToastUtils.show(mActivity, R.string.device_not_support_heat_map);
        }
    }

    private void handleAbilityResult(String result) {
        // A plain substring test on the whole ability JSON: any occurrence of "crowd" counts as
        // support. The flag is set before the status request so its reply goes to
        // handleStatusResult.
        if (result.contains("crowd")) {
            mGetIntelligentStatus = true;
            mChannelBaseInfoViewModel.requestIntelligentStatus(mEnterPriseId,
                    mDeviceId, Integer.parseInt(mChannelId));
        } else {
            dismissLoading();
            ToastUtils.show(mActivity, R.string.device_not_support_heat_map);
        }
    }

    private void handleStatusResult(String result) {
        dismissLoading();
        Gson gson = new Gson();
        SmartStatusResult smartStatusResult = gson.fromJson(result, SmartStatusResult.class);
        ChannelIntelligent channelIntelligent = null;
        if (smartStatusResult != null && smartStatusResult.getStatus() != null) {
            // Only the first status entry named "crowd_heatmap" is used. A missing status list, or
            // no such entry, gives the unsupported toast.
            for (ChannelIntelligent intelligent : smartStatusResult.getStatus()) {
                if (TextUtils.equals(intelligent.getName(), "crowd_heatmap")) {
                    channelIntelligent = intelligent;
                    break;
                }
            }
        }
        if (channelIntelligent == null) {
            ToastUtils.show(mActivity, R.string.device_not_support_heat_map);
        } else {
            // When the feature is already enabled the prompt is hidden. When it is off the prompt
            // is shown, and tapping it opens SmartTaskActivity to turn it on.
            mLlEnableHeatMap.setVisibility(channelIntelligent.isEnable() ? View.GONE : View.VISIBLE);
        }
    }

    private void showSpaceFragment() {
        mTvSpaceHeatMapTab.setTextAppearance(R.style.HeatMapTypeTabTextSelected);
        mTvSpaceHeatMapTab.setBackgroundResource(R.drawable.bg_white_radius_14);
        mTvTimeHeatMapTab.setTextAppearance(R.style.HeatMapTypeTabTextNormal);
        // Resource 0 clears the tab background, so only the selected tab keeps the rounded white
        // background.
        mTvTimeHeatMapTab.setBackgroundResource(0);
        mFragmentManager.beginTransaction().hide(mTimeHeatMapFragment).show(mSpaceHeatMapFragment).commit();
    }

    private void showTimeFragment() {
        mTvSpaceHeatMapTab.setTextAppearance(R.style.HeatMapTypeTabTextNormal);
        mTvSpaceHeatMapTab.setBackgroundResource(0);
        mTvTimeHeatMapTab.setTextAppearance(R.style.HeatMapTypeTabTextSelected);
        mTvTimeHeatMapTab.setBackgroundResource(R.drawable.bg_white_radius_14);
        mFragmentManager.beginTransaction().hide(mSpaceHeatMapFragment).show(mTimeHeatMapFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts an empty string on the key where verifyDevice posted the current channel id, so
        // listeners get a value with no channel once this screen is destroyed.
        LiveEventBus.get("new_push_message", String.class).post("");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Tapping the device info row and tapping the select button both open the channel
            // picker with the same request code.
            case R.id.rl_device_info:
            case R.id.btn_select_device:
                SelectDeviceChannelActivity.startActionForResult(this, REQUEST_CODE_SELECT_DEVICE);
                break;
            case R.id.tv_space_heat_map:
                showSpaceFragment();
                break;
            case R.id.tv_time_heat_map:
                showTimeFragment();
                break;
            case R.id.ll_enable_heat_map:
                jumpSmartTask();
                break;
            default:
                Timber.i("unknown view clicked.");
                break;
        }
    }

    private void jumpSmartTask() {
        Intent intent = new Intent(this, SmartTaskActivity.class);
        intent.putExtra("device_id", mDeviceId);
        // SmartTaskActivity receives the channel id as an int, so mChannelId must parse as an
        // integer. The prompt that leads here appears only after a channel was found and its
        // status was read.
        intent.putExtra("channel_id", Integer.parseInt(mChannelId));
        startActivity(intent);
    }
}
