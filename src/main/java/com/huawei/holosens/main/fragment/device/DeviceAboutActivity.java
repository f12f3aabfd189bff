/*
 * Shows a device's "about" screen. On creation it reads the enterprise id from shared preferences
 * and a device bean and/or channel bean from the intent. It then fetches device detail and the OSD
 * configuration and fills text views and switch icons from the replies. Every click goes through
 * onClick, which opens explanation or confirm dialogs, starts other activities, flips switches
 * that send OSD or camera-state requests, or loads SIP info into a dialog that is kept and reused.
 * mOsd is shared by getOsd, setOsd and the click handlers, and each request carries a token header
 * built from shared preferences.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CMDChannelBean;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfoBean;
import com.huawei.holobase.bean.OsdBean;
import com.huawei.holobase.bean.SIPInfoBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class DeviceAboutActivity extends BaseActivity {
  private TextView mAccessType;
  private TextView mConnectCode;
  private TextView mParameterEdit;
  private TextView mSerialNumber;
  private TextView mDevType;
  private TextView mManufacture;
  private TextView mSoftwareVersion;
  private TextView mFirmwareVersion;
  private TextView mMacAddress;

  private ImageView ivVideoEncrypt;
  private ImageView ivVideoMark;
  private ImageView ivDevDisable;

  private RelativeLayout mAboutDevice;
  private RelativeLayout mSmartAlgorithm;
  private RelativeLayout mVideoMark;
  private RelativeLayout mDeviceRestart;
  private RelativeLayout mConnectSDC;

  /**
   * Null until getOsd gets a successful, non-empty reply, so video-mark clicks do nothing before
   * then. setOsd edits this object in place and sends all of it back to the device.
   */
  private OsdBean mOsd;
  private DevInfoBean mDevInfo;
  private DevBean mDevBean;
  private ChannelBean mChannelBean;
  private String mEnterpriseId;

  /**
   * Kept only in this activity and false on every launch. True means the encrypt switch shows its
   * off icon.
   */
  private boolean isVideoEncrypt;
  /**
   * Not loaded from the server and false on every launch, so the first click always sends state 1.
   */
  private boolean isDevDisable;
  private TextView mTvSipIp;
  private TextView mTvSipPort;
  private TextView mTvSipId;
  private TextView mTvCopySipId;
  private LinearLayout mChannelSipLayout;
  private TextView mTvChannelSipId;
  private TextView mTvConfirm;
  /**
   * Built on the first successful SIP fetch. Later taps reopen this same dialog without a new
   * request, so it keeps the first reply's values and any "copied" label.
   */
  private Dialog sipInfoDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_device_about);
    // The enterprise id goes into every request this screen sends.
    mEnterpriseId = MySharedPreference.getString("current_enterprirse");
    // Either extra may be absent; a null bean skips its fetch, and clicks that need it do nothing.
    mDevBean = (DevBean) getIntent().getSerializableExtra("dev_bean");
    mChannelBean = (ChannelBean) getIntent().getSerializableExtra("channel_bean");
    initView();
    // Runs after initView because showOsd writes to ivVideoMark, which must already be bound.
    getOsd();
  }

  private void initView() {
    TopBarLayout topBar = findViewById(R.id.topbar);
    topBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_about_dev, this);

    mAccessType = $(R.id.tv_access_type);
    mConnectCode = $(R.id.tv_connect_code);
    mParameterEdit = $(R.id.tv_parameter_edit);
    mSerialNumber = $(R.id.tv_serial_number);
    mDevType = $(R.id.tv_device_type);
    mManufacture = $(R.id.tv_device_makers);
    mSoftwareVersion = $(R.id.tv_software_version);
    mFirmwareVersion = $(R.id.tv_firmware_version);
    mMacAddress = $(R.id.tv_mac_address);

    ivVideoEncrypt = $(R.id.iv_video_encrypt);
    ivVideoMark = $(R.id.iv_video_mark);
    ivDevDisable = $(R.id.iv_device_disable);

    mAboutDevice = $(R.id.rl_about_device);
    mSmartAlgorithm = $(R.id.rl_smart_algorithm);
    mVideoMark = $(R.id.rl_video_mark);
    mDeviceRestart = $(R.id.rl_device_restart);
    mConnectSDC = $(R.id.rl_connect_sdc);
    // The activity itself is passed as the click listener, so all these views are handled by the
    // onClick switch below.
    findViewById(R.id.layout_sip).setOnClickListener(this);

    mParameterEdit.setOnClickListener(this);
    mAboutDevice.setOnClickListener(this);
    mSmartAlgorithm.setOnClickListener(this);
    mDeviceRestart.setOnClickListener(this);
    mConnectSDC.setOnClickListener(this);
    ivVideoEncrypt.setOnClickListener(this);
    ivVideoMark.setOnClickListener(this);
    ivDevDisable.setOnClickListener(this);
    findViewById(R.id.iv_access_type).setOnClickListener(this);
    findViewById(R.id.iv_connect_code).setOnClickListener(this);

    if (mDevBean != null) {
      if (mDevBean.isDeviceNVR()) {
        // 当前条目为NVR
      } else {
        // 当前条目为IPC
      }
      // Device detail is only requested when a device bean was passed; a channel-only entry leaves
      // these text fields unfilled.
      getDevDetail();
    }
    if (mChannelBean != null) {
      getChannelInfo();
    }
  }

  /**
   * Sends the enterprise and device ids with a token header; the GB28181 flag is passed to AppImpl
   * along with them. Code 1000 is the only code treated as success. Any other code shows a toast
   * only when ErrorUtil.CheckError accepts it, and is otherwise ignored.
   */
  private void getDevDetail() {
    BaseRequestParam param = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap();
    params.put("enterprise_id", mEnterpriseId);
    params.put("device_id", mDevBean.getDevice_id());
    param.putAll(params);
    param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
    AppImpl.getInstance(mActivity)
      .getDevDetail(param, mDevBean.isGB28181Device())
      .subscribe(new Action1<ResponseData<DevInfoBean>>() {
      @Override
      public void call(ResponseData<DevInfoBean> data) {
        if (data.getCode() == 1000) {
          mDevInfo = data.getData();
          showDeviceInfo();
        } else if (ErrorUtil.CheckError(data.getCode())) {
          ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
        }
      }
    });
  }

  /**
   * Queries the channel's parent device id, using the channel's own GB28181 flag. Only failure
   * codes produce a visible effect (a toast).
   */
  private void getChannelInfo() {
    BaseRequestParam param = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap();
    params.put("enterprise_id", mEnterpriseId);
    params.put("device_id", mChannelBean.getDevice_id());
    param.putAll(params);
    param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
    AppImpl.getInstance(mActivity).buildNvrChannel(param,mChannelBean.isGB28181Device())
        .subscribe(new Action1<ResponseData<List<ChannelBean>>>() {
          @Override
          public void call(ResponseData<List<ChannelBean>> data) {
            if (data.getCode() == 1000) {

            } else if (ErrorUtil.CheckError(data.getCode())) {
              ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
            }
          }
        });
  }

  /**
   * 设置设备赋值信息
   */
  private void showDeviceInfo() {
    // Called only from the success branch of getDevDetail, after mDevInfo has been assigned.
    mConnectCode.setText(mDevInfo.getEncoding());
    mSerialNumber.setText(mDevInfo.getDevice_id());
    mDevType.setText(mDevInfo.getDevice_type());
    mManufacture.setText(mDevInfo.getManufacture());
    mSoftwareVersion.setText("");
    mFirmwareVersion.setText(mDevInfo.getFirmware_version());
    mMacAddress.setText(mDevInfo.getMac());
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_sip: // 获取设备sip弹窗
        getDeviceSip();
        break;
      // The top bar's back button, which reports here because setTopBar was given this activity.
      case R.id.left_btn:
        finish();
        break;
      case R.id.iv_access_type:
        explainDialog(getString(R.string.access_type),getString(R.string.access_type_tip));
        break;
      case R.id.iv_connect_code:
        explainDialog(getString(R.string.connect_code),getString(R.string.connect_code_tip));
        break;
      case R.id.tv_parameter_edit:
        // Returns without action when no device bean was passed.
        if (mDevBean == null) break;
        Intent intent = new Intent(mActivity, ParameterEditActivity.class);
        intent.putExtra("device_enterprise_id", mEnterpriseId);
        intent.putExtra("device_id", mDevBean.getDevice_id());
        intent.putExtra("connect_type", mDevBean.getConnect_type());
        startActivity(intent);
       break;
      case R.id.rl_connect_sdc:
        if (mDevBean == null) break;
        Intent intentSDC = new Intent(mActivity, DeviceConnectSDCActivity.class);
        intentSDC.putExtra("device_id", mDevBean.getDevice_id());
        startActivity(intentSDC);
        break;
      // This id exists only inside the SIP dialog, so sipInfoDialog is already built when this
      // case runs.
      case R.id.tv_confirm:
        sipInfoDialog.dismiss();
        break;
      case R.id.iv_video_encrypt:
        // When the flag is false, a confirm dialog opens, and accepting it sets the flag to true
        // with the off icon. The next click sets it back to false with the on icon, with no
        // dialog.
        if (!isVideoEncrypt) {
          closeEncryptDialog();
        } else {
          isVideoEncrypt = false;
          ivVideoEncrypt.setImageResource(R.mipmap.ic_switch_on);
        }
        break;
      case R.id.iv_device_disable:
        if (mDevBean == null) break;
        // The flag and icon change before the reply arrives. The first click gives true, the on
        // icon and state 1; the next gives false, the off icon and state 0.
        if (!isDevDisable) {
          isDevDisable = true;
          ivDevDisable.setImageResource(R.mipmap.ic_switch_on);
          operateCameraState(1);
        } else {
          isDevDisable = false;
          ivDevDisable.setImageResource(R.mipmap.ic_switch_off);
          operateCameraState(0);
        }
        break;
      case R.id.iv_video_mark:
        // Only the first attr entry is read, so the OSD reply must contain at least one.
        if (mOsd == null) break;
        boolean enable = mOsd.getAttr().get(0).isName_enable();
        // Turning off asks for confirmation first; turning on sends at once. In both cases
        // setOsd's success path calls getOsd again, which resets the icon from the device's reply.
        if (enable) {
          disableDevDialog();
        } else {
          ivVideoMark.setImageResource(R.mipmap.ic_switch_on);
          setOsd(mOsd.getAttr().get(0).getName(), true);
        }
        break;
      case R.id.btn_copy: // 复制sip平台和通道号信息到粘贴板，并显示复制完成
        // Builds "label:value" lines joined by newlines: SIP id, IP and port, plus a fourth
        // channel line only when the channel row is visible.
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.add_device_params_sip_id)).append(":").append(mTvSipId.getText().toString())
            .append("\n");
        sb.append(getString(R.string.add_device_params_sip_ip)).append(":").append(mTvSipIp.getText().toString())
            .append("\n");
        sb.append(getString(R.string.add_device_params_sip_port)).append(":").append(mTvSipPort.getText().toString());
        if (mChannelSipLayout.getVisibility() == View.VISIBLE) {
          sb.append("\n");
          sb.append(getString(R.string.add_device_channel_sip_id)).append(":")
              .append(mTvChannelSipId.getText().toString());
        }
        setClipboard(sb.toString());
        // The dialog is reused, so this "copied" text and colour stay for later openings in the
        // same activity.
        mTvCopySipId.setText(R.string.already_copy);
        mTvCopySipId.setTextColor(getResources().getColor(R.color.black_25));
        break;
      default:
    }
  }

  /**
   * Sends the osd_get_param command with a channel "0" payload to the channel's device or, failing
   * that, the device. Success with data stores the result in mOsd and updates the switch.
   */
  private void getOsd() {
    String deviceId = osdDeviceId();
    if (deviceId == null) return;
    CMDChannelBean channel = new CMDChannelBean("0");
    BaseRequestParam param = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("method", "osd_get_param");
    params.put("param", JSONObject.toJSON(channel));
    param.putAll(params);
    param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
    AppImpl.getInstance(mActivity)
        .devSendCmd(param, mEnterpriseId, deviceId, 0 + "", "osd")
        .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
          @Override
          public void call(ResponseData<CmdResout<Object>> data) {
            if (data.getCode() == 1000) {
              // A successful reply without data leaves mOsd and the icon unchanged.
              if (data.getData() == null) {
                return;
              }
              Gson gson = new Gson();
              // The result is typed Object, so it is written back to JSON with Gson and read again
              // as OsdBean to get a typed model.
              mOsd = gson.fromJson(gson.toJson(data.getData().getResult()), OsdBean.class);
              showOsd();
            } else if (ErrorUtil.CheckError(data.getCode())) {
              ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
            }
          }
        });
  }

  /**
   * Sets the name and both name_enable and time_enable on the first attr to the same enable value.
   * The whole mOsd is then sent with osd_set_param.
   */
  private void setOsd(String name, boolean enable) {
    if (mOsd == null) return;
    mOsd.getAttr().get(0).setName(name);
    mOsd.getAttr().get(0).setName_enable(enable);
    mOsd.getAttr().get(0).setTime_enable(enable);
    CMDChannelBean channel = new CMDChannelBean("0");
    BaseRequestParam param = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("method", "osd_set_param");
    params.put("param", JSONObject.toJSON(mOsd));
    param.putAll(params);
    param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
    AppImpl.getInstance(mActivity)
        .devSendCmd(param, mEnterpriseId, osdDeviceId(), String.valueOf(0), "osd")
        .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
          @Override
          public void call(ResponseData<CmdResout<Object>> data) {
            if (data.getCode() == 1000) {
              ToastUtils.show(mActivity, R.string.save_success);
              // Reloads so the switch shows the state read back from the device.
              getOsd();
            } else if (ErrorUtil.CheckError(data.getCode())) {
              ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
            }
          }
        });
  }

  /**
   * The channel bean takes precedence over the device bean; null when neither was passed, which
   * makes getOsd return early.
   */
  private String osdDeviceId() {
    if (mChannelBean != null) return mChannelBean.getDevice_id();
    return mDevBean != null ? mDevBean.getDevice_id() : null;
  }

  /**
   * The switch follows only the first attr's name_enable.
   */
  private void showOsd() {
    if (mOsd != null) {
      boolean enbale = mOsd.getAttr().get(0).isName_enable();
      if (enbale) {
        ivVideoMark.setImageResource(R.mipmap.ic_switch_on);
      } else {
        ivVideoMark.setImageResource(R.mipmap.ic_switch_off);
      }
    }
  }

  /**
   * Sends operate_state 1 or 0 from the disable switch, with channel_id fixed at 0. It reads
   * mDevBean, which the click handler checks for null before calling.
   */
  private void operateCameraState(int state) {
    BaseRequestParam param = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap();
    params.put("enterprise_id", mEnterpriseId);
    params.put("device_id", mDevBean.getDevice_id());
    params.put("channel_id", 0);
    params.put("operate_state", state);
    param.putAll(params);
    param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
    AppImpl.getInstance(mActivity).operateCameraState(param).subscribe(new Action1<ResponseData<bean>>() {
      @Override
      public void call(ResponseData<bean> data) {
        if (data.getCode() == 1000) {
          ToastUtils.show(mActivity, R.string.opration_success);
        } else if (ErrorUtil.CheckError(data.getCode())) {
          ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request codes 100 and 101 trigger a reload of device detail and its text fields.
    if (requestCode == 100 || requestCode == 101) {
      getDevDetail();
    }
  }

  /**
   * A one-button info dialog; both callbacks only dismiss it.
   */
  private void explainDialog(String title, String message) {
    TipDialog dialog=new TipDialog(this);
    dialog.setTitle(title).setMessage(message).setPositive(getString(R.string.I_know)).setSingle(true)
        .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
          @Override
          public void onPositiveClick() {
            dialog.dismiss();
          }
          @Override
          public void onNegtiveClick() {
            dialog.dismiss();
          }
        }).show();
  }

  /**
   * Accepting sets isVideoEncrypt to true and shows the off icon; declining leaves the flag and
   * icon unchanged.
   */
  private void closeEncryptDialog() {
    TipDialog dialog=new TipDialog(this);
    dialog.setTitle(getString(R.string.close_video_encrypt_tip)).setMessage(getString(R.string.close_video_encrypt_message))
        .setPositive(getString(R.string.use_ptz)).setNegtive(getString(R.string.think_again)).setSingle(false)
        .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
          @Override
          public void onPositiveClick() {
            dialog.dismiss();
            isVideoEncrypt = true;
            ivVideoEncrypt.setImageResource(R.mipmap.ic_switch_off);
          }
          @Override
          public void onNegtiveClick() {
            dialog.dismiss();
          }
        }).show();
  }

  /**
   * Accepting shows the off icon and sends the current OSD name with enable false. mOsd is
   * non-null here because the click that opens this dialog checks it.
   */
  private void disableDevDialog() {
    TipDialog dialog=new TipDialog(this);
    dialog.setTitle(getString(R.string.disable_device_tip)).setMessage(getString(R.string.disable_device_message))
        .setPositive(getString(R.string.use_ptz)).setNegtive(getString(R.string.think_again)).setSingle(false)
        .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
          @Override
          public void onPositiveClick() {
            dialog.dismiss();
            ivVideoMark.setImageResource(R.mipmap.ic_switch_off);
            setOsd(mOsd.getAttr().get(0).getName(), false);
          }
          @Override
          public void onNegtiveClick() {
            dialog.dismiss();
          }
        }).show();
  }

  /**
   * 获取设备的sip信息
   */
  private void getDeviceSip() {
    // The first tap fetches, with a loading view that closes on any reply code. Only a successful
    // reply creates the dialog, so after a failure the next tap fetches again.
    if (sipInfoDialog == null) {
      loading(false);
      BaseRequestParam param = new BaseRequestParam();
      LinkedHashMap<String, Object> params = new LinkedHashMap<>();
      params.put("enterprise_id", mEnterpriseId);
      // Same precedence as osdDeviceId. When neither bean is present, no device_id is put in the
      // request.
      if (mChannelBean != null) { // 通道获取
        params.put("device_id", mChannelBean.getDevice_id());
      } else if (mDevBean != null) { // 设备获取
        params.put("device_id", mDevBean.getDevice_id());
      }
      param.putAll(params);
      param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
      AppImpl.getInstance(mActivity).getDeviceSip(param).subscribe(new Action1<ResponseData<SIPInfoBean>>() {
        @Override
        public void call(ResponseData<SIPInfoBean> data) {
          dismissLoading();
          if (data.getCode() == 1000) {
            sipInfoDialog(data.getData());
          } else if (ErrorUtil.CheckError(data.getCode())) {
            ToastUtils.show(DeviceAboutActivity.this, ErrorUtil.getInstance().getErrorValue(data.getCode()));
          }
        }
      });
    } else {
      sipInfoDialog.show();
    }
  }

  /**
   * Inflates the SIP layout into member fields, because the copy handler in onClick later reads
   * their text and the channel row's visibility.
   */
  private void sipInfoDialog(SIPInfoBean sipInfoBean) {
    // 创建SIP信息弹出窗
    sipInfoDialog = new Dialog(this, R.style.UpdateDialog);
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_sip_info, null);
    mTvSipIp = view.findViewById(R.id.tv_sip_ip);
    mTvSipPort = view.findViewById(R.id.tv_sip_port);
    mTvSipId = view.findViewById(R.id.tv_sip_id);
    mTvChannelSipId = view.findViewById(R.id.tv_channel_sip_id);
    mTvCopySipId = view.findViewById(R.id.btn_copy);
    mChannelSipLayout = view.findViewById(R.id.ll_copy_channel);
    mTvConfirm = view.findViewById(R.id.tv_confirm);
    // 绑定点击事件
    mTvCopySipId.setOnClickListener(this);
    mTvConfirm.setOnClickListener(this);
    // 设置显示信息
    mTvSipIp.setText(sipInfoBean.getAccess_gw());
    mTvSipPort.setText(sipInfoBean.getAccess_port());
    mTvSipId.setText(sipInfoBean.getDevice_code());
    // 非NVR设备且有通道号时，显示通道号
    if (mDevBean != null && mDevBean.isDeviceNVR()) {
      mChannelSipLayout.setVisibility(View.GONE);
    } else if (TextUtils.isEmpty(sipInfoBean.getVideo_channel_code())) {
      mChannelSipLayout.setVisibility(View.GONE);
    } else {
      mTvChannelSipId.setText(sipInfoBean.getVideo_channel_code());
    }
    // 弹窗显示
    sipInfoDialog.setContentView(view);
    sipInfoDialog.show();
  }

  /**
   * 写入剪切板内容
   *
   * @param copy 需要复制的内容
   */
  public void setClipboard(String copy) {
    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    ClipData mClipData = ClipData.newPlainText("Label", copy);
    cm.setPrimaryClip(mClipData);
  }
}
