/*
 * Shows the devices and device groups chosen on the previous screen, lets the user remove entries,
 * and then either submits them to the server or hands them to live or playback viewing. Removing
 * an entry walks the group tree through repeated getOrgByParentId calls, collecting descendants
 * into shared lists. A Handler message finishes each walk and starts the walk for the next
 * selected group. Before submitting, a similar walk drops selected groups and devices that another
 * selected group already covers. The walks share the counter i, the lists mDevOrgs and mDevs, and
 * a cursor (recursionIdnex or index), so only one walk may run at a time.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobase.bean.DevOrgs;
import com.huawei.holobase.bean.EventMsg;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 设备批量添加页面
 */
public class AssginDeviceAddedActivity extends BaseActivity {
    /** 设备批量添加页面 */
    private static final int PAGE_TYPE_DEVICEASS = 1;

    /** 直播或回放选择设备页面 */
    public static final int PAGE_TYPE_DEVICE_LIULAN = 2;

    /** 播放界面应用已有分组 */
    public static final int PAGE_TYPE_DEVICE_PLAY = 3;

    private String TAG = AssginDeviceAddedActivity.class.getSimpleName();


    private RecyclerView recyclerView;
    private DeviceDeleteAdapter deleteAdapter;
    private TextView textViewAdddevice;
    private String uid;
    /**
     * Mixed rows from the intent: view type 1 is a DevOrgBean group and view type 2 is a DevBean
     * device. refresh() rebuilds this list in place, with groups first and then devices.
     */
    private ArrayList<DevMultiEntity> list;
    private ArrayList<String> lastSelectOrgs; // 上个页面已选择的分组列表
    private int pageType = PAGE_TYPE_DEVICEASS;

    /** 返回键时新增机构/设备有改变 */
    private boolean isEdited;

    /**
     * Set by onItemDelete and compared against each walked subtree to find which other selected
     * groups or devices the removal affects.
     */
    private DevOrgBean mDeleteOrg;
    private DevBean mDeleteDev;

