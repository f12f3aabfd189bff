/*
 * Shows the user's tree of device groups, devices and channels inside a playback activity, lets
 * the user pick one device or channel, and hands it to that activity to start playback. getDevTree
 * fetches the groups when the view is first built, and showDevTree or showDefaultTree turns them
 * into the FirstNode/SecondNode/ThirdNode list mList that the NodeTreeAdapter renders. Checking a
 * node goes through onCheck, which keeps a single pending selection in mSelectNewNode. The play
 * button turns that selection into PlayBeans, sends them to the host activity and records them, so
 * refreshALlNode can lock the matching nodes as checked and disabled. A search screen returns a
 * DevSearch result, and showSearchDev expands the tree and scrolls to it.
 */
package com.huawei.holosens.live.playback.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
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

/**
 * Fragment实现 设备树、搜索、单个/全部回放操作
 */
public class SingleDevsListFragment extends Fragment implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener {

    /**
     * Inflated once and then reused by every later onCreateView call, so the tree is built and
     * fetched only once per fragment instance.
     */
    private View mRootView;
    private NodeTreeAdapter adapter;
    /**
     * Root list of group nodes, each holding its devices and each device its channels; every tree
     * method walks it and hands it to the adapter.
     */
    private final List<BaseNode> mList = new ArrayList<>();
    private List<DevGroupBean> mGroupList = new ArrayList<>();
    private CenterLayoutManager centerLayoutManager;
    private DevSearch mSearchDevBean;
    private RecyclerView mRecyclerView;
    private String mClickGroupId;
    private FirstNode mClickNode;
    private SecondNode mClickDevNode;
    /**
     * Request code that onActivityResult checks so it accepts only results from the search screen.
     */
    private final int RequestCode_Search = 104;
    /**
     * Set by onAttach with an unchecked cast, so the fragment only works when its host is a
     * JVBaseRemoteLinePlayActivity; any other host throws ClassCastException on attach.
     */
    private JVBaseRemoteLinePlayActivity mActivity;
    private ImageView noDeviceImg;
    private RelativeLayout mNoDevices;

    private int mSearchPosition = 0;

    /**
     * Pending selection; onCheck clears it before adding, so it holds at most one entry. The int
     * given to NewBaseNode is later read back through getType() and compared with 2 (device) and 3
     * (channel).
     */
    private List<NewBaseNode> mSelectNewNode = new ArrayList<>();
    /**
     * Every PlayBean already sent to the activity; it is only appended to here, and refreshALlNode
     * reads it to keep those nodes checked and disabled.
     */
    private List<PlayBean> mSelectedPlayBeanList = new ArrayList<>();

    public SingleDevsListFragment() {

    }

    public static SingleDevsListFragment newInstance() {
        return new SingleDevsListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (JVBaseRemoteLinePlayActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view when the fragment's view is recreated also skips initView, so
        // no second tree request is made.
        if (mRootView == null) {
            // Inflated without a parent, so the container's layout params are not applied to the
            // root.
            mRootView = inflater.inflate(R.layout.fragment_device_list, null);
            initView();
        }
        return mRootView;
    }

    private void initView() {
        TopBarLayout topBarLayout = mRootView.findViewById(R.id.topbar);
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.device_list, this);
        mRootView.findViewById(R.id.btn_live_play).setOnClickListener(this);
        ((TextView) mRootView.findViewById(R.id.btn_live_play)).setText(R.string.start_playback);
        mRecyclerView = mRootView.findViewById(R.id.rv_list);
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);
        mRootView.findViewById(R.id.search).setOnClickListener(this);

        // Each row provider is given this fragment, which implements
        // NodeTreeAdapter.NodeTreeOnClickListener.
        FirstSelectProvider firstSelectProvider = new FirstSelectProvider(this);
        SecondSelectProvider secondSelectProvider = new SecondSelectProvider(this);
        ThirdSelectProvider thirdSelectProvider = new ThirdSelectProvider(this);

        adapter = new NodeTreeAdapter(firstSelectProvider, secondSelectProvider, thirdSelectProvider);
        adapter.setCheckStatus(true);
        mRecyclerView.setAdapter(adapter);

