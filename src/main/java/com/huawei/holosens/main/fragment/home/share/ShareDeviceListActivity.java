/*
 * Lets the user pick devices and channels to share with a receiver, or to change an existing
 * share, and then submits the picks. initView reads the share id and receiver from the intent and
 * sets up a three-level checkable tree. It then calls getLimit, whose reply sets mShareLimit
 * before getShareDeviceTree runs, so the limit is in place when rows are disabled. The tree load
 * seeds mSelectNewNode with items the server marks as already shared, and onCheck keeps that list
 * in step with the user's ticks. The submit button turns the list into an add or modify request,
 * and on success an event is posted and the screen closes.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevCountBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.LimitBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.home.myview.NewBaseNode;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.device.tree.provider.select.FirstSelectProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.select.SecondSelectProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.select.ThirdSelectProvider;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.CenterLayoutManager;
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
 * 分享
 */
public class ShareDeviceListActivity extends BaseActivity implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener {
    /**
     * Group nodes handed to the adapter; cleared and rebuilt on each successful tree load.
     */
    private final List<BaseNode> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private NodeTreeAdapter adapter;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Receiver of a new share; it is sent only when mShareId is empty.
     */
    private String mReceiver;
    /**
     * When non-empty, the tree request is filtered by this share and the submit button modifies it
     * instead of adding a new share.
     */
    private String mShareId;

    /**
     * Current picks as node plus level: 2 for a non-NVR device row, 3 for a channel row. The
     * submit button is enabled only while this list is non-empty.
     */
    private List<NewBaseNode> mSelectNewNode = new ArrayList<>();

