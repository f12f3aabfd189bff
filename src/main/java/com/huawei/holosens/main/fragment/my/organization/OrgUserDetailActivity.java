/*
 * Shows one enterprise member's details and lets enterprise managers edit the nickname, position
 * and department. onCreate reads the user bean, group id and is_user_edit flag from the intent,
 * and the enterprise id from preferences. initView then picks view or edit mode, and getUser_2
 * fetches the full UserInfo that showDetail puts into the fields. The right top-bar button reads
 * its own text: "edit" switches into edit mode, and "sure" submits through modifyUserInfo. Back
 * pressed during an edit started from that button returns to view mode instead of closing. An
 * event bus message triggers a reload.
 */
package com.huawei.holosens.main.fragment.my.organization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.holobase.bean.EventMsg;
import com.huawei.holobase.bean.UserInfo;
import com.huawei.holobase.bean.UserItemBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

public class OrgUserDetailActivity extends BaseActivity {
  private AppCompatEditText mEtName;
  private ImageView mClear;
  private ImageView mIvManager;
  private HoloEditTextLayout mEtPhone;
  private HoloEditTextLayout mEtPosition;
  private HoloEditTextLayout mEtPart;
  private HoloEditTextLayout mEtOrg;
  private TextView mTvDevice;
  private RelativeLayout mRlName;
  private LinearLayout llDeviceAssign;
  private TextView mTvSubmit;