        mNoDevices = mRootView.findViewById(R.id.no_device_layout);
        noDeviceImg = mRootView.findViewById(R.id.no_device);
        // The fetch starts only after the adapter and the no-device views exist, because the
        // response handler uses both.
        getDevTree();
    }

    private void getDevTree() {
        BaseRequestParam map = new BaseRequestParam();
        // The request body is empty; only the header built from the stored "token" preference is
        // added.
        map.putAll(new LinkedHashMap<>());
        map.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getDevTree(map).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
            @Override
            public void call(ResponseData<List<DevGroupBean>> response) {
                // 1000 means success. For any other code the tree is left unchanged, and a toast
                // appears only when ErrorUtil.CheckError accepts that code.
                if (response.getCode() == 1000) {
                    mGroupList = response.getData();
                    // A null or empty group list counts as having no devices: the empty-state
                    // layout shows and one placeholder group replaces the tree.
                    if (mGroupList != null && mGroupList.size() > 0) {
                        //设备树样式
                        mNoDevices.setVisibility(View.GONE);
                        showDevTree();
                    } else {
                        //暂无设备，且请添加设备
                        mNoDevices.setVisibility(View.VISIBLE);
                        showDefaultTree();
                    }
                } else {
                    if (ErrorUtil.CheckError(response.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(response.getCode()));
                    }
                }
            }
        });
    }

    private void showDefaultTree() {
        mList.clear();
        // The loop runs exactly once, adding one collapsed placeholder group with the
        // default-group name, an empty id, all counts zero and no children.
        for (int i = 0; i < 1; i++) {
            FirstNode groupNode;
            groupNode = new FirstNode(new ArrayList<>(),
                new DevGroupBean(getResources().getString(R.string.dev_default_group), "", 0, 0, 0, 0, 0));
            groupNode.setExpanded(false);
            mList.add(groupNode);
        }
        adapter.setNewData(mList);
    }

    private void showDevTree() {
        mList.clear();
        // Groups and devices are built expanded, and devices start unchecked. Channels get a check
        // box, and devices with no channels become leaf rows that can be selected themselves.
        for (int i = 0; i < mGroupList.size(); i++) {
            FirstNode groupNode;
            groupNode = new FirstNode(new ArrayList<>(), mGroupList.get(i));
            List<BaseNode> nodes = new ArrayList<>();
            List<DevBean> devs = mGroupList.get(i).getDevice_list();
            for (DevBean devBean : devs) {
                SecondNode deviceNode = new SecondNode(new ArrayList<>(), devBean);
                deviceNode.setExpanded(true);
                deviceNode.setChecked(false);
                deviceNode.setFromLive(true);
                List<BaseNode> baseList = new ArrayList<>();
                List<ChannelBean> channels = devBean.getChannel_list();
                for (ChannelBean channelBean : channels) {
                    // Stamping the parent device id on each channel lets refreshTree,
                    // getAllPlayDevs and refreshALlNode tell which device a channel node belongs
                    // to from that node alone.
                    channelBean.setDevice_id(devBean.getDevice_id());
                    ThirdNode channelNode = new ThirdNode(channelBean);
                    channelNode.setShowCheck(true);
                    baseList.add(channelNode);
                }
                deviceNode.setChildNode(baseList);
                nodes.add(deviceNode);
            }
            groupNode.setChildNode(nodes);
            groupNode.setExpanded(true);
            mList.add(groupNode);
        }
        adapter.setNewData(mList);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_live_play: {
                // addAll must run before refreshALlNode, which reads mSelectedPlayBeanList to lock
                // nodes. For example, with one channel pending, the activity gets a one-element
                // list, the same bean is remembered, and that channel row becomes checked and
                // disabled.
                List<PlayBean> playBeanList = getAllPlayDevs();
                mActivity.addDevice(playBeanList);
                mSelectedPlayBeanList.addAll(playBeanList);
                refreshALlNode();
                break;
            }
            case R.id.left_btn:
                mActivity.onBackPressed();
                break;
            case R.id.search:
                intent = new Intent(mActivity, DevSearchActivity.class);
                // Started from the fragment rather than the activity, so the result comes back to
                // this fragment's onActivityResult under RequestCode_Search.
                startActivityForResult(intent, RequestCode_Search);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode_Search && resultCode == Activity.RESULT_OK) {
            // The search screen returns its match as a Serializable extra under the "dev_bean"
            // key.
            mSearchDevBean = (DevSearch) data.getExtras().getSerializable("dev_bean");
            showSearchDev();
        }
    }

    public void refresh() {

    }

    private void expandAll() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode node = (FirstNode) mList.get(i);
            // Each group is expanded before its devices so the device rows are in the adapter's
            // flat list. Every position is looked up just before use, because each expansion
            // shifts the rows after it.
            adapter.expandAndChild(adapter.getItemPosition(node));
            for (int j = 0; j < node.getChildNode().size(); j++) {
                SecondNode deviceNode = (SecondNode) node.getChildNode().get(j);
                adapter.expandAndChild(adapter.getItemPosition(deviceNode));
            }
        }
    }

    private void showSearchDev() {
        expandAll();
        // If nothing matches, m stays 0 and the list scrolls to the top. Otherwise m is the adapter
        // position of the matching device or channel.
        int m = 0;
        for (int i = 0; i < mList.size(); i++) {
            FirstNode node = (FirstNode) mList.get(i);
            // Matching goes by id: group id first, then device id. A search type of 2 targets the
            // device row itself; any other type targets the channel row whose string channel id
            // matches.
            if (node.getmGroupBean().getGroup_id().equals(mSearchDevBean.getGroup_id())) {
                node.setExpanded(true);
                for (int j = 0; j < node.getChildNode().size(); j++) {
                    SecondNode deviceNode = (SecondNode) node.getChildNode().get(j);
                    if (deviceNode.getmDevBean().getDevice_id().equals(mSearchDevBean.getDevice_id())) {
                        if (mSearchDevBean.getType() == 2) {
                            m = adapter.getItemPosition(deviceNode);
                        } else {
                            deviceNode.setExpanded(true);
                            for (int k = 0; k < deviceNode.getChildNode().size(); k++) {
                                ThirdNode threeNode = (ThirdNode) deviceNode.getChildNode().get(k);
                                if (TextUtils.equals(threeNode.getmChannel().getChannel_id(), mSearchDevBean.getChannel_id())) {
                                    m = adapter.getItemPosition(threeNode);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The scroll runs after all the expansions, so m is a position in the final, fully
        // expanded list.
        centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), m);
    }

    @Override
    public void onDelete(int position, BaseNode node) {

    }

    @Override
    public void onLookup(int position, BaseNode node) {

    }

    @Override
    public void onEdit(int position, BaseNode node) {

    }

    @Override
    public void onRename(int position, BaseNode node) {

    }

    @Override
    public void onClicked(int type, BaseNode node, int position) {
        // Types 1 and 2 toggle the tapped row open or closed; any other type is ignored here.
        switch (type) {
            case 1:
            case 2:
                adapter.expandOrCollapse(position, true, true);
                break;
        }
    }

    @Override
    public void onCheck(int position, BaseNode node, boolean check) {
        // Checking re-marks the whole tree so only the new node stays checked, then makes it the
        // only pending entry. Unchecking empties the selection.
        if (check) {
            refreshTree(position, node);
            mSelectNewNode.clear();
            mSelectNewNode.add(new NewBaseNode(node, position));
        } else {
            deleteNewNode(position, node);
        }
        // The play button is enabled only while a node is pending.
        mRootView.findViewById(R.id.btn_live_play).setEnabled(mSelectNewNode.size() > 0);
    }

    /**
     * Single-selection pass over the tree. The int received is the value onCheck got as position,
     * compared here as a level. At 3 the tapped channel is matched on device id and channel id; at
     * 2 a device without channels is matched on device id. All other nodes are unchecked, and so
     * is every device that has channels.
     */
    private void refreshTree(int type, BaseNode node) {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode node_f = (FirstNode) mList.get(i);
            for (int j = 0; j < node_f.getChildNode().size(); j++) {
                SecondNode node_s = (SecondNode) node_f.getChildNode().get(j);
                if (node_s.getChildNode().size() > 0) {
                    for (int k = 0; k < node_s.getChildNode().size(); k++) {
                        node_s.setChecked(false);
                        ThirdNode node_t = (ThirdNode) node_s.getChildNode().get(k);
                        if (type == 3) {
                            if (((ThirdNode) node).getmChannel().getDevice_id().equals(node_t.getmChannel().getDevice_id())
                                && ((ThirdNode) node).getmChannel().getChannel_id() == node_t.getmChannel().getChannel_id()) {
                                node_t.setChecked(true);
                            } else {
                                node_t.setChecked(false);
                            }
                        } else {
                            node_t.setChecked(false);
                        }
                    }
                } else {
                    if (type == 2) {
                        if (((SecondNode) node).getmDevBean().getDevice_id().equals(node_s.getmDevBean().getDevice_id())) {
                            node_s.setChecked(true);
                        } else {
                            node_s.setChecked(false);
                        }
                    } else {
                        node_s.setChecked(false);
                    }
                }
            }
        }
        // replaceData pushes the changed check flags to the adapter.
        adapter.replaceData(mList);
    }

    private void deleteNewNode(int position, BaseNode node) {
        // Both arguments are ignored; since at most one node is ever pending, clearing the list
        // removes it.
        mSelectNewNode.clear();
    }

    /**
     * Device-level nodes (level 2) become PlayBeans on channel 0, and channel nodes (level 3) on
     * their numeric channel id, GB28181 channels also carrying their string id. The shared flag is
     * true when own_type is 2.
     */
    private List<PlayBean> getAllPlayDevs() {
        List<PlayBean> list = new ArrayList<>();
        for (NewBaseNode baseNode : mSelectNewNode) {
            // Device beans are built with a first argument of 1 and channel beans with 2.
            if (baseNode.getType() == 2) {
                SecondNode node = (SecondNode) baseNode.getNode();
                PlayBean bean = new PlayBean(1, node.getmDevBean().getDevice_id(), 0, node.getmDevBean().getDevice_name(),
                    node.getmDevBean().getOwn_type() == 2);
                list.add(bean);
            } else if (baseNode.getType() == 3) {
                ChannelBean channel = ((ThirdNode) baseNode.getNode()).getmChannel();
                // A non-numeric channel id leaves channelId at 0; for example "5" gives 5. GB28181
                // beans also keep the string id, and refreshALlNode compares that string instead
                // of the number.
                int channelId = 0;
                try {
                    channelId = Integer.parseInt(channel.getChannel_id());
                } catch (Exception ignored) {
                }
                PlayBean bean = new PlayBean(2, channel.getDevice_id(), channelId, channel.getChannel_name(),
                    channel.getOwn_type() == 2, channel.isGB28181Device() ? channel.getChannel_id() : null);
                bean.setConnect_type(channel.getConnect_type());
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 刷新所有树节点
     */
    private void refreshALlNode() {
        // For each channel row, any remembered bean with the same device id can lock it. GB28181
        // beans compare the string channel id and other beans the numeric one. Devices without
        // channels lock on device id alone.
        for (int i = 0; i < mList.size(); i++) {
            FirstNode node_f = (FirstNode) mList.get(i);
            for (int j = 0; j < node_f.getChildNode().size(); j++) {
                SecondNode node_s = (SecondNode) node_f.getChildNode().get(j);
                if (node_s.getChildNode().size() > 0) {
                    for (BaseNode baseNode : node_s.getChildNode()) {
                        ThirdNode node_t = (ThirdNode) baseNode;
                        for (PlayBean playBean : mSelectedPlayBeanList) {
                            if (playBean.getDeviceId().equals(node_t.getmChannel().getDevice_id())) {
                                if (playBean.isGB28181Device()) {
                                    if (TextUtils.equals(playBean.getIpc_device_channel_id(), node_t.getmChannel().getChannel_id())) {
                                        node_t.setChecked(true);
                                        node_t.setDisabled(true);
                                    }
                                } else {
                                    // Parsed the same way as in getAllPlayDevs, so a bean and the
                                    // node it came from always give the same number.
                                    int channelId = 0;
                                    try {
                                        channelId = Integer.parseInt(node_t.getmChannel().getChannel_id());
                                    } catch (Exception ignored) {
                                    }
                                    if (playBean.getChannelId() == channelId) {
                                        node_t.setChecked(true);
                                        node_t.setDisabled(true);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    for (PlayBean playBean : mSelectedPlayBeanList) {
                        if (playBean.getDeviceId().equals(node_s.getmDevBean().getDevice_id())) {
                            node_s.setChecked(true);
                            node_s.setDisabled(true);
                        }
                    }
                }
            }
        }
        // notifyDataSetChanged redraws every row. The selection is then cleared and the button
        // disabled, because the locked nodes are no longer pending.
        adapter.replaceData(mList);
        adapter.notifyDataSetChanged();
        mSelectNewNode.clear();
        mRootView.findViewById(R.id.btn_live_play).setEnabled(false);
    }

    /**
     * Adds up device_total across the fetched groups. Before the fetch, or when the list is empty,
     * the result is 0.
     */
    private int getAllDevNum() {
        int num = 0;
        for (DevGroupBean bean : mGroupList) {
            num += bean.getDevice_total();
        }
        return num;
    }
}
