/*
 * Shows a lazily loaded, checkable tree of device groups, the devices in each group, and the
 * channels of NVR-type devices, inside StatisticAnalysisActivity. initView builds the adapter and
 * fetches the groups. Clicking a group row fetches its devices, and clicking an unexpanded NVR
 * device fetches its channels; each response rebuilds nodes inside mList and pushes the list to
 * the adapter. mClickGroupId and mClickDevNode are shared between the click handlers and the async
 * callbacks, and decide which node a response fills. Checking a node keeps one pending selection;
 * the statistics button turns it into PlayBeans for the activity and remembers them so that
 * later-loaded nodes show as checked. A device picked in DevSearchActivity expands its group,
 * loads its devices and scrolls to it.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.ChannelListBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevListBean;
import com.huawei.holobase.bean.PlayBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.home.myview.NewBaseNode;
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
import java.util.Map;

import rx.functions.Action1;

/**
 * Receives click and check callbacks from the three select providers built in initView; only
 * onClicked and onCheck act on them.
 */
public class SingleDeviceListFragment extends Fragment implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener {
    /**
     * Set in onAttach by casting the host context, so attaching to any other activity throws
     * ClassCastException.
     */
    private StatisticAnalysisActivity mActivity;
    /**
     * Kept across onCreateView calls, so inflation and initView, and with it the first group
     * request, run only once per fragment instance.
     */
    private View mRootView;

    private RecyclerView mRecyclerView;
    private NodeTreeAdapter adapter;

    /**
     * Top-level rows; every element is cast to FirstNode. showGroupTree rebuilds it, and the
     * device and channel loads mutate its nodes in place.
     */
    private final List<BaseNode> mList = new ArrayList<>();
    private List<DevGroupBean> mGroupList = new ArrayList<>();
    private FirstNode mClickNode;
    /**
     * The device row last clicked; showChannelsTree looks up the device to fill by this node's
     * device id.
     */
    private SecondNode mClickDevNode;
    /**
     * The group whose devices are loading or loaded; it selects the group in showDevsTree and
     * showChannelsTree and in getSearchGroupPosition.
     */
    private String mClickGroupId;

    private CenterLayoutManager centerLayoutManager;
    /**
     * Device chosen on the search screen; it is non-null only from onActivityResult until the next
     * showDevsTree with a device list, which scrolls to it and clears it.
     */
    private DevBean mSearchDevBean;
    private final int RequestCode_Search = 104;


    /**
     * Pending selection; onCheck clears it before each add, so it holds at most one node.
     */
    private List<NewBaseNode> mSelectNewNode = new ArrayList<>();

    /**
     * The PlayBeans last handed to the activity, used to mark matching nodes as checked when they
     * are loaded or refreshed.
     */
    private List<PlayBean> mSelectedPlayBeanList = new ArrayList<>();

