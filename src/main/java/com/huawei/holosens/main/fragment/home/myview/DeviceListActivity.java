/*
 * Shows a three-level tree of device groups, devices and NVR channels, loaded from the server one
 * level at a time, and lets the user tick devices or channels to play; on save it returns the
 * chosen set as JSON to the caller. Groups load once at start through getDevGroup. Opening a group
 * fetches its devices through getDevsByGroup, and opening an NVR fetches its channels through
 * getNrvChannels; each reply rebuilds that branch inside mList and hands the list back to the
 * adapter. Ticks are kept in two lists: nodes ticked on this screen (mSelectNewNode) and play
 * entries passed in by the caller (mSelectedPlayBeanList). Both lists are checked whenever a
 * branch is rebuilt, so ticks survive reloads, and both are merged on save. A search result drives
 * the same fetch chain and then scrolls to the found row; mSearchDevBean and mSearchPosition carry
 * that state across the asynchronous replies.
 */
package com.huawei.holosens.main.fragment.home.myview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holobase.bean.ChannelListBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevListBean;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holobase.bean.PlayBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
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
 * Serves as the click listener for the top bar, the save button and the search button, and as the
 * tree adapter's callback target for node taps and check changes.
 */
public class DeviceListActivity extends BaseActivity implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Top-level group nodes, also handed to the adapter as its data; every lookup casts elements
     * to FirstNode, so only FirstNode instances may be stored here.
     */
    private final List<BaseNode> mList = new ArrayList<>();
    private NodeTreeAdapter adapter;
    private List<DevGroupBean> mGroupList = new ArrayList<>();
    private FirstNode mClickNode;
    private SecondNode mClickDevNode;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Set from a search result and cleared once the scroll to the found row has run; while it is
     * non-null, device and channel replies also compute and perform that scroll.
     */
    private DevSearch mSearchDevBean;
    /**
     * Adapter row index of the search target, built up across the device reply and, for channels,
     * the channel reply; it is reset to 0 after each scroll.
     */
    private int mSearchPosition = 0;
    /**
     * Id of the group whose devices were most recently requested; device and channel replies
     * attach their nodes to the group with this id, so it must be set before the reply arrives.
     */
    private String mClickGroupId;
    private final int RequestCode_Search = 0x68;
    /**
     * Each entry pairs a node with its level (2 for a device, 3 for a channel); a tick appends an
     * entry and an untick removes entries matched by id.
     */
    private List<NewBaseNode> mSelectNewNode = new ArrayList<>();// 记录选中节点
    private List<PlayBean> mSelectedPlayBeanList = new ArrayList<>();// 上一个界面已经播放过的节点

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_list);
        initView();
    }

    private void initView() {
        // The caller may pass its current play list as JSON; if the extra is absent or empty the
        // list stays empty and nothing starts out ticked from it.
        String data = getIntent().getStringExtra("PLAY_BEAN_LIST");
        if (!TextUtils.isEmpty(data)) {
            mSelectedPlayBeanList = new Gson().fromJson(data, new TypeToken<ArrayList<PlayBean>>() {
            }.getType());//这里为了保存选中状态和播放状态
        }
        TopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTopBar(R.drawable.selector_back_icon, -1, R.string.device_list, this);
        topbar.setTopBarBackgroundResource(R.color.white);
        // The play button is reused as the save button; tapping it returns the selection through
        // onClick.
        findViewById(R.id.btn_live_play).setOnClickListener(this);
        ((TextView) findViewById(R.id.btn_live_play)).setText(R.string.save);
        findViewById(R.id.btn_live_play).setEnabled(true);
        findViewById(R.id.search).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.rv_list);
        // The centering layout manager is kept in a field because search results scroll through
        // its smoothScrollToPosition.
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);
        FirstSelectProvider firstSelectProvider = new FirstSelectProvider(this);
        SecondSelectProvider secondSelectProvider = new SecondSelectProvider(this);
        ThirdSelectProvider thirdSelectProvider = new ThirdSelectProvider(this);
        adapter = new NodeTreeAdapter(firstSelectProvider, secondSelectProvider, thirdSelectProvider);
        adapter.setCheckStatus(true);
        mRecyclerView.setAdapter(adapter);
        // Only the group level is fetched at start; devices and channels are requested when a node
        // is opened.
        getDevGroup();
    }

    /**
     * Sends an empty parameter map with an auth header built from the stored token; on code 1000
     * it replaces mGroupList and rebuilds the tree. Other codes show a toast only when
     * ErrorUtil.CheckError accepts them and are otherwise dropped with no feedback.
     */
    private void getDevGroup() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getDevGroup(baseRequestParam).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
            @Override
            public void call(ResponseData<List<DevGroupBean>> listResponseData) {
                if (listResponseData.getCode() == 1000) {
                    mGroupList = listResponseData.getData();
                    showGroupTree();
                } else if (ErrorUtil.CheckError(listResponseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(listResponseData.getCode()));
                }
            }
        });
    }

    /**
     * The group id is stored before the request is sent, so the reply is attached to the right
     * group. When devId is non-empty, the channel request goes out only after the device branch is
     * built, because showChannelsTree looks the device up among that group's children.
     */
    private void getDevsByGroup(String groupId, String devId) {
        mClickGroupId = groupId;
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("group_id", groupId);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getDevsByGroup(baseRequestParam).subscribe(new Action1<ResponseData<DevListBean>>() {
            @Override
            public void call(ResponseData<DevListBean> listBeanResponseData) {
                if (listBeanResponseData.getCode() == 1000) {
                    showDevsTree(listBeanResponseData.getData());
                    if (!TextUtils.isEmpty(devId)) {
                        getNrvChannels(devId);
                    }
                } else if (ErrorUtil.CheckError(listBeanResponseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(listBeanResponseData.getCode()));
                }
            }
        });
    }

    /**
     * Linear search of mList by group id; when no group matches it returns 0, so the first group
     * is used.
     */
    private int getClickPosition() {
        for (int i = 0; i < mList.size(); i++) {
            if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Requests the channels of one NVR by device id; on success the reply and that id go to
     * showChannelsTree, and error codes are handled the same way as in the other two requests.
     */
    private void getNrvChannels(String devId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", devId);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getNrvChannels(baseRequestParam).subscribe(new Action1<ResponseData<ChannelListBean>>() {
            @Override
            public void call(ResponseData<ChannelListBean> channelListBeanResponseData) {
                if (channelListBeanResponseData.getCode() == 1000) {
                    showChannelsTree(channelListBeanResponseData.getData(), devId);
                } else if (ErrorUtil.CheckError(channelListBeanResponseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(channelListBeanResponseData.getCode()));
                }
            }
        });
    }

    /**
     * Rebuilding clears mList, so any devices and channels loaded earlier are discarded and every
     * group starts collapsed.
     */
    private void showGroupTree() {
        mList.clear();
        // 占位子节点，使分组可以展开
        List<BaseNode> secondList = new ArrayList<>();
        // The loop runs once, so each group gets exactly one empty placeholder device.
        for (int j = 0; j < 1; j++) {
            SecondNode secondNode = new SecondNode(new ArrayList<>(), new DevBean("", "", "", 0, 0));
            secondNode.setExpanded(false);
            secondList.add(secondNode);
        }
        for (int i = 0; i < mGroupList.size(); i++) {
            FirstNode firstNode = new FirstNode(new ArrayList<>(), mGroupList.get(i));
            firstNode.setExpanded(false);
            firstNode.setChildNode(secondList);
            mList.add(firstNode);
        }
        // setNewData gives the adapter the same mList instance that the later methods change in
        // place.
        adapter.setNewData(mList);
    }

    /**
     * A null device list means the group no longer has devices: the group is collapsed and its
     * counts are set to zero. Otherwise its device nodes are built, ticked from both selection
     * lists, and the group is expanded.
     */
    private void showDevsTree(DevListBean devListBean) {
        if (devListBean.getDevice_list() == null) {
            // Uses the same group-id lookup as getClickPosition; with an empty mList it returns 0,
            // and the guard below returns before the loop.
            int position = getSearchGroupPosition();
            adapter.collapse(position);
            if (position >= mList.size()) {
                return;
            }
            for (int i = 0; i < mList.size(); i++) {//该分组已无设备，设备数清零
                if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_online_total(0);
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_total(0);
                    adapter.setData(position, mList.get(i));
                }
            }
        } else {
            int position = getClickPosition();
            adapter.expand(position);
            List<BaseNode> secondList = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                    for (int j = 0; j < devListBean.getDevice_list().size(); j++) {
                        SecondNode secondNode = new SecondNode(new ArrayList<>(), devListBean.getDevice_list().get(j));
                        secondNode.setExpanded(false);
                        secondNode.setChecked(false);//新请求到的数据本来就没有选中
                        secondNode.setFromLive(true);
                        boolean selectedStatus;
                        // A device starts ticked if mSelectNewNode holds a level-2 entry with the
                        // same device id, so ticks made on this screen survive a reload of the
                        // group.
                        selectedStatus = mSelectNewNode.size() != 0;
                        if (selectedStatus) {
                            for (NewBaseNode select : mSelectNewNode) {
                                if (select.getType() == 2) {
                                    if (((SecondNode) select.getNode()).getmDevBean().getDevice_id().equals(secondNode.getmDevBean().getDevice_id())) {
                                        secondNode.setChecked(true);
                                    }
                                }
                            }
                        }
                        // It is also ticked when the caller's play list has an entry with the same
                        // device id.
                        for (PlayBean bean : mSelectedPlayBeanList) {
                            if (!secondNode.getmDevBean().isDeviceNVR()) {//NVR节点不能选中
                                if (bean.getDeviceId().equals(secondNode.getmDevBean().getDevice_id())) {
                                    secondNode.setChecked(true);
                                }
                            }
                        }
                        secondList.add(secondNode);
                    }
                    ((FirstNode) mList.get(i)).setChildNode(secondList);
                    ((FirstNode) mList.get(i)).setExpanded(true);
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_online_total(devListBean.getDevice_online_total());
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_total(devListBean.getDevice_total());
                }
            }
            // The whole list is pushed again so the adapter picks up the new children and the
            // expanded state.
            adapter.setNewData(mList);
            // The target row is the group's index plus the found device's index in the reply: for
            // example, a group at index 2 and a device at index 2 give 4. If no device matches, it
            // stays at the group's index.
            if (mSearchDevBean != null) {
                position = getSearchGroupPosition();
                for (int i = 0; i < devListBean.getDevice_list().size(); i++) {
                    if (mSearchDevBean.getDevice_id().equals(devListBean.getDevice_list().get(i).getDevice_id())) {
                        position += i;
                    }
                }
                mSearchPosition = position;
                // Type 2 scrolls at the device level right away and clears the search state; any
                // other type goes on to fetch the device's channels, and showChannelsTree adds the
                // channel offset and scrolls.
                if (mSearchDevBean.getType() == 2) {
                    mSearchDevBean = null;//没用了赶紧删除
                    centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), mSearchPosition);
                    mSearchPosition = 0;
                } else {
                    getNrvChannels(mSearchDevBean.getDevice_id());
                }
            }
        }
    }

    /**
     * Finds the device devId inside the group mClickGroupId, replaces its children with one node
     * per channel in the reply and expands it. If that device is not under the group, nothing is
     * attached, but the adapter is still refreshed.
     */
    private void showChannelsTree(ChannelListBean channelListBean, String devId) {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            if (firstNode.getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                    if (((SecondNode) firstNode.getChildNode().get(j)).getmDevBean().getDevice_id().equals(devId)) {
                        List<BaseNode> thirdNodes = new ArrayList<>();
                        for (int k = 0; k < channelListBean.getNvr_channels().size(); k++) {
                            // Each channel is stamped with the reply's device id, because every
                            // later match on channels (ticks, removal, the play beans built on
                            // save) compares by that device id.
                            channelListBean.getNvr_channels().get(k).setDevice_id(channelListBean.getDevice_id());
                            ThirdNode thirdNode = new ThirdNode(channelListBean.getNvr_channels().get(k));
                            thirdNode.setShowCheck(true);
                            boolean selectedStatus;
                            // A channel starts ticked if mSelectNewNode holds a level-3 entry with
                            // the same device id and channel id; TextUtils.equals lets null
                            // channel ids match each other.
                            selectedStatus = mSelectNewNode.size() != 0;
                            if (selectedStatus) {
                                for (NewBaseNode third : mSelectNewNode) {
                                    if (third.getType() == 3) {
                                        if (((ThirdNode) third.getNode()).getmChannel().getDevice_id().equals(thirdNode.getmChannel().getDevice_id())
                                                && TextUtils.equals(((ThirdNode) third.getNode()).getmChannel().getChannel_id(), thirdNode.getmChannel().getChannel_id())) {
                                            thirdNode.setChecked(true);
                                        }
                                    }
                                }
                            }
                            // For matches from the play list, GB28181 entries compare the string
                            // channel id with getIpc_device_channel_id. Other entries parse the
                            // channel id as an int, falling back to 0 when it is not numeric, so
                            // "05" matches channel 5 and "x" matches channel 0.
                            for (PlayBean bean : mSelectedPlayBeanList) {
                                if (bean.getDeviceId().equals(thirdNode.getmChannel().getDevice_id())) {
                                    if (bean.isGB28181Device()) {
                                        if (!TextUtils.equals(bean.getIpc_device_channel_id(), thirdNode.getmChannel().getChannel_id())) {
                                            // Only this play entry is skipped; the remaining
                                            // entries are still checked.
                                            continue;
                                        }
                                        thirdNode.setChecked(true);
                                    } else {
                                        int channelNo = 0;
                                        try {
                                            channelNo = Integer.parseInt(thirdNode.getmChannel().getChannel_id());
                                        } catch (Exception ignored) {
                                        }
                                        if (bean.getChannelId() == channelNo) {
                                            thirdNode.setChecked(true);
                                        }
                                    }
                                }
                            }
                            thirdNodes.add(thirdNode);
                        }
                        ((SecondNode) firstNode.getChildNode().get(j)).setChildNode(thirdNodes);
                        ((SecondNode) firstNode.getChildNode().get(j)).setExpanded(true);
                    }
                }
            }
        }
        adapter.setNewData(mList);
        // Adds the channel's index to the device row found in showDevsTree: for example, device
        // row 4 and a channel at index 1 give 5. It then scrolls there and clears both search
        // fields so later replies do not scroll again.
        if (mSearchDevBean != null) {
            int position = 0;
            for (int i = 0; i < channelListBean.getNvr_channels().size(); i++) {
                if (TextUtils.equals(mSearchDevBean.getChannel_id(), channelListBean.getNvr_channels().get(i).getChannel_id())) {
                    position += i;
                }
            }
            mSearchPosition += position;
            centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), mSearchPosition);
            mSearchPosition = 0;
            mSearchDevBean = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.btn_live_play:
                // Builds the merged selection, serializes it with Gson under "data", returns
                // RESULT_OK and closes the screen.
                List<PlayBean> playBeanList = getAllPlayDevs();
                Intent intent = new Intent();
                intent.putExtra("data", new Gson().toJson(playBeanList));
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.search:
                // The picked device or channel comes back through onActivityResult under
                // RequestCode_Search.
                startActivityForResult(new Intent(mActivity, DevSearchActivity.class), RequestCode_Search);
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a search result it collapses the tree, stores the result, points mClickGroupId at its
        // group before the position lookup, then requests the group's devices. The device id is
        // passed on only for an NVR with type 1, so its channels are loaded and scrolled to as
        // well. On RESULT_OK the code expects data to carry a "dev_bean" extra.
        if (requestCode == RequestCode_Search && resultCode == Activity.RESULT_OK) {
            collapseAll();
            mSearchDevBean = (DevSearch) data.getExtras().getSerializable("dev_bean");
            mClickGroupId = mSearchDevBean.getGroup_id();
            adapter.expandAndCollapseOther(getSearchGroupPosition());
            getDevsByGroup(mSearchDevBean.getGroup_id(), mSearchDevBean.isDeviceNVR() && mSearchDevBean.getType() == 1 ? mSearchDevBean.getDevice_id() : "");
        }
    }

    /**
     * Expands group 0 while collapsing every other group, then collapses group 0 itself, which
     * leaves every group collapsed.
     */
    private void collapseAll() {
        adapter.expandAndCollapseOther(0, false);
        adapter.collapse(0, false);
    }

    /**
     * Same lookup as getClickPosition: index of the group with id mClickGroupId, or 0 when none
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

    @Override
    public void onClicked(int type, BaseNode baseNode, int position) {
        if (type == 1) {
            mClickNode = (FirstNode) baseNode;
            mClickNode.setPosition(position);
            if (!mClickNode.isExpanded() && mClickNode.getmGroupBean().getDevice_total() > 0) {
                collapseAll();
                getDevsByGroup(mClickNode.getmGroupBean().getGroup_id(), "");
            } else if (mClickNode.getmGroupBean().getDevice_total() > 0) {
                adapter.expandOrCollapse(position, true, true);
            }
        } else if (type == 2) {
            mClickDevNode = (SecondNode) baseNode;
            if (!mClickDevNode.isExpanded() && mClickDevNode.getmDevBean().isDeviceNVR()) {
                getNrvChannels(mClickDevNode.getmDevBean().getDevice_id());
            } else if (mClickDevNode.isExpanded() && mClickDevNode.getChildNode().size() > 0) {
                adapter.expandOrCollapse(position, true, true);
            }
        }
    }

    /**
     * Lookup, rename, edit and delete callbacks have no effect on this screen.
     */
    @Override
    public void onLookup(int position, BaseNode baseNode) {
    }


    @Override
    public void onCheck(int type, BaseNode baseNode, boolean isChecked) {
        if (isChecked) {
            mSelectNewNode.add(new NewBaseNode(baseNode, type));
        } else {
            deleteNewNode(type, baseNode);
        }
    }

    @Override
    public void onRename(int position, BaseNode baseNode) {
    }

    @Override
    public void onEdit(int position, BaseNode baseNode) {
    }

    @Override
    public void onDelete(int position, BaseNode baseNode) {
    }

    private boolean checkNodeSelect(String devId, String channelId) {
        for (PlayBean playBean : mSelectedPlayBeanList) {
            if (playBean.isGB28181Device()) {
                if (playBean.getDeviceId().equals(devId)) {
                    if (TextUtils.equals(playBean.getIpc_device_channel_id(), channelId)) {
                        return true;
                    }
                }
            } else {
                int channelNo = 0;
                try {
                    channelNo = Integer.parseInt(channelId);
                } catch (Exception ignored) {
                }
                if (playBean.getDeviceId().equals(devId) && playBean.getChannelId() == channelNo) {
                    return true;
                }
            }
        }
        return false;
    }

    private void refreshTree(int type, BaseNode baseNode) {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                if (secondNode.getChildNode().size() > 0) {
                    for (int k = 0; k < secondNode.getChildNode().size(); k++) {
                        secondNode.setChecked(false);
                        ThirdNode thirdNode = (ThirdNode) secondNode.getChildNode().get(k);
                        if (!checkNodeSelect(thirdNode.getmChannel().getDevice_id(), thirdNode.getmChannel().getChannel_id())) {
                            if (type == 3) {
                                if (((ThirdNode) baseNode).getmChannel().getDevice_id().equals(thirdNode.getmChannel().getDevice_id()) && ((ThirdNode) baseNode).getmChannel().getChannel_id() == thirdNode.getmChannel().getChannel_id()) {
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
                    if (!checkNodeSelect(secondNode.getmDevBean().getDevice_id(), "0")) {
                        if (type == 2) {
                            if (((SecondNode) baseNode).getmDevBean().getDevice_id().equals(secondNode.getmDevBean().getDevice_id())) {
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
        adapter.replaceData(mList);
    }

    /**
     * Ticked nodes are turned into new PlayBeans first, in the order they were ticked; the
     * caller's remaining play entries are appended after them.
     */
    private List<PlayBean> getAllPlayDevs() {//需要重新组建新列表，已经播放和选中的都放进去
        List<PlayBean> playBeanList = new ArrayList<>();
        for (int i = 0; i < mSelectNewNode.size(); i++) {
            PlayBean playBean;
            NewBaseNode baseNode = mSelectNewNode.get(i);
            if (baseNode.getType() == 2) {
                SecondNode node = (SecondNode) baseNode.getNode();
                // A device becomes a bean with first argument 1 and channel 0; the boolean is true
                // when the device's own_type is 2.
                playBean = new PlayBean(1,
                        node.getmDevBean().getDevice_id(),
                        0,
                        node.getmDevBean().getDevice_name(),
                        node.getmDevBean().getOwn_type() == 2);
                playBean.setDevice_ability(node.getmDevBean().getDevice_ability());
                playBeanList.add(playBean);
            } else {
                ThirdNode node = (ThirdNode) baseNode.getNode();
                // GB28181 channels keep their string channel id as the last argument. Other
                // channels pass the channel id parsed as an int, with 0 when it is not numeric.
                if (node.getmChannel().isGB28181Device()) {
                    playBean = new PlayBean(0,
                            node.getmChannel().getDevice_id(),
                            i,
                            node.getmChannel().getChannel_name(),
                            node.getmChannel().getOwn_type() == 2, node.getmChannel().getChannel_id());
                } else {
                    int channelNo = 0;
                    try {
                        channelNo = Integer.parseInt(node.getmChannel().getChannel_id());
                    } catch (Exception ignored) {
                    }
                    playBean = new PlayBean(0,
                            node.getmChannel().getDevice_id(),
                            channelNo,
                            node.getmChannel().getChannel_name(),
                            node.getmChannel().getOwn_type() == 2);
                }
                // The channel's ability value is copied the same way a device's ability is copied
                // above.
                playBean.setDevice_ability(node.getmChannel().getChannel_ability());
                playBeanList.add(playBean);
            }
        }
        // Entries from the caller that were unticked were already removed by deleteNewNode, so
        // only those still wanted are appended.
        playBeanList.addAll(mSelectedPlayBeanList);
        return playBeanList;
    }
    private void refreshALlNode() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                if (secondNode.getChildNode().size() > 0) {
                    for (BaseNode third : secondNode.getChildNode()) {
                        ThirdNode thirdNode = (ThirdNode) third;
                        for (PlayBean bean : mSelectedPlayBeanList) {
                            if (bean.getDeviceId().equals(thirdNode.getmChannel().getDevice_id())) {
                                if (bean.isGB28181Device()) {
                                    if (TextUtils.equals(bean.getIpc_device_channel_id(), thirdNode.getmChannel().getChannel_id())) {
                                        thirdNode.setChecked(true);
                                    }
                                } else {
                                    int channelNo = 0;
                                    try {
                                        channelNo = Integer.parseInt(thirdNode.getmChannel().getChannel_id());
                                    } catch (Exception ignored) {
                                    }
                                    if (bean.getChannelId() == channelNo) {
                                        thirdNode.setChecked(true);
                                    }
                                }
                                thirdNode.setChecked(true);
                            }
                        }
                    }
                } else {
                    for (PlayBean bean : mSelectedPlayBeanList) {
                        if (bean.getDeviceId().equals(secondNode.getmDevBean().getDevice_id())) {
                            secondNode.setChecked(true);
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
     * Unticks every loaded node that matches an entry in mSelectNewNode (devices by device id,
     * channels by device and channel id), refreshes the adapter and empties that list. Entries
     * from the caller's play list keep their ticks.
     */
    public void cancelAllSelectNode() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                if (secondNode.getChildNode().size() > 0) {
                    for (BaseNode third : secondNode.getChildNode()) {
                        ThirdNode thirdNode = (ThirdNode) third;
                        for (NewBaseNode select : mSelectNewNode) {
                            if (select.getType() == 3) {
                                ThirdNode node = (ThirdNode) select.getNode();
                                if (thirdNode.getmChannel().getDevice_id().equals(node.getmChannel().getDevice_id())
                                        && TextUtils.equals(thirdNode.getmChannel().getChannel_id(), node.getmChannel().getChannel_id())) {
                                    thirdNode.setChecked(false);
                                }
                            }
                        }
                    }
                } else {
                    for (NewBaseNode select : mSelectNewNode) {
                        if (select.getType() == 2) {
                            SecondNode node = (SecondNode) select.getNode();
                            if (secondNode.getmDevBean().getDevice_id().equals(node.getmDevBean().getDevice_id())) {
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

    /**
     * Removes every entry matching the unticked node, first from mSelectNewNode by level and id,
     * then from the caller's play list: level 2 matches on device id alone, and level 3 matches on
     * device id plus channel id.
     */
    private void deleteNewNode(int type, BaseNode node) {
        for (int i = mSelectNewNode.size() - 1; i >= 0; i--) {//倒序遍历，删除时下标不受影响
            if (mSelectNewNode.get(i).getType() == type) {
                if (type == 2) {
                    if (((SecondNode) mSelectNewNode.get(i).getNode()).getmDevBean().getDevice_id().equals(((SecondNode) node).getmDevBean().getDevice_id())) {
                        mSelectNewNode.remove(i);
                    }
                }
                if (type == 3) {
                    if (((ThirdNode) mSelectNewNode.get(i).getNode()).getmChannel().getDevice_id().equals(((ThirdNode) node).getmChannel().getDevice_id()) && TextUtils.equals(((ThirdNode) mSelectNewNode.get(i).getNode()).getmChannel().getChannel_id(), ((ThirdNode) node).getmChannel().getChannel_id())) {
                        mSelectNewNode.remove(i);
                    }
                }
            }
        }
        // Walks backward for the same reason as the loop above, so that removing an entry does not
        // shift the entries still to be checked.
        for (int i = mSelectedPlayBeanList.size() - 1; i >= 0; i--) { // 已播放列表
            if (type == 2) {
                if (mSelectedPlayBeanList.get(i).getDeviceId().equals(((SecondNode) node).getmDevBean().getDevice_id())) {
                    mSelectedPlayBeanList.remove(i);
                }
            }
            if (type == 3) {
                // GB28181设备按设备ID和通道ID匹配删除，其他设备按设备ID和数值通道号匹配删除
                if (((ThirdNode) node).getmChannel().isGB28181Device()) {
                    if (mSelectedPlayBeanList.get(i).getDeviceId().equals(((ThirdNode) node).getmChannel().getDevice_id())
                            && TextUtils.equals(mSelectedPlayBeanList.get(i).getIpc_device_channel_id(), ((ThirdNode) node).getmChannel().getChannel_id())) {
                        mSelectedPlayBeanList.remove(i);
                    }
                } else {
                    // A non-numeric channel id parses to 0, so it removes play entries on the same
                    // device whose channel number is 0.
                    int channelNo = 0;
                    try {
                        channelNo = Integer.parseInt(((ThirdNode) node).getmChannel().getChannel_id());
                    } catch (Exception ignored) {
                    }
                    if (mSelectedPlayBeanList.get(i).getDeviceId().equals(((ThirdNode) node).getmChannel().getDevice_id())
                            && channelNo == mSelectedPlayBeanList.get(i).getChannelId()) {
                        mSelectedPlayBeanList.remove(i);
                    }
                }
            }
        }
    }
}
