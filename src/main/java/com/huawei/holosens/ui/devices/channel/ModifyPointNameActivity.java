/*
 * Lets the user rename one channel, pushes the new name to the device or platform, then mirrors it
 * into the local channel table and returns it to the caller. For the HOLO protocol, onCreate first
 * fetches the channel's OSD settings, plus the device info for IPC types, into shared fields;
 * saveDeviceName later edits and sends those same objects back. For IPC the save chains
 * setDeviceInfo then setOsd, for NVR/DVR only setOsd runs, and other protocols use
 * modifyGBChannelName. Every successful path sets a RESULT_OK intent carrying "content_text"
 * before the activity finishes.
 */
package com.huawei.holosens.ui.devices.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.HwDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.OSDInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.OsdBean;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 修改通道名.
 *
 */
public class ModifyPointNameActivity extends BaseActivity {
  /**
   * Upper bound for AppUtils.computeDisplayLength in onClick, and also the default "max_length"
   * when the caller omits it.
   */
  private final int channelNameMaxDisplayLength = 26;
  public ClearEditText editText;
  private String title;
  private String contentText;
  private TopBarLayout mTopBarView;
  private String hintText;
  private int maxContentLen;
  /**
   * Defaults to true in onCreate, but startActionForResult always passes false, so a blank name
   * cannot be saved from that entry point.
   */
  private boolean isAllowEmpty;
  private String channelId;
  private String parentDeviceId;
  private String parentDeviceType;
  private HwDeviceInfo hwDeviceInfo;
  private int userType;
  private String enterPriseId;
  private OsdBean osdBean;
  private OsdBean.OSD osd;
  private boolean isShared;
  /**
   * Baseline for the finish-button colour: text identical to this keeps the button grey.
   */
  private String oldContentText;
  private String accessProtocol;

  /**
   * Passes no "title", "hint_text" or "max_length" extras, so onCreate falls back to a null title,
   * no hint and a length cap of 26. The new name comes back to the caller's onActivityResult under
   * requestCode as "content_text".
   */
  public static void startActionForResult(
      Activity activity,
      String contentText,
      String channelId,
      String parentDeviceType,
      String parentDeviceId,
      String protocol,
      boolean isShared,
      int requestCode) {
    Intent intent = new Intent(activity, ModifyPointNameActivity.class);
    intent.putExtra("content_text", contentText);
    intent.putExtra("is_allow_empty", false);
    intent.putExtra("channel_id", channelId);
    intent.putExtra("parent_device_type", parentDeviceType);
    intent.putExtra("parent_device_id", parentDeviceId);
    intent.putExtra("access_protocol", protocol);
    intent.putExtra("is_shared", isShared);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Leaves hwDeviceInfo null on any failure, which setDeviceInfo later reports as missing info.
   * Runs alongside getOsd for IPC types, and each callback dismisses the loading view, so the
   * first response to arrive hides it.
   */
  private void getCMDDeviceInfo() {
    SendCmdInterfaceUtils.getInstanse()
        .getHWDeviceInfo(enterPriseId, parentDeviceId, channelId + "", userType)
        .subscribe(
            new Action1<ResponseData<CmdResult<Object>>>() {
              @Override
              public void call(ResponseData<CmdResult<Object>> responseData) {
                dismissLoading();
                // Code 1000 is treated as success throughout this class.
                if (responseData.getCode() == 1000) {
                  CmdResult<Object> result = responseData.getData();
                  if (result != null) {
                    // The result is typed as a plain Object, so it is serialised back to JSON and
                    // parsed again to obtain an HwDeviceInfo.
                    Gson gson = new Gson();
                    String json = gson.toJson(result.getResult());
                    hwDeviceInfo = gson.fromJson(json, HwDeviceInfo.class);
                  }
                } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                  ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                }
              }
            });
  }

