/*
 * Lets a user choose which devices are assigned to an account, using a three-level tree of groups,
 * devices and NVR channels, and then posts the choice. Groups load when the screen starts. A
 * group's devices load when it is expanded from a collapsed state, and an NVR's channels load the
 * same way. Each response rebuilds children inside mList and hands the whole list back to the
 * adapter. Checkbox changes add or remove device nodes in mSelectNodes, which is seeded from the
 * intent's device list and is the only source for the save request. A successful save returns
 * RESULT_OK and closes the screen.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.ChannelListBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevListBean;
import com.huawei.holobase.bean.DevsAdd2UserBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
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
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Serves as both the top-bar click listener and the tree adapter's listener; initView passes this
 * instance to all three select providers.
 */
public class AccountCamerasActivity extends BaseActivity implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener {

    private NodeTreeAdapter adapter;//树适配器

    private String userId;//用户 id

    /**
     * Top-level FirstNode list given to the adapter; showGroupTree refills it, while showDevsTree
     * and showChannelsTree edit nodes inside it in place before passing it to setNewData again.
     */
    private final List<BaseNode> mList = new ArrayList<>();//所有节点

    /**
     * Last group tapped; getDevsByGroup compares its group id with each reply so that a reply for
     * an earlier tap is dropped, and showDevsTree and showChannelsTree use it to find the group to
     * update.
     */
    private FirstNode mClickNode;//选中的一级节点

    /**
     * Last device tapped; getNrvChannels checks replies against its device id, and
     * showChannelsTree uses it to find the device under mClickNode.
     */
    private SecondNode mClickDevNode;//选中的二级节点

    private List<DevGroupBean> mGroupList = new ArrayList<>();//组列表

    /**
     * Holds only SecondNode entries, since getList, isDevSelected and remoteDev cast every element
     * to SecondNode; it starts with the intent's devices and then changes through onCheck.
     */
    private final List<BaseNode> mSelectNodes = new ArrayList<>();//所有选中的节点

