/*
 * Lets an operator view and change which device organizations and devices a given user is
 * assigned, browse the enterprise device tree, and open NVR channel lists. The starting list comes
 * from getUserPower and is shown editable and deletable. Tapping an org runs getOrgAndDevice and
 * shows that org's children read-only, while tapping an NVR runs getChannel. A horizontal
 * breadcrumb in mHeadAdapter, rooted at an entry with device_org_id "0", records the path: tree
 * taps append to it, and header taps and the back button trim it through mHeaderClickPosition.
 * Every request goes through AppImpl with the stored token header and touches the UI only when its
 * response arrives, and the Add button hands the user's current org and device ids to
 * DeviceAddActivity, reloading the root list when it returns OK.
 */
package com.huawei.holosens.main.fragment.my.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobase.bean.EventMsg;
import com.huawei.holobase.bean.UserDev;
import com.huawei.holobase.bean.UserDevOrg;
import com.huawei.holobase.bean.UserPower;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.main.fragment.device.DeviceAddActivity;
import com.huawei.holosens.main.fragment.device.PermissionSettingActivity;
import com.huawei.holosens.main.fragment.my.organization.adapter.DeviceAssignHeadAdapter;
import com.huawei.holosens.main.fragment.my.organization.adapter.DeviceAssignTreeAdapter;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 设备分配
 */

public class DeviceAssignActivity extends BaseActivity {



    /**
     * Main list; its adapter also carries the breadcrumb row as a header view.
     */
    private RecyclerView mRecyclerView;

    /**
     * Holds the rows of the current level: org entries (view type 1), devices (view type 2) or NVR
     * channels. Edit and delete are switched on only while the user's own assignments are shown.
     */
    private DeviceAssignTreeAdapter mDeviceAssignTreeAdapter;

    /**
     * Breadcrumb entries. Index 0 holds the root placeholder added in onCreate, later entries are
     * UserDevOrg for drilled orgs, and a UserDev is appended while an NVR's channels are open.
     */
    private DeviceAssignHeadAdapter mHeadAdapter;
    private RecyclerView mHeadRv;
    private View mHeadView;

    /**
     * Read from the intent extras in onCreate; mUserOrgId is the org passed to every root reload
     * through getUserPower.
     */
    private String mUserId;
    private String mEnterpriseId;
    private String mUserOrgId;

    /**
     * Org whose children are shown or being requested; tree taps, header taps and the back button
     * set it before the request returns.
     */
    private UserDevOrg mCurrentOrg;
    /**
     * NVR whose channels are shown; header taps and back navigation clear it.
     */
    private UserDev mCurrentNvr;
    private String channelId;

    private static final int REQUEST_ADDDEVICE = 1001;

    /**
     * Breadcrumb index chosen by a header tap or the back button. setHeadViewData reads it later,
     * when the Refresh_from_header response arrives, to trim the breadcrumb to that entry.
     */
    private int mHeaderClickPosition;

    /**
     * These two values tell setHeadViewData whether to append mCurrentOrg (tree tap) or to trim to
     * mHeaderClickPosition (header tap or back).
     */
    private final int Refresh_from_tree = 0;
    private final int Refresh_from_header = 1;
    /**
     * Ids passed to DeviceAddActivity as already selected. Org ids are refilled on each root load
     * in showUserPower, and device ids are refilled in getAllUserDevices.
     */
    private ArrayList<String> userOrgIds=new ArrayList<>();
    private ArrayList<String> userDeviceIds=new ArrayList<>();

