/*
 * Offers ways to add a member to the organization received as "org_info" JSON. Manual entry opens
 * AddOrgUserInputActivity with the same data serialized again, and the phone option opens
 * AddOrgUserSelectActivity with only the org id. When either child reports RESULT_OK, this screen
 * also returns RESULT_OK and closes, so a success passes back up to whoever opened it.
 */
package com.huawei.holosens.main.fragment.my.organization;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.holobase.bean.OrgItemBean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

public class AddOrgUserActivity extends BaseActivity {
    private OrgItemBean mData;
    /**
     * Request code for the contact-selection screen; manual entry uses the literal 421 instead.
     */
    public static final int REQUEST_CODE_ADD_CONTRACT = 423;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_org_user);
        try {
            mData = new Gson().fromJson(getIntent().getStringExtra("org_info"), OrgItemBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        initTopBarView();
        initView();
    }

    private void initTopBarView() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_org_user, this);
    }

    private void initView() {
        findViewById(R.id.add_org_user_input).setOnClickListener(this);
        findViewById(R.id.add_org_user_phone).setOnClickListener(this);
        findViewById(R.id.add_org_user_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.add_org_user_input:
                Intent addOrgUserInputIntent = new Intent(this, AddOrgUserInputActivity.class);
                // Serialized again with fastjson so the child can parse it with Gson in the same
                // way this screen did in onCreate.
                addOrgUserInputIntent.putExtra("org_info", JSON.toJSONString(mData));
                startActivityForResult(addOrgUserInputIntent, 421);
                break;
            case R.id.add_org_user_phone:
                Intent addOrgUserSelectIntent = new Intent(this, AddOrgUserSelectActivity.class);
                addOrgUserSelectIntent.putExtra("user_org_id", mData.getUser_org_id());
                startActivityForResult(addOrgUserSelectIntent, REQUEST_CODE_ADD_CONTRACT);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so a success from either child, 421 or 423, closes this
        // screen with RESULT_OK.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
