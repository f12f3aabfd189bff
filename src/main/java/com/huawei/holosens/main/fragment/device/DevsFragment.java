/*
 * Shows the user's device tree (group, device, channel) in a RecyclerView and handles adding,
 * editing, moving and deleting its nodes. getDevTree fetches the groups, and showDevTree turns
 * them into nested FirstNode, SecondNode and ThirdNode objects held in mList and handed to
 * NodeTreeAdapter, whose providers call back into the NodeTreeOnClickListener methods here. Add,
 * edit and search screens are started with request codes, and onActivityResult either reloads the
 * tree or scrolls to a search hit. A move mode, toggled by changeMovingState, lets the user check
 * devices into mSelectNodes and send them to a group chosen in GroupMoveActivity. Camera access
 * for the scan screen goes through EasyPermissions.
 */
package com.huawei.holosens.main.fragment.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DelDevChannels;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;
import com.huawei.holosens.bean.HomeMenuItem;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.live.playback.ui.JVBaseRemoteLinePlayActivity;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.device.tree.provider.device.FirstProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.device.SecondProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.device.ThirdProvider;
import com.huawei.holosens.main.fragment.home.HomeGridListener;
import com.huawei.holosens.main.fragment.home.file.FileManagerActivity;
import com.huawei.holosens.main.fragment.home.share.ShareManagerActivity;
import com.huawei.holosens.utils.AnimUtil;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NavigationBarUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.CenterLayoutManager;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

public class DevsFragment extends BaseFragment implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener, EasyPermissions.PermissionCallbacks, HomeGridListener {
    /**
     * Request code passed to EasyPermissions for the camera; onPermissionsGranted matches on it to
     * open the scan screen.
     */
    private final int REQUEST_CAMERA = 1;

    /**
     * Request code for GroupMoveActivity, whose OK result carries the target "group_id" used by
     * devMove.
     */
    private final int RequestCode = 100;
    private final int RequestCode_AddGroup = 101;
    private final int RequestCode_AddDev = 102;
    private final int RequestCode_EditGroup = 103;
    private final int RequestCode_Search = 104;
    private final int RequestCode_Dev_Edit = 105;

    /**
     * Root FirstNode list shared by every tree walk here; every element is cast to FirstNode, so
     * only group nodes may be placed in it.
     */
    private final List<BaseNode> mList = new ArrayList<>();
    /**
     * Last group list returned by getDevTree; showDevTree reads it to rebuild mList.
     */
    private List<DevGroupBean> mGroupList = new ArrayList<>();
    /**
     * Devices checked in move mode. Every entry is cast to SecondNode by devMove, deleteNode and
     * cancelAllSelectNode.
     */
    private final List<BaseNode> mSelectNodes = new ArrayList<>();

    private RefreshLayout refreshLayout;
    private TextView mMove;
    private NodeTreeAdapter adapter;
    private RelativeLayout mBottom;
    private TextView mSelectNum;

    private View mRootView;
    private CenterLayoutManager centerLayoutManager;

    private TopBarLayout mTopBarView;
    private GridView mGridview;
    private RelativeLayout mNoDevices;
    private ImageView noDeviceImg;
    /**
     * Recreated by each showPopupWindow call and set to null when the popup's own touch handler
     * dismisses it.
     */
    private PopupWindow popupWindow;
    private RecyclerView mRecyclerView;
    /**
     * Search result from DevSearchActivity, read by showSearchDev to find and scroll to the
     * matching row.
     */
    private DevSearch mSearchDevBean;

