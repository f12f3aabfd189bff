/*
 * Lets the user draw a motion-detection region over a snapshot from one device channel, then saves
 * that region back into the channel's motion-detection config. onCreate reads the device and
 * channel ids, wires the buttons and calls getSnapPic. When the snapshot reply arrives, getSnapPic
 * requests the config. The config observer keeps the returned bean and draws its region. Saving
 * copies the drawn region into that bean and sends it through the view model, and a second
 * observer reports the result. Rotation is handled in onConfigurationChanged, which resizes the
 * region container to 16:9 and swaps the portrait and landscape option bars.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgRes;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig.MotionDetectionBean;
import com.huawei.holosens.ui.devices.smarttask.view.ActionBallView;
import com.huawei.holosens.ui.devices.smarttask.view.DetectionRegionView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.NavigationBarTools;
import com.huawei.holosens.utils.StatusBarTool;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.SingleClick;

import rx.functions.Action1;

/**
 * 移动侦测检测区绘制页面.
 */
public class DetectionRegionActivity extends BaseActivity {
    /**
     * Canvas holding the drawn region: setRegion loads it, getRegion reads it back for saving, and
     * its erase-state callback drives the enabled state of every delete and erase button.
     */
    DetectionRegionView mDetectionRegionView;
    /**
     * The enabled state of this portrait delete button also serves as the "something is drawn"
     * flag that onClick checks before saving.
     */
    ImageView mIvDelete;
    ImageView mIvErase;
    ImageView mIvLandDelete;
    ImageView mIvLandErase;

    /**
     * Floating option ball that offers reset and erase; it is shown only in landscape.
     */
    ActionBallView mActionOptions;

    private AlarmConfigViewModel alarmConfigViewModel;

    private FrameLayout mLayoutRegion;
    /**
     * Layout params of the region container, captured in onCreate and changed in place on
     * rotation, so onConfigurationChanged relies on onCreate having run first.
     */
    private ViewGroup.LayoutParams mRegionLayoutParams;

    /**
     * Stays null until a config request succeeds with data; while it is null, setAlarmConfig does
     * nothing.
     */
    private MotionDetectionBean mBean; // 动检配置
    private String mDeviceId;
    private int mChannelId;
    private String mUserId = "";
    private String enterPriseId;
    private int userType;

