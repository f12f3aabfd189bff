/*
 * Lets the user walk the device group tree and choose a target group, either to move a set of
 * devices into it or to hand the chosen group back to the caller. Device ids arrive as a JSON
 * array extra and the mode as an int extra. Browsing starts at the root group "0" for enterprise
 * managers and at the common groups "0_c" for other users. getOrgData fetches a group's children
 * and, on success, makes that group current and passes the result to showDevOrgs, which updates
 * the breadcrumb header and replaces the list. In move mode confirming calls moveDevs; in add mode
 * the group id and name are returned through setResult.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobase.bean.DevOrgs;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.device.tree.DeviceHeadAdapter;
import com.huawei.holosens.main.fragment.device.tree.DeviceTreeAdapter;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * 功能描述：设备移动
 */
public class DeviceMoveActivity extends BaseActivity {
    /**
     * Mode read from the "org_user_from" extra; move mode shows a device count and a confirm
     * dialog.
     */
    public static final int PAGE_FROM_DEVICE_MOVE = 1;
    /**
     * Add mode only picks a group and returns it to the caller without calling the server.
     */
    public static final int PAGE_FROM_DEVICE_ADD = 2;
    /**
     * Request code for GroupAddActivity; its OK result reloads the current group.
     */
    private final int RequestCode_AddGroup = 101;
    /**
     * The three Refresh_from values tell showDevOrgs how to change the breadcrumb: append,
     * truncate, or leave it.
     */
    private final int Refresh_from_tree = 0;
    private final int Refresh_from_header = 1;
    private final int Refresh_from_refreshLayout = 2;