    /**
     * Guide overlay shown on resume until the user taps it once.
     */
    private ImageView mIvGuide;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * mActivity is cast to MainActivity, so attaching this fragment to any other activity throws
     * ClassCastException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout only once and keeps it in mRootView, so initView and the first tree load
     * run once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_device, null);
            initView();
        } else {
            // A kept view may still be attached to the container of an earlier view creation;
            // detaching it first lets the caller add it again without an "already has a parent"
            // error.
            ViewGroup p = (ViewGroup) mRootView.getParent();
            if (p != null) {
                p.removeView(mRootView);
            }

        }
        return mRootView;
    }

    /**
     * Each resume re-sends the status bar event, and the guide is shown again until the
     * "guide_device" preference is set by tapping the guide.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendStatusBarEvent();
        if (!MySharedPreference.getBoolean("guide_device", false)) {
            // Posts a MsgEvent tagged 10; the guide tap handler in onClick posts tag 11 when the
            // guide is closed.
            MsgEvent<Object> event = new MsgEvent<>();
            event.setMsgTag(10);
            EventBus.getDefault().post(event);
            mIvGuide.setVisibility(View.VISIBLE);
            mIvGuide.setOnClickListener(this);
        }
    }

    /**
     * Posts a MsgEvent tagged 15 whose attachment is a JSON string holding a "color" entry.
     */
    private void sendStatusBarEvent() {
        MsgEvent<Object> event = new MsgEvent<>();
        event.setMsgTag(15);
        JSONObject param = new JSONObject();
        try {
            // Puts the color resource id, not the resolved color value, so the receiver must
            // resolve it itself.
            param.put("color", R.color.bg_settings);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(param.toString());
        EventBus.getDefault().post(event);
    }

    /**
     * Binds the top bar, pull-to-refresh, function grid, tree list, empty-state and move-mode
     * bottom bar, then starts the first tree load with all nodes expanded.
     */
    private void initView() {
        mTopBarView = mRootView.findViewById(R.id.topbar);
        mTopBarView.setTopBar(-1, -1, R.string.device_manager, this);
        mTopBarView.setTopBarBackgroundResource(R.color.bg_settings);
        mTopBarView.setTitleColor(getResources().getColor(R.color.user_manage_title_color));
        initRefresh();

        LinearLayout mSearchLayout = mRootView.findViewById(R.id.search);
        mSearchLayout.setOnClickListener(this);
        mGridview = mRootView.findViewById(R.id.gridview);
        initFuncGrid();

        mRecyclerView = mRootView.findViewById(R.id.rv_list);
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);
        FirstProvider provider1 = new FirstProvider(this);
        SecondProvider provider2 = new SecondProvider(this);
        ThirdProvider provider3 = new ThirdProvider(this);
        // The adapter gets one provider per tree level, each reporting clicks back to this
        // fragment through NodeTreeOnClickListener.
        adapter = new NodeTreeAdapter(provider1, provider2, provider3);
        mRecyclerView.setAdapter(adapter);

        mNoDevices = mRootView.findViewById(R.id.no_device_layout);
        noDeviceImg = mRootView.findViewById(R.id.no_device);
        // Without a navigation bar the empty-state image gets new wrap-content params centered in
        // its parent, replacing whatever layout params the XML gave it.
        if (!NavigationBarUtil.checkDeviceHasNavigationBar(mActivity)) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            noDeviceImg.setLayoutParams(lp);
        }

        mBottom = mRootView.findViewById(R.id.bottom);
        mSelectNum = mRootView.findViewById(R.id.selected_num);
        mMove = mRootView.findViewById(R.id.group_move);
        mSelectNum.setOnClickListener(this);
        mMove.setOnClickListener(this);

        // The load is asynchronous; its callback touches only the list, the empty-state layout and
        // the refresh header, all bound above.
        getDevTree(true);
        mIvGuide = mRootView.findViewById(R.id.iv_guide);
    }

    private void initFuncGrid() {
        DevsFragmentGridAdapter adapter = new DevsFragmentGridAdapter(mActivity, this, getMenuItems());
        mGridview.setAdapter(adapter);
    }

    /**
     * Builds the four function-grid tiles. OnHomeGridClick dispatches on the tile position, not
     * the activity class stored in each item, so the order here decides which action each tile
     * runs.
     */
    private List<HomeMenuItem> getMenuItems() {
        Resources res = this.getResources();
        List<HomeMenuItem> mItems = new ArrayList<>();
        mItems.add(new HomeMenuItem(res.getString(R.string.qr_scan), R.mipmap.icon_scan, JVMultiPlayActivity.class));
        mItems.add(new HomeMenuItem(res.getString(R.string.scan_camera_add_manual), R.mipmap.icon_shoudong_add, JVBaseRemoteLinePlayActivity.class));
        mItems.add(new HomeMenuItem(res.getString(R.string.group_add), R.mipmap.icon_group_add, FileManagerActivity.class));
        mItems.add(new HomeMenuItem(res.getString(R.string.group_move), R.mipmap.icon_group_move, ShareManagerActivity.class));
        return mItems;
    }

    /**
     * Pull-to-refresh reloads the whole tree with every group and device expanded.
     */
    private void initRefresh() {
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh(true);
            }
        });
    }

    /**
     * Every reload after a change goes through here; the flag sets whether rebuilt group and
     * device nodes start expanded.
     */
    private void refresh(boolean isExpand) {
        getDevTree(isExpand);
    }

    /**
     * Loads the full tree with only the token header. Every response stops the refresh indicator;
     * only code 1000 updates the list. A null or empty list shows the placeholder group. Other codes
     * only show a toast, and only when ErrorUtil recognizes them.
     */
    private void getDevTree(boolean isExpand) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        param.putAll(map);
        // Each request carries only the stored "token" turned into headers; the body map is empty.
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity)
                .getDevTree(param)
                .subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
                    @Override
                    public void call(ResponseData<List<DevGroupBean>> baseResponse) {
                        refreshLayout.finishRefresh();
                        if (baseResponse.getCode() == 1000) {
                            // The response list replaces mGroupList before the empty check, so a
                            // null or empty reply also clears the stored groups.
                            mGroupList = baseResponse.getData();
                            if (mGroupList == null || mGroupList.size() <= 0) {
                                mNoDevices.setVisibility(View.VISIBLE);
                                showDefaultTree();
                                return;
                            }

                            mNoDevices.setVisibility(View.GONE);
                            showDevTree(isExpand);
                        } else if (ErrorUtil.CheckError(baseResponse.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(baseResponse.getCode()));
                        }
                    }
                });
    }

    /**
     * Rebuilds mList from mGroupList: one FirstNode per group, one SecondNode per device and one
     * ThirdNode per channel. For example, two groups with three devices and no devices give two
     * roots, the first with three children.
     */
    private void showDevTree(boolean isExpand) {
        mList.clear();
        for (int i = 0; i < mGroupList.size(); i++) {
            FirstNode firstNode = new FirstNode(new ArrayList<>(), mGroupList.get(i));
            List<BaseNode> deviceNodes = new ArrayList<>();
            for (DevBean devBean : mGroupList.get(i).getDevice_list()) {
                // Copies the group id onto each device bean so refreshParentNode can later find
                // the device's group from the device alone.
                devBean.setGroup_id(mGroupList.get(i).getGroup_id());
                SecondNode secondNode = new SecondNode(new ArrayList<>(), devBean);
                List<BaseNode> channelNodes = new ArrayList<>();
                for (ChannelBean channelBean : devBean.getChannel_list()) {
                    // Copies device and group ids onto each channel bean, which the channel branch
                    // of refreshParentNode uses to find its device row.
                    channelBean.setDevice_id(devBean.getDevice_id());
                    channelBean.setGroup_id(devBean.getGroup_id());
                    ThirdNode thirdNode = new ThirdNode(channelBean);
                    channelNodes.add(thirdNode);
                }
                secondNode.setChildNode(channelNodes);
                // Expansion is set on both group and device nodes, so with isExpand true every
                // channel row is visible after setNewData.
                secondNode.setExpanded(isExpand);
                deviceNodes.add(secondNode);
            }
            firstNode.setChildNode(deviceNodes);
            firstNode.setExpanded(isExpand);
            mList.add(firstNode);
        }

        adapter.setNewData(mList);
    }

    /**
     * Collapses each group, with its children, at its current adapter position.
     */
    private void collapseAll() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            adapter.collapseAndChild(adapter.getItemPosition(firstNode));
        }
    }

    /**
     * Expands every group and then every device under it, making all rows part of the adapter's
     * flat list.
     */
    private void expandAll() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            // The group is expanded first so its device rows are in the adapter's data when their
            // positions are looked up just below.
            adapter.expandAndChild(adapter.getItemPosition(firstNode));
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                adapter.expandAndChild(adapter.getItemPosition(secondNode));
            }
        }
    }

    /**
     * Asks the server to delete one group by id and reloads the whole tree expanded when code 1000
     * comes back; other codes only toast when ErrorUtil recognizes them.
     */
    private void deleteDevGroup(String group_id) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("group_id", group_id);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity)
                .deleteDevGroup(param)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> baseResponse) {
                        if (baseResponse.getCode() == 1000) {
                            refresh(true);
                        } else if (ErrorUtil.CheckError(baseResponse.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(baseResponse.getCode()));
                        }
                    }
                });
    }

    /**
     * Sends the device ids of every selected node and the target group id in one move request. For
     * example, two checked devices give a "devices" array of two ids.
     */
    private void devMove(String group_id) {
        String[] device_ids = new String[mSelectNodes.size()];
        for (int i = 0; i < mSelectNodes.size(); i++) {
            SecondNode secondNode = (SecondNode) mSelectNodes.get(i);
            device_ids[i] = secondNode.getmDevBean().getDevice_id();
        }
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("devices", device_ids);
        map.put("target_group_id", group_id);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity)
                .devMove(param)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> baseResponse) {
                        if (baseResponse.getCode() == 1000) {
                            // Selection is cleared only on success, so a failed move keeps the
                            // checked devices in mSelectNodes.
                            mSelectNodes.clear();
                            mSelectNum.setText(String.valueOf(mSelectNodes.size()));
                            refresh(true);
                        } else if (ErrorUtil.CheckError(baseResponse.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(baseResponse.getCode()));
                        }
                    }
                });
    }

    /**
     * Tells whether a device is the final device of the final group by scanning every group. For
     * groups of sizes 2 and 3, the device at group 1, index 2 gives true.
     */
    private boolean checkLastDev(String device_id) {
        int mapPosition = 0;
        int listPosition = 0;
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                if (secondNode.getmDevBean().getDevice_id().equals(device_id)) {
                    mapPosition = i;
                    listPosition = j;
                }
            }
        }
        // If no device id matches, both positions stay 0, so the result is true only when the tree
        // has a single group whose only device sits at index 0.
        return mapPosition == mList.size() - 1 && listPosition == mList.get(mapPosition).getChildNode().size() - 1;
    }

    /**
     * Only the tree shape decides the result.
     */
    private boolean checkLastChannel(String device_id, int channel_id) {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                if (secondNode.getmDevBean().getDevice_id().equals(device_id)) {
                    for (int k = 0; k < secondNode.getChildNode().size(); k++) {
                        ThirdNode thirdNode = (ThirdNode) secondNode.getChildNode().get(k);
                    }
                }
            }
        }
        // True only for exactly one group holding one device with one channel; the &&
        // short-circuit stops before any get(0) on an empty level.
        return mList.size() - 1 == 0 && mList.get(0).getChildNode().size() - 1 == 0 && mList.get(0).getChildNode().get(0).getChildNode().size() - 1 == 0;
    }

    /**
     * Deletes one device or channel and, on success, updates the tree in place: it removes the
     * node from the adapter and lowers the parent's counters instead of reloading.
     */
    private void deleteDev(int type, BaseNode node, String device_id, int channel_number) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        List<DelDevChannels> deviceChannels = new ArrayList<>();
        // The server takes a list of device-and-channel pairs; this sends one pair, converted to a
        // JSON structure by fastjson.
        deviceChannels.add(new DelDevChannels(device_id, channel_number));
        map.put("deviceChannels", com.alibaba.fastjson.JSONObject.toJSON(deviceChannels));
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity)
                .deleteDev(param)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> baseResponse) {
                        if (baseResponse.getCode() == 1000) {
                            // The node leaves the adapter before refreshParentNode runs, so the
                            // parent's position is looked up in the already shortened list.
                            adapter.remove(node);
                            refreshParentNode(type, node);
                        } else if (ErrorUtil.CheckError(baseResponse.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(baseResponse.getCode()));
                        }
                    }
                });
    }

    /**
     * Sends the same delete request as the overload above but reloads the whole tree on success
     * instead of patching it.
     */
    private void deleteDev(String device_id, int channel_number) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        List<DelDevChannels> deviceChannels = new ArrayList<>();
        deviceChannels.add(new DelDevChannels(device_id, channel_number));
        map.put("deviceChannels", com.alibaba.fastjson.JSONObject.toJSON(deviceChannels));
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity)
                .deleteDev(param)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> baseResponse) {
                        if (baseResponse.getCode() == 1000) {
                            refresh(true);
                        } else if (ErrorUtil.CheckError(baseResponse.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(baseResponse.getCode()));
                        }
                    }
                });
    }

    /**
     * Keeps the counters shown on the parent row in step with a local delete. Type 2 updates the
     * device's group and any other value is treated as a channel.
     */
    private void refreshParentNode(int type, BaseNode node) {
        if (type == 2) {
            SecondNode secondNode = (SecondNode) node;
            for (int i = 0; i < mList.size(); i++) {
                FirstNode firstNode = (FirstNode) mList.get(i);
                if (firstNode.getmGroupBean().getGroup_id().equals(secondNode.getmDevBean().getGroup_id())) {
                    int position = adapter.getItemPosition(mList.get(i));
                    int devicetotal = firstNode.getmGroupBean().getDevice_total();
                    int devicetotalonline = firstNode.getmGroupBean().getDevice_online_total();
                    int nvrtotal = firstNode.getmGroupBean().getNvr_total();
                    int nvrtotalonline = firstNode.getmGroupBean().getNvr_online_total();
                    int ipctotal = firstNode.getmGroupBean().getIpc_total();
                    int ipctotalonline = firstNode.getmGroupBean().getIpc_online_total();
                    // Every deleted device lowers the group total and its NVR or IPC total; online
                    // counters drop only when online_state is 1. For example, totals 5/3 online
                    // with NVR 2/1 become 4/2 and NVR 1/0 after an online NVR is deleted.
                    devicetotal--;
                    if (secondNode.getmDevBean().isDeviceNVR()) {
                        nvrtotal--;
                        if (secondNode.getmDevBean().getOnline_state() == 1) {
                            nvrtotalonline--;
                            devicetotalonline--;
                        }
                    } else {
                        ipctotal--;
                        if (secondNode.getmDevBean().getOnline_state() == 1) {
                            ipctotalonline--;
                            devicetotalonline--;
                        }
                    }
                    firstNode.getmGroupBean().setDevice_total(devicetotal);
                    firstNode.getmGroupBean().setDevice_online_total(devicetotalonline);
                    firstNode.getmGroupBean().setNvr_total(nvrtotal);
                    firstNode.getmGroupBean().setNvr_online_total(nvrtotalonline);
                    firstNode.getmGroupBean().setIpc_total(ipctotal);
                    firstNode.getmGroupBean().setIpc_online_total(ipctotalonline);
                    adapter.notifyItemChanged(position);
                }
            }
        } else {
            // Channel case: finds the group by the channel's group id, then the device by its
            // device id, both copied onto the channel bean in showDevTree.
            ThirdNode thirdNode = (ThirdNode) node;
            for (int i = 0; i < mList.size(); i++) {
                FirstNode firstNode = (FirstNode) mList.get(i);
                if (firstNode.getmGroupBean().getGroup_id().equals(thirdNode.getmChannel().getGroup_id())) {
                    for (BaseNode baseNode : firstNode.getChildNode()) {
                        SecondNode secondNode = (SecondNode) baseNode;
                        if (secondNode.getmDevBean().getDevice_id().equals(thirdNode.getmChannel().getDevice_id())) {
                            int position = adapter.getItemPosition(baseNode);
                            int channel_total = secondNode.getmDevBean().getChannel_total();
                            int channel_total_online = secondNode.getmDevBean().getChannel_online_total();
                            channel_total--;
                            // The online count drops only for a channel whose channel_state is 1;
                            // the total always drops by one.
                            if (thirdNode.getmChannel().getChannel_state() == 1) {
                                channel_total_online--;
                            }
                            secondNode.getmDevBean().setChannel_total(channel_total);
                            secondNode.getmDevBean().setChannel_online_total(channel_total_online);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows one collapsed placeholder group with the localized default name, an empty id and zero
     * counters, so the list is not blank when the server returns no groups.
     */
    private void showDefaultTree() {
        mList.clear();
        for (int i = 0; i < 1; i++) {
            FirstNode firstNode = new FirstNode(new ArrayList<>(), new DevGroupBean(getResources().getString(R.string.dev_default_group), "", 0, 0, 0, 0, 0));
            firstNode.setExpanded(false);
            mList.add(firstNode);
        }
        adapter.setNewData(mList);
    }

    /**
     * Toggles move mode based on the adapter's check status. Entering clears the selection, shows
     * checkboxes and the bottom bar, and disables the top-bar right buttons. Leaving reverses this
     * and shows the grid again.
     */
    private void changeMovingState() {
        if (!adapter.isCheckStatus()) {
            MsgEvent<Object> event = new MsgEvent<>();
            event.setMsgTag(10);
            EventBus.getDefault().post(event);
            // Selection is cleared only on entry; leaving keeps mSelectNodes so onActivityResult
            // can still pass the chosen devices to devMove.
            mSelectNodes.clear();
            adapter.setCheckStatus(true);
            adapter.setMoving(true);
            adapter.notifyDataSetChanged();
            AnimUtil.showFromBotton(mBottom);
            mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
            mTopBarView.getRightImg().setEnabled(false);
            mTopBarView.getmRightExtendImage().setEnabled(false);
            mTopBarView.setRightListener(null);
            mGridview.setVisibility(View.GONE);
        } else {
            // Posts tag 11 on exit, paired with tag 10 posted on entry.
            MsgEvent<Object> event = new MsgEvent<>();
            event.setMsgTag(11);
            EventBus.getDefault().post(event);
            AnimUtil.hiddenToBottom(mBottom);
            adapter.setCheckStatus(false);
            adapter.setMoving(false);
            adapter.notifyDataSetChanged();
            // -1 is the same left-button value given to setTopBar in initView.
            mTopBarView.setLeftButtonRes(-1);
            mTopBarView.getmRightExtendImage().setEnabled(true);
            mTopBarView.getRightImg().setEnabled(true);
            mTopBarView.setRightListener(this);
            mGridview.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Handles clicks from the top bar, the search box, the popup items, the move button and the
     * guide overlay, all wired to this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
            case R.id.tv_right_extend:
            case R.id.right_btn_extend:
                // Any of the three top-bar buttons unchecks every selected device before toggling
                // move mode.
                cancelAllSelectNode();
                changeMovingState();
                break;
            case R.id.right_btn:
                showPopupWindow();
                break;
            case R.id.scan:
                popupWindow.dismiss();
                String[] perm = {Manifest.permission.CAMERA};
                // Without camera permission this only asks for it and returns;
                // onPermissionsGranted opens the scan screen once it is granted.
                if (!EasyPermissions.hasPermissions(mActivity, perm)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.permission_request, CommonPermissionUtils.getInstance().getNameByPermissionArray(mActivity, perm)), REQUEST_CAMERA, perm);
                    return;
                }
                startActivityForResult(new Intent(mActivity, CaptureActivity.class), RequestCode_AddDev);
                break;
            case R.id.search:
                startActivityForResult(new Intent(mActivity, DevSearchActivity.class), RequestCode_Search);
                break;
            case R.id.manual_add:
                popupWindow.dismiss();
                startActivityForResult(new Intent(mActivity, ManualAddDevActivity.class), RequestCode_AddDev);
                break;
            case R.id.group_add:
                popupWindow.dismiss();
                startActivityForResult(new Intent(mActivity, GroupAddActivity.class), RequestCode_AddGroup);
                break;
            case R.id.group_move:
                // The move screen opens only when at least one device is checked.
                if (mSelectNodes.size() <= 0) return;
                startActivityForResult(new Intent(mActivity, GroupMoveActivity.class), RequestCode);
                break;
            case R.id.iv_guide:
                mIvGuide.setVisibility(View.GONE);
                MsgEvent<Object> event = new MsgEvent<>();
                event.setMsgTag(11);
                EventBus.getDefault().post(event);
                MySharedPreference.putBoolean("guide_device", true);
                break;
        }
    }

    /**
     * Passes the platform result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Only REQUEST_CAMERA has a follow-up: it opens the scan screen that the denied check skipped.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                startActivityForResult(new Intent(mActivity, CaptureActivity.class), RequestCode_AddDev);
                break;
            default:
        }
    }

    /**
     * A denial leaves the user on the current screen with nothing else done.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Routes results back by request code: a move result leaves move mode and moves the devices,
     * add and edit results reload the tree, and a search result scrolls to the hit. Cancelled
     * results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case RequestCode:
                // On RESULT_OK the returned Intent is read without a
                // null check.
                if (resultCode == Activity.RESULT_OK) {
                    String group_id = data.getStringExtra("group_id");
                    // Move mode is left before the request, and since leaving keeps mSelectNodes,
                    // devMove still sees the checked devices.
                    changeMovingState();
                    devMove(group_id);
                }
                break;
            case RequestCode_AddGroup:
            case RequestCode_AddDev:
            case RequestCode_EditGroup:
            case RequestCode_Dev_Edit:
                if (resultCode == Activity.RESULT_OK) {
                    refresh(true);
                }
                break;
            // The search case falls through to an empty default, so nothing runs after
            // showSearchDev.
            case RequestCode_Search:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    mSearchDevBean = (DevSearch) bundle.getSerializable("dev_bean");
                    showSearchDev();
                }
            default:
        }
    }

    /**
     * Expands the whole tree, then looks for the searched group and device. A device target (type
     * 2) gives the adapter position of its device row; a channel target gives that of its channel
     * row. If nothing matches, position stays 0 and the list scrolls to the top.
     */
    private void showSearchDev() {
        expandAll();
        int position = 0;
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            if (firstNode.getmGroupBean().getGroup_id().equals(mSearchDevBean.getGroup_id())) {
                // The flag matches the expansion expandAll already made in the adapter; positions
                // read below already count every row.
                firstNode.setExpanded(true);
                for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                    SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                    if (secondNode.getmDevBean().getDevice_id().equals(mSearchDevBean.getDevice_id())) {
                        if (mSearchDevBean.getType() == 2) {
                            // When several rows match, the last match wins because the loops keep
                            // overwriting position.
                            position = adapter.getItemPosition(secondNode);
                        } else {
                            secondNode.setExpanded(true);
                            for (int k = 0; k < secondNode.getChildNode().size(); k++) {
                                ThirdNode thirdNode = (ThirdNode) secondNode.getChildNode().get(k);
                                // TextUtils.equals also treats two null channel ids as equal.
                                if (TextUtils.equals(thirdNode.getmChannel().getChannel_id(), mSearchDevBean.getChannel_id())) {
                                    position = adapter.getItemPosition(thirdNode);
                                }
                            }
                        }
                    }
                }
            }
        }
        // CenterLayoutManager is given a fresh RecyclerView.State only for this scroll call.
        centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), position);
    }

    /**
     * Handles row taps by node type: a group tap toggles its expansion, and a device toggles only
     * when it has channel rows.
     */
    @Override
    public void onClicked(int type, BaseNode node, int position) {
        switch (type) {
            case 1:
                adapter.expandOrCollapse(position, true, true);
                break;
            case 2:
                if (node.getChildNode().size() > 0) {
                    adapter.expandOrCollapse(position, true, true);
                } else {
                    // A device with no channels gets no expansion; in check mode a non-NVR device
                    // returns early, and every other case reaches the break with no action.
                    if (!((SecondNode) node).getmDevBean().isDeviceNVR()) {
                        if (adapter.isCheckStatus()) return;
                    }
                }

                break;
            case 3:
                break;
            case 4:
                break;
            default:
        }
    }

    /**
     * Opens the edit screen for a group, device or channel; its OK result arrives with an edit
     * request code and reloads the tree.
     */
    @Override
    public void onEdit(int type, BaseNode node) {
        switch (type) {
            case 1:
                FirstNode firstNode = (FirstNode) node;
                Intent intent = new Intent(mActivity, GroupEditActivity.class);
                intent.putExtra("dev_group", firstNode.getmGroupBean());
                startActivityForResult(intent, RequestCode_EditGroup);
                break;
            case 2:
                SecondNode secondNode = (SecondNode) node;
                Intent intent1 = new Intent(mActivity, DevEditActivity.class);
                intent1.putExtra("edit_from_dev", true);
                // A device or channel whose own_type is 2 is opened read-only.
                intent1.putExtra("only_look_up", secondNode.getmDevBean().getOwn_type() == 2);
                intent1.putExtra("dev_bean", secondNode.getmDevBean());
                startActivityForResult(intent1, RequestCode_Dev_Edit);
                break;
            case 3:
                ThirdNode thirdNode = (ThirdNode) node;
                Intent intent2 = new Intent(mActivity, DevEditActivity.class);
                intent2.putExtra("edit_from_dev", false);
                intent2.putExtra("only_look_up", thirdNode.getmChannel().getOwn_type() == 2);
                intent2.putExtra("channel_bean", thirdNode.getmChannel());
                startActivityForResult(intent2, RequestCode_Dev_Edit);
                break;
            default:
        }
    }

    /**
     * Opens the same detail screen as onEdit but always read-only, and with startActivity, so
     * returning never reloads the tree.
     */
    @Override
    public void onLookup(int type, BaseNode node) {
        switch (type) {
            case 2:
                SecondNode secondNode = (SecondNode) node;
                Intent intent1 = new Intent(mActivity, DevEditActivity.class);
                intent1.putExtra("only_look_up", true);
                intent1.putExtra("edit_from_dev", true);
                intent1.putExtra("dev_bean", secondNode.getmDevBean());
                startActivity(intent1);
                break;
            case 3:
                ThirdNode thirdNode = (ThirdNode) node;
                Intent intent2 = new Intent(mActivity, DevEditActivity.class);
                intent2.putExtra("only_look_up", true);
                intent2.putExtra("edit_from_dev", false);
                intent2.putExtra("channel_bean", thirdNode.getmChannel());
                startActivity(intent2);
                break;
            default:
        }
    }

    /**
     * Keeps mSelectNodes in step with the checkboxes and colors the move button main when anything
     * is checked, gray otherwise.
     */
    @Override
    public void onCheck(int type, BaseNode node, boolean isChecked) {
        if (isChecked) {
            mSelectNodes.add(node);
        } else {
            // Unchecking removes every selected entry with the same device id, including
            // duplicates from repeated check events.
            deleteNode(node);
        }
        mSelectNum.setText(String.valueOf(mSelectNodes.size()));
        if (mSelectNodes.size() > 0) {
            mMove.setTextColor(getResources().getColor(R.color.main));
        } else {
            mMove.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Unchecks each tree device whose id matches a selected node, redraws the tree and empties the
     * selection.
     */
    public void cancelAllSelectNode() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                for (BaseNode baseNode : mSelectNodes) {
                    // Devices with no bean or no device id are skipped so the equals call cannot
                    // throw on them.
                    if (secondNode.getmDevBean() == null || secondNode.getmDevBean().getDevice_id() == null) {
                        continue;
                    }
                    if (secondNode.getmDevBean().getDevice_id().equals(((SecondNode) baseNode).getmDevBean().getDevice_id())) {
                        secondNode.setChecked(false);
                    }
                }
            }
        }

        // Resetting the data makes the adapter redraw the rows whose checked flag changed.
        adapter.setNewData(mList);
        mSelectNodes.clear();
        mSelectNum.setText(String.valueOf(mSelectNodes.size()));
        // The selection was cleared just above, so the count reads 0 and the move button becomes
        // gray with this fragment as its listener.
        if (mSelectNodes.size() > 0) {
            mMove.setTextColor(getResources().getColor(R.color.main));
            mMove.setOnClickListener(null);
        } else {
            mMove.setTextColor(getResources().getColor(R.color.gray));
            mMove.setOnClickListener(this);
        }
    }

    /**
     * Iterates backward so removing an entry does not shift the indices still to be visited.
     */
    private void deleteNode(BaseNode node) {
        for (int i = mSelectNodes.size() - 1; i >= 0; i--) {
            if (((SecondNode) mSelectNodes.get(i)).getmDevBean().getDevice_id().equals(((SecondNode) node).getmDevBean().getDevice_id())) {
                mSelectNodes.remove(i);
            }
        }
    }

    /**
     * Deletes a group, or a device with all its channels; the channel case does nothing here.
     */
    @Override
    public void onDelete(int type, BaseNode node) {
        switch (type) {
            case 1:
                FirstNode firstNode = (FirstNode) node;
                deleteDevGroup(firstNode.getmGroupBean().getGroup_id());
                break;
            case 2:
                SecondNode secondNode = (SecondNode) node;
                // Deleting the final device of the final group reloads the whole tree; any other
                // device is removed in place.
                if (checkLastDev(secondNode.getmDevBean().getDevice_id())) {
                    // Channel number -1 is sent for an NVR and 0 for any other device.
                    if (secondNode.getmDevBean().isDeviceNVR()) {
                        deleteDev(secondNode.getmDevBean().getDevice_id(), -1);
                    } else {
                        deleteDev(secondNode.getmDevBean().getDevice_id(), 0);
                    }
                } else {
                    if (secondNode.getmDevBean().isDeviceNVR()) {
                        deleteDev(type, node, secondNode.getmDevBean().getDevice_id(), -1);
                    } else {
                        deleteDev(type, node, secondNode.getmDevBean().getDevice_id(), 0);
                    }
                }
                break;
            case 3:
                break;
            default:
        }
    }

    /**
     * Opens the name editor for a device or channel; an OK result comes back with the edit request
     * code and reloads the tree.
     */
    @Override
    public void onRename(int type, BaseNode node) {
        switch (type) {
            case 2:
                SecondNode secondNode = (SecondNode) node;
                Intent intent1 = new Intent(mActivity, DevNameEditActivity.class);
                intent1.putExtra("from_dev_channel", true);
                intent1.putExtra("dev_bean", secondNode.getmDevBean());
                startActivityForResult(intent1, RequestCode_Dev_Edit);
                break;
            case 3:
                ThirdNode thirdNode = (ThirdNode) node;
                Intent intent2 = new Intent(mActivity, ChannelNameEditActivity.class);
                intent2.putExtra("from_dev_channel", true);
                intent2.putExtra("channel_bean", thirdNode.getmChannel());
                startActivityForResult(intent2, RequestCode_Dev_Edit);
                break;
            default:
        }
    }

    /**
     * Builds a new add menu (scan, manual add, add group) each time, shows it under the right
     * top-bar image and dims the window until it closes.
     */
    private void showPopupWindow() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.popwindow_device_add, null, false);
        // Width is a fixed dimension, height wraps the content, and the popup takes focus so
        // touches outside it close it.
        popupWindow = new PopupWindow(view, getResources().getDimensionPixelSize(R.dimen.margin_120), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        view.findViewById(R.id.scan).setOnClickListener(this);
        view.findViewById(R.id.manual_add).setOnClickListener(this);
        view.findViewById(R.id.group_add).setOnClickListener(this);
        // Measuring with unspecified specs gives the content width before the popup is shown,
        // needed for the x offset below.
        view.measure(0, 0);
        // The x offset of minus the measured width plus margin_42 shifts the menu left under the
        // button; the y offset is 50 pixels.
        popupWindow.showAsDropDown(mTopBarView.getRightImg(), -view.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.margin_42), 50);
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A press that reaches the popup's root view closes the popup and drops the
                    // reference, so the next open builds a fresh one.
                    case MotionEvent.ACTION_DOWN:
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
        // Every dismissal, by item, outside touch or back press, restores full window alpha.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        darkenBackground(0.5f);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha ：透明度
     */
    private void darkenBackground(Float bgAlpha) {
        // Any exception, for example a null activity once the fragment is detached, is printed and
        // ignored.
        try {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = bgAlpha;
            // The dim flag stays set after closing; only the alpha returns to 1.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the popup items and the top-bar toggle for the four grid tiles, in the order built
     * by getMenuItems.
     */
    @Override
    public void OnHomeGridClick(int position, HomeMenuItem item) {
        switch (position) {
            case 0:
                // Uses the same camera permission path as the popup's scan item, with
                // onPermissionsGranted finishing the launch.
                String[] perm = {Manifest.permission.CAMERA};
                if (!EasyPermissions.hasPermissions(mActivity, perm)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.permission_request, CommonPermissionUtils.getInstance().getNameByPermissionArray(mActivity, perm)), REQUEST_CAMERA, perm);
                    return;
                }
                startActivityForResult(new Intent(mActivity, CaptureActivity.class), RequestCode_AddDev);
                break;
            case 1:
                startActivityForResult(new Intent(mActivity, ManualAddDevActivity.class), RequestCode_AddDev);
                break;
            case 2:
                startActivityForResult(new Intent(mActivity, GroupAddActivity.class), RequestCode_AddGroup);
                break;
            case 3:
                // The fourth tile toggles move mode the same way the top-bar buttons do,
                // unchecking any selection first.
                cancelAllSelectNode();
                changeMovingState();
                break;
            default:
        }
    }
}
