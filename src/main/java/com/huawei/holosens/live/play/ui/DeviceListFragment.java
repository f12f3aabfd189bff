/*
 * Shows a three-level checkable tree of device groups, their devices and NVR channels, so the user
 * can choose what to add to the hosting JVMultiPlayActivity's live play list. Groups are fetched
 * first. Each group's devices and each NVR's channels are fetched on demand, after a click or a
 * search result, and every response is rebuilt into nodes in mList and handed to the
 * NodeTreeAdapter. The providers call back into onClicked and onCheck, which collect pending
 * choices in mSelectNewNode. The play button turns those into PlayBeans for the activity, marks
 * everything already in the play list as checked and disabled, and reloads the tree.
 */
package com.huawei.holosens.live.play.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.ChannelListBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevListBean;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holobase.bean.PlayBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.DevSearchActivity;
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

import rx.functions.Action1;

public class DeviceListFragment extends Fragment implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener {
    /**
     * Built once in onCreateView and reused, so a later onCreateView returns the same view with
     * its loaded tree instead of inflating again.
     */
    private View mRootView;
    private RecyclerView mRecyclerView;
    /**
     * Group-level nodes given to the adapter; device and channel nodes hang under them as
     * children. Being final, it is cleared and refilled rather than replaced.
     */
    private final List<BaseNode> mList = new ArrayList<>();
    /**
     * Groups from the last getDevGroup response; getAllDevNum sums their device totals.
     */
    private List<DevGroupBean> mGroupList = new ArrayList<>();

    private NodeTreeAdapter adapter;
    private JVMultiPlayActivity mActivity;
    private FirstNode mClickNode;
    private SecondNode mClickDevNode;
    /**
     * Group that the next device or channel response is applied to. It is set as soon as a request
     * starts, so with two requests in flight both responses land under the last chosen group.
     */
    private String mClickGroupId;
    /**
     * Search target kept across the chained requests until the list has scrolled to it, then set
     * back to null.
     */
    private DevSearch mSearchDevBean;
    /**
     * Row to scroll to, built in two steps: group index plus device index in showDevsTree, then
     * plus channel index in showChannelsTree for an NVR channel.
     */
    private int mSearchPosition = 0;
    private CenterLayoutManager centerLayoutManager;

    /**
     * When true, checking a node clears every other pending choice, so at most one node is
     * pending.
     */
    private boolean isSingleMode = false;
    /**
     * Request code that onActivityResult matches for the search screen's result.
     */
    private final int RequestCode_Search = 104;

    /**
     * Nodes checked since the last play action and not yet sent to the activity; the play button
     * is enabled only while this is non-empty after onCheck.
     */
    private List<NewBaseNode> mSelectNewNode = new ArrayList<>();
    /**
     * Entries already playing in the activity; nodes matching them are shown checked and disabled
     * so they can't be picked again.
     */
    private List<PlayBean> mSelectedPlayBeanList = new ArrayList<>();

    public boolean isSingleMode() {
        return isSingleMode;
    }