    private RecyclerView mRecyclerView;
    private RecyclerView mHeadRv;
    private DeviceTreeAdapter mDeviceTreeAdapter;
    private DeviceHeadAdapter mHeadAdapter;
    /**
     * Group whose children are listed; it is replaced only after a successful fetch, so a failed
     * request keeps the previous group current.
     */
    private DevOrgBean mCurrentDevOrg;
    private View mHeadView;
    /**
     * Breadcrumb index tapped; it is stored before the request because showDevOrgs reads it when
     * the response arrives.
     */
    private int mHeaderClickPosition;
    /**
     * Ids of the devices to move, sent as "device_ids" and counted in the button text and the
     * success toast.
     */
    private List<String> mDevIds;
    private int pageFrom = PAGE_FROM_DEVICE_MOVE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_move);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.group_move_to_group, DeviceMoveActivity.this);
        getTopBarView().setRightTextRes(R.string.cancel);
        getTopBarView().setTopBarBackgroundResource(R.color.bg_settings);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.bg_settings));
        }
        //获取设备id
        try {
            // A malformed JSON extra falls back to an empty list instead of failing the screen.
            mDevIds = new Gson().fromJson(getIntent().getStringExtra("org_user_ids"), new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            mDevIds = new ArrayList<>();
        }
        pageFrom = getIntent().getIntExtra("org_user_from", PAGE_FROM_DEVICE_MOVE);
        // initView must run first: it creates mDeviceTreeAdapter, and initHeadView adds the
        // breadcrumb header to it.
        initView();
        initHeadView();
        // A local group bean stands for the starting node; loading it with Refresh_from_tree makes
        // it the first breadcrumb.
        mCurrentDevOrg = new DevOrgBean();
        //企业管理员从根分组查询，其他用户查询常用分组
        if (MySharedPreference.getBoolean("enterprise_role_manager")) {
            mCurrentDevOrg.setDevice_org_id("0");
        } else {
            mCurrentDevOrg.setDevice_org_id("0_c");
        }
        mCurrentDevOrg.setDevice_org_name(mActivity.getResources().getString(R.string.device_manager));
        getOrgData(mCurrentDevOrg, Refresh_from_tree);
    }

    private void initView() {
        // Add mode uses a plain confirm label, hides the right cancel button and fixes the title,
        // which showDevOrgs then leaves alone.
        if (pageFrom == PAGE_FROM_DEVICE_MOVE) {
            ((TextView) findViewById(R.id.tv_move)).setText(getString(R.string.org_move, mDevIds.size()));
        } else {
            ((TextView) findViewById(R.id.tv_move)).setText(getString(R.string.sure));
            getTopBarView().setRightButtonRes(-1);
            getTopBarView().setTitle(getString(R.string.device_group));
        }
        findViewById(R.id.tv_add_group).setOnClickListener(this);
        findViewById(R.id.tv_move).setOnClickListener(this);
        mRecyclerView = $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mDeviceTreeAdapter = new DeviceTreeAdapter();
        mDeviceTreeAdapter.setDeleteEnable(false);
        mDeviceTreeAdapter.setOperMode(0);
        mRecyclerView.setAdapter(mDeviceTreeAdapter);
        mDeviceTreeAdapter.setListener(new DeviceTreeAdapter.Listener() {
            @Override
            public void onItemClick(int pos) {
                DevMultiEntity devMultiEntity = mDeviceTreeAdapter.getItem(pos);
                Log.e("xns_org", "onItemClick: " + pos + ", " + devMultiEntity.getItemViewType());
                // Only type 1 rows, which are groups, drill down; other row types do nothing here.
                if (devMultiEntity.getItemViewType() == 1) {
                    DevOrgBean devOrgBean = (DevOrgBean) devMultiEntity;
                    if (devOrgBean != null) {
                        devOrgBean = (DevOrgBean) devMultiEntity;
                        if (devOrgBean != null) {
                            getOrgData(devOrgBean, Refresh_from_tree);
                        }
                    }
                }
            }

            @Override
            public void onItemCheckedChanged(int pos, boolean isChecked) {
            }

            @Override
            public void onItemEdit(int pos) {
            }

            @Override
            public void onItemDelete(int pos) {
            }
        });
    }

    private void initHeadView() {
        mHeadView = View.inflate(this, R.layout.head_organization_tree, null);
        mHeadRv = mHeadView.findViewById(R.id.rv_head);
        mHeadRv.setHasFixedSize(true);
        // A single-row horizontal staggered grid lays the breadcrumbs out as one
        // sideways-scrolling line.
        mHeadRv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mHeadAdapter = new DeviceHeadAdapter();
        mHeadAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e("xns_org", "head, onItemClick: " + position);
                // The last breadcrumb is the group already shown, so tapping it does nothing.
                if (position == mHeadAdapter.getData().size() - 1) {
                    return;
                } else {
                    DevOrgBean devOrgBean = (DevOrgBean) mHeadAdapter.getItem(position);
                    if (devOrgBean != null) {
                        mHeaderClickPosition = position;
                        getOrgData(devOrgBean, Refresh_from_header);
                    }
                }
            }
        });
        mHeadRv.setAdapter(mHeadAdapter);
        // The breadcrumb strip becomes a header row of the tree list rather than a separate view.
        mDeviceTreeAdapter.addHeaderView(mHeadView);
    }


    /**
     * 获取分组列表
     */
    private void getOrgData(DevOrgBean orgBean, int from) {
        // "0_c" has no parent id on the server; it is served by the common-groups endpoint, which
        // is keyed by user id.
        if ("0_c".equalsIgnoreCase(orgBean.getDevice_org_id())) {
            BaseRequestParam requestParam = new BaseRequestParam();
            LinkedHashMap<String, Object> mapParam = new LinkedHashMap<>();
            mapParam.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
            mapParam.put("user_id", MySharedPreference.getString("accountuserid"));
            requestParam.putAll(mapParam);
            requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

            AppImpl.getInstance(mActivity).getCommonOrgs(requestParam).subscribe(new Action1<ResponseData<List<DevOrgBean>>>() {
                @Override
                public void call(ResponseData<List<DevOrgBean>> info) {
                    if (info.getCode() == 1000) {
                        // The bare list is wrapped in DevOrgs so both branches hand showDevOrgs
                        // the same type.
                        DevOrgs devOrgs = new DevOrgs();
                        devOrgs.setOrg_list(info.getData());
                        mCurrentDevOrg = orgBean;
                        showDevOrgs(devOrgs, from);
                    } else {
                        if (ErrorUtil.CheckError(info.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(info.getCode()));
                        }
                    }
                }
            });
        } else {
            BaseRequestParam requestParam = new BaseRequestParam();
            LinkedHashMap<String, Object> mapParam = new LinkedHashMap<>();
            mapParam.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
            mapParam.put("device_org_id", orgBean.getDevice_org_id());
            requestParam.putAll(mapParam);
            requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

            AppImpl.getInstance(mActivity).getChildOrg(requestParam).subscribe(new Action1<ResponseData<DevOrgs>>() {
                @Override
                public void call(ResponseData<DevOrgs> info) {
                    if (info.getCode() == 1000) {
                        mCurrentDevOrg = orgBean;
                        showDevOrgs(info.getData(), from);
                    } else {
                        if (ErrorUtil.CheckError(info.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(info.getCode()));
                        }
                    }
                }
            });
        }
    }

    private void showDevOrgs(DevOrgs devOrgs, int from) {
        switch (from) {
            case Refresh_from_tree:
                // Appends the new current group, refreshes the previous last breadcrumb and
                // scrolls to the end; going from [root, A] into B gives [root, A, B] and refreshes
                // index 1.
                mHeadAdapter.addData(mCurrentDevOrg);
                mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
                mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
                break;
            case Refresh_from_header:
                // Keeps the breadcrumbs up to and including the tapped one; tapping index 1 of
                // [root, A, B, C] leaves [root, A].
                mHeadAdapter.setNewData(mHeadAdapter.getData().subList(0, mHeaderClickPosition + 1));
                mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
                break;
            // Used after a group is added: the list reloads and the breadcrumb is unchanged.
            case Refresh_from_refreshLayout:
                break;
        }
        List<DevMultiEntity> devMultiEntities = null;
        // A null response or a null group list shows an empty list instead of keeping stale rows.
        if (devOrgs != null && devOrgs.getOrg_list() != null) {
            devMultiEntities = new ArrayList<>();
            devMultiEntities.addAll(devOrgs.getOrg_list());
            mDeviceTreeAdapter.setNewData(devMultiEntities);
        } else {
            mDeviceTreeAdapter.setNewData(new ArrayList<DevMultiEntity>());
        }
        // In move mode the title tracks the current group, which the success toast in move()
        // relies on.
        if (pageFrom == PAGE_FROM_DEVICE_MOVE) {
            getTopBarView().setTitle(mCurrentDevOrg.getDevice_org_name());
        }
    }

    private void move() {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mapParam = new LinkedHashMap<>();
        // The id list is sent as a JSON array to the group chosen as current.
        mapParam.put("device_ids", JSONObject.toJSON(mDevIds));
        mapParam.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        mapParam.put("new_device_org_id", mCurrentDevOrg.getDevice_org_id());
        requestParam.putAll(mapParam);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(this).moveDevs(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> info) {
                if (info.getCode() == 1000) {
                    // The title holds the target group's name here, giving for example "移动3项到"
                    // followed by that name.
                    ToastUtils.show(mActivity, "移动" + mDevIds.size() + "项到" + getTopBarView().getTitle());
                    // onBackPressed is used rather than finish so the caller receives RESULT_OK.
                    onBackPressed();
                } else {
                    if (ErrorUtil.CheckError(info.getCode())) {
                        ToastUtils.show(DeviceMoveActivity.this, ErrorUtil.getInstance().getErrorValue(info.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 提示框
     */
    private void showMoveTips() {
        final TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle(getResources().getString(R.string.tips))
                .setMessage(getResources().getString(R.string.move_content))
                .setSingle(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        moveGroup();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void moveGroup() {
        if (pageFrom == PAGE_FROM_DEVICE_MOVE) {
            // Root ids are rejected with a toast, because devices cannot be moved into the device
            // manager level.
            if (mCurrentDevOrg.getDevice_org_id().equalsIgnoreCase("0") || mCurrentDevOrg.getDevice_org_id().equalsIgnoreCase("0_c")) {
                ToastUtils.show(mActivity, getString(R.string.move_tips));
                return;
            }
            move();
        } else {
            Intent intent = new Intent();
            String devOrgId = mCurrentDevOrg.getDevice_org_id();
            // At a root, the first listed item is returned if it is a group; otherwise the intent
            // carries no group extras.
            if ("0".equalsIgnoreCase(devOrgId) || "0_c".equalsIgnoreCase(devOrgId)) {
                if (mDeviceTreeAdapter != null && mDeviceTreeAdapter.getItemCount() > 0) {
                    DevMultiEntity devMultiEntity = mDeviceTreeAdapter.getItem(0);
                    if (devMultiEntity != null && (devMultiEntity instanceof DevOrgBean)) {
                        DevOrgBean devOrgBean = (DevOrgBean) devMultiEntity;
                        intent.putExtra("group_id", devOrgBean.getDevice_org_id());
                        intent.putExtra("group_name", devOrgBean.getDevice_org_name());
                    }
                }
            } else {
                if (mCurrentDevOrg != null) {
                    intent.putExtra("group_id", mCurrentDevOrg.getDevice_org_id());
                    intent.putExtra("group_name", mCurrentDevOrg.getDevice_org_name());
                }
            }
            // RESULT_OK is set even when no group extras were added, so callers should check for
            // "group_id".
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
            // right_btn is the cancel text set in onCreate; it behaves like back.
            case R.id.right_btn:
                onBackPressed();
                break;
            case R.id.tv_add_group:
                //添加分组
                Intent addIntent = new Intent(mActivity, GroupAddActivity.class);
                // The current group is passed as JSON so the new group is created under it.
                addIntent.putExtra("dev_org_info", JSON.toJSONString(mCurrentDevOrg));
                startActivityForResult(addIntent, RequestCode_AddGroup);
                break;
            case R.id.tv_move:
                // Confirming at a root level does nothing, with no message.
                if (mCurrentDevOrg.getDevice_org_id().equals("0") || mCurrentDevOrg.getDevice_org_id().equals("0_c")) {  //不可移动到设备管理
                    return;
                }
                if (pageFrom == PAGE_FROM_DEVICE_MOVE) {
                    showMoveTips();
                } else {
                    moveGroup();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode_AddGroup:
                    // Reloads the current group's children so a newly added subgroup appears,
                    // keeping the breadcrumb as it is.
                    getOrgData(mCurrentDevOrg, Refresh_from_refreshLayout);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit by back reports RESULT_OK, so the result code alone does not tell the caller
        // whether a group was chosen.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