    /**
     * Last orientation handled, starting at portrait; it lets onConfigurationChanged skip a change
     * that repeats the current orientation.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Rotation switches between a full-screen landscape layout and the normal portrait layout by
     * hiding or showing the top bar, system bars and option bars, then sizing the region container
     * at 16:9.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOrientation == newConfig.orientation) {
            return;
        }
        mOrientation = newConfig.orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            StatusBarTool.setFitsSystemWindows(this, true);
            if (NavigationBarTools.hasNavBar(this) && NavigationBarTools.isNavBarVisible(this)) {
                NavigationBarTools.setNavBarVisibility(this, false);
            }
            getTopBarView().setVisibility(View.GONE);
            // In landscape the container height becomes mScreenWidth and the width follows at
            // 16:9, e.g. 1080 gives 1080 * 16 / 9 = 1920.
            mRegionLayoutParams.height = mScreenWidth;
            mRegionLayoutParams.width = mRegionLayoutParams.height * 16 / 9;
            findViewById(R.id.layout_land_option).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_option).setVisibility(View.GONE);
            mActionOptions.setVisibility(View.VISIBLE);
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Undoes the landscape full-screen state: the fullscreen flag is cleared and the
            // navigation bar and top bar return.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            NavigationBarTools.setNavBarVisibility(this, true);
            getTopBarView().setVisibility(View.VISIBLE);
            mRegionLayoutParams.width = mScreenWidth;
            // Same 16:9 height as onCreate; for width 1080 it is 1080 * 9 / 16 = 607.
            mRegionLayoutParams.height = mRegionLayoutParams.width * 9 / 16;
            findViewById(R.id.layout_land_option).setVisibility(View.GONE);
            findViewById(R.id.layout_option).setVisibility(View.VISIBLE);
            mActionOptions.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first turns the screen to portrait and keeps the drawing screen open.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        // In portrait, back behaves normally and closes the screen.
        super.onBackPressed();
    }

    /**
     * Requests a snapshot of the channel and puts it behind the region view. Whatever the reply,
     * it then asks for the alarm config, so the region still loads when the snapshot fails.
     */
    private void getSnapPic() {
        loading(false);
        ApiForDevice.INSTANCE.requestSnapPic(mDeviceId, mChannelId)
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> objectResponseData) {
                        loading(false);
                        // The loading indicator shown here is dismissed by the config observer in
                        // handleAlarmConfig, not in this callback.
                        alarmConfigViewModel.requestAlarmConfig(mDeviceId, String.valueOf(mChannelId));
                        // 1000 is the success code; any other code only raises a toast when
                        // ErrorUtil recognizes it.
                        if (objectResponseData.getCode() == 1000
                        ) {
                            if (objectResponseData.getData() == null || objectResponseData.getData().getResult() == null) {
                                return;
                            }
                            // The result arrives as an untyped Object, so it is serialized back to
                            // JSON and parsed again as CMDHeatMapBgRes to reach its fields.
                            Gson gson = new Gson();
                            String resultJson = gson.toJson(objectResponseData.getData().getResult());
                            CMDHeatMapBgRes bgRes = gson.fromJson(resultJson, CMDHeatMapBgRes.class);
                            // With no image data, the placeholder background set in onCreate
                            // stays.
                            if (TextUtils.isEmpty(bgRes.getData())) {
                                return;
                            }
                            // The image arrives as Base64 text, which is decoded to bytes and then
                            // to a bitmap for the view's background.
                            byte[] decodedString = Base64.decode(bgRes.getData(), Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            Drawable bitmapDrawable = new BitmapDrawable(decodedByte);
                            mDetectionRegionView.setBackground(bitmapDrawable);
                        } else if (ErrorUtil.INSTANCE.checkError(objectResponseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(objectResponseData.getCode()));
                        }
                    }
                });
    }

    /**
     * 处理侦测配置回调.
     */
    private void handleAlarmConfig() {
        // Config replies: on success the bean is kept and its region is drawn. On failure the IVM
        // error code is checked before the general code. The loading indicator is dismissed in
        // every case.
        alarmConfigViewModel.getConfigResponse().observe(this, new Observer<ResponseData<MotionDetectionBean>>() {
            @Override
            public void onChanged(ResponseData<MotionDetectionBean> config) {
                if (config.getCode() == 1000) {
                    mBean = config.getData();
                    if (mBean != null) {
                        mDetectionRegionView.setRegion(mBean.getRegion(), true);
                    }
                } else {
                    if (ErrorUtil.INSTANCE.checkIVMError(config.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(config.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(config.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(config.getCode()));
                    }
                }

                dismissLoading();
            }
        });

        // Save replies: success shows a confirmation. An error the IVM or general checks do not
        // recognize still gets the generic failure toast.
        alarmConfigViewModel.setConfig().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> response) {
                dismissLoading();
                if (response.getCode() == 1000) {
                    ToastUtils.show(mActivity, R.string.opration_success);
                } else {
                    // 公共错误,设置失败
                    if (ErrorUtil.INSTANCE.checkIVMError(response.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(response.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(response.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(response.getCode()));
                    } else {
                        ToastUtils.show(mActivity, R.string.devset_fail);
                    }
                }
            }
        });
    }

    /**
     * 设置侦测配置.
     */
    final void setAlarmConfig() {
        // Without a loaded config there is no bean to send, so the save is silently skipped.
        if (mBean == null) {
            return;
        }
        // Only the region is replaced; every other field of the loaded config goes back to the
        // device unchanged.
        mBean.setRegion(mDetectionRegionView.getRegion());
        loading(false);
        alarmConfigViewModel.setAlarmConfig(mBean, mDeviceId, String.valueOf(mChannelId));
    }

    /**
     * Toggles erase mode and shows the tip for the new state, which is read back from the view
     * after switching.
     */
    final void switchEraseMode() {
        mDetectionRegionView.switchEraseMode(!mDetectionRegionView.isEraseMode());
        if (mDetectionRegionView.isEraseMode()) {
            // Erase mode is now on.
            ToastUtilsB.show(R.string.erase_enable_tip);
        } else {
            ToastUtilsB.show(R.string.erase_disable_tip);
        }
    }

    /**
     * Reads the device and channel from the intent, builds the view model, sets the buttons to
     * their initial disabled state, and starts the snapshot and config loading.
     */
    @PageTrackPoint
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection_region);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.check_region_draw, this);
        getTopBarView().setRightTextRes(R.string.save);

        mUserId = LocalStore.INSTANCE.getString("user_id");
        mDeviceId = getIntent().getStringExtra("device_id");
        // A missing channel extra falls back to channel 0.
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        userType = LocalStore.INSTANCE.getInt("user_type", 0);
        enterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        AlarmConfigViewModelFactory configViewModelFactory = new AlarmConfigViewModelFactory();
        alarmConfigViewModel = new ViewModelProvider(this, configViewModelFactory).get(AlarmConfigViewModel.class);

        mLayoutRegion = findViewById(R.id.layout_region);
        mDetectionRegionView = findViewById(R.id.region_view);
        mIvDelete = findViewById(R.id.btn_delete);
        mIvErase = findViewById(R.id.btn_erase);
        mIvLandDelete = findViewById(R.id.btn_land_delete);
        mIvLandErase = findViewById(R.id.btn_land_erase);
        mActionOptions = findViewById(R.id.ab_action_options);
        // The ball's items repeat the portrait reset and erase buttons; any other id is ignored.
        mActionOptions.setOnItemClickListener(integer -> {
            switch (integer) {
                case R.id.tv_reset:
                    mDetectionRegionView.resetView();
                    break;
                case R.id.tv_erase:
                    switchEraseMode();
                    break;
                default:
                    break;
            }
        });

        // Delete and erase start disabled and dimmed to 0.6 alpha until the region view reports a
        // drawing through the listener below.
        mIvDelete.setEnabled(false);
        mIvLandDelete.setEnabled(false);
        mIvDelete.setAlpha(0.6f);
        mIvLandDelete.setAlpha(0.6f);
        mIvErase.setEnabled(false);
        mIvLandErase.setEnabled(false);
        mIvErase.setAlpha(0.6f);
        mIvLandErase.setAlpha(0.6f);

        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.tv_portrait_reset).setOnClickListener(this);
        findViewById(R.id.btn_erase).setOnClickListener(this);
        findViewById(R.id.btn_full_screen).setOnClickListener(this);
        findViewById(R.id.btn_land_back).setOnClickListener(this);
        findViewById(R.id.btn_land_save).setOnClickListener(this);
        findViewById(R.id.btn_land_delete).setOnClickListener(this);
        findViewById(R.id.btn_land_erase).setOnClickListener(this);

        mRegionLayoutParams = mLayoutRegion.getLayoutParams();
        // The portrait container is 16:9, e.g. 1080 * 9 / 16 = 607 after integer division.
        mRegionLayoutParams.height = mScreenWidth * 9 / 16;

        // Keeps both button sets and the option ball in step with the view: drawOn enables and
        // fully shows the buttons, and mEraseMode marks the erase buttons selected.
        mDetectionRegionView.setOnEraseStateChangedListener((drawOn, mEraseMode) -> {
            mIvDelete.setEnabled(drawOn);
            mIvLandDelete.setEnabled(drawOn);
            mIvErase.setEnabled(drawOn);
            mActionOptions.setEraseEnable(drawOn);
            mIvLandErase.setEnabled(drawOn);
            if (drawOn) {
                mIvDelete.setAlpha(1f);
                mIvLandDelete.setAlpha(1f);
                mIvErase.setAlpha(1f);
                mIvLandErase.setAlpha(1f);
            } else {
                mIvDelete.setAlpha(0.6f);
                mIvLandDelete.setAlpha(0.6f);
                mIvErase.setAlpha(0.6f);
                mIvLandErase.setAlpha(0.6f);
            }
            mActionOptions.setEraseOpen(mEraseMode);
            mIvErase.setSelected(mEraseMode);
            mIvLandErase.setSelected(mEraseMode);
        });

        // Placeholder background, replaced when a snapshot image is decoded.
        mDetectionRegionView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);
        getSnapPic();
        handleAlarmConfig();
    }

    /**
     * Handles the top bar's back and save actions and the on-screen buttons. Portrait and
     * landscape buttons with the same role share a branch.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            // Top-bar save. An enabled delete button means a region is drawn, so it saves at once;
            // otherwise a dialog asks before saving an empty region.
            case R.id.event_track_fl_right:
                if (mIvDelete.isEnabled()) {
                    setAlarmConfig();
                } else {
                    TipDialog dialog = new TipDialog(this);
                    dialog.setTitle(getResources().getString(R.string.region_empty_tip)).setPositive(getString(R.string.save)).setNegative(getString(R.string.think_again)).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            setAlarmConfig();
                        }

                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            case R.id.btn_full_screen:
                // Only the orientation is requested here; the layout is rebuilt when
                // onConfigurationChanged receives the new orientation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.btn_land_back:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.btn_erase:
            case R.id.btn_land_erase:
                switchEraseMode();
                break;
            // Landscape save, using the same empty-region confirmation as the top-bar save.
            case R.id.btn_land_save:
                if (mIvDelete.isEnabled()) {
                    setAlarmConfig();
                } else {
                    TipDialog dialog = new TipDialog(this);
                    dialog.setTitle(getResources().getString(R.string.region_empty_tip)).setPositive(getString(R.string.save)).setNegative(getString(R.string.think_again)).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            setAlarmConfig();
                        }

                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            // All three reset buttons clear the drawing without saving; the device keeps its
            // config until the next save.
            case R.id.tv_portrait_reset:
            case R.id.btn_delete:
            case R.id.btn_land_delete:
                mDetectionRegionView.resetView();
                break;
            default:
                break;
        }
    }
}