    /**
     * Builds the one-row horizontal breadcrumb and attaches it as the header of the tree adapter,
     * so mDeviceAssignTreeAdapter must already exist; initView creates it first.
     */
    private void initHeadView() {
        mHeadView = View.inflate(mActivity, R.layout.head_organization_tree, null);
        mHeadRv = mHeadView.findViewById(R.id.rv_head);

        mHeadRv.setHasFixedSize(true);
        mHeadRv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mHeadAdapter = new DeviceAssignHeadAdapter();
        mHeadAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mCurrentNvr = null;
                Log.e("xns_org", "head, onItemClick: " + position);
                // Tapping the last entry, the level already shown, does nothing.
                if (position != mHeadAdapter.getData().size() - 1) {
                    mCurrentOrg = (UserDevOrg) mHeadAdapter.getItem(position);
                    if (mCurrentOrg != null) {
                        mHeaderClickPosition = position;
                        // The root has no org request of its own: it reloads the user's
                        // assignments and trims at once. Example: with breadcrumb [root, A, B], a
                        // tap at 0 keeps [root].
                        if("0".equalsIgnoreCase(mCurrentOrg.getDevice_org_id())){
                            getUserPower(mUserOrgId);
                            mHeadAdapter.setNewData(mHeadAdapter.getData().subList(0, mHeaderClickPosition+1));
                            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
                        }else{
                            // Other orgs are refetched; the trimming waits for the response in
                            // setHeadViewData.
                            getOrgAndDevice(mCurrentOrg.getDevice_org_id(), Refresh_from_header);
                        }
                    }
                }
            }
        });

        mHeadRv.setAdapter(mHeadAdapter);
        mDeviceAssignTreeAdapter.addHeaderView(mHeadView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_assign);

        mUserId = getIntent().getStringExtra("user_id");
        mEnterpriseId = getIntent().getStringExtra("device_enterprise_id");
        mUserOrgId=getIntent().getStringExtra("user_org_id");

        initView();
        addListener();
        initHeadView();
        mHeadAdapter.setNewData(new ArrayList<>());
        // Root breadcrumb entry. Header taps and the back button test for the id "0" to choose
        // getUserPower over getOrgAndDevice.
        UserDevOrg userDevOrgItem=new UserDevOrg();
        userDevOrgItem.setDevice_org_id("0");
        userDevOrgItem.setDevice_org_name("设备管理");
        mHeadAdapter.addData(userDevOrgItem);
    }

    private void initView() {
        TopBarLayout topBarLayout = findViewById(R.id.topbar);
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.device_assign, this);
        topBarLayout.setRightTextRes(R.string.add);
        topBarLayout.setTopBarBackgroundResource(R.color.bg_settings);
        // Setting the status bar color needs Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.bg_settings));
        }
        mRecyclerView = $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);

        mDeviceAssignTreeAdapter = new DeviceAssignTreeAdapter();
        mRecyclerView.setAdapter(mDeviceAssignTreeAdapter);

        // First load of the user's assigned orgs and devices, shown in editable mode.
        getUserPower(mUserOrgId);
    }

    private void addListener() {
        mDeviceAssignTreeAdapter.setListener(new DeviceAssignTreeAdapter.Listener() {
            @Override
            public void onItemClick(int position) {
                DevMultiEntity deviceItem = mDeviceAssignTreeAdapter.getItem(position);
                // Type 1 is an org, and tapping it drills into that org. Type 2 is a device, but
                // only an NVR opens its channels; taps on other devices are ignored.
                if (deviceItem.getItemViewType() == 1) {
                    mCurrentOrg =(UserDevOrg) deviceItem;
                    getOrgAndDevice(mCurrentOrg.getDevice_org_id(), Refresh_from_tree);
                } else if (deviceItem.getItemViewType() == 2) {
                    UserDev nvrItem = (UserDev) deviceItem;
                    if (nvrItem != null && nvrItem.isDeviceNVR()) {
                        mCurrentNvr = nvrItem;
                        channelId = mCurrentNvr.getDevice_id();
                        getChannel();
                    }
                }
            }

            @Override
            public void onItemEdit(int position) {
                // Edit passes the device id, the user id and the device's current permissions to
                // PermissionSettingActivity.
                UserDev item = (UserDev) mDeviceAssignTreeAdapter.getItem(position);

                Intent intent = new Intent(mActivity, PermissionSettingActivity.class);
                intent.putExtra("device_id", item.getDevice_id());
                intent.putExtra("user_id", mUserId);
                intent.putExtra("user_permission", item.getPermissions());
                startActivity(intent);
            }

            @Override
            public void onItemDelete(int position) {
                DevMultiEntity item = mDeviceAssignTreeAdapter.getItem(position);
                // Org rows remove the org assignment; every other row type is handled as a device.
                if (item.getItemViewType() == 1) {
                    UserDevOrg orgItem = (UserDevOrg) item;
                    deleteDevOrg(orgItem);
                } else {
                    UserDev devItem = (UserDev) item;
                    deleteDev(devItem);
                }
            }
        });
    }


    /**
     * Asks for the NVR's channels, choosing the request form by isGB28181Device. The 1000 branch
     * renders the channels, a code accepted by CheckError shows an empty list with the error text,
     * and any other code changes nothing.
     */
    private void getChannel() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        paramMap.put("device_id", mCurrentNvr.getDevice_id());
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity)
                .buildNvrChannel(baseRequestParam,mCurrentNvr.isGB28181Device())
                .subscribe(new Action1<ResponseData<List<ChannelBean>>>() {
                    @Override
                    public void call(ResponseData<List<ChannelBean>> responseData) {
                        if (responseData.getCode() == 1000) {
                            showNvrChannels(responseData.getData());
                        } else if (ErrorUtil.CheckError(responseData.getCode())) {
                            showNvrChannels(new ArrayList<ChannelBean>());
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Pushes the NVR onto the breadcrumb, then replaces the list with the channels. The first
     * channel records the total, so 4 channels give the first one a count of 4; a null or empty
     * list leaves the tree empty.
     */
    private void showNvrChannels(List<ChannelBean> data) {
        setChannelHeadStatus();
        List<DevMultiEntity> devList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            data.get(0).setChannel_count(data.size());
            devList.addAll(data);
        }
        mDeviceAssignTreeAdapter.setNewData(devList);
    }


    /**
     * The NVR is appended and the previous last entry is redrawn, since it is no longer last. The
     * breadcrumb row is then hidden while channels show; setHeadViewData or going back to the root
     * makes it visible again.
     */
    private void setChannelHeadStatus(){
        mHeadAdapter.addData(mCurrentNvr);
        mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
        mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
        mHeadRv.setVisibility(View.GONE);
    }

    /**
     * Loads the child orgs and devices of org_id in the current enterprise taken from shared
     * preferences; without a current enterprise it only shows a toast. On the 1000 code the
     * breadcrumb is updated according to from before the read-only list is shown.
     */
    private void getOrgAndDevice(final String org_id, final int from) {
        if (TextUtils.isEmpty(MySharedPreference.getString("current_enterprirse"))) {
            ToastUtilsB.show(R.string.enterprise_not_join_2);
            return;
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        paramMap.put("device_org_id", org_id);
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity)
                .getOrgByParentIdDeviceAss(baseRequestParam)
                .subscribe(new Action1<ResponseData<UserPower>>() {
                    @Override
                    public void call(ResponseData<UserPower> responseData) {
                        if (responseData.getCode() == 1000) {
                            setHeadViewData(from);
                            showUserPower(responseData.getData(), true);
                        } else if (ErrorUtil.CheckError(responseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                        }
                    }
                });
    }

    private void setHeadViewData(int from) {
        // Shows the breadcrumb again after setChannelHeadStatus hid it.
        if (mHeadRv != null && mHeadRv.getVisibility() != View.VISIBLE) {
            mHeadRv.setVisibility(View.VISIBLE);
        }

        if (from == Refresh_from_tree) {
            // Tree tap appends the org. Example: [root, A] plus B gives [root, A, B] and redraws
            // A.
            mHeadAdapter.addData(mCurrentOrg);
            mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
        } else if (from == Refresh_from_header) {
            // Header tap or back keeps the entries up to mHeaderClickPosition. Example: [root, A,
            // B, C] with position 1 gives [root, A].
            mHeadAdapter.setNewData(mHeadAdapter.getData().subList(0, mHeaderClickPosition + 1));
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
        }
    }

    //获取该用户权限下的所有设备信息
    private void getAllUserDevices() {
        // Shows a loading indicator, which skipToAddDevicePage dismisses.
        loading(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("user_id", mUserId);
        paramMap.put("enterprise_id", mEnterpriseId);
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity)
                .getAllUserDevices(baseRequestParam)
                .subscribe(new Action1<ResponseData<UserPower>>() {
                    @Override
                    public void call(ResponseData<UserPower> responseData) {
                        if (responseData.getCode() == 1000) {
                            UserPower userPower=responseData.getData();
                            if (userPower!=null){
                                List<UserDev> devices=userPower.getDevices();
                                // The list is cleared only on the 1000 code with non-null data; on
                                // other codes the ids from an earlier fetch remain.
                                userDeviceIds.clear();
                                if (devices!=null&&devices.size()>0){
                                    for (int i = 0; i <devices.size() ; i++) {
                                        UserDev device=devices.get(i);
                                        if (device!=null){
                                            userDeviceIds.add(device.getDevice_id());
                                        }
                                    }
                                }
                            }
                        } else {
                            ErrorUtil.CheckError(responseData.getCode());
                        }
                        // Runs for every response, so the add page opens even after an error code.
                        skipToAddDevicePage();
                    }
                });
    }

    //跳转添加设备界面
    private void skipToAddDevicePage() {
        dismissLoading();
        Intent intent = new Intent(mActivity, DeviceAddActivity.class);
        // The add page opens at the root org with the user's assigned org and device ids
        // preselected.
        DevOrgBean bean = new DevOrgBean();
        bean.setDevice_org_id("0");
        bean.setDevice_org_name(getString(R.string.device_manager));
        intent.putExtra("dev_group", bean);
        intent.putExtra("dev_source_from", false);
        intent.putExtra("user_id", mUserId);
        intent.putExtra("dev_adddevice_selectedorgids", userOrgIds);
        intent.putExtra("dev_adddevice_selecteddeviceids", userDeviceIds);
        startActivityForResult(intent, REQUEST_ADDDEVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the add page triggers a reload. The root list is refetched, the
        // breadcrumb is cut back to the root, and the row is shown again in case channels had
        // hidden it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADDDEVICE:
                    getUserPower(mUserOrgId);
                    mHeadAdapter.setNewData(mHeadAdapter.getData().subList(0, 1));
                    mHeadRv.setVisibility(View.VISIBLE);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the user's assignments under orgId and shows them in editable mode on the 1000 code.
     * Startup, root navigation, deletes and the return from the add page all reload through this
     * method.
     */
    private void getUserPower(String orgId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("user_id", mUserId);
        paramMap.put("user_org_id", orgId);
        paramMap.put("enterprise_id", mEnterpriseId);
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity)
                .getUserPower(baseRequestParam)
                .subscribe(new Action1<ResponseData<UserPower>>() {
                    @Override
                    public void call(ResponseData<UserPower> responseData) {
                        if (responseData.getCode() == 1000) {
                            showUserPower(responseData.getData(), false);
                        } else if (ErrorUtil.CheckError(responseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * fromTree selects which lists of UserPower to read: org_list and device_list for the
     * enterprise tree, or user_device_org and device for the user's own assignments. Orgs come
     * before devices, and the first entry of each group gets that group's size, so 2 orgs and 3
     * devices give counts 2 and 3.
     */
    private void showUserPower(UserPower userPower, boolean fromTree) {
        if (fromTree) {
            List<DevMultiEntity> list = new ArrayList<>();
            if (userPower.getOrg_list() != null && userPower.getOrg_list().size() > 0) {
                userPower.getOrg_list().get(0).setChannel_count(userPower.getOrg_list().size());
                list.addAll(userPower.getOrg_list());
            }
            if (userPower.getDevice_list() != null && userPower.getDevice_list().size() > 0) {
                userPower.getDevice_list().get(0).setChannel_count(userPower.getDevice_list().size());
                list.addAll(userPower.getDevice_list());
            }
            // Tree levels are read-only, so edit and delete are switched off.
            mDeviceAssignTreeAdapter.setEdit(false);
            mDeviceAssignTreeAdapter.setDeleteEnable(false);
            mDeviceAssignTreeAdapter.setNewData(list);
            mDeviceAssignTreeAdapter.setEmptyView(R.layout.layout_no_device_assign);
        } else {
            // Refilled only in the assignments view, so the add page gets the currently assigned
            // org ids; null entries are skipped.
            userOrgIds.clear();
            List<DevMultiEntity> list = new ArrayList<>();
            if (userPower.getUser_device_org() != null && userPower.getUser_device_org().size() > 0) {
                userPower.getUser_device_org().get(0).setChannel_count(userPower.getUser_device_org().size());
                list.addAll(userPower.getUser_device_org());
                for (int i = 0; i <userPower.getUser_device_org().size() ; i++) {
                    UserDevOrg userDevOrg=userPower.getUser_device_org().get(i);
                    if (userDevOrg!=null){
                        userOrgIds.add(userDevOrg.getDevice_org_id());
                    }
                }
            }
            if (userPower.getDevice() != null && userPower.getDevice().size() > 0) {
                userPower.getDevice().get(0).setChannel_count(userPower.getDevice().size());
                list.addAll(userPower.getDevice());
            }
            mDeviceAssignTreeAdapter.setEdit(true);
            mDeviceAssignTreeAdapter.setDeleteEnable(true);
            mDeviceAssignTreeAdapter.setNewData(list);
            mDeviceAssignTreeAdapter.setEmptyView(R.layout.layout_no_device_assign);
        }
    }

    /**
     * Removes the org assignment from the user. On the 1000 code it shows a toast, posts an
     * EventMsg tagged 800000001 on the default EventBus and reloads the list.
     */
    private void deleteDevOrg(UserDevOrg user_device_org) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("user_id", mUserId);
        paramMap.put("device_org_id", user_device_org.getDevice_org_id());
        paramMap.put("enterprise_id", mEnterpriseId);
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity)
                .delSingleDeviceOrg(baseRequestParam)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> responseData) {
                        if (responseData.getCode() == 1000) {
                            ToastUtils.show(mActivity, getString(R.string.delete_success));
                            EventMsg msg = new EventMsg();
                            msg.setMsgTag(800000001);
                            EventBus.getDefault().post(msg);

                            // The reload uses mUserOrgId, so the list shows the root assignments
                            // again.
                            getUserPower(mUserOrgId);

                        } else if (ErrorUtil.CheckError(responseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Same flow as deleteDevOrg, but it unassigns a single device by device_id.
     */
    private void deleteDev(UserDev user_device) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("user_id", mUserId);
        paramMap.put("device_id", user_device.getDevice_id());
        paramMap.put("enterprise_id", mEnterpriseId);
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity)
                .delSingleOperator(baseRequestParam)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> responseData) {
                        if (responseData.getCode() == 1000) {
                            ToastUtils.show(mActivity, getString(R.string.delete_success));
                            EventMsg msg = new EventMsg();
                            msg.setMsgTag(800000001);
                            EventBus.getDefault().post(msg);

                            getUserPower(mUserOrgId);

                        } else if (ErrorUtil.CheckError(responseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                if (mHeadAdapter.getData().size() > 1) {
                    mCurrentOrg = (UserDevOrg) mHeadAdapter.getItem(mHeadAdapter.getData().size() - 2);
                    if (mCurrentOrg != null) {
                        mCurrentNvr = null;
                        mHeaderClickPosition = mHeadAdapter.getData().size() - 2;
                        if("0".equalsIgnoreCase(mCurrentOrg.getDevice_org_id())){
                            getUserPower(mUserOrgId);
                            mHeadAdapter.setNewData(mHeadAdapter.getData().subList(0, mHeaderClickPosition+1));
                            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
                            // Made visible in case an NVR channel view had hidden it.
                            mHeadRv.setVisibility(View.VISIBLE);
                        }else{
                            getOrgAndDevice(mCurrentOrg.getDevice_org_id(), Refresh_from_header);
                        }
                    }
                } else {
                    mActivity.onBackPressed();
                }
                break;
            case R.id.right_btn:
                // Add first fetches the user's device ids and then opens the add page.
                getAllUserDevices();
                break;
            default:
                break;
        }
    }

}
