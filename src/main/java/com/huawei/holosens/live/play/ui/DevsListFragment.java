/*
 * Shows the enterprise's device tree (groups, devices, channels) inside the multi-play screen and
 * lets the user pick devices or channels to add to playback. getDevTree fetches the groups using
 * the stored enterprise id and token. showDevTree builds the FirstNode/SecondNode/ThirdNode tree
 * in mList, checking pending picks and checking and disabling nodes already in the host's play
 * list. The adapter's check callbacks maintain mSelectNewNode, which holds at most one entry in
 * single mode. The play button turns those picks into PlayBeans for the host, then marks and
 * reloads the tree; the host must be a JVMultiPlayActivity, since onAttach casts its context.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevOrgs;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holobase.bean.PlayBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.DevSearchActivity;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.device.tree.provider.live.LiveFirstProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.live.LiveSecondProvider;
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

public class DevsListFragment extends Fragment implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener {
    /**
     * Host screen; it supplies the current play list and receives new picks, so every method that
     * talks to it needs onAttach to have run first.
     */
    private JVMultiPlayActivity mActivity;
    /**
     * Root FirstNode list shared by every tree builder and walker below and handed to the adapter;
     * it is cleared and refilled in place, never replaced.
     */
    private final List<BaseNode> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private CenterLayoutManager centerLayoutManager;
    private RelativeLayout mNoDevices;
    private NodeTreeAdapter adapter;
    /**
     * Last group list returned by the server; showDevTree rebuilds from it, so updateDevs can
     * redraw without a new request.
     */
    private List<DevGroupBean> mGroupList = new ArrayList<>();
    private List<DevOrgs> mOrgList = new ArrayList<>();
    private View mRootView;
    private ImageView noDeviceImg;
    /**
     * Target returned by the search screen, read by showSearchDev.
     */
    private DevSearch mSearchDevBean;
    /**
     * When true, checking a node replaces any earlier pick instead of adding to it.
     */
    private boolean isSingleMode = false;
    /**
     * Request code that ties onActivityResult back to the search screen started in onClick.
     */
    private final int RequestCode_Search = 104;
    /**
     * Pending picks not yet sent to the host; type 2 entries hold a SecondNode (device) and type 3
     * entries a ThirdNode (channel), as the casts below require.
     */
    private List<NewBaseNode> mSelectNewNode = new ArrayList<>();
    /**
     * Streams the host is already playing; nodes matching these are shown checked and disabled so
     * they cannot be picked again.
     */
    private List<PlayBean> mSelectedPlayBeanList = new ArrayList<>();

    public boolean isSingleMode() {
        return isSingleMode;
    }

    public void setSingleMode(boolean singleMode) {
        isSingleMode = singleMode;
    }

    public DevsListFragment() {

    }

    public static DevsListFragment newInstance() {
        return new DevsListFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Fails with a ClassCastException if the fragment is attached to any other activity.
        super.onAttach(context);
        mActivity = (JVMultiPlayActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Takes the host's play list so later tree builds can mark streams that are already
        // playing.
        mSelectedPlayBeanList = mActivity.getPlayList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so the views, adapter and first tree
        // request are set up only once.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_device_list, null);
            initView();
        }
        return mRootView;
    }

    private void initView() {
        TopBarLayout topBarLayout = mRootView.findViewById(R.id.topbar);
        // The back icon is the left button handled as R.id.left_btn in onClick.
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.device_list, this);
        topBarLayout.setTopBarBackgroundResource(R.color.bg_settings);
        mRootView.findViewById(R.id.btn_live_play).setOnClickListener(this);
        mRootView.findViewById(R.id.search).setOnClickListener(this);
        mRecyclerView = mRootView.findViewById(R.id.rv_list);
        centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);
        LiveFirstProvider liveFirstProvider = new LiveFirstProvider(this);
        LiveSecondProvider liveSecondProvider = new LiveSecondProvider(this);
        ThirdSelectProvider thirdSelectProvider = new ThirdSelectProvider(this);
        // One provider per tree level: groups, devices, and selectable channels; all three report
        // clicks and checks back to this fragment.
        adapter = new NodeTreeAdapter(liveFirstProvider, liveSecondProvider, thirdSelectProvider);
        // Turns on the check boxes, so check events reach onCheck.
        adapter.setCheckStatus(true);
        mRecyclerView.setAdapter(adapter);
        mNoDevices = mRootView.findViewById(R.id.no_device_layout);
        noDeviceImg = mRootView.findViewById(R.id.no_device);
        // Starts the first load as soon as the views exist.
        getDevTree();
    }

    /**
     * Reloads the tree from the server; pending picks in mSelectNewNode are kept and re-applied by
     * showDevTree.
     */
    public void refresh() {
        getDevTree();
    }

    /**
     * Gets dev tree.
     */
    private void getDevTree() {
        // Sends the enterprise id saved in preferences as the body and the saved token as headers.
        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.putAll(paramsMap);
        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getDevTree(params).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
            @Override
            public void call(ResponseData<List<DevGroupBean>> responseData) {
                // Code 1000 is treated as success; an empty or null group list shows the no-device
                // layout and a single placeholder group instead.
                if (responseData.getCode() == 1000) {
                    mGroupList = responseData.getData();
                    if (mGroupList != null && mGroupList.size() > 0) {
                        mNoDevices.setVisibility(View.GONE);
                        showDevTree();
                    } else {
                        mNoDevices.setVisibility(View.VISIBLE);
                        showDefaultTree();
                    }
                } else {
                    // Other codes only show a toast when ErrorUtil recognises the code; the
                    // existing tree stays as it was.
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }

            }
        });
    }


    /**
     * Rebuilds mList from mGroupList; each device and channel node is checked if it matches a
     * pending pick, or checked and disabled if it matches a stream the host is playing.
     */
    private void showDevTree() {
        mList.clear();
        for (int i = 0; i < mGroupList.size(); i++) {
            FirstNode firstNode = new FirstNode(new ArrayList<>(), mGroupList.get(i));

            List<BaseNode> children = new ArrayList<>();
            for (DevBean dvEn : mGroupList.get(i).getDevice_list()) {
                SecondNode secondNode = new SecondNode(new ArrayList<>(), dvEn);
                secondNode.setExpanded(true);
                secondNode.setChecked(false);
                secondNode.setFromLive(true);
                if (mSelectNewNode.size() != 0) {
                    for (NewBaseNode baseNode : mSelectNewNode) {
                        // A device matches a pending device pick by device id alone.
                        if (baseNode.getType() == 2 && ((SecondNode) baseNode.getNode()).getmDevBean().getDevice_id().equals(secondNode.getmDevBean().getDevice_id())) {
                            secondNode.setChecked(true);
                        }
                    }
                }
                for (PlayBean playBean : mSelectedPlayBeanList) {
                    // NVR devices are never disabled at device level here; only their channels are
                    // matched against the play list below.
                    if (secondNode.getmDevBean().isDeviceNVR()) {
                        continue;
                    } else if (playBean.getDeviceId().equals(secondNode.getmDevBean().getDevice_id())) {
                        secondNode.setChecked(true);
                        secondNode.setDisabled(true);
                    }
                }
                List<BaseNode> subItem = new ArrayList<>();
                for (ChannelBean channelBean : dvEn.getChannel_list()) {
                    // Channels carry their device id so later matches and PlayBeans can use it
                    // without walking back up the tree.
                    channelBean.setDevice_id(dvEn.getDevice_id());
                    ThirdNode thirdNode = new ThirdNode(channelBean);
                    thirdNode.setShowCheck(true);
                    if (mSelectNewNode.size() != 0) {
                        for (NewBaseNode baseNode : mSelectNewNode) {
                            // A channel matches a pending pick only when both device id and
                            // channel id agree, since channel ids repeat across devices.
                            if (baseNode.getType() == 3 && ((ThirdNode) baseNode.getNode()).getmChannel().getDevice_id().equals(thirdNode.getmChannel().getDevice_id()) && TextUtils.equals(((ThirdNode) baseNode.getNode()).getmChannel().getChannel_id(), thirdNode.getmChannel().getChannel_id())) {
                                thirdNode.setChecked(true);
                            }
                        }
                    }
                    for (PlayBean playBean : mSelectedPlayBeanList) {
                        if (playBean.getDeviceId().equals(thirdNode.getmChannel().getDevice_id())) {
                            // GB28181 play entries keep the channel's string id, so they are
                            // compared as strings; other entries keep an int channel number, so
                            // the node's id is parsed first.
                            if (playBean.isGB28181Device()) {
                                if (TextUtils.equals(playBean.getIpc_device_channel_id(), thirdNode.getmChannel().getChannel_id())) {
                                    thirdNode.setChecked(true);
                                    thirdNode.setDisabled(true);
                                }
                            } else {
                                int channelId = 0;
                                try {
                                    channelId = Integer.parseInt(thirdNode.getmChannel().getChannel_id());
                                } catch (Exception e) {
                                    // non-numeric channel id: keep 0
                                }
                                // Example: a play entry with channel 3 matches a node whose id is
                                // "3"; a node whose id is "abc" parses to 0 and matches only a
                                // play entry with channel 0.
                                if (playBean.getChannelId() == channelId) {
                                    thirdNode.setChecked(true);
                                    thirdNode.setDisabled(true);
                                }
                            }
                        }
                    }
                    subItem.add(thirdNode);
                }
                secondNode.setChildNode(subItem);
                children.add(secondNode);
            }
            firstNode.setChildNode(children);
            firstNode.setExpanded(true);
            mList.add(firstNode);
        }
        // Replaces the adapter's data with the rebuilt list, so expansion and check state come
        // from the flags set above.
        adapter.setNewData(mList);
    }

    /**
     * Shows one collapsed group with the default group name and zero counts when the server
     * returns no groups; the loop body runs exactly once.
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
     * Called when the host's play list changes: it takes a fresh copy of the list reference and
     * rebuilds the tree from the cached groups, with no network call.
     */
    public void updateDevs() {
        mSelectedPlayBeanList = mActivity.getPlayList();
        showDevTree();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                Intent searchIntent = new Intent(mActivity, DevSearchActivity.class);
                // The result arrives in onActivityResult with RequestCode_Search.
                startActivityForResult(searchIntent, RequestCode_Search);
                break;
            case R.id.left_btn:
                // Back clears the pending picks and unchecks them before leaving, then reloads the
                // tree.
                cancelAllSelectNode();
                mActivity.onBackPressed();
                refresh();
                break;
            case R.id.btn_live_play:
                // Turns the pending picks into PlayBeans, hands them to the host, marks matching
                // nodes as playing, clears the picks and reloads from the server.
                List<PlayBean> mPlayList = getAllPlayDevs();
                mActivity.updateAddDeviceList(mPlayList);
                refreshALlNode();
                refresh();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode_Search) {
            if (resultCode == Activity.RESULT_OK) {
                // The search screen returns its target as a serialized DevSearch under "dev_bean".
                mSearchDevBean = (DevSearch) data.getExtras().getSerializable("dev_bean");
                showSearchDev();
            }
        }
    }

    /**
     * Expands every group and every device so any node can be found by adapter position; positions
     * are looked up per node because each expansion shifts the ones below.
     */
    private void expandAll() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            adapter.expandAndChild(adapter.getItemPosition(firstNode));
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                adapter.expandAndChild(adapter.getItemPosition(secondNode));
            }
        }
    }

    /**
     * Expands the tree, finds the searched node, and smooth-scrolls to it: the device row when the
     * search type is 2, otherwise the matching channel row.
     */
    private void showSearchDev() {
        expandAll();
        int pos = 0;
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            // A match needs both the group id and the device id to agree with the search result.
            if (firstNode.getmGroupBean().getGroup_id().equals(mSearchDevBean.getGroup_id())) {
                firstNode.setExpanded(true);
                for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                    SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                    if (secondNode.getmDevBean().getDevice_id().equals(mSearchDevBean.getDevice_id())) {
                        if (mSearchDevBean.getType() == 2) {
                            pos = adapter.getItemPosition(secondNode);
                        } else {
                            secondNode.setExpanded(true);
                            for (int k = 0; k < secondNode.getChildNode().size(); k++) {
                                ThirdNode thirdNode = (ThirdNode) secondNode.getChildNode().get(k);
                                if (TextUtils.equals(thirdNode.getmChannel().getChannel_id(), mSearchDevBean.getChannel_id())) {
                                    // If several channels share the id, the last one wins; if
                                    // nothing matches, pos stays 0 and the list scrolls to the
                                    // top.
                                    pos = adapter.getItemPosition(thirdNode);
                                }
                            }
                        }
                    }
                }
            }
        }
        centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), pos);
    }

    @Override
    public void onLookup(int status, BaseNode baseNode) {

    }

    @Override
    public void onClicked(int status, BaseNode baseNode, int position) {
        if (status == 2) {
            adapter.expandOrCollapse(position, true, true);
        }

        if (status == 1) {
            adapter.expandOrCollapse(position, true, true);
        }
    }

    @Override
    public void onCheck(int status, BaseNode baseNode, boolean isCheck) {
        // In single mode a check first clears every other checkable node through refreshTree and
        // then keeps only this pick; an uncheck drops every pick.
        if (isSingleMode) {
            if (isCheck) {
                refreshTree(status, baseNode);
                mSelectNewNode.clear();
                mSelectNewNode.add(new NewBaseNode(baseNode, status));
            } else {
                mSelectNewNode.clear();
            }
        } else {
            // In multi mode checks append and unchecks remove every pending entry for the same
            // device or channel.
            if (isCheck) {
                mSelectNewNode.add(new NewBaseNode(baseNode, status));
            } else {
                deleteNewNode(status, baseNode);
            }
        }
        // The play button is enabled only while at least one pick is pending.
        mRootView.findViewById(R.id.btn_live_play).setEnabled(mSelectNewNode.size() > 0);
    }

    @Override
    public void onEdit(int status, BaseNode baseNode) {

    }

    @Override
    public void onDelete(int status, BaseNode baseNode) {

    }

    @Override
    public void onRename(int status, BaseNode baseNode) {
    }

    /**
     * Returns true when the given device and channel are already in the host's play list, using
     * the same GB28181 string-id versus parsed-number rule as showDevTree.
     */
    private boolean checkNodeSelect(String dev_id, String channel_id) {
        for (PlayBean playBean : mSelectedPlayBeanList) {
            if (playBean.isGB28181Device()) {
                if (playBean.getDeviceId().equals(dev_id)) {
                    if (TextUtils.equals(playBean.getIpc_device_channel_id(), channel_id)) {
                        return true;
                    }
                }
            } else {
                // For a device with no channels, refreshTree passes "0", so it matches a
                // non-GB28181 play entry on channel 0.
                int channelId = 0;
                try {
                    channelId = Integer.parseInt(channel_id);
                } catch (Exception e) {
                    // non-numeric channel id: keep 0
                }
                if (playBean.getDeviceId().equals(dev_id) && channelId == playBean.getChannelId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Refresh tree.
     *
     * @param type     the type
     * @param baseNode the base node
     */
    private void refreshTree(int type, BaseNode baseNode) {
        // Walks every device and channel, leaving nodes that are already playing untouched and
        // setting every other node checked only if it is the node just picked; then it redraws
        // without a new request.
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                if (secondNode.getChildNode().size() > 0) {
                    for (int k = 0; k < secondNode.getChildNode().size(); k++) {
                        // A device that has channels is always unchecked here, because only its
                        // channels can be picked in single mode.
                        secondNode.setChecked(false);
                        ThirdNode thirdNode = (ThirdNode) secondNode.getChildNode().get(k);
                        if (checkNodeSelect(thirdNode.getmChannel().getDevice_id(), thirdNode.getmChannel().getChannel_id())) {
                            continue;
                        }
                        if (type == 3) {
                            ThirdNode sNode = (ThirdNode) baseNode;
                            if (sNode.getmChannel().getDevice_id().equals(thirdNode.getmChannel().getDevice_id()) && TextUtils.equals(sNode.getmChannel().getChannel_id(), thirdNode.getmChannel().getChannel_id())) {
                                thirdNode.setChecked(true);
                            } else {
                                thirdNode.setChecked(false);
                            }
                        } else {
                            thirdNode.setChecked(false);
                        }
                    }
                } else {
                    if (checkNodeSelect(secondNode.getmDevBean().getDevice_id(), "0")) {
                        continue;
                    }
                    // A device without channels is checked only when the pick is a device (type 2)
                    // with the same id.
                    if (type == 2 && ((SecondNode) baseNode).getmDevBean().getDevice_id().equals(secondNode.getmDevBean().getDevice_id())) {
                        secondNode.setChecked(true);
                    } else {
                        secondNode.setChecked(false);
                    }
                }
            }
        }
        // replaceData keeps the same list instance, so mList stays shared with the adapter.
        adapter.replaceData(mList);
    }

    /**
     * Gets selected list.
     *
     * @return the selected list
     */
    private List<PlayBean> getAllPlayDevs() {
        // Pending picks become PlayBeans in pick order; the first constructor argument is 1 for a
        // device and 2 for a channel.
        List<PlayBean> mList = new ArrayList<>();
        // Device picks (type 2) start on channel 0; channel picks (type 3) on their numeric id,
        // or, for GB28181, their place in the picks with their string id. own_type 2 sets the
        // shared flag.
        for (NewBaseNode baseNode : mSelectNewNode) {
            if (baseNode.getType() == 2) {
                SecondNode secondNode = (SecondNode) baseNode.getNode();
                PlayBean playBean = new PlayBean(1, secondNode.getmDevBean().getDevice_id(), 0, secondNode.getmDevBean().getDevice_name(), secondNode.getmDevBean().getOwn_type() == 2);
                playBean.setDevice_ability(secondNode.getmDevBean().getDevice_ability());
                mList.add(playBean);
            } else if (baseNode.getType() == 3) {
                ChannelBean channel = ((ThirdNode) baseNode.getNode()).getmChannel();
                PlayBean playBean;
                if (channel.isGB28181Device()) {
                    // Example: a GB28181 channel that is the second pending pick gets channel
                    // number 1, and its string id goes in the last argument.
                    playBean = new PlayBean(2, channel.getDevice_id(), mSelectNewNode.indexOf(baseNode), channel.getChannel_name(), channel.getOwn_type() == 2, channel.getChannel_id());
                } else {
                    int channelId = 0;
                    try {
                        channelId = Integer.parseInt(channel.getChannel_id());
                    } catch (Exception e) {
                        // non-numeric channel id: keep 0
                    }
                    playBean = new PlayBean(2, channel.getDevice_id(), channelId, channel.getChannel_name(), channel.getOwn_type() == 2);
                }
                // Only channel picks copy the connect type; both kinds copy the ability value.
                playBean.setConnect_type(channel.getConnect_type());
                playBean.setDevice_ability(channel.getChannel_ability());
                mList.add(playBean);
            }
        }
        return mList;
    }

    /**
     * After the picks are sent, marks every node that matches the play list as checked and
     * disabled, then clears the picks and disables the play button.
     */
    private void refreshALlNode() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                if (secondNode.getChildNode().size() > 0) {
                    for (BaseNode baseNode : secondNode.getChildNode()) {
                        ThirdNode node = (ThirdNode) baseNode;
                        // Channel matching follows the same rule as showDevTree: the device id
                        // first, then the GB28181 string id or the parsed number.
                        for (PlayBean playBean : mSelectedPlayBeanList) {
                            if (playBean.getDeviceId().equals(node.getmChannel().getDevice_id())) {
                                if (playBean.isGB28181Device()) {
                                    if (TextUtils.equals(playBean.getIpc_device_channel_id(), node.getmChannel().getChannel_id())) {
                                        node.setChecked(true);
                                        node.setDisabled(true);
                                    }
                                } else {
                                    int channelId = 0;
                                    try {
                                        channelId = Integer.parseInt(node.getmChannel().getChannel_id());
                                    } catch (Exception e) {
                                        // non-numeric channel id: keep 0
                                    }
                                    if (playBean.getChannelId() == channelId) {
                                        node.setChecked(true);
                                        node.setDisabled(true);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    for (PlayBean playBean : mSelectedPlayBeanList) {
                        // A device without channels matches any play entry with the same device
                        // id, whatever its channel.
                        if (playBean.getDeviceId().equals(secondNode.getmDevBean().getDevice_id())) {
                            secondNode.setChecked(true);
                            secondNode.setDisabled(true);
                        }
                    }
                }
            }
        }

        adapter.setNewData(mList);
        // notifyDataSetChanged forces a redraw because the node objects were changed in place.
        adapter.notifyDataSetChanged();
        // The picks are cleared only after the tree is redrawn; mSelectNewNode is not read during
        // the redraw.
        mSelectNewNode.clear();
        mRootView.findViewById(R.id.btn_live_play).setEnabled(false);
    }

    /**
     * Unchecks only nodes that match pending picks, leaving nodes disabled as playing unchanged,
     * then empties the pick list.
     */
    public void cancelAllSelectNode() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                if (secondNode.getChildNode().size() > 0) {
                    for (BaseNode baseNode : secondNode.getChildNode()) {
                        ThirdNode node = (ThirdNode) baseNode;
                        for (NewBaseNode selected : mSelectNewNode) {
                            // Channel picks are matched by device id plus channel id; device picks
                            // only affect devices without channels.
                            if (selected.getType() == 3) {
                                ThirdNode selectedNode = (ThirdNode) selected.getNode();
                                if (node.getmChannel().getDevice_id().equals(selectedNode.getmChannel().getDevice_id()) && TextUtils.equals(node.getmChannel().getChannel_id(), selectedNode.getmChannel().getChannel_id())) {
                                    node.setChecked(false);
                                }
                            }
                        }
                    }
                } else {
                    for (NewBaseNode selected : mSelectNewNode) {
                        if (selected.getType() == 2) {
                            if (secondNode.getmDevBean().getDevice_id().equals(((SecondNode) selected.getNode()).getmDevBean().getDevice_id())) {
                                secondNode.setChecked(false);
                            }
                        }
                    }
                }
            }
        }
        adapter.setNewData(mList);
        adapter.notifyDataSetChanged();
        mSelectNewNode.clear();
    }

    private void deleteNewNode(int status, BaseNode baseNode) {
        // Iterates backwards so removing index i does not shift entries not yet visited; every
        // matching entry is removed, including duplicates from repeated checks.
        for (int i = mSelectNewNode.size() - 1; i >= 0; i--) {
            if (mSelectNewNode.get(i).getType() == status) {
                if (status == 2) {
                    if (((SecondNode) mSelectNewNode.get(i).getNode()).getmDevBean().getDevice_id().equals(((SecondNode) baseNode).getmDevBean().getDevice_id())) {
                        mSelectNewNode.remove(i);
                    }
                }
                if (status == 3) {
                    ThirdNode selectedNode = (ThirdNode) mSelectNewNode.get(i).getNode();
                    ThirdNode channelNode = (ThirdNode) baseNode;
                    if (selectedNode.getmChannel().getDevice_id().equals(channelNode.getmChannel().getDevice_id()) && TextUtils.equals(selectedNode.getmChannel().getChannel_id(), channelNode.getmChannel().getChannel_id())) {
                        mSelectNewNode.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Sums the server-reported device_total of each group; returns 0 when no groups are loaded.
     */
    private int getAllDevNum() {
        int num = 0;
        for (DevGroupBean groupBean : mGroupList) {
            num = num + groupBean.getDevice_total();
        }
        return num;
    }
}
