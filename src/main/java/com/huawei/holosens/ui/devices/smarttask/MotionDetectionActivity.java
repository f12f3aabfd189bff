/*
 * Shows and edits one channel's motion detection settings. Each onResume requests the alarm config
 * for the device and channel passed in the intent. The response observer stores the result in
 * mBean and syncs the two switches from it. A switch tap edits mBean in place and sends it back
 * through setAlarmConfig; turning detection off first goes through a confirmation dialog. The
 * set-config observer shows a tip or an error, and on failure copies the switch states back into
 * mBean. displayHumanLayout shows the human detection row while the main switch is on and hides it
 * otherwise.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig.MotionDetectionBean;
import com.huawei.holosens.ui.widget.CancelConfirmDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

/** 移动侦测配置. */
public class MotionDetectionActivity extends BaseActivity {
  private AlarmConfigViewModel alarmConfigViewModel;

  private OptionItemView mOivMotionDetection;
  /**
   * Last config received from the server, or null until a fetch succeeds; clicks edit it before
   * sending, so it can briefly hold values the server has not confirmed.
   */
  MotionDetectionBean mBean;
  private OptionItemView mOivMotionDetectionHuman;
  private int mChannelId;
  private String mDeviceId;
  CancelConfirmDialog cancelShareDialog;
  private String mUserId = "";

  /**
   * Both extras are read back in onCreate; a missing channel id falls back to 0 there.
   */
  public static void start(Context context, String deviceId, int channelId) {
    Intent intent = new Intent(context, MotionDetectionActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("channel_id", channelId);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_motion_detection);
    getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.motion_detection_config, this);

    mUserId = LocalStore.INSTANCE.getString("user_id");
    mDeviceId = getIntent().getStringExtra("device_id");
    mChannelId = getIntent().getIntExtra("channel_id", 0);

    alarmConfigViewModel = new ViewModelProvider(this, new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);

    mOivMotionDetection = findViewById(R.id.oiv_motion_detection);
    mOivMotionDetection.setOnClickListener(this);
    findViewById(R.id.oiv_check_region).setOnClickListener(this);
    mOivMotionDetectionHuman = findViewById(R.id.oiv_motion_detection_human);
    mOivMotionDetectionHuman.setOnClickListener(this);

