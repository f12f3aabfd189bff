/*
 * Lets the user pick face groups for a device channel and save them as either a VIP list or a
 * blacklist, depending on the is_vip_config extra. In VIP mode it also reads the device's
 * regular-customer statistic type with a device command, lets the user change it in a dialog, and
 * writes it back before saving the groups. Group picks come back from PeopleGroupActivity through
 * onActivityResult and fill mFaceIds, which the submit click hands to FaceGroupVipConfigViewModel.
 * The LiveData observers set up in observeData close the screen when a save returns code 1000.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.home.search.data.model.DevBean;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupActivity;
import com.huawei.holosens.ui.widget.VipStaticTypeDialog;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class VipConfigActivity extends BaseActivity implements VipStaticTypeDialog.OnStaticTypeChangedListener {
  /**
   * Device from the dev_bean extra; its device id and channel id address every command and save
   * call.
   */
  private DevBean mDevBean;
  private int mUserType;
  private String mEnterPriseId;
  private TextView mGroupName;
  private List<FaceGroup> mGroupBean;
  private TextView mStaticType;
  /**
   * Statistic type the user has picked. It starts equal to mStaticTypeInitStr once the device
   * answers, and the submit click compares the two to decide whether the device must be written
   * first.
   */
  private String mStaticTypeCurrentStr;
  private String mStaticTypeInitStr;
  /**
   * Ids of the chosen face groups, seeded from the face_id_list extra and replaced on each group
   * pick; submitting does nothing while this is null or empty.
   */
  private long[] mFaceIds;
  private FaceGroupVipConfigViewModel mConfigViewModel;
  private boolean mIsVipConfig = false;
  /**
   * Exists only in VIP mode; in blacklist mode onCreate hides the statistic-type row that opens
   * it.
   */
  private VipStaticTypeDialog mStaticTypeDialog;
  /**
   * Request code that onActivityResult checks before accepting a result from the group picker.
   */
  private final int REQUEST_FACE_GROUP = 200;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vip_config);
    // Mode flag is read first because the title, the dialog and the statistic-type row all depend
    // on it.
    mIsVipConfig = getIntent().getBooleanExtra("is_vip_config", false);
    getTopBarView().setTopBar(R.drawable.selector_back_icon, -1,
        (mIsVipConfig ? R.string.vip_config : R.string.blacklist_config), this);
    getTopBarView().setRightTextResAndColor(R.string.finish, getResources().getColor(R.color.heatmap_dev_color));
    mDevBean = (DevBean)getIntent().getSerializableExtra("dev_bean");
    mFaceIds = getIntent().getLongArrayExtra("face_id_list");
    // User type and enterprise id from local storage are sent with every device command below.
    mUserType = LocalStore.INSTANCE.getInt("user_type", 0);
    mEnterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
    initView();
    if (mIsVipConfig) {
      mStaticTypeDialog = new VipStaticTypeDialog(this, this);
      // The current statistic type is fetched only when a device bean came with the intent.
      if (mDevBean != null) {
        getStaticType();
      }
    } else {
      findViewById(R.id.static_type_layout_main).setVisibility(View.GONE);
    }
    // observeData must run after this assignment, since it subscribes to this view model's
    // LiveData.
    mConfigViewModel = new ViewModelProvider(this, new FaceGroupVipConfigViewModelFactory())
                           .get(FaceGroupVipConfigViewModel.class);
    observeData();
  }

  // Reads the device's current regular-customer statistic type
  private void getStaticType() {
    // Shows loading; each path through the callback dismisses it first.
    loading(false);
    JSONObject json = new JSONObject();
    try {
      json.put("channel_id", mDevBean.getChannel_id());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
    // The command body is a method name plus a param object; the read sends only the channel id.
    hashMap.put("method", "regular_customer_param_get");
    hashMap.put("param", json);
    SendCmdInterfaceUtils.getInstanse()
        .sendCmd(hashMap, mUserType, mEnterPriseId, mDevBean.getDevice_id(), String.valueOf(mDevBean.getChannel_id()))
        .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
          @Override
          public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
            dismissLoading();
            // Success needs two checks: outer code 1000, then an inner error code of 0. Other
            // codes toast a message only when DevErrorUtil or ErrorUtil recognises them, so
            // unknown codes stay silent here.
            if (cmdResultResponseData.getCode() == 1000) {
              if (cmdResultResponseData.getData() != null && cmdResultResponseData.getData().getError() != null) {
                if (cmdResultResponseData.getData().getError().getErrorCode() == 0) {
                  // A Gson round trip turns the untyped result into a fastjson JSONObject so
                  // static_type can be looked up by key.
                  String jsonString = new Gson().toJson(cmdResultResponseData.getData().getResult());
                  JSONObject object = new Gson().fromJson(jsonString, JSONObject.class);
                  if (object.containsKey("static_type")) {
                    mStaticTypeInitStr = object.getString("static_type");
                    mStaticTypeCurrentStr = mStaticTypeInitStr;
                    // The name and value arrays are read as parallel: the index of the matching
                    // value picks the label. If static_type equals value[1], the label shows
                    // name[1]; with no match the label is left as it was.
                    String[] name = getResources().getStringArray(R.array.array_vip_static_type);
                    String[] value = getResources().getStringArray(R.array.array_vip_static_type_value);
                    for (int i = 0; i < value.length; ++i) {
                      if (TextUtils.equals(mStaticTypeCurrentStr, value[i])) {
                        mStaticType.setText(name[i]);
                        mStaticType.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));
                        break;
                      }
                    }
                  }
                } else {
                  if (DevErrorUtil.INSTANCE.checkError(cmdResultResponseData.getData().getError().getErrorCode())) {
                    ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(
                        cmdResultResponseData.getData().getError().getErrorCode()));
                  }
                }
              } else if (cmdResultResponseData.getData() != null) {
                if (DevErrorUtil.INSTANCE.checkError(cmdResultResponseData.getData().getCode())) {
                  ToastUtils.show(mActivity,
                      DevErrorUtil.INSTANCE.getErrorValue(cmdResultResponseData.getData().getCode()));
                }
              }
            } else {
              if (ErrorUtil.INSTANCE.checkError(cmdResultResponseData.getCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(cmdResultResponseData.getCode()));
              }
            }
          }
        });
  }

  private void setStaticType() {
    loading(false);
    JSONObject json = new JSONObject();
    try {
      json.put("static_type", mStaticTypeCurrentStr);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
    hashMap.put("method", "regular_customer_param_set");
    hashMap.put("param", json);
    SendCmdInterfaceUtils.getInstanse()
        .sendCmd(hashMap, mUserType, mEnterPriseId, mDevBean.getDevice_id(), String.valueOf(mDevBean.getChannel_id()))
        .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
          @Override
          public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
            dismissLoading();
            if (cmdResultResponseData.getCode() == 1000) {
              if (cmdResultResponseData.getData() != null && cmdResultResponseData.getData().getError() != null) {
                // On success the group save follows at once, so the two writes run in sequence and
                // the VIP observer closes the screen only after both succeed.
                if (cmdResultResponseData.getData().getError().getErrorCode() == 0) {
                  loading(false);
                  mConfigViewModel.setFaceGroupVip(mDevBean.getDevice_id(), true, mFaceIds);
                } else {
                  if (DevErrorUtil.INSTANCE.checkError(cmdResultResponseData.getData().getError().getErrorCode())) {
                    ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(
                        cmdResultResponseData.getData().getError().getErrorCode()));
                  } else {
                    // Unlike the read, the write falls back to a generic failure toast when the
                    // error code is not recognised.
                    ToastUtilsB.show(R.string.opration_fail);
                  }
                }
              } else if (cmdResultResponseData.getData() != null) {
                if (DevErrorUtil.INSTANCE.checkError(cmdResultResponseData.getData().getCode())) {
                  ToastUtils.show(mActivity,
                      DevErrorUtil.INSTANCE.getErrorValue(cmdResultResponseData.getData().getCode()));
                } else {
                  ToastUtilsB.show(R.string.opration_fail);
                }
              } else {
                ToastUtilsB.show(R.string.opration_fail);
              }
            } else {
              if (ErrorUtil.INSTANCE.checkError(cmdResultResponseData.getCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(cmdResultResponseData.getCode()));
              }
            }
          }
        });
  }

  private void initView() {
    mGroupName = findViewById(R.id.group_name);
    mStaticType = findViewById(R.id.static_type_value);
    findViewById(R.id.group_layout).setOnClickListener(this);
    findViewById(R.id.static_type_layout).setOnClickListener(this);
  }

  /**
   * Both observers handle results the same way: code 1000 shows success and finishes; other codes
   * toast a known message or stay silent.
   */
  private void observeData() {
    // VIP
    mConfigViewModel.getSetFaceGroupVipResponse().observe(this, new Observer<ResponseData<Object>>() {
      @Override
      public void onChanged(ResponseData<Object> configResponse) {
        dismissLoading();
        if (configResponse.getCode() == 1000) {
          ToastUtilsB.show(R.string.devset_success);
          finish();
        } else {
          if (ErrorUtil.INSTANCE.checkError(configResponse.getCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(configResponse.getCode()));
          }
        }
      }
    });

    // Blacklist
    mConfigViewModel.getSetFaceGroupBlackResponse().observe(this, new Observer<ResponseData<Object>>() {
      @Override
      public void onChanged(ResponseData<Object> configResponse) {
        dismissLoading();
        if (configResponse.getCode() == 1000) {
          ToastUtilsB.show(R.string.devset_success);
          finish();
        } else {
          if (ErrorUtil.INSTANCE.checkError(configResponse.getCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(configResponse.getCode()));
          }
        }
      }
    });
  }

  @SuppressLint("MissingSuperCall")
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled picks and results for other request codes are ignored.
    if (requestCode == REQUEST_FACE_GROUP && resultCode == RESULT_OK) {
      mGroupBean = (List<FaceGroup>)data.getExtras().getSerializable("face_group_bean");
      mFaceIds = new long[mGroupBean.size()];
      StringBuilder groupName = new StringBuilder();
      for (int i = 0; i < mGroupBean.size(); i++) {
        // Names are joined with "、" and the trailing separator is cut: groups A and B give "A、B、",
        // shown as "A、B". An empty list leaves the label untouched but still sets mFaceIds to
        // length zero, which blocks submitting.
        groupName.append(mGroupBean.get(i).getName()).append("、");
        mFaceIds[i] = mGroupBean.get(i).getId();
      }
      if (groupName.length() > 0) {
        mGroupName.setText(groupName.substring(0, groupName.length() - 1));
        mGroupName.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));
        // Recolours the top bar's right text once at least one group is chosen.
        getTopBarView().setRightTextColor(R.color.main2);
      }
    }
  }

  @SingleClick
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.group_layout:
        // Sends the current ids along with the device name and id; the picker's answer returns
        // through onActivityResult under REQUEST_FACE_GROUP.
        PeopleGroupActivity.startActionForResult(
            this, true, mDevBean.getDevice_name(), mDevBean.getDevice_id(), mFaceIds, REQUEST_FACE_GROUP);
        break;
      case R.id.event_track_fl_right:
        if (mFaceIds != null && mFaceIds.length != 0) {
          if (mIsVipConfig) {
            // A VIP save is blocked until a statistic type is known, either from the device read
            // or from the dialog.
            if (TextUtils.isEmpty(mStaticTypeCurrentStr)) {
              return;
            }
            // If the type changed, setStaticType writes it first and its callback then saves the
            // groups, so break skips the direct save. If it is unchanged, the groups are saved
            // right away.
            if (!TextUtils.equals(mStaticTypeInitStr, mStaticTypeCurrentStr)) {
              setStaticType();
              break;
            } else {
              loading(false);
              mConfigViewModel.setFaceGroupVip(mDevBean.getDevice_id(), true, mFaceIds);
            }
          } else {
            // Blacklist
            loading(false);
            // Blacklist mode has no statistic type and saves the groups directly.
            mConfigViewModel.setFaceGroupBlacklist(mDevBean.getDevice_id(), true, mFaceIds);
          }
        }
        break;
      case R.id.static_type_layout:
        // The dialog is shown and then given the current value so it can reflect the existing
        // choice.
        mStaticTypeDialog.show();
        mStaticTypeDialog.setStaticType(mStaticTypeCurrentStr);
        break;
      case R.id.event_track_fl_left:
        onBackPressed();
        break;
      default:
        break;
    }
  }

  @Override
  public void onStaticTypeChange(String name, String value) {
    // Only the current value changes and the initial value is kept, so the next submit detects the
    // difference. For example, if the device reported "a" and the user picks "b", the submit sends
    // the set command first.
    mStaticType.setText(name);
    mStaticType.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));
    mStaticTypeCurrentStr = value;
  }
}
