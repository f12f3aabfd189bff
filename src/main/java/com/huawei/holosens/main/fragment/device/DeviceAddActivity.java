/*
 * Lets the user pick device groups and devices from an organisation tree and add them for the user
 * whose id arrives in the intent. Each level is fetched with getOrgByParentId and shown under a
 * breadcrumb. Opening a group, tapping a crumb, the back button and pull-to-refresh all go through
 * getOrgData. After each level loads, a walk visits the shown child groups one after another. It
 * fetches each whole subtree to mark the group as unselected, partly selected or fully selected,
 * and handler message 1000 moves the walk to the next group. On confirm, a second walk driven by
 * message 2000 strips each selected group's descendants from the selection. Devices and then
 * groups are posted in two requests before the screen finishes.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobase.bean.DevOrgs;
import com.huawei.holobase.bean.EventMsg;
import com.huawei.holobase.bean.WholePathBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.main.fragment.device.assigntree.AssignHeadAdapter;
import com.huawei.holosens.main.fragment.device.assigntree.AssignTreeAdapter;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NavigationBarUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class DeviceAddActivity extends BaseActivity {
    private String TAG = "DeviceAddActivity";
    /**
     * RequestCode_Search results can switch the shown group. RequestCode_DELETE results either
     * close this screen or replace the whole selection; see onActivityResult.
     */
    private final int RequestCode_Search = 104, RequestCode_DELETE = 1001;
    /**
     * These tell showDevOrgs and showNvrChannels how to change the breadcrumb. Tree appends the
     * opened item, header drops the crumbs after the tapped one, and refreshLayout leaves the
     * crumbs as they are.
     */
    private final int Refresh_from_tree = 0, Refresh_from_header = 1, Refresh_from_refreshLayout = 2;
    private TopBarLayout mTopBarView; //顶部导航栏
    private TextView textViewAddDevices; //确认添加
    private LinearLayout linearLayoutSearch; //搜索
    private AssignTreeAdapter mDeviceTreeAdapter; //树Adapter
    private AssignHeadAdapter mHeadAdapter; //树上方Head Adapter
    private RecyclerView mRecyclerView;

    private View mHeadView;
    /**
     * 顶部路径recycler view
     **/
    private RecyclerView mHeadRv;
    /**
     * Group whose contents are shown; every reload passes it to getOrgData.
     */
    private DevOrgBean mCurrentDevOrg; //当前路径
    /**
     * When set, getOrgData loads this NVR's channels instead of a group's children. The tree,
     * breadcrumb and back-button handlers reset it to null before loading.
     */
    private DevBean mCurrentNvr; //当前NVR
    private RefreshLayout refreshLayout;
    /**
     * Index of the tapped crumb. For Refresh_from_header, showDevOrgs keeps crumbs 0 through this
     * one.
     */
    private int mHeaderClickPosition; // 选中的Header位置
    /**
     * getAddedItem clears and refills this on each call and returns this same object.
     */
    private ArrayList<DevMultiEntity> addedItemList = new ArrayList<>();

    /**
     * Already-assigned ids, read from the intent and not changed here. checkNodeAlwaysSelected
     * uses them to keep these entries out of subtree selection changes and out of getAddedItem,
     * and addDevicesToServer skips them.
     */
    private ArrayList<String> selectedOrgIds; //已选中的id
    private ArrayList<String> selectedDeviceIds; //已选中的id
    private RelativeLayout mNoDevices; //没有设备提示
    private ImageView noDeviceImg;
    private String uid;
    /**
     * Set once mlastSelectedNum has been taken, so later walks leave the baseline alone.
     */
    private boolean hasrRecursionSelectedNum = false;
    /**
     * Selection size after the first complete walk. showSelectNum subtracts it so the confirm
     * count shows only new picks.
     */
    private int mlastSelectedNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deviceassign);
        initView();
    }

    private void initView() {
        linearLayoutSearch = findViewById(R.id.search);
        linearLayoutSearch.setOnClickListener(this);
        mTopBarView = findViewById(R.id.topbar);
        textViewAddDevices = findViewById(R.id.adddevices);
        textViewAddDevices.setOnClickListener(this);
        // Stays disabled until showSelectNum finds more selections than the baseline.
        textViewAddDevices.setEnabled(false);


        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
                R.string.device_list, this);

        initRefresh();

        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        mDeviceTreeAdapter = new AssignTreeAdapter();
        mRecyclerView.setAdapter(mDeviceTreeAdapter);

        mDeviceTreeAdapter.setEdit(true);
        mDeviceTreeAdapter.setOperMode(1);
        mDeviceTreeAdapter.setShowAdded(true);
        mDeviceTreeAdapter.setDeleteEnable(false);
        mDeviceTreeAdapter.setDeviceEdit(true);
        mDeviceTreeAdapter.setShowDevicNum(false);
        // In these callbacks, view type 1 rows are groups (DevOrgBean), type 2 rows are devices
        // (DevBean) and type 3 rows are channels.
        mDeviceTreeAdapter.setListener(new AssignTreeAdapter.AssignListener() {
            @Override
            public void onItemClick(int position) {
                mCurrentNvr = null;
                DevMultiEntity entity = mDeviceTreeAdapter.getItem(position);
                Log.e("xns_org", "onItemClick: " + position + ", " + entity.getItemViewType());
                // Opening a group loads its children. Because of Refresh_from_tree, showDevOrgs
                // appends the group to the breadcrumb once the children arrive.
                if (entity.getItemViewType() == 1) {
                    mCurrentDevOrg = (DevOrgBean) entity;
                    if (mCurrentDevOrg != null) {
                        getOrgData(mCurrentDevOrg, Refresh_from_tree);
                    }
                } else if (entity.getItemViewType() == 2) {
                    //NVR点击 不需要实现
                } else if (entity.getItemViewType() == 3) {
                    //通道点击
                    Toast.makeText(mActivity, "通道详情", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemCheckedChanged(int position, boolean isChecked) {
                Log.e(TAG, "onItemCheckedChanged: " + position + ", " + isChecked);
                DevMultiEntity entity = mDeviceTreeAdapter.getItem(position);
                // Checking a group adds it with no duplicate check. Unchecking removes every entry
                // with the same id. The subtree walk below then applies the same change to all
                // descendants.
                if (entity.getItemViewType() == 1) {
                    if (isChecked) {
                        mSelectDevOrgs.add((DevOrgBean) entity);
                    } else {
                        for (int i = mSelectDevOrgs.size() - 1; i >= 0; i--) {
                            if (((DevOrgBean) entity).getDevice_org_id().equals(mSelectDevOrgs.get(i).getDevice_org_id())) {
                                mSelectDevOrgs.remove(i);
                            }
                        }
                    }
                    // notifyAdapter reads the row at recursionIdnex to recolour it, so this must
                    // point at the toggled group before the walk starts.
                    recursionIdnex = position;
                    Log.e(TAG, "onItemCheckedChanged: " + position + ", " + isChecked);

                    setAllChildNodeSelect((DevOrgBean) entity, isChecked);
                } else if (entity.getItemViewType() == 2) {
                    DevBean selectDev = (DevBean) entity;
                    // A device already in the list is ignored, and the method returns before
                    // refreshing the count. Unchecking removes every copy with that id.
                    if (isChecked) {
                        for (DevBean devBean : mSelectDevs) {
                            if (devBean.getDevice_id().equals(selectDev.getDevice_id())) {
                                return;
                            }
                        }
                        mSelectDevs.add(selectDev);
                        showSelectNum();
                    } else {
                        for (int i = mSelectDevs.size() - 1; i >= 0; i--) {
                            if (mSelectDevs.get(i).getDevice_id().equals(selectDev.getDevice_id())) {
                                mSelectDevs.remove(i);
                            }
                        }
                        showSelectNum();
                    }
                }
            }

            @Override
            public void onItemEdit(int position) {

            }

            @Override
            public void onItemDelete(int position) {
            }
        });
        // Must run before the breadcrumb is filled below, because it creates mHeadAdapter.
        initHeadView();
        // Required extra: the code below calls methods on it without a null check.
        mCurrentDevOrg = (DevOrgBean) getIntent().getSerializableExtra("dev_group");

        // The breadcrumb starts with only the opening group. showWholePath may later replace it
        // with the group's whole path.
        mHeadAdapter.setNewData(new ArrayList());
        mHeadAdapter.addData(mCurrentDevOrg);

        // Both id lists are iterated here and in later methods without null checks, so the caller
        // must supply them.
        selectedOrgIds = getIntent().getStringArrayListExtra("dev_adddevice_selectedorgids");
        selectedDeviceIds = getIntent().getStringArrayListExtra("dev_adddevice_selecteddeviceids");
        uid = getIntent().getStringExtra("user_id");
        // The first level loads as Refresh_from_refreshLayout, so the breadcrumb keeps only the
        // starting group until showWholePath replaces it.
        getOrgData(mCurrentDevOrg, Refresh_from_refreshLayout);

        String path = mCurrentDevOrg.getDevice_org_id();
        //获取NVR上一级
        if (!TextUtils.isEmpty(path) && !TextUtils.equals("0", path)) {
            getWholePath(mCurrentDevOrg);
        }
        mNoDevices = findViewById(R.id.no_device_layout);
        noDeviceImg = findViewById(R.id.no_device);
        // Without a navigation bar, the empty-state image is re-laid out at wrap-content size and
        // centred in its parent.
        if (!NavigationBarUtil.checkDeviceHasNavigationBar(mActivity)) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            noDeviceImg.setLayoutParams(param);
        }
        // Seeds the selection with placeholder beans for the assigned ids. Only the ids matter,
        // because the selection lookups in this class compare ids.
        for (String deviceId : selectedDeviceIds) {
            DevBean dev = new DevBean(deviceId, "");
            mSelectDevs.add(dev);
        }
        for (String orgId : selectedOrgIds) {
            DevOrgBean org = new DevOrgBean(orgId);
            mSelectDevOrgs.add(org);
        }
    }

    private void initHeadView() {
        // The breadcrumb row is inflated and added as a header of the tree list, so it scrolls
        // with the list.
        mHeadView = View.inflate(mActivity, R.layout.head_organization_tree, null);
        mHeadRv = mHeadView.findViewById(R.id.rv_head);
        mHeadRv.setHasFixedSize(true);
        // A one-row horizontal staggered grid lays the crumbs out from left to right.
        mHeadRv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mHeadAdapter = new AssignHeadAdapter();
        mHeadAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mCurrentNvr = null;
                Log.e("xns_org", "head, onItemClick: " + position);
                // Tapping the last crumb does nothing, since that group is already shown.
                if (position != mHeadAdapter.getData().size() - 1) {
                    //点击不是最后一个
                    mCurrentDevOrg = (DevOrgBean) mHeadAdapter.getItem(position);
                    if (mCurrentDevOrg != null) {
                        mHeaderClickPosition = position;
                        // With Refresh_from_header, showDevOrgs drops the crumbs after this one
                        // once the data arrives.
                        getOrgData(mCurrentDevOrg, Refresh_from_header);
                    }
                }
            }
        });
        mHeadRv.setAdapter(mHeadAdapter);
        mDeviceTreeAdapter.addHeaderView(mHeadView);
    }

    private void initRefresh() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    private void refresh() {
        // Reloads the current group as Refresh_from_refreshLayout, so the breadcrumb stays as it
        // is.
        getOrgData(mCurrentDevOrg, Refresh_from_refreshLayout);
    }

    /**
     * 获取NVR上一级路径
     */
    private void getWholePath(DevOrgBean nvrRunningItem) {
        BaseRequestParam body = new BaseRequestParam();
        Map<String, Object> mapbody = new LinkedHashMap<>();
        mapbody.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        mapbody.put("device_org_id", nvrRunningItem.getDevice_org_id());
        body.putAll(mapbody);
        body.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).queryDevWholePath(body).subscribe(new Action1<ResponseData<WholePathBean>>() {
            @Override
            public void call(ResponseData<WholePathBean> responseInfo) {
                // Code 1000 means success throughout this class. Any other code shows a toast only
                // when ErrorUtil.CheckError returns true.
                if (responseInfo.getCode() == 1000) {
                    WholePathBean wholePathBean = responseInfo.getData();
                    showWholePath(wholePathBean);
                } else {
                    if (ErrorUtil.CheckError(responseInfo.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseInfo.getCode()));
                    }
                }
            }
        });
    }

    private void showWholePath(WholePathBean pathBean) {
        // Names and ids arrive as parallel slash-separated strings. For example, all_path "A/B/C"
        // with ids "1/2/3" gives crumbs A(1), B(2), C(3).
        String path = pathBean.getAll_path();
        String path_org_id = pathBean.getAll_path_org_id();
        String[] pathlevels = path.split("/");
        String[] pathidlevels = path_org_id.split("/");

        // The path ends with the group itself, so it replaces the whole breadcrumb.
        mHeadAdapter.setNewData(new ArrayList());
        // Ids are indexed by the name count, so the id string must have at least as many parts as
        // the name string, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pathlevels.length; i++) {
            DevOrgBean bean = new DevOrgBean();
            bean.setDevice_org_name(pathlevels[i]);
            bean.setDevice_org_id(pathidlevels[i]);
            mHeadAdapter.addData(bean);
        }
        mHeadAdapter.notifyDataSetChanged();
    }

    private void getOrgData(DevOrgBean nvrRunningItem, int from) {
        // The NVR branch ignores nvrRunningItem and returns early, so the group request below does
        // not run for it.
        if (mCurrentNvr != null) {
            //是NVR
            BaseRequestParam body = new BaseRequestParam();
            Map<String, Object> mapbody = new LinkedHashMap<>();
            mapbody.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
            mapbody.put("device_id", mCurrentNvr.getDevice_id());
            body.putAll(mapbody);
            body.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
            // The NVR's isGB28181Device flag is passed to buildNvrChannel with the request.
            AppImpl.getInstance(mActivity).buildNvrChannel(body, mCurrentNvr.isGB28181Device()).subscribe(new Action1<ResponseData<List<ChannelBean>>>() {
                @Override
                public void call(ResponseData<List<ChannelBean>> responseInfo) {
                    // finishRefresh runs on every reply, so the pull indicator stops whether or
                    // not the request succeeded.
                    refreshLayout.finishRefresh();
                    if (responseInfo.getCode() == 1000) {
                        //返回成功
                        List<ChannelBean> list = responseInfo.getData();
                        // The empty-state view follows the result: hidden when channels came back,
                        // shown when the list is null or empty.
                        showNvrChannels(list, from);
                        if (list != null && list.size() > 0) {
                            mNoDevices.setVisibility(View.GONE);
                        } else {
                            mNoDevices.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (ErrorUtil.CheckError(responseInfo.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseInfo.getCode()));
                        }
                    }
                }
            });
            return;
        }

        BaseRequestParam body = new BaseRequestParam();
        Map<String, Object> mapbody = new LinkedHashMap<>();
        mapbody.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        mapbody.put("device_org_id", nvrRunningItem.getDevice_org_id());
        body.putAll(mapbody);
        body.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getOrgByParentId(body).subscribe(new Action1<ResponseData<DevOrgs>>() {
            @Override
            public void call(ResponseData<DevOrgs> responseInfo) {
                refreshLayout.finishRefresh();
                if (responseInfo.getCode() == 1000) {
                    //返回成功
                    DevOrgs devOrgs = responseInfo.getData();
                    // Hands the assigned id lists and the current device selection to the DevOrgs
                    // before the rows are built. checkDevOrgSelected later marks checked entries
                    // as well.
                    devOrgs.setEnableStatus(selectedOrgIds, selectedDeviceIds);
                    devOrgs.setCheckStatus(mSelectDevs);
                    showDevOrgs(devOrgs, from);

                    // When the level is empty, the confirm button is hidden and the empty view is
                    // shown.
                    if (devOrgs != null && !devOrgs.isEmpty()) {
                        mNoDevices.setVisibility(View.GONE);
                        textViewAddDevices.setVisibility(View.VISIBLE);
                    } else {
                        mNoDevices.setVisibility(View.VISIBLE);
                        textViewAddDevices.setVisibility(View.GONE);
                    }
                } else {
                    if (ErrorUtil.CheckError(responseInfo.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseInfo.getCode()));
                    }
                }
            }
        });
    }

    private void showNvrChannels(List<ChannelBean> channels, int from) {
        // Coming from the tree, the NVR is appended as a crumb and the previous last crumb is
        // redrawn. The breadcrumb row is then hidden.
        if (from == Refresh_from_tree) {
            //来自树
            mHeadAdapter.addData(mCurrentNvr);
            mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
            mHeadRv.setVisibility(View.GONE);
            mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
        }
        List<DevMultiEntity> list = new ArrayList<>();
        if (channels != null && channels.size() > 0) {
            // The first channel carries the total channel count before the list goes to the
            // adapter.
            channels.get(0).setChannel_count(channels.size());
            list.addAll(channels);
        }
        mDeviceTreeAdapter.setNewData(list);
    }

    private void showDevOrgs(DevOrgs devOrgs, int from) {
        // Tree appends the opened group and redraws the former last crumb at size - 2. Header
        // keeps the crumbs up to mHeaderClickPosition; tapping crumb 1 of [A,B,C,D] leaves [A,B].
        // Refresh leaves the breadcrumb untouched.
        if (from == Refresh_from_tree) {
            //来自树
            mHeadAdapter.addData(mCurrentDevOrg);
            mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
        } else if (from == Refresh_from_header) {
            //来自头部Header
            mHeadAdapter.setNewData(mHeadAdapter.getData().subList(0, mHeaderClickPosition + 1));
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
        }
        List<DevMultiEntity> list = new ArrayList<>();
        // Checked flags must be set before the rows go to the adapter.
        checkDevOrgSelected(devOrgs);
        if (devOrgs.getOrg_list() != null && devOrgs.getOrg_list().size() > 0) {
            // The first group and the first device each carry the size of their block. Groups are
            // listed before devices, so group k of the response sits at data index k, which
            // notifyAdapter relies on.
            devOrgs.getOrg_list().get(0).setChannel_count(devOrgs.getOrg_list().size());
            list.addAll(devOrgs.getOrg_list());
        }
        if (devOrgs.getDevice_list() != null && devOrgs.getDevice_list().size() > 0) {
            devOrgs.getDevice_list().get(0).setChannel_count(devOrgs.getDevice_list().size());
            list.addAll(devOrgs.getDevice_list());
        }

        // Starts the walk of every shown child group. Its replies recolour rows by index in the
        // list built here.
        recursionNode(devOrgs);

        mDeviceTreeAdapter.setNewData(list);
    }

    /**
     * Compares ids only, so placeholder beans seeded from the intent match real ones. This method
     * only ever sets rows to checked; it never clears a check.
     */
    private void checkDevOrgSelected(DevOrgs devOrgs) {
        for (DevOrgBean org : devOrgs.getOrg_list()) {
            for (DevOrgBean selectedOrg : mSelectDevOrgs) {
                if (org.getDevice_org_id().equals(selectedOrg.getDevice_org_id())) {
                    org.setChecked(true);
                }
            }
        }
        for (DevBean dev : devOrgs.getDevice_list()) {
            for (DevBean selectedDev : mSelectDevs) {
                if (dev.getDevice_id().equals(selectedDev.getDevice_id())) {
                    dev.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search://搜索
                // Search needs a current enterprise and the manager role. Without either, a toast
                // is shown and nothing opens.
                if (TextUtils.isEmpty(MySharedPreference.getString("current_enterprirse"))) {
                    ToastUtilsB.show(R.string.enterprise_not_join_2);
                    return;
                }
                if (!MySharedPreference.getBoolean("enterprise_role_manager")) {
                    ToastUtilsB.show(R.string.erro_21037);
                    return;
                }
                // Passes the user id and the assigned id lists. The reply comes back to
                // onActivityResult under RequestCode_Search.
                Intent searchIntent = new Intent(mActivity, DeviceSearchActivity.class);
                searchIntent.putExtra("user_id", uid);
                searchIntent.putExtra("dev_source_from", "addDevice");
                searchIntent.putExtra("dev_adddevice_selectedorgids", selectedOrgIds);
                searchIntent.putExtra("dev_adddevice_selecteddeviceids", selectedDeviceIds);
                startActivityForResult(searchIntent, RequestCode_Search);
                break;
            case R.id.adddevices://添加设备
                // If any group is selected, nested selections are pruned first, and
                // addDevicesToServer runs when pruning ends. Otherwise devices are sent at once.
                if (mSelectDevOrgs.size() > 0) {
                    manageSelecetedOrg();
                } else {
                    addDevicesToServer();
                }

                break;
            case R.id.left_btn:
                // Back moves up one crumb. It reloads the second-to-last crumb as
                // Refresh_from_header, so the last crumb is dropped. With a single crumb, it
                // leaves the screen.
                if (mHeadAdapter.getData().size() > 1) {
                    mCurrentDevOrg = (DevOrgBean) mHeadAdapter.getItem(mHeadAdapter.getData().size() - 2);
                    if (mCurrentDevOrg != null) {
                        mCurrentNvr = null;
                        mHeaderClickPosition = mHeadAdapter.getData().size() - 2;
                        getOrgData(mCurrentDevOrg, Refresh_from_header);
                    }
                } else {
                    mActivity.onBackPressed();
                }
                break;
            case R.id.right_btn:
                // Opens the list of new picks built by getAddedItem.
                AssginDeviceAddedActivity.launchByDeviceAdd(mActivity, uid, getAddedItem(), selectedOrgIds);
                break;
            default:
                break;
        }
    }

    private void addDevicesToServer() {
        loading(false);
        // Only devices not already assigned are sent. For example, a selection of d1, d2 and d3
        // where d2 is assigned sends [d1, d3].
        List<String> ids = new ArrayList<>();
        for (DevBean device : mSelectDevs) {
            if (!selectedDeviceIds.contains(device.getDevice_id())) {
                ids.add(device.getDevice_id());
            }
        }

        // With no new devices, the device request is skipped and the groups are sent straight
        // away.
        if (ids.size() > 0) {
            BaseRequestParam body = new BaseRequestParam();
            Map<String, Object> mapbody = new LinkedHashMap<>();
            mapbody.put("operator", uid);
            mapbody.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
            // The ids go as a JSON array built by fastjson.
            mapbody.put("device_ids", JSONObject.toJSON(ids));
            body.putAll(mapbody);
            body.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
            // Groups are sent only after the device request succeeds. On failure the chain stops
            // here and the screen stays open.
            AppImpl.getInstance(mActivity).addDevicesToServer(body).subscribe(new Action1<ResponseData<Object>>() {
                @Override
                public void call(ResponseData<Object> responseInfo) {
                    dismissLoading();
                    if (responseInfo.getCode() == 1000) {
                        //返回成功
                        addDevicesOrgsToServer();
                    } else {
                        if (ErrorUtil.CheckError(responseInfo.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseInfo.getCode()));
                        }
                    }
                }
            });
        } else {
            addDevicesOrgsToServer();
        }
    }

    private void addDevicesOrgsToServer() {
        loading(false);
        // Every selected group id is sent, including placeholders seeded from selectedOrgIds. The
        // list is sent even when it is empty.
        List<String> orgIds = new ArrayList<>();
        for (DevOrgBean org : mSelectDevOrgs) {
            orgIds.add(org.getDevice_org_id());
        }
        BaseRequestParam body = new BaseRequestParam();
        Map<String, Object> mapbody = new LinkedHashMap<>();
        // This request names the user as user_id, while the device request uses operator.
        mapbody.put("user_id", uid);
        mapbody.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        mapbody.put("device_org_ids", JSONObject.toJSON(orgIds));
        body.putAll(mapbody);
        body.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).addOrgsDevicesToServer(body).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseInfo) {
                dismissLoading();
                if (responseInfo.getCode() == 1000) {
                    //返回成功
                    EventMsg msg = new EventMsg();
                    msg.setMsgTag(800000001);
                    EventBus.getDefault().post(msg);
                    ToastUtils.show(mActivity, getString(R.string.device_add_success));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (ErrorUtil.CheckError(responseInfo.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseInfo.getCode()));
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled; any other result leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode_Search) {
                if (data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra("serach_check_list");
                    if (list != null) {
                        list.size();
                    }
                    // Search may return a group to jump to. It becomes the current group, and the
                    // breadcrumb is rebuilt from it and its ancestors.
                    DevOrgBean orgGroup = (DevOrgBean) data.getSerializableExtra("dev_group");
                    if (orgGroup != null) {
                        mCurrentDevOrg = orgGroup;
                        mHeadAdapter.setNewData(new ArrayList());
                        mHeadAdapter.addData(orgGroup);
                        // Loads as Refresh_from_refreshLayout, so the single crumb stays until
                        // getWholePath replaces it. Unlike initView, the path is requested here
                        // for any id.
                        getOrgData(orgGroup, Refresh_from_refreshLayout);
                        getWholePath(orgGroup);
                    }
                } else {
                    // An OK result with no data closes this screen with OK as well.
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (requestCode == RequestCode_DELETE) {
                // No data, or closedPage true, closes this screen with OK. closedPage is also
                // treated as true when the extra is missing.
                if (data == null) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    boolean isclosedpage = data.getBooleanExtra("closedPage", true);
                    if (isclosedpage) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        boolean isEdited = data.getBooleanExtra("isEdited", false);
                        if (isEdited) {
                            // An edited selection replaces both lists outright. The assigned ids
                            // are appended again as placeholders, as in initView, before the
                            // current level reloads.
                            mSelectDevOrgs = (ArrayList<DevOrgBean>) data.getSerializableExtra("devorgs");
                            mSelectDevs = (ArrayList<DevBean>) data.getSerializableExtra("devs");
                            for (String deviceId : selectedDeviceIds) {
                                DevBean dev = new DevBean(deviceId, "");
                                mSelectDevs.add(dev);
                            }
                            for (String orgId : selectedOrgIds) {
                                DevOrgBean org = new DevOrgBean(orgId);
                                mSelectDevOrgs.add(org);
                            }
                            refresh();
                        }
                    }
                }
            }
        }
    }

    /**
     * Snapshot that manageSelecetedOrg walks by index, so removals from mSelectDevOrgs during
     * pruning do not shift the positions being walked.
     */
    private List<DevOrgBean> mTempSelectDevOrgs = new ArrayList<>(); //已选择的设备组
    /**
     * The current selection lists may hold repeats; every lookup goes by id.
     */
    private List<DevOrgBean> mSelectDevOrgs = new ArrayList<>(); //已选择的设备组
    private List<DevBean> mSelectDevs = new ArrayList<>(); //已选择的设备
    /**
     * Descendant groups found by the running walk. Its size plus one is the number of replies the
     * walk waits for.
     */
    private List<DevOrgBean> mDevOrgs = new ArrayList<>(); //遍历到的子设备组
    /**
     * Descendant devices found by the running walk.
     */
    private List<DevBean> mDevs = new ArrayList<>(); //遍历到的子设备

    /**
     * Number of replies received by the running walk. The three walks share this counter with
     * mDevOrgs and mDevs, and every starter resets all three.
     */
    private int i = 0;
    /**
     * Created on the activity's thread, so walk completions are handled there. Message 2000
     * follows each pruning walk and 1000 follows each display walk; any other code throws.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Removes the finished walk's descendants, then walks the previous snapshot group,
                // counting index down to 0. For snapshot [A,B] with B inside A, B is walked first,
                // then A; A's descendants include B, so only A stays selected. When index reaches
                // 0, devices are sent.
                case 2000:
                    //去掉之前所有 已选择的项
                    deleteOrg();
                    if (index > 0) {
                        i = 0;
                        index--;
                        Log.d(TAG, "delete index : " + index);
                        mDevOrgs.clear();
                        mDevs.clear();
                        deleteAllChildNode(mTempSelectDevOrgs.get(index));
                    } else {
                        Log.d(TAG, "mSelectDevOrgs.size=" + mSelectDevOrgs.size() + ", mSelectDevs.size = " + mSelectDevs.size());
                        addDevicesToServer();
                    }
                    break;
                // Moves on to the next shown group until mOrgsList runs out. recursionIdnex is
                // both the list index and the tree row that notifyAdapter recolours.
                case 1000:
                    //递归结束

                    if (recursionIdnex < mOrgsList.size() - 1) {
                        i = 0;
                        recursionIdnex++;
                        mDevOrgs.clear();
                        mDevs.clear();
                        getAllChildNode(mOrgsList.get(recursionIdnex), checkAlreadySelected(mOrgsList.get(recursionIdnex).getDevice_org_id()));
                    } else {
                        // After the first full pass, the baseline is the selection size so far. It
                        // includes descendants that getAllChildNode added for assigned groups.
                        if(!hasrRecursionSelectedNum){
                            hasrRecursionSelectedNum = true;
                            mlastSelectedNum = mSelectDevOrgs.size() + mSelectDevs.size();
                        }
                        showSelectNum();
                        dismissLoading();
                    }
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + msg.what);
            }
        }
    };

    private void setAllChildNodeSelect(DevOrgBean entity, boolean isSelected) {
        // Resets the shared walk state, then walks the toggled group's whole subtree, applying the
        // same check state to every descendant.
        i = 0;
        mDevOrgs.clear();
        mDevs.clear();
        searchAllChildNodeSelect(entity, isSelected);
    }

    private void searchAllChildNodeSelect(DevOrgBean entity, boolean isSelected) {
        // loading(true) is called for each request in the walk; dismissLoading runs when the final
        // reply arrives.
        loading(true);
        BaseRequestParam body = new BaseRequestParam();
        Map<String, Object> mapbody = new LinkedHashMap<>();
        mapbody.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        mapbody.put("device_org_id", entity.getDevice_org_id());
        body.putAll(mapbody);
        body.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getOrgByParentId(body).subscribe(new Action1<ResponseData<DevOrgs>>() {
            @Override
            public void call(ResponseData<DevOrgs> responseInfo) {
                refreshLayout.finishRefresh();
                // Failed replies are counted too, so a failure still lets the walk finish.
                i++;
                if (responseInfo.getCode() == 1000) {
                    //返回成功
                    DevOrgs devOrgs = responseInfo.getData();
                    mDevs.addAll(devOrgs.getDevice_list());
                    mDevOrgs.addAll(devOrgs.getOrg_list());
                    // Descendants are added or removed before the recursion, so the selection
                    // changes level by level.
                    manageSelectNode(devOrgs, isSelected);
                    if (devOrgs.getOrg_list().size() > 0) {
                        for (DevOrgBean org : devOrgs.getOrg_list()) {
                            searchAllChildNodeSelect(org, isSelected);
                        }
                    }
                    Log.d(TAG, "i=" + i + ", mDevOrgs.size=" + mDevOrgs.size() + ", mDevs.size = " + mDevs.size());
                    // Each discovered group issues one request, so the walk is done when replies
                    // equal discovered groups plus the root. For a root with children X and Y and
                    // no grandchildren, replies 1, 2 and 3 against 2 groups give -1, 0 and 1; only
                    // the third reply finishes.
                    if (i - mDevOrgs.size() == 1) {
                        Log.d(TAG, "递归结束");
                        dismissLoading();
                        notifyAdapter();
                    }
                } else {
                    ErrorUtil.CheckError(responseInfo.getCode());
                    if (i - mDevOrgs.size() == 1) {
                        dismissLoading();
                        notifyAdapter();
                    }
                }
            }
        });
    }

    /**
     * Looks the id up in both assigned lists, so a group id equal to an assigned device id also
     * matches.
     */
    private boolean checkNodeAlwaysSelected(String nodeId) {
        for (String id : selectedOrgIds) {
            if (id.equals(nodeId)) {
                return true;
            }
        }
        for (String id : selectedDeviceIds) {
            if (id.equals(nodeId)) {
                return true;
            }
        }
        return false;
    }

    private void manageSelectNode(DevOrgs devOrgs, boolean isSelected) {
        // Selecting adds each child that is not assigned, without checking the selection for it
        // first, so repeats are possible.
        if (isSelected) {
            for (DevOrgBean org : devOrgs.getOrg_list()) {
                if (!checkNodeAlwaysSelected(org.getDevice_org_id())) {
                    mSelectDevOrgs.add(org);
                }
            }
            for (DevBean dev : devOrgs.getDevice_list()) {
                if (!checkNodeAlwaysSelected(dev.getDevice_id())) {
                    mSelectDevs.add(dev);
                }
            }
        } else {
            // Deselecting removes each matching entry unless its id is assigned; assigned entries
            // stay selected.
            if (devOrgs.getOrg_list().size() > 0 && mSelectDevOrgs.size() > 0) {
                for (DevOrgBean org : devOrgs.getOrg_list()) {
                    // This loop variable shadows the reply counter field i; the log line after the
                    // loops reads the field.
                    for (int i = mSelectDevOrgs.size() - 1; i >= 0; i--) {
                        if (!checkNodeAlwaysSelected(mSelectDevOrgs.get(i).getDevice_org_id())
                                && mSelectDevOrgs.get(i).getDevice_org_id().equals(org.getDevice_org_id())) {
                            mSelectDevOrgs.remove(i);
                        }
                    }
                }
            }
            if (devOrgs.getDevice_list().size() > 0 && mSelectDevs.size() > 0) {
                for (DevBean dev : devOrgs.getDevice_list()) {
                    for (int i = mSelectDevs.size() - 1; i >= 0; i--) {
                        if (!checkNodeAlwaysSelected(mSelectDevs.get(i).getDevice_id())
                                && mSelectDevs.get(i).getDevice_id().equals(dev.getDevice_id())) {
                            mSelectDevs.remove(i);
                        }
                    }
                }
            }
        }
        Log.d(TAG, "选中i=" + i + ", mSelectDevOrgs.size=" + mSelectDevOrgs.size() + ", mSelectDevs.size = " + mSelectDevs.size());
    }

    /**
     * Checks assigned group ids only. getAllChildNode uses the answer to decide whether a group's
     * children join the selection.
     */
    private boolean checkAlreadySelected(String org_id) {
        for (String id : selectedOrgIds) {
            if (id.equals(org_id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared cursor. During the display walk it indexes mOrgsList and names the tree row that
     * notifyAdapter recolours; the check callback sets it to the toggled row.
     */
    private int recursionIdnex = 0;

    /**
     * Walks the child groups of the shown level one at a time. Handler message 1000 moves to the
     * next. With no child groups nothing is walked and the baseline is taken at once if unset.
     */
    private void recursionNode(DevOrgs devOrgs) {
        i = 0;
        mOrgsList.clear();
        mDevOrgs.clear();
        mDevs.clear();
        if (devOrgs.getOrg_list().size() > 0) {
            // Holds the response's own org list, not a copy.
            mOrgsList = devOrgs.getOrg_list();
            recursionIdnex = 0;
            // Walks the first group. Its children join the selection when the group's id is among
            // the assigned ids.
            getAllChildNode(mOrgsList.get(recursionIdnex), checkAlreadySelected(mOrgsList.get(recursionIdnex).getDevice_org_id()));
        } else if (!hasrRecursionSelectedNum) {
            hasrRecursionSelectedNum = true;
            mlastSelectedNum = mSelectDevOrgs.size() + mSelectDevs.size();
        }
    }

    private List<DevOrgBean> mOrgsList = new ArrayList<>();

    /**
     * Counts walked descendants found in the selection. Each repeated entry counts again, so the
     * result can exceed mDevOrgs.size() + mDevs.size(); notifyAdapter's >= branch covers that.
     */
    private int getSelectedNum() {
        int num = 0;
        for (DevOrgBean org : mDevOrgs) {
            for (DevOrgBean selectedOrg : mSelectDevOrgs) {
                if (selectedOrg.getDevice_org_id().equals(org.getDevice_org_id())) {
                    num++;
                }
            }
        }
        for (DevBean dev : mDevs) {
            for (DevBean selectedDev : mSelectDevs) {
                if (selectedDev.getDevice_id().equals(dev.getDevice_id())) {
                    num++;
                }
            }
        }
        Log.d(TAG, "selectNum =" + num);
        return num;
    }

    private void getAllChildNode(DevOrgBean devOrgBean, boolean isSelected) {
        // Collects one shown group's descendants into mDevOrgs and mDevs. Each nested group
        // decides on its own, by its assigned status, whether its children join the selection.
        loading(true);
        BaseRequestParam body = new BaseRequestParam();
        Map<String, Object> mapbody = new LinkedHashMap<>();
        mapbody.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        mapbody.put("device_org_id", devOrgBean.getDevice_org_id());
        body.putAll(mapbody);
        body.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getOrgByParentId(body).subscribe(new Action1<ResponseData<DevOrgs>>() {
            @Override
            public void call(ResponseData<DevOrgs> responseInfo) {
                refreshLayout.finishRefresh();
                i++;
                if (responseInfo.getCode() == 1000) {
                    //返回成功
                    DevOrgs devOrgs = responseInfo.getData();
                    mDevs.addAll(devOrgs.getDevice_list());
                    mDevOrgs.addAll(devOrgs.getOrg_list());
                    if (isSelected) {
                        addChildNodeToSelectMap(devOrgs);
                    }

                    if (devOrgs.getOrg_list().size() > 0) {
                        for (DevOrgBean org : devOrgs.getOrg_list()) {
                            getAllChildNode(org, checkAlreadySelected(org.getDevice_org_id()));
                        }
                    }
                    Log.d(TAG, "i=" + i + ", mDevOrgs.size=" + mDevOrgs.size() + ", mdevs.size = " + mDevs.size());
                    // Uses the same completion test as searchAllChildNodeSelect. At the end it
                    // recolours the row and sends 1000 to move to the next shown group.
                    if (i - mDevOrgs.size() == 1) {
                        Log.d(TAG, "递归结束");
                        notifyAdapter();
                        handler.sendEmptyMessage(1000);
                    }
                } else {
                    ErrorUtil.CheckError(responseInfo.getCode());
                    if (i - mDevOrgs.size() == 1) {
                        notifyAdapter();
                        handler.sendEmptyMessage(1000);
                    }
                }
            }
        });
    }

    /**
     * An id already selected is skipped. The other entries in either list are still added.
     */
    private void addChildNodeToSelectMap(DevOrgs devOrgs) {
        nextOrg:
        for (DevOrgBean org : devOrgs.getOrg_list()) {
            for (DevOrgBean selectedOrg : mSelectDevOrgs) {
                if (selectedOrg.getDevice_org_id().equals(org.getDevice_org_id())) {
                    continue nextOrg;
                }
            }
            mSelectDevOrgs.add(org);
        }

        nextDev:
        for (DevBean dev : devOrgs.getDevice_list()) {
            for (DevBean selectedDev : mSelectDevs) {
                if (selectedDev.getDevice_id().equals(dev.getDevice_id())) {
                    continue nextDev;
                }
            }
            mSelectDevs.add(dev);
        }
    }

    private void notifyAdapter() {
        // Reads the tree row at recursionIdnex. Only group rows are recoloured, but the list is
        // redrawn and the count refreshed either way.
        DevMultiEntity multiEntity = mDeviceTreeAdapter.getData().get(recursionIdnex);
        if (multiEntity.getItemViewType() == 1) {
            //组
            Log.d(TAG, "select num:" + getSelectedNum() + ", size:" + (mDevOrgs.size() + mDevs.size()));
            // A group with no walked descendants has 0 selected out of 0, so it shows full only
            // when the group itself is selected. With 5 descendants and 3 of them selected, it
            // shows partial and unchecked.
            if (getSelectedNum() == 0) {
                //一个都没有选中
                if (checkGroudSelected((DevOrgBean) multiEntity)) {
                    ((DevOrgBean) multiEntity).setChecked(true);
                    ((DevOrgBean) multiEntity).setSelectedStatus(2);
                } else {
                    ((DevOrgBean) multiEntity).setChecked(false);
                    ((DevOrgBean) multiEntity).setSelectedStatus(0);
                }
            } else if (getSelectedNum() < mDevOrgs.size() + mDevs.size()) {
                //部分选中
                ((DevOrgBean) multiEntity).setChecked(false);
                ((DevOrgBean) multiEntity).setSelectedStatus(1);
            } else if (getSelectedNum() >= mDevOrgs.size() + mDevs.size()) {
                //全选中
                ((DevOrgBean) multiEntity).setChecked(true);
                ((DevOrgBean) multiEntity).setSelectedStatus(2);
            }
        }
        mDeviceTreeAdapter.notifyDataSetChanged();
        showSelectNum();
    }

    /**
     * True when the group's own id is in the selection, including placeholders seeded from the
     * intent.
     */
    private boolean checkGroudSelected(DevOrgBean org) {
        for (DevOrgBean selectedOrg : mSelectDevOrgs) {
            if (selectedOrg.getDevice_org_id().equals(org.getDevice_org_id())) {
                return true;
            }
        }
        return false;
    }

    private void showSelectNum() {
        // New picks are the selection size minus the baseline. A baseline of 9 and a selection of
        // 10 shows (1) and enables confirm. The baseline stays 0 until it is first taken.
        int alreadyAddedCount=mSelectDevOrgs.size() + mSelectDevs.size()-mlastSelectedNum;
        if (alreadyAddedCount > 0) {
            textViewAddDevices.setEnabled(true);
            getTopBarView().setRightText(getString(R.string.selected)+"("+alreadyAddedCount+")");
            textViewAddDevices.setText(getString(R.string.confirm_adddevice) + "(" + alreadyAddedCount + ")");
        } else {
            textViewAddDevices.setEnabled(false);
            getTopBarView().setRightText("");
            textViewAddDevices.setText(getString(R.string.confirm_adddevice));
        }
    }

    /**
     * Position in mTempSelectDevOrgs of the group being pruned; it counts down to 0.
     */
    int index = 0;

    private void manageSelecetedOrg() {
        // The only caller checks that mSelectDevOrgs is non-empty, which the get at size - 1 below
        // needs.
        i = 0;
        mDevs.clear();
        mDevOrgs.clear();
        mTempSelectDevOrgs.clear();
        mTempSelectDevOrgs.addAll(mSelectDevOrgs);
        index = mSelectDevOrgs.size() - 1;
        deleteAllChildNode(mTempSelectDevOrgs.get(index));
    }

    private void deleteAllChildNode(DevOrgBean entity) {
        // Collects the group's descendants without changing the selection. Handler message 2000
        // removes them once the walk completes.
        loading(true);
        BaseRequestParam body = new BaseRequestParam();
        Map<String, Object> mapbody = new LinkedHashMap<>();
        mapbody.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        mapbody.put("device_org_id", entity.getDevice_org_id());
        body.putAll(mapbody);
        body.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getOrgByParentId(body).subscribe(new Action1<ResponseData<DevOrgs>>() {
            @Override
            public void call(ResponseData<DevOrgs> responseInfo) {
                refreshLayout.finishRefresh();
                i++;
                if (responseInfo.getCode() == 1000) {
                    //返回成功
                    DevOrgs devOrgs = responseInfo.getData();
                    mDevs.addAll(devOrgs.getDevice_list());
                    mDevOrgs.addAll(devOrgs.getOrg_list());
                    if (devOrgs.getOrg_list().size() > 0) {
                        for (DevOrgBean org : devOrgs.getOrg_list()) {
                            deleteAllChildNode(org);
                        }
                    }
                    Log.d(TAG, "i=" + i + ", mDevOrgs.size=" + mDevOrgs.size() + ", mdevs.size = " + mDevs.size());
                    if (i - mDevOrgs.size() == 1) {
                        Log.d(TAG, "deleteAllChildNode 递归结束");
                        handler.sendEmptyMessage(2000);
                    }
                } else {
                    ErrorUtil.CheckError(responseInfo.getCode());
                    if (i - mDevOrgs.size() == 1) {
                        handler.sendEmptyMessage(2000);
                    }
                }
            }
        });
    }

    /**
     * Removes every selection entry matching a walked descendant, assigned or not. The walked
     * group itself stays unless another selected group contains it.
     */
    private void deleteOrg() {

        for (DevOrgBean org : mDevOrgs) {
            for (int i = mSelectDevOrgs.size() - 1; i >= 0; i--) {
                if (mSelectDevOrgs.get(i).getDevice_org_id().equals(org.getDevice_org_id())) {
                    mSelectDevOrgs.remove(i);
                }
            }
        }
        for (DevBean dev : mDevs) {
            for (int i = mSelectDevs.size() - 1; i >= 0; i--) {
                if (mSelectDevs.get(i).getDevice_id().equals(dev.getDevice_id())) {
                    mSelectDevs.remove(i);
                }
            }
        }
        Log.d(TAG, "deleteOrg mSelectDevOrgs.size=" + mSelectDevOrgs.size() + ", mSelectDevs.size = " + mSelectDevs.size());
    }

    private ArrayList<DevMultiEntity> getAddedItem() {
        addedItemList.clear();
        // Groups go first, then devices, with assigned ids skipped. For example, two new groups
        // and three new devices give five entries.
        for (int i = 0; i < mSelectDevOrgs.size(); i++) {
            if (!checkNodeAlwaysSelected(mSelectDevOrgs.get(i).getDevice_org_id())) {
                addedItemList.add(mSelectDevOrgs.get(i));
            }
        }
        // The first entry of each kind carries the number of entries of that kind that were added.
        if (addedItemList.size() > 0) {
            ((DevOrgBean) (addedItemList.get(0))).setChannel_count(addedItemList.size());
        }
        // orgNum marks where the devices start, so in that example the device count 3 goes on
        // index 2.
        int orgNum = addedItemList.size();
        for (int i = 0; i < mSelectDevs.size(); i++) {
            if (!checkNodeAlwaysSelected(mSelectDevs.get(i).getDevice_id())) {
                addedItemList.add(mSelectDevs.get(i));
            }
        }
        if (addedItemList.size() > orgNum) {
            ((DevBean) (addedItemList.get(orgNum))).setChannel_count(addedItemList.size() - orgNum);
        }
        return addedItemList;
    }
}