    observeAlarmConfig();
    initCancelDialog();
  }

  @Override
  public void onResume() {
    super.onResume();
    // 请求对应通道的告警配置
    loading(false);
    // Fetching on every resume reloads the config after returning from the region screen; the
    // loading indicator is dismissed by the config observer. Channel 3 is sent as "3".
    alarmConfigViewModel.requestAlarmConfig(mDeviceId, mChannelId + "");
  }

  private void observeAlarmConfig() {
    // 监听请求告警配置的回包
    alarmConfigViewModel.getConfigResponse().observe(this, (Observer<ResponseData<MotionDetectionBean>>) motionDetectionBeanResponseData -> {
      // Code 1000 counts as success; on failure mBean keeps its previous value, or stays null, and
      // the switches are refreshed from that.
      if (motionDetectionBeanResponseData.getCode() == 1000) {
        mBean = motionDetectionBeanResponseData.getData();
      } else {
        ErrorUtil instance = ErrorUtil.INSTANCE;
        // The IVM error code is checked before the general code; if neither is recognised, a
        // failed fetch shows no toast, unlike a failed set, which falls back to devset_fail.
        if (instance.checkIVMError(motionDetectionBeanResponseData.getErrorCode())) {
          ToastUtils.show(mActivity, instance.getIVMErrorMsg(motionDetectionBeanResponseData.getErrorCode()));
        } else if (instance.checkError(motionDetectionBeanResponseData.getCode())) {
          ToastUtils.show(mActivity, instance.getErrorMsg(motionDetectionBeanResponseData.getCode()));
        }
      }
      dismissLoading();
      displayHumanLayout();
    });
    // 监听设置告警配置的回包
    alarmConfigViewModel.setConfig().observe(this, (Observer<ResponseData<Object>>) objectResponseData -> {
      dismissLoading();
      if (objectResponseData.getCode() == 1000) {
        // 人体识别开关状态与设置后的配置不一致时，弹出开启或关闭的提示语
        if (!mOivMotionDetectionHuman.isChecked() && mBean != null && mBean.getSmd().equalsIgnoreCase("OPEN")) {
          ToastUtils.show(mActivity, R.string.motion_detection_human_open_tip);
        } else if (mOivMotionDetectionHuman.isChecked() && mBean != null && mBean.getSmd().equalsIgnoreCase("CLOSE")) {
          ToastUtils.show(mActivity, R.string.motion_detection_human_close_tip);
        }
        displayHumanLayout();
      } else {
        ErrorUtil instance = ErrorUtil.INSTANCE;
        if (instance.checkIVMError(objectResponseData.getErrorCode())) {
          ToastUtils.show(mActivity, instance.getIVMErrorMsg(objectResponseData.getErrorCode()));
        } else if (instance.checkError(objectResponseData.getCode())) {
          ToastUtils.show(mActivity, instance.getErrorMsg(objectResponseData.getCode()));
        } else {
          ToastUtils.show(mActivity, R.string.devset_fail);
        }
        // 设置失败时恢复为开关当前显示的配置
        if (mBean != null) {
          mBean.setEnable(mOivMotionDetection.isChecked() ? "OPEN" : "CLOSE");
          mBean.setSmd(mOivMotionDetectionHuman.isChecked() ? "OPEN" : "CLOSE");
        }
      }
    });
  }

  @Override
  @SingleClick
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.event_track_fl_left:
        onBackPressed();
        break;
      case R.id.oiv_motion_detection:
        // Without a loaded config there is no bean to edit or send.
        if (mBean == null) {
          ToastUtils.show(mActivity, R.string.devset_fail);
          return;
        }
        // The switch's current state is read as the current setting: when it is on, the user must
        // confirm through the dialog before detection is closed; when it is off, detection is
        // enabled at once.
        if (mOivMotionDetection.isChecked()) {
          cancelShareDialog.show();
        } else {
          mBean.setEnable("OPEN");
          setAlarmConfig();
        }
        break;
      case R.id.oiv_check_region:
        Intent intent = new Intent(MotionDetectionActivity.this, DetectionRegionActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("channel_id", mChannelId);
        startActivity(intent);
        break;
      case R.id.oiv_motion_detection_human:
        if (mBean == null) {
          ToastUtils.show(mActivity, R.string.devset_fail);
          return;
        }
        // Flips human detection relative to the displayed switch: checked sends "CLOSE", unchecked
        // sends "OPEN".
        mBean.setSmd(mOivMotionDetectionHuman.isChecked() ? "CLOSE" : "OPEN");
        setAlarmConfig();
        break;
      default:
        Timber.d("unknown condition");
        break;
    }
  }

  private void initCancelDialog() {
    cancelShareDialog = new CancelConfirmDialog(this);
    cancelShareDialog.getTitleElement().setVisibility(View.GONE);
    cancelShareDialog.setContentText(getString(R.string.close_motion_detection_dialog));
    cancelShareDialog.setContextTextSize(16);
    cancelShareDialog.setLeftText(getString(R.string.cancel));
    cancelShareDialog.setLeftTextColor(getColor(R.color.black));
    cancelShareDialog.setRightText(getString(R.string.close));
    cancelShareDialog.setRightTextColor(getColor(R.color.red_1));

    TextView btnCancel = cancelShareDialog.getLeftBtn();
    TextView btnClose = cancelShareDialog.getRightBtn();
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cancelShareDialog.dismiss();
      }
    });
    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // mBean is not null-checked here; the dialog is only shown from onClick after its null
        // check has passed.
        mBean.setEnable("CLOSE");
        setAlarmConfig();
        cancelShareDialog.dismiss();
      }
    });
  }

  /**
   * Called after every fetch and after a successful set, so the switches always follow mBean
   * rather than the user's taps.
   */
  private void displayHumanLayout() {
    // 显示人体检测layout的条件：移动侦测开启
    if (mBean != null) {
      mOivMotionDetection.setChecked(mBean.getEnable().equalsIgnoreCase("OPEN"));
      mOivMotionDetectionHuman.setChecked(mBean.getSmd().equalsIgnoreCase("OPEN"));
    }
    if (mOivMotionDetection.isChecked()) {
      findViewById(R.id.layout_human).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.layout_human).setVisibility(View.GONE);
    }
  }

  /**
   * The loading indicator stays up until the set-config observer dismisses it.
   */
  final void setAlarmConfig() {
    if (mBean == null) {
      return;
    }
    loading(false);
    alarmConfigViewModel.setAlarmConfig(mBean, mDeviceId, String.valueOf(mChannelId));
  }
}