    /**
     * Filled from the intent only when the user_has_devices extra is true; otherwise it stays
     * empty, so initSelectNodes seeds nothing.
     */
    private List<DevsAdd2UserBean> mSelectedList = new ArrayList<>();//已经过选中的设备

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_cameras);

        // Sent unchanged as user_id in the save body built by addDevices2User.
        userId = getIntent().getStringExtra("user_id");

        if (getIntent().getBooleanExtra("user_has_devices", false)) {//需要获取已经过选中的设备
            mSelectedList = (List<DevsAdd2UserBean>) getIntent().getSerializableExtra("user_devices");
        }

        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1,
                R.string.account_edit_camera, this);
        // The right top-bar text is the save action; onClick routes R.id.right_btn to
        // addDevices2User.
        getTopBarView().setRightTextRes(R.string.save);

        initView();

    }

    /**
     * 初始化控件
     */
    private void initView() {

        RecyclerView rv = findViewById(R.id.rv_list);

        rv.setLayoutManager(new LinearLayoutManager(mActivity));

        FirstSelectProvider firstProvider = new FirstSelectProvider(this);

        SecondSelectProvider secondProvider = new SecondSelectProvider(this);

        ThirdSelectProvider thirdProvider = new ThirdSelectProvider(this);

        adapter = new NodeTreeAdapter(firstProvider,secondProvider, thirdProvider);

        adapter.setCheckStatus(true);

        rv.setAdapter(adapter);

        // Must run before any device list arrives, because showDevsTree decides which device nodes
        // show as checked by looking them up in mSelectNodes.
        initSelectNodes();

        // Only the group level is requested here; devices and channels load later, on taps handled
        // in onClicked.
        getDevGroup();

    }

    /**
     * 根据已经选中的设备初始化选中节点列表
     */
    private void initSelectNodes() {

        for (DevsAdd2UserBean bean : mSelectedList) {

            // Seeded nodes carry the id, name and device type of the intent entry.
            DevBean devBean = new DevBean(bean.getDevice_id(), bean.getDevice_name());
            devBean.setDevice_type(bean.getDevice_type());

            // Seeded nodes have no children and are never put into the tree; they exist only so
            // that isDevSelected and getList see the prior selection.
            SecondNode node = new SecondNode(new ArrayList<>(), devBean);

            mSelectNodes.add(node);

        }

    }

    /**
     * 获取组列表
     */
    private void getDevGroup() {

        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap<String, Object> bodyMap = new LinkedHashMap<>();

        // The group request body is empty; only the token header built below goes with it.
        param.putAll(bodyMap);

        Map<String, Object> headerMap;

        headerMap = HeaderUtil.createHeader(MySharedPreference.getString("token"));

        param.putAllHeader(headerMap);

        AppImpl.getInstance(mActivity).getDevGroup(param).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {

            @Override
            public void call(ResponseData<List<DevGroupBean>> responseData) {
                // 1000 is the only code this class treats as success; for any other code the tree
                // stays as it is, and a toast shows only when ErrorUtil.CheckError accepts the
                // code.
                if (responseData.getCode() == 1000) {

                    mGroupList = responseData.getData();

                    showGroupTree();

                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }


                }
            }
        });

    }

    /**
     * 获取组下设备列表
     *
     * @param groupId
     */
    private void getDevsByGroup(String groupId) {


        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap<String, Object> bodyMap = new LinkedHashMap<>();

        bodyMap.put("group_id", groupId);


        param.putAll(bodyMap);

        Map<String, Object> headerMap;

        headerMap = HeaderUtil.createHeader(MySharedPreference.getString("token"));

        param.putAllHeader(headerMap);

        AppImpl.getInstance(mActivity).getDevsByGroup(param).subscribe(new Action1<ResponseData<DevListBean>>() {

            @Override
            public void call(ResponseData<DevListBean> responseData) {
                if (responseData.getCode() == 1000) {

                    // If the user taps group A and then group B before A's reply arrives,
                    // mClickNode points at B, so A's reply fails this check and is discarded
                    // rather than filling B.
                    if (groupId.equals(mClickNode.getmGroupBean().getGroup_id())) {
                        showDevsTree(responseData.getData());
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
     * 获取NVR 设备下通道列表
     *
     * @param deviceId
     */
    private void getNrvChannels(String deviceId) {

        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap<String, Object> bodyMap = new LinkedHashMap<>();

        bodyMap.put("device_id", deviceId);


        param.putAll(bodyMap);

        Map<String, Object> headerMap;

        headerMap = HeaderUtil.createHeader(MySharedPreference.getString("token"));

        param.putAllHeader(headerMap);

        AppImpl.getInstance(mActivity).getNrvChannels(param).subscribe(new Action1<ResponseData<ChannelListBean>>() {

            @Override
            public void call(ResponseData<ChannelListBean> responseData) {
                if (responseData.getCode() == 1000) {

                    // Same stale-reply guard as in getDevsByGroup, keyed on the last tapped
                    // device.
                    if (deviceId.equals(mClickDevNode.getmDevBean().getDevice_id())) {
                        showChannelsTree(responseData.getData());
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
     * 显示组树
     */
    private void showGroupTree() {

        // Rebuilding from scratch drops any devices or channels loaded earlier, so every group
        // starts collapsed again.
        mList.clear();

        List<BaseNode> tempList = new ArrayList<>();//占位子节点

        //未展开时使用一个空的占位子节点
        for (int i = 0; i < 1; i++) {
            // The loop runs once, so the placeholder list holds exactly one child whose DevBean
            // has empty strings and zero counts.
            SecondNode secondNode = new SecondNode(new ArrayList<>(), new DevBean("", "", "", 0,
                    0));
            secondNode.setExpanded(false);
            tempList.add(secondNode);
        }

        //一级节点为组
        for (int i = 0; i < mGroupList.size(); i++) {
            FirstNode firstNode = new FirstNode(new ArrayList<>(), mGroupList.get(i));
            firstNode.setExpanded(false);//初始状态未展开
            // The same placeholder list instance goes to every group until showDevsTree gives that
            // group its own list.
            firstNode.setChildNode(tempList);//初始状态显示占位节点
            mList.add(firstNode);
        }

        adapter.setNewData(mList);

    }

    /**
     * 显示设备树
     * @param list
     */
    private void showDevsTree(DevListBean list) {

        // A fresh child list replaces whatever the group held, including the placeholder set by
        // showGroupTree.
        List<BaseNode> tempList = new ArrayList<>();

        for (int i = 0; i < mList.size(); i++) {//遍历所有一级节点
            // The group is matched by id against mClickNode, not by reference, so the node updated
            // is the one stored in mList.
            if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickNode.getmGroupBean().getGroup_id())) {//找到点击的组

                for (int j = 0; j < list.getDevice_list().size(); j++) {

                    SecondNode secondNode = new SecondNode(new ArrayList<>(), list.getDevice_list().get(j));

                    //是否展开
                    secondNode.setExpanded(false);

                    // A device shows as checked if it is in the current selection, which starts
                    // with the list passed in the intent.
                    if (isDevSelected(list.getDevice_list().get(j).getDevice_id())) {//设备是否位于已选中的设备列表中
                        secondNode.setChecked(true);
                    } else {
                        secondNode.setChecked(false);
                    }

                    //是否位于添加的设备列表中
                    if (isDevSelected(secondNode.getmDevBean().getDevice_id())) {
                        secondNode.setChecked(true);
                    }

                    tempList.add(secondNode);
                }

                ((FirstNode) mList.get(i)).setChildNode(tempList);//设置子节点

                ((FirstNode) mList.get(i)).setExpanded(true);//记录展开状态

                ((FirstNode) mList.get(i)).getmGroupBean().setDevice_online_total(list.getDevice_online_total());//记录在线设备数量

                ((FirstNode) mList.get(i)).getmGroupBean().setDevice_total(list.getDevice_total());//设置设备总数量
            }
        }

        // By this point the group's total and online counts have been overwritten with this
        // reply's values, so later device_total checks in onClicked use the latest count.
        adapter.setNewData(mList);

    }

    /**
     * 显示通道列表
     * @param list
     */
    private void showChannelsTree(ChannelListBean list) {

        for (int i = 0; i < mList.size(); i++) {//遍历所有一级节点

            FirstNode node = (FirstNode) mList.get(i);

            if (node.getmGroupBean().getGroup_id().equals(mClickNode.getmGroupBean().getGroup_id())) {//找到树中对应的分组

                for (int j = 0; j < node.getChildNode().size(); j++) {//遍历分组下设备节点

                    // Only the tapped device under the tapped group gets channels; other devices
                    // keep their current children.
                    if (((SecondNode) node.getChildNode().get(j)).getmDevBean().getDevice_id().equals(mClickDevNode.getmDevBean().getDevice_id())) {//找到展开通道的设备

                        List<BaseNode> channnelList = new ArrayList<>();

                        for (int k = 0; k < list.getNvr_channels().size(); k++) {//遍历通道列表

                            // Each channel is stamped with the NVR's device id taken from the
                            // reply, so every ThirdNode's channel carries its parent device id.
                            list.getNvr_channels().get(k).setDevice_id(list.getDevice_id());

                            ThirdNode thirdNode = new ThirdNode(list.getNvr_channels().get(k));

                            channnelList.add(thirdNode);
                        }

                        ((SecondNode) node.getChildNode().get(j)).setChildNode(channnelList);

                        ((SecondNode) node.getChildNode().get(j)).setExpanded(true);
                    }
                }
            }
        }

        adapter.setNewData(mList);

    }

    /**
     * 设置 POST 请求 Body jsonarray
     * @return
     */
    private List<DevsAdd2UserBean> getList() {

        List<DevsAdd2UserBean> list = new ArrayList<>();

        for (BaseNode baseNode : mSelectNodes) {
            SecondNode node = (SecondNode) baseNode;
            // Builds one entry per selected node in insertion order; seeded entries keep the type
            // and name from the intent, while nodes checked in the tree take them from the
            // server's device list.
            list.add(new DevsAdd2UserBean(node.getmDevBean().getDevice_id(), node.getmDevBean().getDevice_type(), node.getmDevBean().getDevice_name()));
        }

        return list;
    }

    /**
     * 保存选中的设备
     */
    private void addDevices2User() {

        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap<String, Object> bodyMap = new LinkedHashMap<>();

        bodyMap.put("user_id", userId);
        // fastjson's JSON.toJSON turns the entries into a JSON array, so the body carries the
        // complete selection rather than only the changes.
        bodyMap.put("devices", JSON.toJSON(getList()));

        param.putAll(bodyMap);

        Map<String, Object> headerMap;

        headerMap = HeaderUtil.createHeader(MySharedPreference.getString("token"));

        param.putAllHeader(headerMap);

        AppImpl.getInstance(mActivity).addDevices2User(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {

                    Intent intent = new Intent();

                    // The result intent is empty; AccountEditActivity's onActivityResult reloads
                    // its data for request 100 without reading it.
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }

                }
            }
        });

    }

    /**
     * 是否位于已选中的设备列表中
     * @param device_id
     * @return
     */
    private boolean isDevChecked(String device_id) {

        for (DevsAdd2UserBean bean : mSelectedList) {
            if (bean.getDevice_id().equals(device_id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 该设备是否被选中
     * @param deviceId
     * @return
     */
    private boolean isDevSelected(String deviceId){

        // Matching is by device id, not node identity, so a seeded node and a tree node for the
        // same device count as the same selection.
        for (BaseNode baseNode : mSelectNodes) {
            if (((SecondNode) baseNode).getmDevBean().getDevice_id().equals(deviceId)){
                return true;
            }
        }

        return false;
    }

    /**
     * 从所有选中的节点中删除 deviceid 相同的节点
     * @param deviceId
     */
    private void remoteDev(String deviceId) {

        //从后向前遍历
        for (int k = mSelectNodes.size() - 1; k >= 0; k--) {

            // Walking backwards keeps lower indices valid after remove(k), so every entry with the
            // id goes, for example a seeded node and a later checked node for one device.
            if (((SecondNode) mSelectNodes.get(k)).getmDevBean().getDevice_id().equals(deviceId)) {
                mSelectNodes.remove(k);
            }
        }

    }

    @Override
    public void onClick(View v) {

        // left_btn closes without saving or setting a result; right_btn starts the save.
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;

            case R.id.right_btn:
                addDevices2User();
                break;
        }

    }

    /**
     * The edit, rename, delete and lookup callbacks from NodeTreeAdapter have no action on this
     * selection screen.
     */
    @Override
    public void onEdit(int position, BaseNode node) {

    }

    @Override
    public void onRename(int position, BaseNode node) {

    }

    @Override
    public void onDelete(int position, BaseNode node) {

    }

    @Override
    public void onLookup(int position, BaseNode node) {

    }

    @Override
    public void onClicked(int level, BaseNode node, int position) {

        switch (level) {
            case 1://一级节点

                mClickNode = (FirstNode) node;

                // A group with device_total 0 ignores taps, since neither branch runs for it.
                if (!mClickNode.isExpanded() && mClickNode.getmGroupBean().getDevice_total() > 0) {//未展开时点击需要请求数据,并且设备数量大于 0

                    /*展开时只能展开一个组，其它组收起*/
                    adapter.expandAndCollapseOther(position, true, true);

                    // The group is expanded before the request returns, so on a first load it
                    // shows the placeholder child until showDevsTree swaps in the devices.
                    getDevsByGroup(mClickNode.getmGroupBean().getGroup_id());

                }else if (mClickNode.getmGroupBean().getDevice_total() > 0) {//设备数量大于 0

                    // An already expanded group toggles without a new request.
                    adapter.expandOrCollapse(position, true, true);

                }

                break;
            case 2://二级节点
                mClickDevNode = (SecondNode) node;

                // Only NVR devices expand, so tapping a collapsed non-NVR device does nothing; a
                // collapsed NVR sends a new channel request each time it is tapped.
                if (!mClickDevNode.isExpanded() && mClickDevNode.getmDevBean().isDeviceNVR()) {//设备为 NVR 未展开时需要请求数据

                    getNrvChannels(mClickDevNode.getmDevBean().getDevice_id());

                } else if (mClickDevNode.isExpanded() && mClickDevNode.getChildNode().size() > 0) {//已展开并且有子节点

                    // Collapses an expanded device that has channels; the next tap on it takes the
                    // first branch and reloads the channels.
                    adapter.expandOrCollapse(position, true, true);

                }
                break;

            // Channel taps have no action here.
            case 3://三级节点

                break;

        }

    }

    @Override
    public void onCheck(int position, BaseNode node, boolean checked) {


        // Only device nodes are expected here, because the cast to SecondNode fails for any other
        // node type.
        String devId = ((SecondNode) node).getmDevBean().getDevice_id();

        if (checked) {
            isDevSelected(devId);
            // The tree's own node object is stored, so getList later reads its type and name from
            // it.
            mSelectNodes.add(node);

        } else {
            // Unchecking removes every selected entry with this device id, including one seeded
            // from the intent.
            remoteDev(devId);
        }

        // The toast counts entries in mSelectNodes; for example, two seeded devices plus one
        // checked device shows 3.
        ToastUtils.show(this, "选择" + mSelectNodes.size() + "个设备");

    }
}