    /**
     * Opens the page in batch-add mode with request code 1001. The caller gets the edited
     * selection back when the user presses back, or RESULT_OK with no data after a successful
     * upload.
     */
    public static void launchByDeviceAdd(Activity activity, String uid, ArrayList<DevMultiEntity> list,
        ArrayList<String> selectOrgList) {
        Intent intent = new Intent();
        intent.setClass(activity, AssginDeviceAddedActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("devorgs", list);
        intent.putExtra("last_orgs", selectOrgList);
        intent.putExtra("pagetype", PAGE_TYPE_DEVICEASS);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_added);
        // initView must run before initData, because initData fills the adapter and sets the label
        // of the button created there; setListener also needs the adapter.
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        textViewAdddevice.setOnClickListener(this);

        deleteAdapter.setListener(new DeviceDeleteAdapter.Listener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemCheckedChanged(int position, boolean isChecked) {

            }

            // Removing one entry can remove others. A removed group takes its selected descendants
            // with it, plus any selected ancestor group. A removed device takes any selected group
            // that contains it. These entries are found by walking the tree of each selected
            // group, and refresh() applies them afterwards.
            @Override
            public void onItemDelete(int position) {
                isEdited = true;
                DevMultiEntity temp = deleteAdapter.getItem(position);
                if (temp.getItemViewType() == 1) {
                    mDeleteOrg = (DevOrgBean) temp;
                    mNeedDeleteOrg.add(mDeleteOrg);
                    recursionNode(false);
                } else if (temp.getItemViewType() == 2) {
                    mDeleteDev = (DevBean) temp;
                    mNeedDeletedev.add(mDeleteDev);
                    // With no selected groups, no group can contain the device, so it is removed
                    // at once without a tree walk.
                    if (mSelectDevOrgs.size() > 0) {
                        recursionNode(true);
                    } else {
                        refresh();
                    }
                }

            }

            @Override
            public void onItemEdit(int position) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only batch-add mode returns data: the trimmed group and device lists, and whether
        // anything was removed, so the caller can update its own selection.
        if (pageType == PAGE_TYPE_DEVICEASS) {
            // 返回编辑结果
            Intent intent = new Intent();
            intent.putExtra("closedPage", false);
            intent.putExtra("devorgs", mSelectDevOrgs);
            intent.putExtra("devs", mSelectDevs);
            intent.putExtra("isEdited", isEdited);
            AssginDeviceAddedActivity.this.setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Time of the last accepted click. For example, clicks at 1000 ms and 1300 ms run only once.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // 0.5秒内重复点击不处理
        if (currentTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = currentTime;
        int id = view.getId();
        if (id == R.id.left_btn) {
            onBackPressed();
        } else if (id == R.id.adddevices) {// 设备分组添加
            if (pageType == PAGE_TYPE_DEVICEASS) {
                // Selected groups first go through manageSelecetedOrg, which drops entries already
                // contained in another selected group; that walk ends by calling
                // addDevicesToServer.
                if (mSelectDevOrgs.size() > 0) {
                    manageSelecetedOrg();
                } else {
                    addDevicesToServer();
                }
            } else {
                // 返回直播和回放进行存储
                MsgEvent msgEvent = new MsgEvent<>();
                // In viewing modes the current list is posted with tag 10105 for the live or
                // playback screen, and the page closes without calling the server.
                msgEvent.setMsgTag(10105);
                msgEvent.setList(list);
                EventBus.getDefault().post(msgEvent);
                finish();
            }
        }
    }

    /**
     * 批量添加设备到服务器
     */
    private void addDevicesToServer() {
        // Devices are uploaded first, and groups only after that request succeeds; when no devices
        // are left, the group request is sent directly.
        loading(false);
        List<String> devList = new ArrayList<>();
        for (DevBean bean : mSelectDevs) {
            devList.add(bean.getDevice_id());
        }
        if (devList.size() > 0) {
            BaseRequestParam baseRequestParam = new BaseRequestParam();
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("operator", uid);
            params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
            params.put("device_ids", JSONObject.toJSON(devList));
            baseRequestParam.putAll(params);
            baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
            AppImpl.getInstance(mActivity).addDevicesToServer(baseRequestParam).subscribe(new Action1<ResponseData<Object>>() {
                @Override
                public void call(ResponseData<Object> restData) {
                    dismissLoading();
                    // Only code 1000 counts as success. Other codes show a toast when
                    // ErrorUtil.CheckError accepts them, the chain stops and the page stays open.
                    if (restData.getCode() == 1000) {
                        addDevicesOrgsToServer();
                    } else if (ErrorUtil.CheckError(restData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(restData.getCode()));
                    }
                }
            });
        } else {
            addDevicesOrgsToServer();
        }
    }

    /**
     * Sends the group ids from the previous page plus the remaining selected groups in one
     * request. On code 1000 it posts an EventMsg with tag 800000001, shows a success toast and
     * closes with RESULT_OK.
     */
    private void addDevicesOrgsToServer() {
        loading(false);
        List<String> ids = new ArrayList<>();
        ids.addAll(lastSelectOrgs);
        for (DevOrgBean bean : mSelectDevOrgs) {
            ids.add(bean.getDevice_org_id());
        }
        // 发送设备组的加入
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("user_id", uid);
        dataMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        dataMap.put("device_org_ids", JSONObject.toJSON(ids));
        param.putAll(dataMap);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).addOrgsDevicesToServer(param).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> restData) {
                dismissLoading();
                if (restData.getCode() == 1000) {
                    EventMsg msg = new EventMsg();
                    msg.setMsgTag(800000001);
                    EventBus.getDefault().post(msg);
                    ToastUtils.show(mActivity, getString(R.string.device_add_success));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (ErrorUtil.CheckError(restData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(restData.getCode()));
                }
            }
        });
    }

    /**
     * Reads the launch extras, shows the rows, and splits them into mSelectDevOrgs and mSelectDevs
     * by view type; deletions and uploads work on those two lists, not on list.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        uid = intent.getStringExtra("uid");
        list = (ArrayList<DevMultiEntity>) intent.getSerializableExtra("devorgs");
        lastSelectOrgs = intent.getStringArrayListExtra("last_orgs");
        // With no pagetype extra, the page opens in batch-add mode.
        int pagetype = intent.getIntExtra("pagetype", PAGE_TYPE_DEVICEASS);
        pageType = pagetype;
        setAddDeviceView();


        if (list != null && list.size() > 0) {
            deleteAdapter.setNewData(list);
            deleteAdapter.setNewData(list);
        } else {
            deleteAdapter.setNewData(new ArrayList<DevMultiEntity>());
        }
        for (DevMultiEntity entity : list) {
            if (entity.getItemViewType() == 1) {
                mSelectDevOrgs.add((DevOrgBean) entity);
            } else if (entity.getItemViewType() == 2) {
                mSelectDevs.add((DevBean) entity);
            }
        }
    }

    /**
     * 设置添加按钮文字
     */
    private void setAddDeviceView() {
        if (pageType == PAGE_TYPE_DEVICEASS) {
            // Each label ends with the row count; for example, three groups and two devices give
            // the confirm text followed by (5).
            textViewAdddevice.setText(getString(R.string.confirm_adddevice) + "(" + list.size() + ")");
        } else if (pageType == PAGE_TYPE_DEVICE_LIULAN) {
            textViewAdddevice.setText(getString(R.string.play_live) + "(" + list.size() + ")");
        } else if (pageType == PAGE_TYPE_DEVICE_PLAY) {
            textViewAdddevice.setText(getString(R.string.start_playback) + "(" + list.size() + ")");
        }
    }