  /**
   * Returns name_enable of the first OSD entry whose channel id equals channelId parsed as an int,
   * or false when none matches. A non-numeric channelId throws NumberFormatException.
   */
  private boolean getNameEnable(OsdBean osdBean, String channelId) {
    int id = Integer.parseInt(channelId);
    for (OsdBean.OSD info : osdBean.getAttr()) {
      if (info.getChannel_id() == id) {
        return info.isName_enable();
      }
    }
    return false;
  }

  /**
   * Fills osdBean with the device's OSD settings and osd with this channel's entry, using the same
   * JSON round trip as getCMDDeviceInfo. saveDeviceName refuses to continue for HOLO while osd is
   * still null.
   */
  private void getOsd() {
    SendCmdInterfaceUtils.getInstanse()
        .getOsdInfo(enterPriseId, parentDeviceId, channelId, userType)
        .subscribe(
            new Action1<ResponseData<CmdResult<Object>>>() {
              @Override
              public void call(ResponseData<CmdResult<Object>> responseData) {
                dismissLoading();
                if (responseData.getCode() == 1000) {
                  if (responseData.getData() != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(responseData.getData().getResult());
                    osdBean = gson.fromJson(json, OsdBean.class);
                    if (osdBean != null) {
                      // Requires a numeric channel id; a non-numeric one throws
                      // NumberFormatException.
                      osd = osdBean.getOSD(Integer.parseInt(channelId));
                    }
                  }
                } else {
                  if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                  }
                }
              }
            });
  }

  private void initListener() {
    editText.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

          @Override
          public void afterTextChanged(Editable s) {
            // Because && binds tighter than ||, the button turns grey when a blank value is not
            // allowed and the text is blank, or when the text equals the original. The original
            // comparison is untrimmed: with "Cam1" stored, typing "Cam1 " turns it blue even
            // though onClick trims it back to "Cam1".
            if (!isAllowEmpty && TextUtils.isEmpty(s.toString().trim()) || oldContentText.equals(s.toString())) {
              mTopBarView.setRightTextColor(R.color.gray_3);
            } else {
              mTopBarView.setRightTextColor(R.color.customer_blue_1);
            }
          }
        });
  }

  private void initTopBarView() {
    mTopBarView = getTopBarView();
    mTopBarView.setTopBar(
        R.drawable.selector_back_icon, -1, R.string.modify_name, this);
    // Starts grey because the field opens with the unchanged name.
    mTopBarView.setRightTextResAndColor(R.string.finish, getColor(R.color.gray_3));
  }

  private void initView() {
    FrameLayout ivLeft = findViewById(R.id.event_track_fl_left);
    FrameLayout ivRight = findViewById(R.id.event_track_fl_right);
    ivLeft.setOnClickListener(this);
    ivRight.setOnClickListener(this);

    editText = findViewById(R.id.et_content);
    // Caps the raw character count; onClick separately checks display length against
    // channelNameMaxDisplayLength.
    editText.setMaxLength(maxContentLen);
    editText.setText(contentText);
    if (!TextUtils.isEmpty(hintText)) {
      editText.setHint(hintText);
    }
    // Both branches take focus; only a prefilled name also moves the cursor to its end.
    if (!TextUtils.isEmpty(contentText)) {
      editText.requestFocus();
      editText.setSelection(editText.getText().length());
    } else {
      editText.requestFocus();
    }

    mTopBarView.setRightTextColor(R.color.gray_3);
  }

  /**
   * Non-HOLO path, which shows no loading view. On success it updates the local row and sets the
   * result; the activity finishes whatever the outcome.
   */
  private void modifyGBChannelName(String name) {
    Api.Imp.modifyGBChannelName(parentDeviceId, channelId, name)
        .subscribe(
            new Action1<ResponseData<Object>>() {
              @Override
              public void call(ResponseData<Object> baseData) {
                if (baseData.getCode() == 1000) {
                  ToastUtils.show(mActivity, R.string.modify_success);
                  updateChannelName(name);

                  Intent intent = new Intent();
                  intent.putExtra("content_text", name);
                  setResult(RESULT_OK, intent);
                } else {
                  ToastUtils.show(mActivity, R.string.modify_fail);
                }

                finish();
              }
            });
  }

  @Override
  public void onEnterAnimationComplete() {
    super.onEnterAnimationComplete();
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // Waits for the enter animation so the field is attached and focused before the keyboard is
    // requested.
    imm.showSoftInput(editText, 0);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.event_track_fl_left) {
      finish();
    } else if (id == R.id.event_track_fl_right) {
      // The trimmed value is what gets validated and saved; a blank name is ignored silently when
      // empty is not allowed.
      String name = editText.getText().toString().trim();
      if (!isAllowEmpty && TextUtils.isEmpty(name)) {
        return;
      }
      // Display length is checked before the character rules, and each failure shows its own tip.
      // Only a name passing both reaches saveDeviceName.
      if (AppUtils.computeDisplayLength(name) > channelNameMaxDisplayLength) {
        ToastUtils.show(mActivity, getString(R.string.channel_name_tip));
      } else {
        if (RegularUtil.checkChannelName(name)) {
          saveDeviceName(name);
        } else {
          ToastUtils.show(mActivity, getString(R.string.channel_name_tip2));
        }
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();

    title = intent.getStringExtra("title");
    contentText = intent.getStringExtra("content_text");
    oldContentText = contentText;
    hintText = intent.getStringExtra("hint_text");
    // The same constant serves as the character cap and the display-length limit.
    maxContentLen = intent.getIntExtra("max_length", channelNameMaxDisplayLength);
    isAllowEmpty = intent.getBooleanExtra("is_allow_empty", true);
    channelId = intent.getStringExtra("channel_id");
    parentDeviceId = intent.getStringExtra("parent_device_id");
    parentDeviceType = intent.getStringExtra("parent_device_type");
    accessProtocol = intent.getStringExtra("access_protocol");
    isShared = intent.getBooleanExtra("is_shared", false);
    // Enterprise id and user type are sent with every device command this screen issues.
    enterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
    userType = LocalStore.INSTANCE.getInt("user_type", 0);
    setContentView(R.layout.activity_edit_content);
    initTopBarView();
    initView();
    initListener();

    // Nothing is prefetched after this early return, so a later HOLO save finds osd null and
    // closes the screen.
    if (parentDeviceType == null) {
      ToastUtils.show(mActivity, getString(R.string.device_type_null));
      return;
    }

    // Only HOLO devices need the OSD and device-info prefetch; types outside IPC, NVR and DVR hide
    // the loading view at once.
    if ("HOLO".equalsIgnoreCase(accessProtocol)) {
      loading(false);
      // A type counts as IPC if DeviceType says so or if its string contains "IPC"; setOsd and
      // saveDeviceName use the same test.
      if (DeviceType.isIpc(parentDeviceType) || parentDeviceType.contains("IPC")) {
        getOsd();
        getCMDDeviceInfo();
      } else if (DeviceType.isNvr(parentDeviceType) || DeviceType.isDvr(parentDeviceType)) {
        getOsd();
      } else {
        dismissLoading();
      }
    }
  }

  /**
   * First step of the IPC save: it writes the name into the prefetched device info and sends it.
   * On success it chains setOsd with the loading view still visible. On failure it shows an error
   * and finishes without touching the OSD.
   */
  private void setDeviceInfo(String name) {
    if (hwDeviceInfo == null) {
      ToastUtils.show(mActivity, R.string.no_holo_device_info);
      dismissLoading();
      finish();
      return;
    }
    hwDeviceInfo.setName(name);
    SendCmdInterfaceUtils.getInstanse()
        .setHWDeviceInfo(enterPriseId, parentDeviceId, channelId, hwDeviceInfo, userType)
        .subscribe(
            new Action1<ResponseData<CmdResult<Object>>>() {
              @Override
              public void call(ResponseData<CmdResult<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                  setOsd(name);
                } else {
                  dismissLoading();
                  if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                  } else {
                    ToastUtils.show(mActivity, R.string.modify_fail);
                  }
                  mActivity.finish();
                }
              }
            });
  }

  /**
   * For IPC the whole osdBean is sent after renaming this channel's entry. For NVR/DVR only that
   * entry is sent, wrapped in a new OSDInfoBean, through the per-channel command. Either way the
   * activity finishes after the response.
   */
  private void setOsd(final String name) {
    if (DeviceType.isIpc(parentDeviceType) || parentDeviceType.contains("IPC")) {
      osd.setName(name);
      SendCmdInterfaceUtils.getInstanse()
          .setOsdInfo(enterPriseId, parentDeviceId, channelId, osdBean, userType)
          .subscribe(
              new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> responseData) {
                  dismissLoading();
                  if (responseData.getCode() == 1000) {
                    ToastUtils.show(mActivity, R.string.modify_success);
                    updateChannelName(name);
                    Intent intent = new Intent();
                    intent.putExtra("content_text", name);
                    setResult(RESULT_OK, intent);
                  } else {
                    if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                      ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                    } else {
                      ToastUtils.show(mActivity, R.string.modify_fail);
                    }
                  }
                  mActivity.finish();
                }
              });
    } else if (DeviceType.isNvr(parentDeviceType) || DeviceType.isDvr(parentDeviceType)) {
      osd.setName(name);
      // The single-element attr list carries just this channel's OSD entry.
      List<OsdBean.OSD> attr = new ArrayList<>();
      attr.add(osd);
      OSDInfoBean osdInfoBean = new OSDInfoBean();
      osdInfoBean.setAttr(attr);
      SendCmdInterfaceUtils.getInstanse()
          .setChannelOsdInfo(enterPriseId, parentDeviceId, channelId, osdInfoBean, userType)
          .subscribe(
              new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> responseData) {
                  dismissLoading();
                  if (responseData.getCode() == 1000) {
                    ToastUtils.show(mActivity, R.string.modify_success);
                    updateChannelName(name);

                    Intent intent = new Intent();
                    intent.putExtra("content_text", name);
                    setResult(RESULT_OK, intent);
                  } else {
                    if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                      ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                    } else {
                      ToastUtils.show(mActivity, R.string.modify_fail);
                    }
                  }
                  mActivity.finish();
                }
              });
    }
  }

  /**
   * For HOLO the OSD entry must already be loaded, even for IPC, because setOsd writes into it.
   * Without it the screen shows a tip and closes.
   */
  public void saveDeviceName(String name) {
    if ("HOLO".equalsIgnoreCase(accessProtocol)) {
      if (osd == null) {
        ToastUtils.show(mActivity, getResources().getString(R.string.no_osd_info));
        finish();
        return;
      }
      loading(false);
      if (DeviceType.isIpc(parentDeviceType) || parentDeviceType.contains("IPC")) {
        setDeviceInfo(name);
      } else if (DeviceType.isNvr(parentDeviceType) || DeviceType.isDvr(parentDeviceType)) {
        setOsd(name);
      }
    } else {
      modifyGBChannelName(name);
    }
  }

  /**
   * Looks up the cached row by parent device id and channel id; if none exists, nothing is written
   * and no chat refresh happens. After saving the new name it calls AlarmSyncUtil.refreshChat with
   * the row's device channel id.
   */
  private void updateChannelName(String name) {
    ChannelDao dao = AppDatabase.getInstance().getChannelDao();
    Channel oldChannelInDb = dao.loadByDeviceAndChannelId(parentDeviceId, channelId);
    if (oldChannelInDb != null) {
      oldChannelInDb.setChannelName(name);
      dao.update(oldChannelInDb);
      AlarmSyncUtil.refreshChat(
          oldChannelInDb.getDeviceChannelId(), 0, AlarmSyncUtil.ChatRefreshType.ORIGIN_ONLY);
    }
  }
}