    public void setSingleMode(boolean singleMode) {
        isSingleMode = singleMode;
    }

    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by any other activity;
        // every request and the play list go through this reference.
        mActivity = (JVMultiPlayActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the activity's play list once the activity exists; every tree rebuild compares
        // nodes against it.
        mSelectedPlayBeanList = mActivity.getPlayList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            // Inflated with no parent, so the root's XML layout params aren't applied here;
            // initView runs only on this first inflate.
            mRootView = inflater.inflate(R.layout.fragment_device_list, null);
            initView();
        }
        return mRootView;
    }

    private void initView() {

        TopBarLayout topBarLayout = mRootView.findViewById(R.id.topbar);
        // This fragment is the top bar's click listener, so its button clicks arrive in onClick.
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.device_list, this);
        topBarLayout.setTopBarBackgroundResource(R.color.bg_settings);

        mRootView.findViewById(R.id.btn_live_play).setOnClickListener(this);
        mRootView.findViewById(R.id.search).setOnClickListener(this);

        mRecyclerView = mRootView.findViewById(R.id.rv_list);
        centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);

        // Each provider gets this fragment, which is how row clicks and checkbox changes reach
        // onClicked and onCheck.
        FirstSelectProvider provider = new FirstSelectProvider(this);
        SecondSelectProvider secondSelectProvider = new SecondSelectProvider(this);
        ThirdSelectProvider thirdSelectProvider = new ThirdSelectProvider(this);
        adapter = new NodeTreeAdapter(provider, secondSelectProvider, thirdSelectProvider);
        adapter.setCheckStatus(true);
        mRecyclerView.setAdapter(adapter);
        // First load fetches only the groups; devices follow from showGroupTree.
        getDevGroup();
    }

    /**
     * 刷新所有
     */
    public void refresh() {
        // Rebuilds from a fresh group request; showGroupTree clears mList, so loaded devices,
        // channels and expansion state are dropped.
        getDevGroup();
    }


    // 1 设备分组

    /**
     * <p>
     * 获取设备分组列表
     */
    private void getDevGroup() {
        BaseRequestParam requestParam = new BaseRequestParam();

        // The group request sends no body fields, only the token header.
        LinkedHashMap<String, Object> mRequest = new LinkedHashMap<>();
        requestParam.putAll(mRequest);

        String token = MySharedPreference.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));
        AppImpl.getInstance(mActivity)
                .getDevGroup(requestParam).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
            @Override
            public void call(ResponseData<List<DevGroupBean>> responseData) {
                // Code 1000 is the branch that renders data; on any other code a toast appears
                // only when ErrorUtil.CheckError accepts the code, and the tree stays as it was.
                if (responseData.getCode() == 1000) {
                    mGroupList = responseData.getData();
                    // Under 20 devices in total the first group's devices load at once; e.g.
                    // totals 5 and 10 give 15 and auto-load, while 12 and 8 give 20 and leave
                    // every group collapsed.
                    if (getAllDevNum() < 20) {
                        showGroupTree(true);
                    } else {
                        showGroupTree(false);
                    }
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            }
        });
    }

    // 2 分组下的设备列表

    /**
     * <p>
     * 根据分组ID获取设备列表
     *
     * @param groupId 分组ID
     */
    private void getDevsByGroup(String groupId, String searchDeviceId) {
        // Set before the request so showDevsTree and showChannelsTree know which group the
        // response belongs to.
        mClickGroupId = groupId;
        BaseRequestParam requestParam = new BaseRequestParam();

        LinkedHashMap<String, Object> mRequest = new LinkedHashMap<>();
        mRequest.put("group_id", groupId);
        requestParam.putAll(mRequest);

        String token = MySharedPreference.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));
        AppImpl.getInstance(mActivity)
                .getDevsByGroup(requestParam).subscribe(new Action1<ResponseData<DevListBean>>() {
            @Override
            public void call(ResponseData<DevListBean> responseData) {
                if (responseData.getCode() == 1000) {
                    showDevsTree(responseData.getData());
                    // A non-empty id chains a channel request for that NVR after its device rows
                    // exist, because showChannelsTree looks the device up among the group's
                    // children.
                    if (!TextUtils.isEmpty(searchDeviceId)) {
                        getNrvChannels(searchDeviceId);
                    }
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 获取点击的节点位置
     */
    private int getClickPosition() {
        // Index of the group named by mClickGroupId within mList; returns 0 when none matches, so
        // a missing group falls back to the first row. Same lookup as getSearchGroupPosition.
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            if (firstNode.getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                return i;
            }
        }
        return 0;
    }


    // 3 查询nvr通道接口

    /**
     * <p>
     * NVR下的通道
     */
    private void getNrvChannels(String deviceid) {
        BaseRequestParam requestParam = new BaseRequestParam();

        LinkedHashMap<String, Object> mRequest = new LinkedHashMap<>();
        // The id is also passed on to showChannelsTree so the matching device node can be found
        // when the response arrives.
        mRequest.put("device_id", deviceid);
        requestParam.putAll(mRequest);

        String token = MySharedPreference.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));
        AppImpl.getInstance(mActivity)
                .getNrvChannels(requestParam).subscribe(new Action1<ResponseData<ChannelListBean>>() {
            @Override
            public void call(ResponseData<ChannelListBean> responseData) {
                if (responseData.getCode() == 1000) {
                    showChannelsTree(responseData.getData(), deviceid);
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the group level from mGroupList; isShowDev asks for the first group's devices
     * afterwards.
     */
    private void showGroupTree(boolean isShowDev) {
        mList.clear();
        List<BaseNode> childNode = new ArrayList<>();

        // Runs once, giving a single placeholder device whose fields are empty.
        for (int i = 0; i < 1; i++) {
            SecondNode placeholderNode = new SecondNode(new ArrayList<>(), new DevBean("", "", "", 0, 0));
            placeholderNode.setExpanded(false);
            childNode.add(placeholderNode);
        }
        for (int j = 0; j < mGroupList.size(); j++) {
            FirstNode firstNode = new FirstNode(new ArrayList(), mGroupList.get(j));
            firstNode.setExpanded(false);
            // Every group receives the same childNode list holding the placeholder, until
            // showDevsTree gives a loaded group its own list. Groups never loaded keep it, so tree
            // walks meet a device with an empty id and no children.
            firstNode.setChildNode(childNode);
            mList.add(firstNode);
        }
        adapter.setNewData(mList);

        // An empty mGroupList means no device request even when isShowDev is true.
        if (isShowDev && !mGroupList.isEmpty()) {
            getDevsByGroup(mGroupList.get(0).getGroup_id(), "");
        }
    }

    /**
     * 显示设备列表
     */
    private void showDevsTree(DevListBean devBean) {
        // With no device list the group is collapsed and its counts zeroed, so onClicked won't try
        // to load or expand it again because device_total is 0.
        if (devBean.getDevice_list() == null) {
            int searchPosition = getSearchGroupPosition();
            adapter.collapse(searchPosition);
            // getSearchGroupPosition returns a value below mList.size() or 0, so this return only
            // happens when mList is empty.
            if (searchPosition >= mList.size()) {
                return;
            }
            for (int i = 0; i < mList.size(); i++) {
                if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_online_total(0);
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_total(0);
                    adapter.setData(searchPosition, mList.get(i));
                }
            }
        } else {
            // 一级节点展开
            adapter.expand(getClickPosition());
            // Child list built fresh for the clicked group only; other groups keep whatever
            // children they already had.
            List<BaseNode> secondeNode = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                    for (int j = 0; j < devBean.getDevice_list().size(); j++) {
                        SecondNode secondNode = new SecondNode(new ArrayList<>(), devBean.getDevice_list().get(j));
                        secondNode.setExpanded(false);
                        secondNode.setChecked(false);
                        secondNode.setFromLive(true);
                        // A device still pending in mSelectNewNode stays checked after the
                        // rebuild, matched by device id.
                        if (mSelectNewNode.size() != 0) {
                            for (NewBaseNode node : mSelectNewNode) {
                                if (node.getType() == 2 &&
                                        ((SecondNode) node.getNode()).getmDevBean().getDevice_id().equals(secondNode.getmDevBean().getDevice_id())) {
                                    secondNode.setChecked(true);
                                }
                            }
                        }
                        // Non-NVR devices already playing are checked and disabled; NVRs are
                        // skipped here, and their channels are marked in showChannelsTree.
                        for (PlayBean bean : mSelectedPlayBeanList) {
                            if (!secondNode.getmDevBean().isDeviceNVR() && bean.getDeviceId().equals(secondNode.getmDevBean().getDevice_id())) {
                                secondNode.setChecked(true);
                                secondNode.setDisabled(true);
                            }
                        }
                        secondeNode.add(secondNode);
                    }
                    ((FirstNode) mList.get(i)).setChildNode(secondeNode);
                    ((FirstNode) mList.get(i)).setExpanded(true);
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_online_total(devBean.getDevice_online_total());
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_total(devBean.getDevice_total());
                }
            }
            adapter.setNewData(mList);
            if (null != mSearchDevBean) {
                // 搜索定位
                int searchPosition = getSearchGroupPosition();
                // Adds the matched device's index to the group index; e.g. group at index 2 and
                // searched device at index 3 gives 5.
                for (int i = 0; i < devBean.getDevice_list().size(); i++) {
                    if (mSearchDevBean.getDevice_id().equals(devBean.getDevice_list().get(i).getDevice_id())) {
                        searchPosition += i;
                    }
                }
                mSearchPosition = searchPosition;
                // Search type 2 scrolls now and ends the search; any other type requests the
                // device's channels and leaves mSearchDevBean set, so showChannelsTree adds the
                // channel offset and does the scroll.
                if (mSearchDevBean.getType() == 2) {
                    mSearchDevBean = null;
                    centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), mSearchPosition);
                    mSearchPosition = 0;
                } else {
                    // 如果是NVR要主动发请求查询NVR下的IPC
                    getNrvChannels(mSearchDevBean.getDevice_id());
                }
            }
        }
    }

    /**
     * 显示NVR下的通道
     */
    private void showChannelsTree(ChannelListBean channelListBean, String devId) {
        // Channels attach only to the device matching devId inside the group named by
        // mClickGroupId; if either isn't found nothing is attached, but the adapter still receives
        // mList.
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            // 一级节点展开
            if (firstNode.getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                    if (((SecondNode) firstNode.getChildNode().get(j)).getmDevBean().getDevice_id().equals(devId)) {
                        SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                        // 二级节点展开
                        List<BaseNode> thirdNode = new ArrayList<>();
                        for (int k = 0; k < channelListBean.getNvr_channels().size(); k++) {
                            // Stamps each channel with the list's device id, so later matches
                            // against pending nodes and PlayBeans can compare by device id.
                            channelListBean.getNvr_channels().get(k).setDevice_id(channelListBean.getDevice_id());
                            ThirdNode leaf = new ThirdNode(channelListBean.getNvr_channels().get(k));
                            leaf.setShowCheck(true);
                            // A channel pending in mSelectNewNode stays checked, matched by device
                            // id and string channel id.
                            if (mSelectNewNode.size() != 0) {
                                for (NewBaseNode node : mSelectNewNode) {
                                    if (node.getType() == 3 &&
                                            ((ThirdNode) node.getNode()).getmChannel().getDevice_id().equals(leaf.getmChannel().getDevice_id()) &&
                                            TextUtils.equals(((ThirdNode) node.getNode()).getmChannel().getChannel_id(), leaf.getmChannel().getChannel_id())) {
                                        leaf.setChecked(true);
                                    }
                                }
                            }
                            for (PlayBean bean : mSelectedPlayBeanList) {
                                // GB28181 beans compare the string channel id; all others compare
                                // a parsed int.
                                if (bean.isGB28181Device()){
                                    if (bean.getDeviceId().equals(leaf.getmChannel().getDevice_id()) &&
                                            TextUtils.equals(bean.getIpc_device_channel_id(), leaf.getmChannel().getChannel_id())) {
                                        leaf.setChecked(true);
                                        leaf.setDisabled(true);
                                    }
                                } else {
                                    int channel = 0;
                                    try {
                                        // A non-numeric channel id becomes 0; e.g. "7" matches a
                                        // bean with channel 7, while "abc" matches a bean with
                                        // channel 0.
                                        channel = Integer.parseInt(leaf.getmChannel().getChannel_id());
                                    } catch (Exception e) {
                                        channel = 0;
                                    }

                                    if (bean.getDeviceId().equals(leaf.getmChannel().getDevice_id()) && bean.getChannelId() == channel) {
                                        leaf.setChecked(true);
                                        leaf.setDisabled(true);
                                    }
                                }
                            }

                            thirdNode.add(leaf);
                        }
                        // The NVR node's children are replaced, not merged, so a repeat request
                        // rebuilds its channel rows from scratch.
                        secondNode.setChildNode(thirdNode);
                        secondNode.setExpanded(true);
                    }
                }
            }
        }
        adapter.setNewData(mList);
        if (mSearchDevBean != null) {
            int searchChannelPos = 0;
            // Adds the searched channel's index to mSearchPosition; e.g. 5 from showDevsTree plus
            // channel index 2 gives 7.
            for (int i = 0; i < channelListBean.getNvr_channels().size(); i++) {
                if (TextUtils.equals(mSearchDevBean.getChannel_id(), channelListBean.getNvr_channels().get(i).getChannel_id())) {
                    searchChannelPos += i;
                }
            }
            mSearchPosition += searchChannelPos;
            centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), mSearchPosition);
            mSearchPosition = 0;
            mSearchDevBean = null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Pending checks are undone before leaving, then the tree reloads from a fresh
                // group request.
                cancelAllSelectNode();
                mActivity.onBackPressed();
                refresh();
                break;
            case R.id.search:
                Intent intent = new Intent(mActivity, DevSearchActivity.class);
                // The result comes back to onActivityResult under this code.
                startActivityForResult(intent, RequestCode_Search);
                break;
            case R.id.btn_live_play:
                // Pending entries of type 2 (devices) and type 3 (channels) become PlayBeans.
                List<PlayBean> currentSelect = getAllPlayDevs();
                // Hands the new entries to the activity; refreshALlNode then marks play-list
                // entries disabled and clears pending choices, and refresh reloads the groups.
                mActivity.updateAddDeviceList(currentSelect);
                refreshALlNode();
                refresh();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode_Search) {
            if (resultCode == Activity.RESULT_OK) {
                // 折叠所有设备节点
                collapseAll();
                // The extras key dev_bean holds the DevSearch. mClickGroupId is set from it before
                // the position lookup, because getSearchGroupPosition searches by mClickGroupId.
                mSearchDevBean = (DevSearch) data.getExtras().getSerializable("dev_bean");

                mClickGroupId = mSearchDevBean.getGroup_id();
                int clickPosition = getSearchGroupPosition();
                adapter.expandAndCollapseOther(clickPosition);

                // Only an NVR result of type 1 passes its id, so getDevsByGroup chains a channel
                // request; otherwise the empty string stops after the devices.
                String deviceid = mSearchDevBean.isDeviceNVR() && mSearchDevBean.getType() == 1 ? mSearchDevBean.getDevice_id() : "";
                getDevsByGroup(mSearchDevBean.getGroup_id(), deviceid);
            }
        }
    }

    /**
     * 折叠所有节点
     */
    public void collapseAll() {
        // Two adapter calls on row 0 leave the tree collapsed; onClicked and onActivityResult call
        // this before new devices arrive.
        adapter.expandAndCollapseOther(0, false);
        adapter.collapse(0, false);
    }

    /**
     * Same lookup as getClickPosition; 0 when no group matches mClickGroupId.
     */
    private int getSearchGroupPosition() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            if (firstNode.getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClicked(int viewType, BaseNode node, int position) {
        // viewType 1 is a group row and 2 a device row; other types are ignored.
        switch (viewType) {
            case 2:
                mClickDevNode = (SecondNode) node;

                // A collapsed NVR fetches its channels, which expand it in showChannelsTree; a
                // collapsed non-NVR device does nothing. An expanded node with children toggles
                // locally.
                if (!mClickDevNode.isExpanded()) {
                    if (mClickDevNode.getmDevBean().isDeviceNVR()) {
                        getNrvChannels(mClickDevNode.getmDevBean().getDevice_id());
                    }
                } else {
                    if (mClickDevNode.getChildNode().size() > 0) {
                        adapter.expandOrCollapse(position, true, true);
                    }
                }
                break;
            case 1:
                mClickNode = (FirstNode) node;
                mClickNode.setPosition(position);
                // A collapsed group with devices collapses the tree and refetches; a group with
                // device_total 0 never responds to clicks.
                if (!mClickNode.isExpanded() && mClickNode.getmGroupBean().getDevice_total() > 0) {
                    // 折叠所有设备节点
                    collapseAll();
                    getDevsByGroup(mClickNode.getmGroupBean().getGroup_id(), "");
                } else {
                    if (mClickNode.getmGroupBean().getDevice_total() > 0) {
                        adapter.expandOrCollapse(position, true, true);
                    }
                }
                break;
        }
    }

    /**
     * The int passed in is handed on as the view type to refreshTree and deleteNewNode, which
     * compare it with 2 for a device and 3 for a channel.
     */
    @Override
    public void onCheck(int position, BaseNode node, boolean check) {
        if (isSingleMode) {
            if (check) {
                // 刷新状态
                refreshTree(position, node);
                mSelectNewNode.clear();
                mSelectNewNode.add(new NewBaseNode(node, position));
            } else {
                mSelectNewNode.clear();
            }
        } else {
            if (check) {
                // Multi mode appends the node; unchecking removes every pending entry with the
                // same device id, or device and channel id.
                mSelectNewNode.add(new NewBaseNode(node, position));
            } else {
                deleteNewNode(position, node);

            }
        }
        // The play button is enabled only while something is pending.
        mRootView.findViewById(R.id.btn_live_play).setEnabled(mSelectNewNode.size() > 0);
    }

    /**
     * True when the device and channel already appear in mSelectedPlayBeanList, by the same string
     * or parsed-int rule as showChannelsTree; a non-numeric id counts as channel 0.
     */
    private boolean checkNodeSelect(String deviceId, String channelId) {
        for (PlayBean bean : mSelectedPlayBeanList) {
            if (bean.isGB28181Device()) {
                if (bean.getDeviceId().equals(deviceId) &&
                        TextUtils.equals(bean.getIpc_device_channel_id(), channelId)) {
                    return true;
                }
            } else {
                int channel = 0;
                try {
                    channel = Integer.parseInt(channelId);
                } catch (Exception e) {
                    channel = 0;
                }

                if (bean.getDeviceId().equals(deviceId) && bean.getChannelId() == channel) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets single-mode check marks across the whole tree: only the clicked node, chosen by
     * viewType 2 or 3, ends up checked, and nodes already playing keep their state.
     */
    private void refreshTree(int viewType, BaseNode node) {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                if (secondNode.getChildNode().size() > 0) {
                    for (int k = 0; k < secondNode.getChildNode().size(); k++) {
                        // Runs once per channel, so any NVR that has channel rows is unchecked;
                        // with no channels the inner loop and this call are skipped.
                        secondNode.setChecked(false);
                        ThirdNode thirdNode = (ThirdNode) secondNode.getChildNode().get(k);
                        if (!checkNodeSelect(thirdNode.getmChannel().getDevice_id(), thirdNode.getmChannel().getChannel_id())) {
                            if (viewType == 3) {
                                ThirdNode thirdNodeClick = (ThirdNode) node;
                                if (thirdNodeClick.getmChannel().getDevice_id().equals(thirdNode.getmChannel().getDevice_id()) &&
                                        TextUtils.equals(thirdNodeClick.getmChannel().getChannel_id(), thirdNode.getmChannel().getChannel_id())) {
                                    thirdNode.setChecked(true);
                                } else {
                                    thirdNode.setChecked(false);
                                }
                            } else {
                                thirdNode.setChecked(false);
                            }
                        }
                    }
                } else {
                    // Device rows are checked with channel "0", so a device counts as playing when
                    // a non-GB28181 bean has its device id and channel 0, or a GB28181 bean has
                    // channel id "0".
                    if (!checkNodeSelect(secondNode.getmDevBean().getDevice_id(), "0")) {
                        if (viewType == 2) {
                            SecondNode secondNodeClick = (SecondNode) node;
                            if (secondNodeClick.getmDevBean().getDevice_id().equals(secondNode.getmDevBean().getDevice_id())) {
                                secondNode.setChecked(true);
                            } else {
                                secondNode.setChecked(false);
                            }
                        } else {
                            secondNode.setChecked(false);
                        }
                    }
                }
            }
        }
        // replaceData pushes the changed check flags to the adapter.
        adapter.replaceData(mList);
    }


    /**
     * Builds PlayBeans in mSelectNewNode order; e.g. pending [device A, GB28181 channel X, channel
     * "5"] gives A with channel 0, X numbered 1, and channel 5.
     */
    private List<PlayBean> getAllPlayDevs() {
        List<PlayBean> selectList = new ArrayList<>();
        for (NewBaseNode node : mSelectNewNode) {
            if (node.getType() == 2) {
                SecondNode secondNode = (SecondNode) node.getNode();
                PlayBean playBean;
                // Device entries are built with first argument 1 and channel 0; channel entries
                // below use 2.
                playBean = new PlayBean(1, secondNode.getmDevBean().getDevice_id(), 0, secondNode.getmDevBean().getDevice_name(), secondNode.getmDevBean().getOwn_type() == 2);
                playBean.setDevice_ability(secondNode.getmDevBean().getDevice_ability());
                selectList.add(playBean);
            } else if (node.getType() == 3) {
                ChannelBean channel = ((ThirdNode) node.getNode()).getmChannel();
                PlayBean playBean;
                // A GB28181 channel keeps its string id and is numbered by its place in the
                // selection; any other channel is numbered by its numeric id.
                if (channel.isGB28181Device()) {
                    playBean = new PlayBean(2, channel.getDevice_id(), mSelectNewNode.indexOf(node), channel.getChannel_name(), channel.getOwn_type() == 2, channel.getChannel_id());
                } else {
                    int channelId = 0;
                    try {
                        // A non-numeric channel id becomes channel 0.
                        channelId = Integer.parseInt(channel.getChannel_id());
                    } catch (Exception e) {
                        channelId = 0;
                    }
                    playBean = new PlayBean(2, channel.getDevice_id(), channelId, channel.getChannel_name(), channel.getOwn_type() == 2);
                }
                playBean.setConnect_type(channel.getConnect_type());
                playBean.setDevice_ability(channel.getChannel_ability());
                selectList.add(playBean);
            }
        }
        return selectList;
    }

    /**
     * Marks every node matching mSelectedPlayBeanList, as the list stands when called, checked and
     * disabled, then clears pending choices and disables the play button.
     */
    private void refreshALlNode() {
        //设置选择控件的状态,只刷新状态
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                if (secondNode.getChildNode().size() > 0) {
                    for (BaseNode baseNode : secondNode.getChildNode()) {
                        ThirdNode thirdNode = (ThirdNode) baseNode;
                        for (PlayBean bean : mSelectedPlayBeanList) {
                            if (bean.isGB28181Device()){
                                if (bean.getDeviceId().equals(thirdNode.getmChannel().getDevice_id()) &&
                                        TextUtils.equals(bean.getIpc_device_channel_id(), thirdNode.getmChannel().getChannel_id())) {
                                    thirdNode.setChecked(true);
                                    thirdNode.setDisabled(true);
                                }
                            } else {
                                int channel = 0;
                                try {
                                    channel = Integer.parseInt(thirdNode.getmChannel().getChannel_id());
                                } catch (Exception e) {
                                    channel = 0;
                                }

                                if (bean.getDeviceId().equals(thirdNode.getmChannel().getDevice_id()) && bean.getChannelId() == channel) {
                                    thirdNode.setChecked(true);
                                    thirdNode.setDisabled(true);
                                }
                            }

                        }
                    }
                } else {
                    // Device rows with no channel rows match on device id alone, whatever channel
                    // the bean holds.
                    for (PlayBean bean : mSelectedPlayBeanList) {
                        if (bean.getDeviceId().equals(secondNode.getmDevBean().getDevice_id())) {
                            secondNode.setChecked(true);
                            secondNode.setDisabled(true);
                        }
                    }
                }
            }
        }
        adapter.setNewData(mList);
        adapter.notifyDataSetChanged();
        mSelectNewNode.clear();
        mRootView.findViewById(R.id.btn_live_play).setEnabled(false);
    }

    /**
     * Unchecks only nodes that match a pending entry; nodes checked and disabled because they are
     * playing stay as they are. The pending list is emptied afterwards.
     */
    public void cancelAllSelectNode() {
        //取消当前选中节点的勾选状态
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                if (secondNode.getChildNode().size() > 0) {
                    for (BaseNode baseNode : secondNode.getChildNode()) {
                        ThirdNode thirdNode = (ThirdNode) baseNode;
                        for (NewBaseNode node : mSelectNewNode) {
                            if (node.getType() == 3) {
                                ThirdNode thirdNodeSelect = (ThirdNode) node.getNode();
                                if (thirdNode.getmChannel().getDevice_id().equals(thirdNodeSelect.getmChannel().getDevice_id()) &&
                                        TextUtils.equals(thirdNode.getmChannel().getChannel_id(), thirdNodeSelect.getmChannel().getChannel_id())) {
                                    thirdNode.setChecked(false);
                                }
                            }
                        }
                    }
                } else {
                    for (NewBaseNode node : mSelectNewNode) {
                        if (node.getType() == 2 &&
                                secondNode.getmDevBean().getDevice_id().equals(((SecondNode) node.getNode()).getmDevBean().getDevice_id())) {
                            secondNode.setChecked(false);
                        }
                    }
                }
            }
        }
        adapter.setNewData(mList);
        adapter.notifyDataSetChanged();
        mSelectNewNode.clear();
    }

    /**
     * Walks backwards so remove(k) doesn't shift entries not yet visited; every matching entry is
     * removed, duplicates included.
     */
    private void deleteNewNode(int viewType, BaseNode node) {
        for (int k = mSelectNewNode.size() - 1; k >= 0; k--) {
            if (mSelectNewNode.get(k).getType() == viewType) {
                if (viewType == 2) {
                    if (((SecondNode) mSelectNewNode.get(k).getNode()).getmDevBean().getDevice_id().equals(
                            ((SecondNode) node).getmDevBean().getDevice_id())) {
                        mSelectNewNode.remove(k);
                    }
                }
                if (viewType == 3) {
                    ThirdNode thirdNode = (ThirdNode) mSelectNewNode.get(k).getNode();
                    if (thirdNode.getmChannel().getDevice_id().equals(((ThirdNode) node).getmChannel().getDevice_id()) &&
                            TextUtils.equals(thirdNode.getmChannel().getChannel_id(), ((ThirdNode) node).getmChannel().getChannel_id())) {
                        mSelectNewNode.remove(k);
                    }
                }
            }
        }
    }

    /**
     * Left empty, so these tree actions do nothing in this list.
     */
    @Override
    public void onRename(int position, BaseNode data) {

    }

    @Override
    public void onEdit(int position, BaseNode data) {

    }

    @Override
    public void onDelete(int position, BaseNode data) {

    }

    @Override
    public void onLookup(int position, BaseNode data) {

    }

    /**
     * Sum of device_total across groups; 0 for an empty list, which still takes the auto-load
     * branch but finds no group to load.
     */
    private int getAllDevNum() {
        int devNum = 0;
        for (DevGroupBean groupBean : mGroupList) {
            devNum = devNum + groupBean.getDevice_total();
        }
        return devNum;
    }
}