    private void initView() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon,
                -1, R.string.device_list, this);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        deleteAdapter = new DeviceDeleteAdapter();
        recyclerView.setAdapter(deleteAdapter);
        textViewAdddevice = findViewById(R.id.adddevices);
    }

    /**
     * Starts a deletion walk at the first selected group, and the handler moves recursionIdnex
     * through the rest. A true flag marks a device removal (message 3000); false marks a group
     * removal (message 1000).
     */
    private void recursionNode(boolean isNeedContinueFindDev) {
        i = 0;
        mDevOrgs.clear();
        mDevs.clear();
        recursionIdnex = 0;
        getAllChildNode(mSelectDevOrgs.get(recursionIdnex), isNeedContinueFindDev);
    }

    /**
     * Entries to drop from the selection. refresh() removes them with removeAll, so matching
     * depends on the beans' equals.
     */
    private List<DevOrgBean> mNeedDeleteOrg = new ArrayList<>();
    private List<DevBean> mNeedDeletedev = new ArrayList<>();
    // 组列表
    private ArrayList<DevOrgBean> mSelectDevOrgs = new ArrayList<>();
    // 设备列表
    private ArrayList<DevBean> mSelectDevs = new ArrayList<>();

    /**
     * Groups and devices found below the group currently being walked; they are cleared before
     * each walk.
     */
    private List<DevOrgBean> mDevOrgs = new ArrayList<>();
    private List<DevBean> mDevs = new ArrayList<>();
    /**
     * Number of getOrgByParentId responses in the current walk, success or failure. A walk is
     * complete when this equals mDevOrgs.size() + 1: one request for the root plus one for each
     * group found.
     */
    private int i = 0;
    private int recursionIdnex = 0;

    /**
     * Fetches the direct child groups and devices of bean, then calls itself for each child group,
     * so each group found causes one more request. Example: a root with children A and B, where B
     * has child C, sends four requests. With responses in that order, i - mDevOrgs.size() goes -1,
     * 0, 0, 1, and only the last response, with nothing pending, posts the finishing message. A
     * failed response still counts, but its children are never requested.
     */
    private void getAllChildNode(DevOrgBean bean, boolean isNeedContinueFindDev) {
        loading(true);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        String enterprise_id = MySharedPreference.getString("current_enterprirse");
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", enterprise_id);
        params.put("device_org_id", bean.getDevice_org_id());
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getOrgByParentId(baseRequestParam).subscribe(new Action1<ResponseData<DevOrgs>>() {
            @Override
            public void call(ResponseData<DevOrgs> restData) {
                i++;
                if (restData.getCode() == 1000) {
                    DevOrgs devOrgBean = restData.getData();
                    mDevs.addAll(devOrgBean.getDevice_list());
                    mDevOrgs.addAll(devOrgBean.getOrg_list());
                    if (devOrgBean.getOrg_list().size() > 0) {
                        for (DevOrgBean bean : devOrgBean.getOrg_list()) {
                            getAllChildNode(bean, isNeedContinueFindDev);
                        }
                    }
                    Log.d(TAG, "i=" + i + ", mDevOrgs.size=" + mDevOrgs.size() + ", mdevs.size = " + mDevs.size());
                    if (i - mDevOrgs.size() == 1) {
                        Log.d(TAG, "getAllChildNode 递归结束");
                        if (!isNeedContinueFindDev) {
                            handler.sendEmptyMessage(1000);
                        } else {
                            handler.sendEmptyMessage(3000);
                        }
                    }
                } else {
                    ErrorUtil.CheckError(restData.getCode());
                    if (i - mDevOrgs.size() == 1) {
                        handler.sendEmptyMessage(isNeedContinueFindDev ? 3000 : 1000);
                    }
                }
            }
        });
    }

    /**
     * Runs the per-group step after each walk and then starts the next walk, so walks over several
     * selected groups run one after another instead of overlapping on the shared counters. Any
     * other message code throws.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:// 删除组时递归
                    getDeleteOrg();
                    // recursionIdnex moves forward over mSelectDevOrgs. The list does not change
                    // until refresh(), so its positions stay valid during these walks.
                    if (recursionIdnex < mSelectDevOrgs.size() - 1) {
                        i = 0;
                        recursionIdnex++;
                        mDevOrgs.clear();
                        mDevs.clear();
                        getAllChildNode(mSelectDevOrgs.get(recursionIdnex), false);
                    } else {
                        dismissLoading();
                        refresh();
                    }
                    break;
                case 2000:// 添加前去除已选组的子节点时递归
                    deleteOrg();
                    // index moves backward. Once the group at position 0 has been handled, the
                    // upload starts.
                    if (index > 0) {
                        i = 0;
                        index--;
                        Log.d(TAG, "delete index : " + index);
                        mDevOrgs.clear();
                        mDevs.clear();
                        deleteAllChildNode(mSelectDevOrgs.get(index));
                    } else {
                        Log.d(TAG, "mSelectDevOrgs.size=" + mSelectDevOrgs.size() + ", mSelectDevs.size = " + mSelectDevs.size());
                        addDevicesToServer();
                    }
                    break;
                case 3000:// 删除设备时递归
                    getDeleteOrgByDev();
                    if (recursionIdnex < mSelectDevOrgs.size() - 1) {
                        i = 0;
                        recursionIdnex++;
                        mDevOrgs.clear();
                        mDevs.clear();
                        getAllChildNode(mSelectDevOrgs.get(recursionIdnex), true);
                    } else {
                        dismissLoading();
                        refresh();
                    }
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + msg.what);
            }
        }
    };

    /**
     * Marks the group at recursionIdnex for removal when the removed device was found anywhere in
     * its subtree.
     */
    private void getDeleteOrgByDev() {
        for (DevBean bean : mDevs) {
            if (bean.getDevice_id().equals(mDeleteDev.getDevice_id())) {
                if (!mNeedDeleteOrg.contains(mSelectDevOrgs.get(recursionIdnex))) {
                    mNeedDeleteOrg.add(mSelectDevOrgs.get(recursionIdnex));
                }
            }
        }
    }

    /**
     * When the walked group is the removed one, its subtree gives the descendants to remove.
     * Otherwise the walked group is removed if the removed group lies in its subtree, that is, if
     * it is an ancestor.
     */
    private void getDeleteOrg() {
        if (mSelectDevOrgs.get(recursionIdnex).getDevice_org_id().equals(mDeleteOrg.getDevice_org_id())) {
            getChildDeleteOrg();
        } else {
            getParentDeleteOrg();
        }
    }

    private void getParentDeleteOrg() {
        for (DevOrgBean bean : mDevOrgs) {
            if (bean.getDevice_org_id().equals(mDeleteOrg.getDevice_org_id())) {
                if (!mNeedDeleteOrg.contains(mSelectDevOrgs.get(recursionIdnex))) {
                    mNeedDeleteOrg.add(mSelectDevOrgs.get(recursionIdnex));
                }
            }
        }
        Log.d(TAG, "parent mNeedDeleteOrg.size:" + mNeedDeleteOrg.size());
    }

    /**
     * Marks each selected group and device found below the removed group, matching by id; the
     * contains checks keep each entry only once.
     */
    private void getChildDeleteOrg() {
        for (DevOrgBean bean : mDevOrgs) {
            for (DevOrgBean bean1 : mSelectDevOrgs) {
                if (bean1.getDevice_org_id().equals(bean.getDevice_org_id())) {
                    if (!mNeedDeleteOrg.contains(bean1)) {
                        mNeedDeleteOrg.add(bean1);
                    }
                }
            }
        }
        for (DevBean bean : mDevs) {
            for (DevBean bean1 : mSelectDevs) {
                if (bean1.getDevice_id().equals(bean.getDevice_id())) {
                    if (!mNeedDeletedev.contains(bean1)) {
                        mNeedDeletedev.add(bean1);
                    }
                }
            }
        }
    }

    /**
     * Applies the pending removals and rebuilds list with groups first and then devices. The first
     * group and the first device each get their section size as channel count; for example, 2
     * groups and 3 devices give 2 and 3. The confirm button is disabled when nothing is left.
     */
    private void refresh() {
        Log.d(TAG, "child mNeedDeleteOrg.size:" + mNeedDeleteOrg.size());
        Log.d(TAG, "child mNeedDeletedev.size:" + mNeedDeletedev.size());
        mSelectDevOrgs.removeAll(mNeedDeleteOrg);
        mSelectDevs.removeAll(mNeedDeletedev);
        Log.d(TAG, "child mSelectDevOrgs.size:" + mSelectDevOrgs.size());
        Log.d(TAG, "child mSelectDevs.size:" + mSelectDevs.size());
        list.clear();
        // 刷新
        for (int j = 0; j < mSelectDevOrgs.size(); j++) {
            if (j == 0) {
                mSelectDevOrgs.get(0).setChannel_count(mSelectDevOrgs.size());
            }
            list.add(mSelectDevOrgs.get(j));
        }
        for (int j = 0; j < mSelectDevs.size(); j++) {
            if (j == 0) {
                mSelectDevs.get(0).setChannel_count(mSelectDevs.size());
            }
            list.add(mSelectDevs.get(j));
        }
        deleteAdapter.setNewData(list);
        deleteAdapter.notifyDataSetChanged();
        setAddDeviceView();
        if (list.size() > 0) {
            textViewAdddevice.setEnabled(true);
        } else {
            textViewAdddevice.setEnabled(false);
        }
    }

    /**
     * Cursor into mSelectDevOrgs for the walk before upload; deleteOrg moves it down when an
     * earlier entry is removed.
     */
    int index = 0;

    /**
     * Walks the selected groups from last to first, so removals before the cursor only need the
     * index adjustment in deleteOrg.
     */
    private void manageSelecetedOrg() {
        i = 0;
        mDevs.clear();
        mDevOrgs.clear();
        index = mSelectDevOrgs.size() - 1;
        deleteAllChildNode(mSelectDevOrgs.get(index));
    }

    /**
     * Same tree walk and completion count as getAllChildNode, but it always finishes with message
     * 2000.
     */
    private void deleteAllChildNode(DevOrgBean bean) {
        loading(true);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        String enterprise_id = MySharedPreference.getString("current_enterprirse");
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", enterprise_id);
        params.put("device_org_id", bean.getDevice_org_id());
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getOrgByParentId(baseRequestParam).subscribe(new Action1<ResponseData<DevOrgs>>() {
            @Override
            public void call(ResponseData<DevOrgs> restData) {
                i++;
                if (restData.getCode() == 1000) {
                    DevOrgs devOrgBean = restData.getData();
                    mDevs.addAll(devOrgBean.getDevice_list());
                    mDevOrgs.addAll(devOrgBean.getOrg_list());
                    if (devOrgBean.getOrg_list().size() > 0) {
                        for (DevOrgBean bean : devOrgBean.getOrg_list()) {
                            deleteAllChildNode(bean);
                        }
                    }
                    Log.d(TAG, "i=" + i + ", mDevOrgs.size=" + mDevOrgs.size() + ", mdevs.size = " + mDevs.size());
                    if (i - mDevOrgs.size() == 1) {
                        Log.d(TAG, "deleteAllChildNode 递归结束");
                        handler.sendEmptyMessage(2000);
                    }
                } else {
                    ErrorUtil.CheckError(restData.getCode());
                    if (i - mDevOrgs.size() == 1) {
                        handler.sendEmptyMessage(2000);
                    }
                }
            }
        });
    }


    /**
     * Removes from the selection each group and device found below the group at index, so a group
     * chosen together with its ancestor is sent only as the ancestor. Removing an entry before
     * index shifts the current group down one place, so index is lowered to keep pointing at it.
     * For example, with groups [G0, G1, G2] and index 2, removing G0 makes index 1, which still
     * points at G2.
     */
    private void deleteOrg() {
        for (DevOrgBean bean : mDevOrgs) {
            for (int j = mSelectDevOrgs.size() - 1; j >= 0; j--) {
                if (mSelectDevOrgs.get(j).getDevice_org_id().equals(bean.getDevice_org_id())) {
                    mSelectDevOrgs.remove(j);
                    if (j < index) {
                        index--;
                    }
                }
            }
        }
        for (DevBean bean : mDevs) {
            for (int j = mSelectDevs.size() - 1; j >= 0; j--) {
                if (mSelectDevs.get(j).getDevice_id().equals(bean.getDevice_id())) {
                    mSelectDevs.remove(j);
                }
            }
        }
        Log.d(TAG, "deleteOrg mSelectDevOrgs.size=" + mSelectDevOrgs.size() + ", mSelectDevs.size = " + mSelectDevs.size());
    }
}
