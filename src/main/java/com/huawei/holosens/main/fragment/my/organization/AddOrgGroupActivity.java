/*
 * Creates a child organization group under the organization passed in as JSON in the "org_info"
 * extra. The name field's watcher turns the save button on and off. The click handler checks the
 * trimmed name, then addUserOrg posts three values: the enterprise id, the name with its spaces
 * removed, and the parent org id. A response code of 1000 sends RESULT_OK back to the caller and
 * closes the screen; any other code may show a toast.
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

public class AddOrgGroupActivity extends BaseActivity implements View.OnClickListener, HoloEditTextLayout.TextAfterWatcher {

    /**
     * Parent organization parsed in onCreate; it stays null if the extra is missing or is not
     * valid JSON, and then addUserOrg returns without sending anything.
     */
    private OrgItemBean mData;

    private HoloEditTextLayout mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add);
        try {
            mData = new Gson().fromJson(getIntent().getStringExtra("org_info"), OrgItemBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.group_add_info, this);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.btn_save)).setText(getString(R.string.add_now));
        findViewById(R.id.btn_save).setOnClickListener(this);

        mName = $(R.id.dev_group_name);
        // Caps typed input at 20 characters; the save handler checks the same limit again on the
        // trimmed name.
        mName.setMaxLength(20);
        mName.setTextAfterWatcher(this);
        mName.setTitle(R.string.org_group_name);
        mName.setHint(R.string.input_org_group_name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_save:
                // Trimmed first, so a name made only of spaces counts as empty and leading or
                // trailing spaces don't count toward the 20-character limit.
                String name = mName.getText().toString().trim();
                // 名称为空
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(this, R.string.input_space_tip);
                    return;
                }
                //输入字符数量超过限定长度
                if (name.length() > 20) {
                    ToastUtils.show(this, R.string.input_group_symbol2);
                    return;
                }
                //添加不可输入表情提示
                if (RegularUtil.containsEmoji(name)) {
                    ToastUtils.show(mActivity, R.string.input_groupname_emoji);
                    return;
                }
                addUserOrg(name);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only tests for any text at all, so spaces alone still enable save; the click handler
        // then rejects them with a toast.
        findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(s));
    }

    private void addUserOrg(String name) {
        if (mData == null) {
            return;
        }
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        // Inner spaces are dropped too, so "North Wing" is sent as "NorthWing", while the length
        // and emoji checks ran on the text with its inner spaces still in it.
        dataMap.put("user_org_name", name.replace(" ", ""));
        dataMap.put("parent_user_org_id", mData.getUser_org_id());
        param.putAll(dataMap);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).addUserOrg(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                // Code 1000 marks success; the caller receives RESULT_OK with an empty intent and
                // this screen finishes.
                if (responseData.getCode() == 1000) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Any other code shows a toast only when ErrorUtil.CheckError accepts it;
                    // otherwise nothing is shown and the screen stays open.
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(AddOrgGroupActivity.this, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            }
        });
    }
}
