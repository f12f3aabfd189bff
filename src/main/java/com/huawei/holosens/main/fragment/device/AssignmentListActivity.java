/*
 * Shows the users assigned to one device and lets the user remove them, edit their permissions or
 * add new ones. The device comes from the launching intent, and the member list is fetched from
 * the server on every resume. Each request sends the enterprise id from shared preferences, the
 * device id, and a header built from the stored token. A response code of 1000 counts as success.
 * Other codes show a toast only when ErrorUtil.CheckError accepts them. Adapter callbacks pass
 * positions that index mUserList, so that list must stay the one the adapter was last given.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfoBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.main.fragment.my.organization.OrganizationTreeActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * 成员分配管理列表（添加/删除/修改用户权限）
 */
public class AssignmentListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlMember;
    private TextView tvMember;
    private TextView tvAddMember;
    private RecyclerView rvMember;
    private DevBean mDevice;
    private DevMemberAdapter devMemberAdapter;
    /**
     * Replaced wholesale by each successful fetch, then handed to the adapter in showUserList, so
     * item positions and list indexes match.
     */
    private List<DevInfoBean.DevInfoUser> mUserList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_list);
        getTopBarView().
                setTopBar(R.drawable.selector_back_icon, -1, R.string.app_name_holo, this);
        // Every request and every outgoing intent reads mDevice's id, so the launching intent must
        // carry a DevBean under "dev_bean".
        mDevice = (DevBean) getIntent().getSerializableExtra("dev_bean");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list whenever the screen returns to the front. That covers
        // coming back from permission settings (request 101), which onActivityResult does not
        // handle.
        getUserList();
    }

    private void initView() {
        rlMember = findViewById(R.id.rl_member);
        tvMember = findViewById(R.id.tv_member);
        tvAddMember = findViewById(R.id.tv_add_member);
        rvMember = findViewById(R.id.member_list);
        rvMember.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvMember.setLayoutManager(layoutManager);
        devMemberAdapter = new DevMemberAdapter();
        rvMember.setAdapter(devMemberAdapter);
        tvAddMember.setOnClickListener(this);
        // onItemClick is left empty, so tapping a row does nothing. Only the delete and settings
        // actions do work.
        devMemberAdapter.setListener(new DevMemberAdapter.Listener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemDelete(int position) {
                delSingleOperator(position);
            }

            @Override
            public void onItemSetting(int position) {
                skipToPermissionSettingPage(position);

            }
        });
    }

    /**
     * 移除成员
     */
    public void delSingleOperator(int position) {
        String enterprise_id = MySharedPreference.getString("current_enterprirse");
        BaseRequestParam param = new BaseRequestParam();
        // Identifies which member to remove: enterprise, the user at the tapped position, and this
        // device.
        LinkedHashMap map = new LinkedHashMap();
        map.put("enterprise_id", enterprise_id);
        map.put("user_id", mUserList.get(position).getUser_id());
        map.put("device_id", mDevice.getDevice_id());
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).delSingleOperator(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> beanResponseData) {
                // On success the list is fetched again from the server rather than edited locally,
                // so the shown count matches server state. Failures not accepted by CheckError are
                // silently ignored.
                if (beanResponseData.getCode() == 1000) {
                    getUserList();
                } else if (ErrorUtil.CheckError(beanResponseData.getCode())) {
                    ToastUtilsB.show(ErrorUtil.getInstance().getErrorValue(beanResponseData.getCode()));
                }
            }
        });
    }

    /**
     * 跳转至权限设置页面
     */
    public void skipToPermissionSettingPage(int position) {
        Intent intent = new Intent(this, PermissionSettingActivity.class);
        intent.putExtra("device_id", mDevice.getDevice_id());
        intent.putExtra("user_id", mUserList.get(position).getUser_id());
        // The member's current permissions travel with the intent, so the settings page can start
        // from them.
        intent.putExtra("user_permission", mUserList.get(position).getPermissions());
        startActivityForResult(intent, 101);
    }

    /**
     * 获取用户列表
     */
    public void getUserList() {
        String enterprise_id = MySharedPreference.getString("current_enterprirse");
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap map = new LinkedHashMap();
        map.put("enterprise_id", enterprise_id);
        map.put("device_id", mDevice.getDevice_id());
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // The device's GB28181 flag is passed through to getDevDetail together with the request
        // parameters.
        AppImpl.getInstance(this).getDevDetail(param, mDevice.isGB28181Device()).subscribe(
                new Action1<ResponseData<DevInfoBean>>() {
                    @Override
                    public void call(ResponseData<DevInfoBean> beanResponseData) {
                        if (beanResponseData.getCode() == 1000) {
                            DevInfoBean dev = beanResponseData.getData();
                            // Only the user list from the device detail is kept. The other fields
                            // of the response are not used here.
                            mUserList = dev.getUser_list();
                            showUserList();
                        } else if (ErrorUtil.CheckError(beanResponseData.getCode())) {
                            ToastUtilsB.show(ErrorUtil.getInstance().getErrorValue(beanResponseData.getCode()));
                        }
                    }
                }
        );
    }


    /**
     * 展示分配的人员
     */
    private void showUserList() {
        devMemberAdapter.setNewData(mUserList);
        // For example, three assigned users produce the label "成员（共3个）".
        tvMember.setText("成员（共" + mUserList.size() + "个）");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_member:
                // Opens the organization tree in add-operator mode for this device, with user
                // editing turned off.
                Intent intent = new Intent(mActivity, OrganizationTreeActivity.class);
                intent.putExtra("is_add_operator", true);
                intent.putExtra("device_id", mDevice.getDevice_id());
                intent.putExtra("user_suppurt_edit", false);
                // Request code 100 is the one onActivityResult reloads on.
                mActivity.startActivityForResult(intent, 100);
                break;
            // The top bar was given this activity as its click listener in onCreate. Its left
            // button closes the screen.
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the member picker (request 100) triggers this reload.
        // onResume also reloads after any return.
        if (Activity.RESULT_OK == resultCode && 100 == requestCode) {
            getUserList();
        }
    }
}
