/*
 * Renames an organization group. The group arrives as JSON in the "org_info" extra, and its
 * current name is prefilled into a 20-character field. On save the name has its spaces stripped
 * and is validated, then sent with the group id, the stored enterprise id and a token header. A
 * reply with code 1000 returns RESULT_OK to the caller and closes the screen. Other codes that
 * ErrorUtil flags show a toast. Whenever the text changes, the save button is enabled only if the
 * field is non-empty.
 */
package com.huawei.holosens.main.fragment.my.organization;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.holobase.bean.OrgItemBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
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

public class ModifyOrgGroupActivity extends BaseActivity implements View.OnClickListener,
    HoloEditTextLayout.TextAfterWatcher {
  /**
   * Group being renamed. Gson yields null for a missing extra, and a malformed extra leaves it
   * null because the exception is caught below.
   */
  private OrgItemBean mData;
  private HoloEditTextLayout mName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group_add);

    // A parse failure is only logged. addUserOrg later checks for null and then sends nothing.
    try {
      mData = new Gson().fromJson(getIntent().getStringExtra("org_info"), OrgItemBean.class);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
    getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.rename, this);
    initView();
  }

  private void initView() {
    ((TextView) findViewById(R.id.btn_save)).setText(getString(R.string.save));
    findViewById(R.id.btn_save).setOnClickListener(this);

    mName = $(R.id.dev_group_name);
    // This limit matches the 20-character check in onClick, so the length toast shows only if the
    // field limit is bypassed.
    mName.setMaxLength(20);
    mName.setTextAfterWatcher(this);
    mName.setTitle(R.string.org_group_name);
    mName.setHint(R.string.input_org_group_name);

    mName.setText(mData.getUser_org_name());
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_btn:
        finish();
        break;
      case R.id.btn_save:
        // All runs of spaces are removed, not collapsed: "  Sales  Team " trims to "Sales  Team"
        // and becomes "SalesTeam". Only the space character is matched.
        String name = mName.getText().toString().trim().replaceAll(" +", "");
        // Checks run in order: empty, then over 20, then emoji. The first failing check shows its
        // toast and nothing is sent.
        if (TextUtils.isEmpty(name)) {
          com.huawei.holosens.utils.ToastUtils.show(this, R.string.input_space_tip);
        } else if (name.length() > 20) {
          com.huawei.holosens.utils.ToastUtils.show(this, R.string.input_group_symbol2);
        } else if (RegularUtil.containsEmoji(name)) {
          com.huawei.holosens.utils.ToastUtils.show(mActivity, R.string.input_groupname_emoji);
        } else {
          addUserOrg(name);
        }
        break;
    }
  }

  /**
   * The raw text decides the button state, so a field of only spaces enables save; onClick then
   * rejects it as empty.
   */
  public void afterTextChanged(Editable text) {
    findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(text));
  }

  private void addUserOrg(String userOrgName) {
    if (mData == null) {
      return;
    }
    BaseRequestParam param = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    // The request carries the enterprise id from preferences, the validated name and the id of the
    // parsed group. The auth headers come from the stored token.
    params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
    params.put("user_org_name", userOrgName);
    params.put("user_org_id", mData.getUser_org_id());
    param.putAll(params);
    param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
    AppImpl.getInstance(this).modifyUserOrg(param).subscribe(new Action1<ResponseData<bean>>() {
      public void call(ResponseData<bean> responseData) {
        // Only code 1000 closes the screen. The result intent carries no extras, so the caller
        // learns only that the rename succeeded.
        if (responseData.getCode() == 1000) {
          Intent intentResult = new Intent();
          setResult(RESULT_OK, intentResult);
          finish();
        } else if (ErrorUtil.CheckError(responseData.getCode())) {
          com.huawei.holosens.utils.ToastUtils.show(ModifyOrgGroupActivity.this,
              ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
        }
      }
    });
  }
}