  /**
   * Parsed from "org_user_detail". If it is null, no fetch, submit or device assignment request is
   * made with it.
   */
  private UserItemBean mData;
  /**
   * Set only by a successful getUser_2. modifyUserInfo needs it for user_role, so a submit before
   * the fetch returns does nothing.
   */
  private UserInfo mUserInfo;
  private String mEnterpriseId;
  private String mUserOrgId;
  /**
   * Starting mode from the intent. It is used only in initView.
   */
  private boolean isEdit;
  /**
   * True only after the right button switched into edit mode. A screen opened with is_user_edit
   * starts with this false, so back closes it.
   */
  private boolean isCurrentEdit = false;
  private LinearLayout linearLayoutIcon;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_org_user_detail);

    try {
      mData = new Gson().fromJson(getIntent().getStringExtra("org_user_detail"), UserItemBean.class);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
    mEnterpriseId = MySharedPreference.getString("current_enterprirse");
    mUserOrgId = getIntent().getStringExtra("user_org_id");
    isEdit = getIntent().getBooleanExtra("is_user_edit", false);
    initView();
  }

  @Override public void onBackPressed() {
    // Reverts enabled state, hints and buttons to view mode. Text typed while editing stays in the
    // fields unsaved.
    if (isCurrentEdit) {
      isCurrentEdit = false;
      getTopBarView().setRightTextRes(R.string.edit);
      getTopBarView().setLeftButtonRes(R.drawable.selector_back_icon);
      mTvSubmit.setVisibility(View.GONE);
      linearLayoutIcon.setVisibility(View.VISIBLE);
      mEtPosition.getEditText().setHint("");
      mEtPart.getEditText().setHint("");
      mRlName.setEnabled(false);
      mEtName.setEnabled(false);
      mEtPosition.getEditText().setEnabled(false);
      mEtPart.getEditText().setEnabled(false);
    } else {
      super.onBackPressed();
    }
  }

  private void initView() {
    getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, -1, this);
    linearLayoutIcon = findViewById(R.id.linearlayout_icon);
    mRlName = findViewById(R.id.rl_name);
    mEtName = findViewById(R.id.et_name);
    mClear = findViewById(R.id.btn_clear);
    mIvManager = findViewById(R.id.iv_manager);
    mEtPhone = findViewById(R.id.et_phone);
    mEtPosition = findViewById(R.id.et_position);
    mEtPart = findViewById(R.id.et_part);
    mEtOrg = findViewById(R.id.et_org);
    mTvDevice = findViewById(R.id.tv_device_assign);
    mTvSubmit = findViewById(R.id.tv_submit);

    mClear.setOnClickListener(this);
    mTvSubmit.setOnClickListener(this);
    llDeviceAssign = findViewById(R.id.layout_device_assign);
    llDeviceAssign.setOnClickListener(this);
    // Phone and organization are read-only in every mode.
    mEtPhone.getEditText().setEnabled(false);
    mEtOrg.getEditText().setEnabled(false);

    // The manager flag stored in preferences decides whether editing is offered at all.
    if (MySharedPreference.getBoolean("enterprise_role_manager")) {
      if (!isEdit) {
        getTopBarView().setRightTextRes(R.string.edit);
        mTvSubmit.setVisibility(View.GONE);
        linearLayoutIcon.setVisibility(View.VISIBLE);
        mRlName.setEnabled(false);
        mEtName.setEnabled(false);
        mEtPosition.getEditText().setEnabled(false);
        mEtPart.getEditText().setEnabled(false);
      } else {
        getTopBarView().setRightTextRes(R.string.sure);
        mTvSubmit.setVisibility(View.GONE);
        mRlName.setEnabled(true);
        mEtName.setEnabled(true);
        linearLayoutIcon.setVisibility(View.GONE);
        // In edit mode, position and department get input hints. Phone and organization are dimmed
        // to show they stay fixed.
        mEtPosition.getEditText().setHint("请输入职位");
        mEtPart.getEditText().setHint("请输入部门");
        mEtPosition.getEditText().setEnabled(true);
        mEtPart.getEditText().setEnabled(true);
        mEtPhone.getEditText().setAlpha(0.5f);
        mEtOrg.getEditText().setAlpha(0.5f);
      }
    } else {
      linearLayoutIcon.setVisibility(View.VISIBLE);
      // Non-managers get no right button text, so the edit toggle in onClick is never entered.
      getTopBarView().setRightTextRes(-1);
      mTvSubmit.setVisibility(View.GONE);
      mRlName.setEnabled(false);
      mEtName.setEnabled(false);
      mEtPosition.getEditText().setEnabled(false);
      mEtPart.getEditText().setEnabled(false);
      // Non-managers cannot open device assignment because the row's click listener is removed.
      findViewById(R.id.layout_device_assign).setOnClickListener(null);
    }

    mRlName.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Tapping the name row focuses the name field and toggles the keyboard.
        showSoftInputFromWindow(mActivity, mEtName);
      }
    });
    // The clear button shows only while the name field has focus.
    mEtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          mClear.setVisibility(View.VISIBLE);
        } else {
          mClear.setVisibility(View.GONE);
        }
      }
    });

    getUser_2();
  }

  public static void showSoftInputFromWindow(Activity activity, EditText editText) {
    editText.setFocusable(true);
    editText.setFocusableInTouchMode(true);
    editText.requestFocus();
    // Puts the cursor after the existing text. For "Alice" the selection becomes 5.
    if (editText.getText().length() > 0) {
      editText.setSelection(editText.getText().length());
    }
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_btn:
        onBackPressed();
        break;
      case R.id.btn_clear:
        mEtName.setText("");
        break;
      case R.id.layout_device_assign:
        Intent intent = new Intent(mActivity, DeviceAssignActivity.class);
        // The device screen gets this user's id, the enterprise id and the group id passed in.
        intent.putExtra("user_id", mData.getUser_id());
        intent.putExtra("device_enterprise_id", mEnterpriseId);
        intent.putExtra("user_org_id", mUserOrgId);
        startActivity(intent);
        break;
      case R.id.tv_submit:
        modifyUserInfo();
        break;
      case R.id.right_btn:
        // The mode is read from the button's current text, not from a flag. Any text other than
        // the "sure" string counts as edit.
        String type = getTopBarView().getmRightText().getText().toString().trim();
        if (!TextUtils.isEmpty(type)) {
          if (getResources().getString(R.string.sure).equals(type)) {
            modifyUserInfo();
            // The flag is cleared before the request answers. If the request fails, the screen
            // stays open with fields enabled, and back then closes it.
            isCurrentEdit = false;
          } else {
            isCurrentEdit = true;
            getTopBarView().setRightTextRes(R.string.sure);
            getTopBarView().setLeftButtonRes(R.mipmap.ic_playfunc_close_default);
            mTvSubmit.setVisibility(View.GONE);
            linearLayoutIcon.setVisibility(View.GONE);

            mRlName.setEnabled(true);
            mEtName.setEnabled(true);
            mEtPosition.getEditText().setEnabled(true);
            mEtPart.getEditText().setEnabled(true);
            mEtPosition.getEditText().setHint("请输入职位");
            mEtPart.getEditText().setHint("请输入部门");
            mEtPhone.getEditText().setAlpha(0.5f);
            mEtOrg.getEditText().setAlpha(0.5f);
            // The manager badge is hidden while editing.
            mIvManager.setVisibility(View.GONE);
          }
        }
        break;
    }
  }

  private void getUser_2() {
    if (mData == null) {
      return;
    }
    BaseRequestParam param = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("user_id", mData.getUser_id());
    params.put("enterprise_id", mEnterpriseId);
    param.putAll(params);
    param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
    // On code 1000 the returned UserInfo is stored and displayed. Codes that CheckError flags show
    // a toast.
    AppImpl.getInstance(this).getUser(param).subscribe(new Action1<ResponseData<UserInfo>>() {
      public void call(ResponseData<UserInfo> responseData) {
        if (responseData.getCode() == 1000) {
          mUserInfo = responseData.getData();
          showDetail(mUserInfo);
        } else if (ErrorUtil.CheckError(responseData.getCode())) {
          ToastUtils.show(OrgUserDetailActivity.this, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
        }
      }
    });
  }

  private void showDetail(UserInfo info) {
    if (info == null) {
      return;
    }
    getTopBarView().setTitle(info.getNickname());
    mEtName.setText(info.getNickname());
    mEtPhone.setText(info.getAccount());
    // A null position becomes "". Any other value is turned into its string.
    mEtPosition.setText(info.getUser_position() == null ? "" : info.getUser_position() + "");
    mEtPart.setText(info.getUser_department());
    mEtOrg.setText(info.getUser_org_name());
    // Both counts zero shows the empty-assignment text. Otherwise both numbers appear, e.g. 2
    // groups and 5 devices fill the label with 2 and then 5.
    if (info.getUser_device_org_number() == 0 && info.getDevice_number() == 0) {
      mTvDevice.setText(R.string.device_assign_empty);
    } else {
      mTvDevice.setText("设备组" + info.getUser_device_org_number() + "；设备" + info.getDevice_number());
    }
    // role "1" is a manager, "2" a normal user
    if (info.getUser_role().equals("1")) {
      // Managers get the badge and lose the device-assignment row. Other role values leave both as
      // initView set them.
      mIvManager.setVisibility(View.VISIBLE);
      llDeviceAssign.setVisibility(View.GONE);
    } else if (info.getUser_role().equals("2")) {
      mIvManager.setVisibility(View.GONE);
      llDeviceAssign.setVisibility(View.VISIBLE);
    }
    // For an inactive user the right button resource is set to -1.
    if (!info.isActive()) {
      getTopBarView().setRightButtonRes(-1);
    }
  }

  private void modifyUserInfo() {
    if (mData == null || mUserInfo == null) {
      return;
    }
    // The name is checked untrimmed, so a name made only of spaces passes this check.
    if (TextUtils.isEmpty(mEtName.getText().toString())) {
      ToastUtilsB.show(R.string.input_name);
      return;
    }
    if (RegularUtil.containsEmoji(mEtName.getText().toString())) {
      ToastUtils.show(mActivity,R.string.input_name_emoji);
      return;
    }
    BaseRequestParam param = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("user_id", mData.getUser_id());
    params.put("enterprise_id", mEnterpriseId);
    // Position and department are sent as the layouts return them. The role is copied unchanged
    // from the fetched UserInfo.
    params.put("nickname", mEtName.getText().toString());
    params.put("user_position", mEtPosition.getText());
    params.put("user_department", mEtPart.getText());
    params.put("user_role", mUserInfo.getUser_role());
    param.putAll(params);
    param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
    AppImpl.getInstance(this).modifyUserInfo(param).subscribe(new Action1<ResponseData<bean>>() {
      public void call(ResponseData<bean> responseData) {
        if (responseData.getCode() == 1000) {
          // On success the screen only closes and sets no result.
          finish();
        } else if (ErrorUtil.CheckError(responseData.getCode())) {
          ToastUtils.show(OrgUserDetailActivity.this, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
        }
      }
    });
  }

  @Override public void handleEventBus(EventMsg eventMsg) {
    // reload the user after the device assignment changed
    if (eventMsg.getMsgTag() == 800000001) {
      getUser_2();
    }
  }
}