    public static SingleDeviceListFragment newInstance() {
        return new SingleDeviceListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (StatisticAnalysisActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_device_list, null);
            initView();
        }
        return mRootView;
    }

    private void initView() {
        TopBarLayout topBarLayout = mRootView.findViewById(R.id.topbar);
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.device_list, this);
        topBarLayout.setVisibility(View.GONE);

        // The button with id btn_live_play serves here as the statistics button; onCheck and
        // refreshALlNode set its enabled state from the pending selection.
        TextView checkCountBtn = mRootView.findViewById(R.id.btn_live_play);
        checkCountBtn.setOnClickListener(this);
        checkCountBtn.setText(R.string.check_people_statistic);

        mRecyclerView = mRootView.findViewById(R.id.rv_list);
        // Kept in a field because showDevsTree scrolls through it with smoothScrollToPosition.
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);

        mRootView.findViewById(R.id.search).setOnClickListener(this);

        FirstSelectProvider provider = new FirstSelectProvider(this);
        SecondSelectProvider provider2 = new SecondSelectProvider(this);
        ThirdSelectProvider provider3 = new ThirdSelectProvider(this);
        adapter = new NodeTreeAdapter(provider, provider2, provider3);
        adapter.setCheckStatus(true);
        mRecyclerView.setAdapter(adapter);
        // First load of the group rows; devices and channels load only on later clicks.
        getDevGroup();

    }

    private void refresh() {
        getDevGroup();
    }

    /**
     * 获取设备组
     */
    private void getDevGroup() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        // The group request has no body parameters; only the token header is sent.
        Map<String, Object> map = new LinkedHashMap<>();
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity)
                .getDevGroup(baseRequestParam)
                .subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
                    @Override
                    public void call(ResponseData<List<DevGroupBean>> baseResponseData) {
                        // Only code 1000 replaces mGroupList and rebuilds the tree; other codes
                        // show a toast when ErrorUtil.CheckError accepts them and are otherwise
                        // dropped with no feedback.
                        if (baseResponseData.getCode() == 1000) {
                            mGroupList = baseResponseData.getData();
                            showGroupTree();
                        } else if (ErrorUtil.CheckError(baseResponseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(baseResponseData.getCode()));
                        }
                    }
                });
    }

    /**
     * 获取视频组同的设备列表
     *
     * @param groupId
     */
    private void getDevsByGroup(final String groupId) {
        // Set before the request so the group is known while it runs; it is set again from the
        // captured groupId on success.
        mClickGroupId = groupId;
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("group_id", groupId);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity)
                .getDevsByGroup(baseRequestParam)
                .subscribe(new Action1<ResponseData<DevListBean>>() {
                    @Override
                    public void call(ResponseData<DevListBean> baseResponseData) {
                        if (baseResponseData.getCode() == 1000) {
                            // Restores the group this response was asked for, since a later click
                            // or search may have changed the field in the meantime.
                            mClickGroupId = groupId;
                            showDevsTree(baseResponseData.getData());
                        } else if (ErrorUtil.CheckError(baseResponseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(baseResponseData.getCode()));
                        }
                    }
                });
    }

    /**
     * 获取nvr下的通道列表
     *
     * @param deviceId
     */
    private void getNrvChannels(String deviceId) {
        // Captured at request time and put back before showChannelsTree, so the channels land
        // under the device they were requested for even if another device was clicked meanwhile.
        final SecondNode clickDevNode = mClickDevNode;
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", deviceId);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity)
                .getNrvChannels(baseRequestParam)
                .subscribe(new Action1<ResponseData<ChannelListBean>>() {
                    @Override
                    public void call(ResponseData<ChannelListBean> baseResponseData) {
                        if (baseResponseData.getCode() == 1000) {
                            mClickDevNode = clickDevNode;
                            showChannelsTree(baseResponseData.getData());
                        } else if (ErrorUtil.CheckError(baseResponseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(baseResponseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Every group gets one placeholder device with empty fields as its child until showDevsTree
     * replaces it; the same child list instance is shared by all groups.
     */
    private void showGroupTree() {
        mList.clear();
        List<BaseNode> childList = new ArrayList<>();
        // Runs exactly once, creating the single placeholder.
        for (int j = 0; j < 1; j++) {
            SecondNode placeholderNode = new SecondNode(new ArrayList<BaseNode>(), new DevBean("", "", "", 0, 0));
            placeholderNode.setExpanded(false);
            childList.add(placeholderNode);
        }

        for (int i = 0; i < mGroupList.size(); i++) {
            FirstNode groupNode = new FirstNode(new ArrayList<BaseNode>(), mGroupList.get(i));
            groupNode.setExpanded(false);
            groupNode.setChildNode(childList);
            mList.add(groupNode);

        }
        // setNewData hands over the whole rebuilt list, all groups collapsed.
        adapter.setNewData(mList);
    }

    /**
     * Fills the group matching mClickGroupId with device rows, or, when the response has no device
     * list, collapses that group and zeroes its counts.
     */
    private void showDevsTree(DevListBean devListBean) {
        // With zero device_total the group stops reacting in onClicked, which only expands or
        // loads groups with a count above zero.
        if (devListBean.getDevice_list() == null) {
            int devPosition = getSearchGroupPosition();
            adapter.collapse(devPosition);
            // Bounds check on the position from getSearchGroupPosition before the group's counts
            // are reset.
            if (devPosition >= mList.size()) {
                return;
            }
            for (int i = 0; i < mList.size(); i++) {
                if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_online_total(0);
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_total(0);
                    adapter.setData(devPosition, mList.get(i));
                }
            }
            return;
        }
        // One child list built for the matched group; other groups keep their children.
        List<BaseNode> childList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                for (int j = 0; j < devListBean.getDevice_list().size(); j++) {
                    SecondNode node = new SecondNode(new ArrayList<BaseNode>(), devListBean.getDevice_list().get(j));
                    node.setExpanded(false);
                    node.setChecked(false);
                    node.setFromLive(true);

                    // Without a pending selection, devices matching a submitted PlayBean show
                    // checked and disabled; NVR devices are skipped here, and their channels are
                    // marked in showChannelsTree instead.
                    if (mSelectNewNode.size() == 0) {
                        for (PlayBean b : mSelectedPlayBeanList) {
                            if (!node.getmDevBean().isDeviceNVR()) {
                                if (b.getDeviceId().equals(node.getmDevBean().getDevice_id())) {
                                    node.setChecked(true);
                                    node.setDisabled(true);
                                }
                            }
                        }
                    } else {
                        // With a pending selection, only the selected type-2 device is shown
                        // checked, and it stays enabled.
                        for (NewBaseNode selectNode : mSelectNewNode) {
                            if (selectNode.getType() == 2 && ((SecondNode) selectNode.getNode()).getmDevBean().getDevice_id().equals(node
                                    .getmDevBean().getDevice_id())) {
                                node.setChecked(true);
                            }
                        }
                    }
                    childList.add(node);
                }
                ((FirstNode) mList.get(i)).setChildNode(childList);
                ((FirstNode) mList.get(i)).setExpanded(true);
                ((FirstNode) mList.get(i)).getmGroupBean().setDevice_online_total(devListBean.getDevice_online_total());
                ((FirstNode) mList.get(i)).getmGroupBean().setDevice_total(devListBean.getDevice_total());
            }
        }

        adapter.replaceData(mList);
        // After a search, scroll to the found device within the reloaded group.
        if (mSearchDevBean!=null){
            int devPosition = getSearchGroupPosition();
            for (int i = 0; i < devListBean.getDevice_list().size(); i++) {
                if (mSearchDevBean.getDevice_id().equals(devListBean.getDevice_list().get(i).getDevice_id())) {
                    // Offset is group index plus one for the group row plus device index. Example:
                    // group at 2 and device at index 3 scroll to 6. With no match it scrolls to the group.
                    devPosition += i + 1;
                }
            }
            // Cleared so later device loads for other groups do not scroll again.
            mSearchDevBean = null;
            centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), devPosition);
        }

    }

    /**
     * Finds the group by mClickGroupId and the device by mClickDevNode's id, then gives that
     * device one channel row per returned channel and expands it.
     */
    private void showChannelsTree(ChannelListBean channelListBean) {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode node = ((FirstNode) mList.get(i));
            if (node.getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                for (int j = 0; j < node.getChildNode().size(); j++) {
                    if (((SecondNode) node.getChildNode().get(j)).getmDevBean().getDevice_id().equals(mClickDevNode.getmDevBean()
                            .getDevice_id())) {
                        List<BaseNode> childList = new ArrayList<>();
                        for (int k = 0; k < channelListBean.getNvr_channels().size(); k++) {
                            // Each channel gets the response's device id, because every later
                            // match on channels (here, refreshTree, refreshALlNode,
                            // getAllPlayDevs) compares device ids.
                            channelListBean.getNvr_channels().get(k).setDevice_id(channelListBean.getDevice_id());
                            ThirdNode thirdNode = new ThirdNode(channelListBean.getNvr_channels().get(k));
                            thirdNode.setShowCheck(true);
                            if (mSelectNewNode.size() == 0) {
                                for (PlayBean b : mSelectedPlayBeanList) {
                                    if (b.getDeviceId().equals(thirdNode.getmChannel().getDevice_id())) {
                                        // GB28181 channels match on the string channel id; others
                                        // parse it to int. For example, "05" parses to 5 and
                                        // matches a PlayBean with channel 5, while a non-numeric
                                        // id becomes 0 and matches channel 0.
                                        if (b.isGB28181Device()) {
                                            if (TextUtils.equals(b.getIpc_device_channel_id(), thirdNode.getmChannel().getChannel_id())) {
                                                thirdNode.setChecked(true);
                                                thirdNode.setDisabled(true);
                                            }
                                        } else {
                                            int channelId = 0;
                                            try {
                                                channelId = Integer.parseInt(thirdNode.getmChannel().getChannel_id());
                                            } catch (Exception e) {
                                                channelId = 0;
                                            }
                                            if (b.getChannelId() == channelId) {
                                                thirdNode.setChecked(true);
                                                thirdNode.setDisabled(true);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // With a pending selection, a channel is checked only when the
                                // selected type-3 node has the same device id and channel id.
                                for (NewBaseNode selectNode : mSelectNewNode) {
                                    if (selectNode.getType() == 3 && ((ThirdNode) selectNode.getNode()).getmChannel().getDevice_id().equals
                                            (thirdNode.getmChannel().getDevice_id())) {
                                        if (TextUtils.equals(((ThirdNode) selectNode.getNode()).getmChannel().getChannel_id(), thirdNode.getmChannel()
                                                .getChannel_id())) {
                                            thirdNode.setChecked(true);
                                        }
                                    }
                                }
                            }
                            childList.add(thirdNode);
                        }
                        ((SecondNode) node.getChildNode().get(j)).setChildNode(childList);
                        ((SecondNode) node.getChildNode().get(j)).setExpanded(true);

                    }
                }
            }
        }

        // Replaces the adapter data with the whole list, including the newly expanded device.
        adapter.setNewData(mList);

    }


    /**
     * Drops the pending selection without changing check marks or the button state.
     */
    public void clearSelectedNewNode() {
        mSelectNewNode.clear();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                //退出
                mActivity.onBackPressed();
                break;
            case R.id.btn_live_play:
                // Order matters: the pending selection becomes a list of at most one PlayBean,
                // goes to the activity, becomes the submitted list, and then refreshALlNode marks
                // it, clears the pending selection and disables the button.
                List<PlayBean> list = getAllPlayDevs();
                mActivity.addDevice(list);
                mSelectedPlayBeanList.clear();
                mSelectedPlayBeanList.addAll(list);
                refreshALlNode();
                break;
            case R.id.search:
                Intent intent = new Intent(mActivity, DevSearchActivity.class);
                // The chosen device comes back in onActivityResult under this request code.
                startActivityForResult(intent, RequestCode_Search);
                break;
            default:

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode_Search && resultCode == Activity.RESULT_OK) {
            //需要定位到当前设备
            collapseAll();
            Bundle bundle = data.getExtras();
            // The search screen returns the device as a Serializable under "dev_bean"; its group
            // id becomes the group to load.
            mSearchDevBean = (DevBean) bundle.getSerializable("dev_bean");
            mClickGroupId = mSearchDevBean.getGroup_id();
            // The group row is expanded before its devices arrive; getDevsByGroup then fills it
            // and showDevsTree scrolls.
            adapter.expandAndCollapseOther(getSearchGroupPosition());
            getDevsByGroup(mSearchDevBean.getGroup_id());
        }
    }

    /**
     * Collapses every group except the first, then the first too.
     */
    private void collapseAll() {
        adapter.expandAndCollapseOther(0, false);
        adapter.collapse(0, false);
    }

    /**
     * Index in mList of the group whose id equals mClickGroupId, or 0 (the first group) when none
     * matches.
     */
    private int getSearchGroupPosition() {
        for (int i = 0; i < mList.size(); i++) {
            if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * The edit, delete, rename and lookup callbacks do nothing in this tree.
     */
    @Override
    public void onEdit(int position, BaseNode node) {

    }

    @Override
    public void onDelete(int position, BaseNode node) {

    }

    @Override
    public void onRename(int position, BaseNode node) {

    }

    @Override
    public void onLookup(int position, BaseNode node) {

    }

    /**
     * Type 1 is a group row and type 2 a device row. A group reacts only when its device_total is
     * above zero: when collapsed it expands and loads its devices, otherwise it toggles. An
     * unexpanded NVR device loads its channels; an expanded device with children toggles; an
     * unexpanded plain device does nothing.
     */
    @Override
    public void onClicked(int type, BaseNode node, int position) {
        if (type == 1) {
            mClickNode = (FirstNode) node;
            mClickNode.setPosition(position);
            if (!mClickNode.isExpanded()) {
                if (mClickNode.getmGroupBean().getDevice_total() > 0) {
                    //获取该组下所有的设备
                    adapter.expandAndCollapseOther(position, true,true);
                    getDevsByGroup(mClickNode.getmGroupBean().getGroup_id());
                }
            } else {
                if (mClickNode.getmGroupBean().getDevice_total() > 0) {
                    adapter.expandOrCollapse(position,true,true);
                }

            }
        } else if (type == 2) {
            mClickDevNode = ((SecondNode) node);
            if (!mClickDevNode.isExpanded() && ((SecondNode) node).getmDevBean().isDeviceNVR()) {
                getNrvChannels(mClickDevNode.getmDevBean().getDevice_id());
            } else {
                if (mClickDevNode.isExpanded()) {
                    if (mClickDevNode.getChildNode().size() > 0) {
                        adapter.expandOrCollapse(position, true,true);
                    }
                }
            }
        }
    }

    /**
     * Keeps single selection: checking unchecks every other loaded node through refreshTree and
     * stores this node alone; unchecking empties the selection. The button is enabled only while a
     * node is selected.
     */
    @Override
    public void onCheck(int type, BaseNode node, boolean isChecked) {
        if (isChecked) {//选中

            refreshTree(type, node);
            mSelectNewNode.clear();
            mSelectNewNode.add(new NewBaseNode(node, type));//初始化选中节点
        } else {//未选中
            mSelectNewNode.clear();
        }

        mRootView.findViewById(R.id.btn_live_play).setEnabled(mSelectNewNode.size() > 0);
    }


    /**
     * Walks every loaded node. Devices with channels are unchecked, and for type 3 only the
     * channel with the same device id and channel id is checked. Devices without channels are
     * checked only for type 2 with the same device id. Disabled flags are left as they are.
     */
    private void refreshTree(int type, BaseNode checkNode) {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode node = ((FirstNode) mList.get(i));
            for (int j = 0; j < node.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) node.getChildNode().get(j);
                if (secondNode.getChildNode().size() > 0) {
                    for (int k = 0; k < secondNode.getChildNode().size(); k++) {
                        // A device row with loaded channels is never the checked node, since
                        // selection there is on a channel.
                        secondNode.setChecked(false);
                        ThirdNode thirdNode = (ThirdNode) secondNode.getChildNode().get(k);

                        if (type == 3) {
                            ThirdNode clickedNode = (ThirdNode) checkNode;
                            if (clickedNode.getmChannel().getDevice_id().equals(thirdNode.getmChannel().getDevice_id())) {
                                if (TextUtils.equals(clickedNode.getmChannel().getChannel_id(), thirdNode.getmChannel().getChannel_id())) {
                                    thirdNode.setChecked(true);
                                } else {
                                    thirdNode.setChecked(false);
                                }
                            } else {
                                thirdNode.setChecked(false);
                            }
                        } else {
                            thirdNode.setChecked(false);
                        }
                    }
                } else {
                    if (type == 2 && ((SecondNode) checkNode).getmDevBean().getDevice_id().equals(secondNode.getmDevBean().getDevice_id())) {
                        secondNode.setChecked(true);
                    } else {
                        secondNode.setChecked(false);
                    }

                }
            }
        }
        // replaceData pushes the updated check flags to the adapter.
        adapter.replaceData(mList);
    }

    /**
     * 获取所有选中的设备
     *
     * @return
     */
    private List<PlayBean> getAllPlayDevs() {
        List<PlayBean> list = new ArrayList<>();

        for (NewBaseNode node : mSelectNewNode) {
            switch (node.getType()) {
                case 1:
                    // Group rows have no check box in this tree.
                    break;
                case 2:
                    DevBean dev = ((SecondNode) node.getNode()).getmDevBean();
                    list.add(new PlayBean(1, dev.getDevice_id(), 0, dev.getDevice_name(), dev.getOwn_type() == 2));
                    break;
                case 3:
                    ChannelBean channel = ((ThirdNode) node.getNode()).getmChannel();
                    int channelId = 0;
                    try {
                        // A channel id that does not parse as an int stays 0; GB28181 channels
                        // also carry the raw string id, which the channel matching in
                        // showChannelsTree and refreshALlNode compares.
                        channelId = Integer.parseInt(channel.getChannel_id());
                    } catch (Exception ignored) {
                    }
                    PlayBean bean = new PlayBean(2, channel.getDevice_id(), channelId, channel.getChannel_name(),
                            channel.getOwn_type() == 2, channel.isGB28181Device() ? channel.getChannel_id() : null);
                    bean.setConnect_type(channel.getConnect_type());
                    list.add(bean);
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    /**
     * Marks every loaded node that matches a submitted PlayBean as checked, without disabling it;
     * nodes that do not match keep their previous check state. It then redraws, clears the pending
     * selection and disables the button.
     */
    private void refreshALlNode() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                if (secondNode.getChildNode().size() > 0) {
                    // Channel rows match on device id and then on the string id for GB28181 beans
                    // or the parsed int id for others, the same rule as in showChannelsTree.
                    for (BaseNode childNode : secondNode.getChildNode()) {
                        ThirdNode node = (ThirdNode) childNode;
                        for (PlayBean b : mSelectedPlayBeanList) {
                            if (b.getDeviceId().equals(node.getmChannel().getDevice_id())) {
                                if (b.isGB28181Device()) {
                                    if (TextUtils.equals(b.getIpc_device_channel_id(), node.getmChannel().getChannel_id())) {
                                        node.setChecked(true);
                                    }
                                } else {
                                    int channelId = 0;
                                    try {
                                        channelId = Integer.parseInt(node.getmChannel().getChannel_id());
                                    } catch (Exception e) {
                                        channelId = 0;
                                    }
                                    if (b.getChannelId() == channelId) {
                                        node.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    for (PlayBean b : mSelectedPlayBeanList) {
                        // Device rows without loaded channels match on device id alone, whatever
                        // channel the PlayBean holds.
                        if (b.getDeviceId().equals(secondNode.getmDevBean().getDevice_id())) {

                            secondNode.setChecked(true);

                        }
                    }

                }
            }

        }
        adapter.replaceData(mList);
        // The full notify after replaceData redraws every row, including rows whose only change is
        // the check flag.
        adapter.notifyDataSetChanged();
        mSelectNewNode.clear();
        mRootView.findViewById(R.id.btn_live_play).setEnabled(false);
    }
}