    /**
     * How many times a device or channel may already be shared before its row is disabled; 10
     * until getLimit replaces it with the server value. Example: with a limit of 10, a channel
     * with shared_times 10 is disabled and one with 9 is not.
     */
    private int mShareLimit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_list);
        initView();
    }

    @Override
    public int getTitleLayout() {
        // Returns -1; the top bar is instead looked up in this activity's own layout in initView.
        return -1;
    }

    private void initView() {
        mShareId = getIntent().getStringExtra("share_id");
        mReceiver = getIntent().getStringExtra("share_receiver");
        TopBarLayout topBarLayout = findViewById(R.id.topbar);
        // Back clicks reach onClick, which matches them by R.id.left_btn.
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                R.string.share_device, (View.OnClickListener) this);
        topBarLayout.setTopBarBackgroundResource(R.color.white);
        // The layout's play button is reused as the share submit button. It gets the share_start
        // text here, and its enabled state is set later from the pick list.
        findViewById(R.id.btn_live_play).setOnClickListener(this);
        ((TextView) findViewById(R.id.btn_live_play)).setText(R.string.share_start);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.search).setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.rv_list);
        centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);
        // All three providers get this activity as listener, so ticks arrive in onCheck and row
        // taps arrive in onClicked.
        FirstSelectProvider firstNodeProvider = new FirstSelectProvider(this);
        SecondSelectProvider secondNodeProvider = new SecondSelectProvider(true, this); //第二层提供者
        ThirdSelectProvider thirdNodeProvider = new ThirdSelectProvider(true, this); //第三层提供者
        adapter = new NodeTreeAdapter(firstNodeProvider, secondNodeProvider, thirdNodeProvider);
        adapter.setCheckStatus(true);
        mRecyclerView.setAdapter(adapter);

        // Only the limit request starts here; the tree request follows from its reply.
        getLimit();
    }

    /**
     * Builds the three-level tree of group (FirstNode), device (SecondNode) and NVR channel
     * (ThirdNode). share_id is sent only when set, so for a new share the tree is requested
     * without it.
     */
    private void getShareDeviceTree() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(mShareId)) {
            map.put("share_id", mShareId);
        }
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).getShareTree(param).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
            @Override
            public void call(ResponseData<List<DevGroupBean>> groupBeanResponseData) {
                // Code 1000 is handled as success. Any other code except 21016 shows the mapped
                // error toast, and 21016 shows nothing.
                if (groupBeanResponseData.getCode() == 1000) {
                    mList.clear();
                    for (int i = 0; i < groupBeanResponseData.getData().size(); i++) {
                        // Rolls the per-type counts into group totals: an NVR entry fills the NVR
                        // fields, any other type fills the IPC fields, and every entry adds to the
                        // overall totals. Example: entries NVR 2 online of 3 and IPC 4 of 5 add 6
                        // online and 8 total to what the bean already held. If several non-NVR
                        // types appear, the IPC fields keep only the last one.
                        if (groupBeanResponseData.getData().get(i).getDevice_type_count() != null) {
                            for (DevCountBean devCountBean : groupBeanResponseData.getData().get(i).getDevice_type_count()) {
                                if (TextUtils.equals(devCountBean.getDevice_type(), "NVR")) {
                                    groupBeanResponseData.getData().get(i).setNvr_online_total(devCountBean.getDevice_online_total());
                                    groupBeanResponseData.getData().get(i).setNvr_total(devCountBean.getDevice_total());
                                } else {
                                    groupBeanResponseData.getData().get(i).setIpc_online_total(devCountBean.getDevice_online_total());
                                    groupBeanResponseData.getData().get(i).setIpc_total(devCountBean.getDevice_total());
                                }
                                groupBeanResponseData.getData().get(i).setDevice_online_total(groupBeanResponseData.getData().get(i).getDevice_online_total()
                                        + devCountBean.getDevice_online_total());
                                groupBeanResponseData.getData().get(i).setDevice_total(groupBeanResponseData.getData().get(i).getDevice_total()
                                        + devCountBean.getDevice_total());
                            }
                        }
                        List<BaseNode> deviceNodes = new ArrayList<>();
                        for (DevBean deviceBean : groupBeanResponseData.getData().get(i).getDevice_list()) {
                            SecondNode secondNode = new SecondNode(new ArrayList<BaseNode>(), deviceBean);
                            secondNode.setExpanded(false);
                            secondNode.setFromLive(true);
                            secondNode.setChecked(deviceBean.getIs_shared() == 1);
                            // Only non-NVR devices are disabled by the limit, while an NVR's
                            // channels are checked against it instead. Example: with limit 10, an
                            // IPC with shared_times 10 is disabled.
                            secondNode.setDisabled((!deviceBean.isDeviceNVR()) && mShareLimit <= deviceBean.getShared_times());
                            // Already-shared plain devices become level-2 picks. A checked NVR row
                            // is not added, because an NVR is sent through its channel picks.
                            if (!deviceBean.isDeviceNVR() && secondNode.isChecked()) {
                                mSelectNewNode.add(new NewBaseNode(secondNode, 2));
                            }
                            // Channel rows are built only for NVRs that list at least one channel.
                            if (deviceBean.isDeviceNVR() && deviceBean.getChannel_list() != null && deviceBean.getChannel_list().size() > 0) {
                                List<BaseNode> channelNodes = new ArrayList<>();
                                for (ChannelBean channelBean : deviceBean.getChannel_list()) {
                                    // Each channel carries its parent device id, so submit and
                                    // deleteNewNode can identify it without its device row.
                                    channelBean.setDevice_id(deviceBean.getDevice_id());
                                    ThirdNode thirdNode = new ThirdNode(channelBean);
                                    thirdNode.setShowCheck(true);
                                    thirdNode.setChecked(channelBean.getIs_share() == 1);
                                    // Example: with limit 10, shared_times 9 leaves the channel
                                    // enabled, and 10 or more disables it.
                                    thirdNode.setDisabled(mShareLimit <= channelBean.getShared_times());
                                    if (thirdNode.isChecked()) {
                                        mSelectNewNode.add(new NewBaseNode(thirdNode, 3));
                                    }
                                    channelNodes.add(thirdNode);
                                }
                                secondNode.setChildNode(channelNodes);
                            }
                            deviceNodes.add(secondNode);
                        }
                        FirstNode firstNode = new FirstNode(deviceNodes, groupBeanResponseData.getData().get(i));
                        // Groups start collapsed; taps routed through onClicked expand them.
                        firstNode.setExpanded(false);
                        mList.add(firstNode);
                    }
                    adapter.setNewData(mList);
                    // Enables submit only if the pick list is non-empty after seeding.
                    findViewById(R.id.btn_live_play).setEnabled(mSelectNewNode.size() > 0);
                } else if (groupBeanResponseData.getCode() != 21016) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(groupBeanResponseData.getCode()));
                }
            }
        });
    }

    /**
     * Fetches the share limit and then always chains to getShareDeviceTree, even when the reply
     * carries an error code. In that case mShareLimit keeps its previous value.
     */
    private void getLimit() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).getLimit(param).subscribe(new Action1<ResponseData<LimitBean>>() {
            @Override
            public void call(ResponseData<LimitBean> groupBeanResponseData) {
                if (groupBeanResponseData.getCode() == 1000) {
                    mShareLimit = groupBeanResponseData.getData().getShareDeviceLimit();
                } else if (groupBeanResponseData.getCode() != 21016) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(groupBeanResponseData.getCode()));
                }
                getShareDeviceTree();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            onBackPressed();
        } else if (id == R.id.btn_live_play) {
            // Turns each pick into a device_channels entry. A device pick sends channel_id "0"
            // with the device's type and name, and a channel pick sends its parent device id, its
            // own channel id and type, and the channel name.
            List<JSONObject> devices = new ArrayList<>();
            for (NewBaseNode node : mSelectNewNode) {
                JSONObject jsonObject = new JSONObject();
                if (node.getType() == 2) {
                    SecondNode secondNode = (SecondNode) node.getNode();
                    jsonObject.put("device_id", secondNode.getmDevBean().getDevice_id());
                    jsonObject.put("channel_id", "0");
                    jsonObject.put("device_type", secondNode.getmDevBean().getDevice_type());
                    jsonObject.put("device_name", secondNode.getmDevBean().getDevice_name());
                } else {
                    ThirdNode thirdNode = (ThirdNode) node.getNode();
                    jsonObject.put("device_id", thirdNode.getmChannel().getDevice_id());
                    jsonObject.put("channel_id", thirdNode.getmChannel().getChannel_id());
                    jsonObject.put("device_type", thirdNode.getmChannel().getDevice_type());
                    jsonObject.put("device_name", thirdNode.getmChannel().getChannel_name());
                }
                devices.add(jsonObject);
            }

            // An empty share id creates a new share for mReceiver through addShare. Otherwise the
            // same entries are sent for that share through modifyShare.
            if (TextUtils.isEmpty(mShareId)) {
                BaseRequestParam param = new BaseRequestParam();
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("receiver", mReceiver);
                map.put("device_channels", JSONObject.toJSON(devices));
                param.putAll(map);
                param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
                AppImpl.getInstance(this).addShare(param).subscribe(new Action1<ResponseData<List<bean>>>() {
                    @Override
                    public void call(ResponseData<List<bean>> groupBeanResponseData) {
                        // Only code 1000 closes the screen; on errors it stays open with the picks
                        // intact.
                        if (groupBeanResponseData.getCode() == 1000) {
                            shareSuccess();
                        } else if (groupBeanResponseData.getCode() != 21016) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(groupBeanResponseData.getCode()));
                        }
                    }
                });
            } else {
                BaseRequestParam param = new BaseRequestParam();
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("share_id", mShareId);
                map.put("device_channels", JSONObject.toJSON(devices));
                param.putAll(map);
                param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
                AppImpl.getInstance(this).modifyShare(param).subscribe(new Action1<ResponseData<List<bean>>>() {
                    @Override
                    public void call(ResponseData<List<bean>> groupBeanResponseData) {
                        if (groupBeanResponseData.getCode() == 1000) {
                            shareSuccess();
                        } else if (groupBeanResponseData.getCode() != 21016) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(groupBeanResponseData.getCode()));
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts a MsgEvent on the default EventBus so that subscribers learn the share is done, then
     * closes this screen.
     */
    private void shareSuccess() {
        MsgEvent msgEvent = new MsgEvent();
        // 16: share finished
        msgEvent.setMsgTag(16);
        EventBus.getDefault().post(msgEvent);
        finish();
    }

    /**
     * The delete, edit, lookup and rename callbacks from the tree interface do nothing on this
     * screen.
     */
    @Override
    public void onDelete(int position, BaseNode node) {

    }

    @Override
    public void onEdit(int position, BaseNode node) {

    }

    @Override
    public void onClicked(int type, BaseNode node, int position) {
        // Taps on level 1 and 2 rows toggle expansion with animation; taps at other levels are
        // ignored.
        if (type == 1 || type == 2) {
            adapter.expandOrCollapse(position, true, true);
        }
    }

    @Override
    public void onLookup(int position, BaseNode node) {

    }

    @Override
    public void onRename(int position, BaseNode node) {

    }

    @Override
    public void onCheck(int type, BaseNode node, boolean checked) {
        // A tick appends a pick and an untick removes the matching picks, and the submit button
        // then follows the list size.
        if (checked) {
            mSelectNewNode.add(new NewBaseNode(node, type));
        } else {
            deleteNewNode(type, node);
        }
        findViewById(R.id.btn_live_play).setEnabled(mSelectNewNode.size() > 0);
    }

    /**
     * Removes every pick of the given level that matches node: devices by device_id, and channels
     * by parent device_id plus channel_id. It walks backwards so that removals do not shift
     * entries still to be visited. Because matching is by id, not identity, a row rebuilt by a
     * reload still removes its seeded pick.
     */
    private void deleteNewNode(int type, BaseNode node) {
        for (int i = mSelectNewNode.size() - 1; i >= 0; i--) {
            if (mSelectNewNode.get(i).getType() == type) {
                if (type == 2) {
                    SecondNode selectedNode = (SecondNode) mSelectNewNode.get(i).getNode();
                    if (selectedNode.getmDevBean().getDevice_id().equals(((SecondNode) node).getmDevBean().getDevice_id()))
                        mSelectNewNode.remove(i);
                }
                if (type == 3) {
                    ThirdNode selectedNode = (ThirdNode) mSelectNewNode.get(i).getNode();
                    if (selectedNode.getmChannel().getDevice_id().equals(((ThirdNode) node).getmChannel().getDevice_id()) &&
                            selectedNode.getmChannel().getChannel_id() == (((ThirdNode) node).getmChannel().getChannel_id()))
                        mSelectNewNode.remove(i);
                }
            }
        }
    }
}
