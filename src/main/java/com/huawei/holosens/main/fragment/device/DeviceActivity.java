/*
 * Shows the contents of one device group as a tree list (subgroups, devices, and the channels of
 * an NVR), above which sits a horizontal path of the groups that lead to it. Tapping a group or an
 * NVR loads its children from the server through getOrgData. Tapping a device or a channel opens
 * JVMultiPlayActivity with a one-item play list. A grid of actions adds devices or groups and
 * switches a batch-move mode. mCurrentDevOrg and mCurrentNvr decide what each load fetches.
 * mHeadAdapter holds the path. mTempData keeps the list while move mode hides groups, and puts it
 * back when move mode ends.
 */
package com.huawei.holosens.main.fragment.device;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobase.bean.DevOrgs;
import com.huawei.holobase.bean.PlayBean;
import com.huawei.holobase.bean.WholePathBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holobasic.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.bean.HomeMenuItem;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.main.fragment.device.tree.DeviceHeadAdapter;
import com.huawei.holosens.main.fragment.device.tree.DeviceTreeAdapter;
import com.huawei.holosens.main.fragment.home.HomeGridListener;
import com.huawei.holosens.main.fragment.home.file.FileManagerActivity;
import com.huawei.holosens.main.fragment.home.share.ShareManagerActivity;
import com.huawei.holosens.utils.AnimUtil;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NavigationBarUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.DeviceTypeDialog;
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

import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

public class DeviceActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, HomeGridListener {
    /**
     * REQUEST_CAMERA and REQUEST_CAMERA_SCAN are permission request codes. onPermissionsGranted
     * tells them apart: 1 opens the scanner directly, and 2 goes through skipToCaptureActivity so
     * that a target group is passed along.
     */
    private final int REQUEST_CAMERA = 1;
    private final int REQUEST_CAMERA_SCAN = 2;
    private final int RequestCode = 100;
    /**
     * onActivityResult reloads the list on RESULT_OK for AddGroup, EditGroup and AddDev. The other
     * request codes get no reaction there.
     */
    private final int RequestCode_AddGroup = 101;
    private final int RequestCode_AddDev = 102;
    private final int RequestCode_EditGroup = 103;
    private final int RequestCode_Search = 104;
    private final int RequestCode_Dev_Edit = 105;
    // 表明是从树刷新而来
    private final int Refresh_from_tree = 0;
    // 表明是从头部刷新而来
    private final int Refresh_from_header = 1;
    // 表明是从刷新下来而来
    private final int Refresh_from_refreshLayout = 2;

    private TopBarLayout mTopBarView;
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Holds a mixed list whose item view type decides the cast. Type 1 is a DevOrgBean group, 2 is
     * a DevBean device and 3 is a ChannelBean of the NVR being viewed. mHeadView is attached as
     * its header.
     */
    private DeviceTreeAdapter mDeviceTreeAdapter;
    private RecyclerView mHeadRv;
    /**
     * Breadcrumb path of groups, and sometimes an NVR. Its last item is always the place being
     * shown, so clicks on the last item are ignored.
     */
    private DeviceHeadAdapter mHeadAdapter;
    private GridView mGridview;
    /**
     * The group whose contents are shown. It is set from the intent, from tree clicks and from
     * header clicks. Its name is used as the page title even while NVR channels are listed.
     */
    private DevOrgBean mCurrentDevOrg;
    /**
     * When non-null, getOrgData fetches this NVR's channels instead of a group's children. Any
     * header click resets it to null, which returns the page to group browsing.
     */
    private DevBean mCurrentNvr;
    private DeviceTypeDialog mDeviceTypeDialog;
    private LinearLayout linearLayoutSearch;
    private RelativeLayout mNoDevices;
    private ImageView noDeviceImg;
    private RelativeLayout mBottom;
    private TextView mMove;
    private TipDialog sigleTipDialog;
    /**
     * Index of the clicked breadcrumb. showDevOrgs cuts the path to its first mHeaderClickPosition
     * + 1 items.
     */
    private int mHeaderClickPosition;
    private TextView mTvCheckedCount;
    /**
     * 是否处于移动状态
     */
    private boolean mIsMove;
    private View mHeadView;
    /**
     * 暂存数据的，目前只有在批量转移的时候使用
     */
    private List<DevMultiEntity> mTempData = new ArrayList<>();
    /**
     * Number of checked devices in move mode. The checkbox callback raises or lowers it, and every
     * switch of move mode resets it to zero. The move button acts only while it is above zero.
     */
    private int mCheckedCount = 0;
    // 批量移动转移设备区
    public static final int REQUEST_CODE_ADD = 421;
    /**
     * Request code for DeviceMoveActivity. On RESULT_OK, onActivityResult leaves move mode and
     * then reloads.
     */
    public static final int REQUEST_CODE_MOVE = 422;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        // initView builds every view and listener and starts the first load for the group passed
        // in the intent.
        initView();
    }

    private void initView() {
        linearLayoutSearch = findViewById(R.id.search);
        // Clicks on the search bar go to onClick under R.id.search.
        linearLayoutSearch.setOnClickListener(this);
        mTopBarView = findViewById(R.id.topbar);
        // The activity is the top bar's click listener, so the back and right buttons are handled
        // in onClick.
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.permission_set, this);

        initRefresh();

        mGridview = findViewById(R.id.gridview);

        initFuncGrid();

        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mDeviceTreeAdapter = new DeviceTreeAdapter();
        mRecyclerView.setAdapter(mDeviceTreeAdapter);
        mDeviceTreeAdapter.setOperMode(2);
        mDeviceTreeAdapter.setListener(new DeviceTreeAdapter.Listener() {
            private TipDialog managerTipDialog;

            @Override
            public void onItemClick(int position) {
                // Dispatches on the item's view type: 1 opens a group, 2 opens an NVR or plays a
                // device, and 3 plays an NVR channel.
                DevMultiEntity entity = mDeviceTreeAdapter.getItem(position);
                Log.e("xns_org", "onItemClick: " + position + ", " + entity.getItemViewType());
                // The tapped group becomes current and is loaded with Refresh_from_tree, so
                // showDevOrgs appends it to the breadcrumb path.
                if (entity.getItemViewType() == 1) {
                    mCurrentDevOrg = (DevOrgBean) entity;
                    if (mCurrentDevOrg != null) {
                        getOrgData(mCurrentDevOrg, Refresh_from_tree);
                    }
                } else if (entity.getItemViewType() == 2) {
                    DevBean currentDev = (DevBean) entity;
                    if (currentDev != null) {
                        //如果是NVR
                        if (currentDev.isDeviceNVR()) {
                            // An NVR with device_status 2 is refused with an error toast.
                            if (currentDev.getDevice_status() == 2) {
                                ToastUtils.show(mActivity, getString(R.string.erro_22016));
                                return;
                            }
                            // Setting mCurrentNvr makes getOrgData ignore its group argument and
                            // request this NVR's channels, so passing null is enough.
                            mCurrentNvr = currentDev;
                            getOrgData(null, Refresh_from_tree);
                        } else {

                            // Checks run in a fixed order: status 2 means not registered, a
                            // manage_status other than 1 shows the service dialog, and a missing
                            // play permission shows a toast. Playback starts only if all three
                            // pass.
                            if (currentDev.getDevice_status() == 2) {
                                ToastUtils.show(mActivity, getString(R.string.device_no_register));
                                return;
                            }

                            if (currentDev.getManage_status() != 1) {
                                showManagerServiceDialog();
                                return;
                            }
                            if (!currentDev.hasPlayPermission()) {
                                ToastUtils.show(mActivity, getString(R.string.str_play_permission));
                                return;
                            }

                            // This branch already has isDeviceNVR false, so only the edit flag
                            // decides. While move mode has set edit on the adapter, tapping a
                            // device does not start playback.
                            if (!currentDev.isDeviceNVR() && !mDeviceTreeAdapter.isEdit()) {
                                // 如果是ipc的话，那就单播放，暂时给1处理
                                PlayBean bean = null;
                                if (currentDev.isGB28181Device()) {
                                    // GB28181 devices also pass their IPC channel id. In both
                                    // forms an own_type of 2 becomes the boolean argument.
                                    bean = new PlayBean(1, currentDev.getDevice_id(), 0, currentDev.getDevice_name(), currentDev.getOwn_type() == 2, currentDev.getIpc_device_channel_id());
                                } else {
                                    bean = new PlayBean(1, currentDev.getDevice_id(), 0, currentDev.getDevice_name(), currentDev.getOwn_type() == 2 ? true : false);
                                }
                                bean.setDevice_ability(currentDev.getDevice_ability());
                                bean.setConnect_type(currentDev.getConnect_type());
                                bean.setFull_time_status(currentDev.getFull_time_status());
                                bean.setPermission(currentDev.getPermission());

                                List<PlayBean> playBeanList = new ArrayList<>();
                                playBeanList.add(bean);
                                Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                                // The player receives the list as a Gson JSON string under
                                // PLAY_BEAN_LIST, even though it holds only this device.
                                intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeanList));
                                startActivity(intent);
                            }
                        }
                    }
                } else if (entity.getItemViewType() == 3) {
                    ChannelBean channelBean = (ChannelBean) entity;
                    // A channel has the same three checks as a device, but an unregistered channel
                    // gets a dialog instead of a toast.
                    if (channelBean.getChannel_status() == 2) {
                        showSigleTipsDialog(getString(R.string.str_play_no_register));
                        return;
                    }

                    if (channelBean.getManage_status() != 1) {
                        showManagerServiceDialog();
                        return;
                    }
                    if (!channelBean.hasPlayPermission()) {
                        ToastUtils.show(mActivity, getString(R.string.str_play_permission));
                        return;
                    }

                    PlayBean bean = null;
                    if (channelBean.isGB28181Device()) {
                        // A channel is played under the NVR's device id, and its adapter position
                        // is passed as the index argument.
                        bean = new PlayBean(2, mCurrentNvr.getDevice_id(), position, channelBean.getChannel_name(), false, channelBean.getChannel_id(), channelBean.getChannel_status());
                    } else {
                        bean = new PlayBean(2, mCurrentNvr.getDevice_id(), position, channelBean.getChannel_name(), false, channelBean.getChannel_id(), channelBean.getChannel_status());
                    }
                    bean.setConnect_type(channelBean.getConnect_type());
                    bean.setFull_time_status(channelBean.getFull_time_status());
                    bean.setPermission(channelBean.getPermission());
                    bean.setDevice_ability(channelBean.getChannel_ability());
                    if (mCurrentNvr != null) {
                        // The NVR's abilities are added next to the channel's own abilities when
                        // an NVR is known.
                        bean.setNvr_ability(mCurrentNvr.getDevice_ability());
                    }

                    List<PlayBean> playBeanList = new ArrayList<>();
                    playBeanList.add(bean);
                    Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                    intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeanList));
                    intent.putExtra("span_count", 1);
                    intent.putExtra("select_no", 0);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemCheckedChanged(int position, boolean isChecked) {
                Log.e("xns_org", "onItemCheckedChanged: " + position + ", " + isChecked);
                // Redraws the toggled row and keeps mCheckedCount in step. The move button turns
                // the main colour while at least one device is checked and black_25 otherwise. For
                // example, checking two devices and then unchecking one leaves a count of 1 and
                // the button still enabled in colour.
                mDeviceTreeAdapter.notifyItemChanged(position);
                if (isChecked) {
                    mCheckedCount++;
                } else {
                    mCheckedCount--;
                }
                mTvCheckedCount.setText(String.valueOf(mCheckedCount));
                if (mCheckedCount > 0) {
                    mMove.setTextColor(getResources().getColor(R.color.main));
                } else {
                    mMove.setTextColor(getResources().getColor(R.color.black_25));
                }
            }

            // Built once for this listener and reused. The single button only dismisses it.
            private void showManagerServiceDialog() {
                if (managerTipDialog == null) {
                    managerTipDialog = new TipDialog(mActivity)
                            .setTitle(getString(R.string.tips))
                            .setMessage(getString(R.string.message_manager_service))
                            .setSingle(true);
                    managerTipDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            managerTipDialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    });
                }
                managerTipDialog.show();
            }

            @Override
            public void onItemEdit(int position) {
                // Groups go to GroupEditActivity as fastjson JSON under RequestCode_EditGroup, so
                // a RESULT_OK reloads the list. Devices open NewDeviceEditActivity without waiting
                // for a result. Channels only get a toast while an NVR is open.
                DevMultiEntity item = mDeviceTreeAdapter.getItem(position);
                //如果是分组
                if (item.getItemViewType() == 1) {
                    DevOrgBean devOrg = (DevOrgBean) item;
                    Intent intent = new Intent(mActivity, GroupEditActivity.class);
                    intent.putExtra("dev_org_info", JSON.toJSONString(devOrg));
                    startActivityForResult(intent, RequestCode_EditGroup);
                } else {
                    //编辑设备或者编辑连接设备
                    Intent intent = new Intent(mActivity, NewDeviceEditActivity.class);
                    if (item instanceof DevBean) {
                        DevBean dev = (DevBean) item;
                        intent.putExtra("device_id", dev.getDevice_id());
                        intent.putExtra("device_name", dev.getDevice_name());
                        startActivity(intent);
                    } else if (item instanceof ChannelBean) {
                        if (mCurrentNvr != null) {
                            Toast.makeText(mActivity, "敬请期待", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onItemDelete(int position) {
                DevMultiEntity item = mDeviceTreeAdapter.getItem(position);
                //如果是分组
                if (item.getItemViewType() == 1) {
                    DevOrgBean devOrg = (DevOrgBean) item;
                    delDevOrg(devOrg);
                } else {
                    DevBean dev = (DevBean) item;
                    showDelTips(dev);
                }
            }
        });

        // Must run after mDeviceTreeAdapter is created, because the header is attached to that
        // adapter.
        initHeadView();

        // The start group comes from the Serializable extra dev_group. getOrgData and getWholePath
        // both dereference it here, so the intent has to carry it.
        mCurrentDevOrg = (DevOrgBean) getIntent().getSerializableExtra("dev_group");

        //组织架构来源  true为主页 ，false为搜索
        if (getIntent().getBooleanExtra("dev_source_from", true)) {
            linearLayoutSearch.setVisibility(View.GONE);
            mGridview.setVisibility(View.VISIBLE);
        } else {
            mGridview.setVisibility(View.GONE);
            linearLayoutSearch.setVisibility(View.VISIBLE);
        }
        // The first load uses Refresh_from_refreshLayout, so it leaves the header unchanged. The
        // header is filled instead by getWholePath from the path the server returns.
        getOrgData(mCurrentDevOrg, Refresh_from_refreshLayout);
        getWholePath(mCurrentDevOrg);

        mNoDevices = findViewById(R.id.no_device_layout);
        noDeviceImg = findViewById(R.id.no_device);
        if (!NavigationBarUtil.checkDeviceHasNavigationBar(mActivity)) {
            //如果设备没有虚拟按键，则将空白页图像设置到屏幕正中央
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            noDeviceImg.setLayoutParams(layoutParams);
        }

        mBottom = findViewById(R.id.bottom);
        mTvCheckedCount = findViewById(R.id.selected_num);
        mMove = findViewById(R.id.group_move);
        // The move button's clicks reach onClick under R.id.group_move.
        mMove.setOnClickListener(this);
    }

    /**
     * One dialog is kept and reused. Each call replaces its title, message and button listener
     * before showing it.
     */
    private void showSigleTipsDialog(String message) {
        if (sigleTipDialog == null) {
            sigleTipDialog = new TipDialog(mActivity);
        }
        sigleTipDialog.setTitle(getString(R.string.tips))
                .setMessage(message)
                .setSingle(true);
        sigleTipDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                sigleTipDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {

            }
        });
        sigleTipDialog.show();
    }

    private void initHeadView() {
        // 初始树头
        mHeadView = View.inflate(mActivity, R.layout.head_organization_tree, null);
        mHeadRv = mHeadView.findViewById(R.id.rv_head);
        mHeadRv.setHasFixedSize(true);
        // A one-row horizontal staggered grid lays the breadcrumbs out left to right and lets them
        // scroll sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mHeadRv.setLayoutManager(staggeredGridLayoutManager);
        mHeadAdapter = new DeviceHeadAdapter();
        mHeadAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any header click leaves NVR view, so the load that follows fetches group
                // contents again.
                mCurrentNvr = null;
                Log.e("xns_org", "head, onItemClick: " + position);
                // Clicking the last item is ignored. For example, with path [A, B, C], clicking
                // index 1 records 1, loads B, and showDevOrgs then cuts the path to [A, B].
                if (position != mHeadAdapter.getData().size() - 1) {
                    mCurrentDevOrg = (DevOrgBean) mHeadAdapter.getItem(position);
                    if (mCurrentDevOrg != null) {
                        mHeaderClickPosition = position;
                        getOrgData(mCurrentDevOrg, Refresh_from_header);
                    }
                }

            }
        });
        mHeadRv.setAdapter(mHeadAdapter);
        // Because the path is a header of the tree adapter, it scrolls with the list.
        // changeMovingState removes and re-adds it.
        mDeviceTreeAdapter.addHeaderView(mHeadView);
    }

    private void initFuncGrid() {
        // The activity receives grid clicks through OnHomeGridClick, which switches on the
        // position and not on the class stored in each item. The order of getMenuItems therefore
        // fixes what each cell does.
        DevsFragmentGridAdapter myGridAdapter = new DevsFragmentGridAdapter(mActivity, this, getMenuItems());
        mGridview.setAdapter(myGridAdapter);
    }

    private List<HomeMenuItem> getMenuItems() {
        Resources res = getResources();
        List<HomeMenuItem> items = new ArrayList<>();
        items.add(new HomeMenuItem(res.getString(R.string.qr_scan), R.mipmap.ic_scan_black, CaptureActivity.class));
        items.add(new HomeMenuItem(res.getString(R.string.add_device), R.mipmap.icon_shoudong_add, ManualAddDevActivity.class));
        items.add(new HomeMenuItem(res.getString(R.string.group_add), R.mipmap.icon_group_add, FileManagerActivity.class));
        items.add(new HomeMenuItem(res.getString(R.string.group_move), R.mipmap.icon_group_move, ShareManagerActivity.class));
        return items;
    }

    private void initRefresh() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh reloads what is currently shown, which is the current group
                // or, if one is open, the current NVR's channels.
                refresh();
            }
        });
    }


    private void refresh() {
        // Refresh_from_refreshLayout matches neither header branch, so the breadcrumb path is left
        // as it is.
        getOrgData(mCurrentDevOrg, Refresh_from_refreshLayout);
    }

    /**
     * Asks the server for the chain of groups above currentDevOrg in the current enterprise. Code
     * 1000 is success. Other codes are toasted only when ErrorUtil.CheckError accepts them.
     */
    private void getWholePath(DevOrgBean currentDevOrg) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("device_org_id", currentDevOrg.getDevice_org_id());
        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity)
                .queryDevWholePath(param)
                .subscribe(new Action1<ResponseData<WholePathBean>>() {
                    @Override
                    public void call(ResponseData<WholePathBean> data) {
                        if (data.getCode() == 1000) {
                            WholePathBean wholePathBean = data.getData();
                            showWholePath(wholePathBean);
                        } else if (ErrorUtil.CheckError(data.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                        }
                    }
                });
    }

    private void showWholePath(WholePathBean wholePathBean) {
        String all_path = wholePathBean.getAll_path();
        String all_path_org_id = wholePathBean.getAll_path_org_id();
        // Names and ids are paired by index after splitting on "/". For example, "Root/Floor1"
        // with "0/12" appends (Root, 0) and (Floor1, 12). The id string needs at least as many
        // parts as the name string.
        String[] split = all_path.split("/");
        String[] split_id = all_path_org_id.split("/");
        for (int i = 0; i < split.length; i++) {
            DevOrgBean devOrgBean = new DevOrgBean();
            devOrgBean.setDevice_org_name(split[i]);
            devOrgBean.setDevice_org_id(split_id[i]);
            // Items are appended to whatever the header already holds, not put in place of it.
            mHeadAdapter.addData(devOrgBean);
        }
        mHeadAdapter.notifyDataSetChanged();
    }

    /**
     * @param devOrg 当前更新的组织
     * @param type   刷新的类型，如果是从树刷新的话，那么就要更新头部， 如果是从头部刷新的话，那么就截掉点击位置之后的头部
     */
    private void getOrgData(DevOrgBean devOrg, int type) {
        // A non-null mCurrentNvr chooses the channel request, and devOrg is not read at all.
        // Otherwise devOrg must be non-null for the group request.
        if (mCurrentNvr != null) {
            BaseRequestParam param = new BaseRequestParam();
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
            params.put("device_id", mCurrentNvr.getDevice_id());
            param.putAll(params);
            param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
            AppImpl.getInstance(mActivity)
                    .buildNvrChannel(param, mCurrentNvr.isGB28181Device())
                    .subscribe(new Action1<ResponseData<List<ChannelBean>>>() {
                        @Override
                        public void call(ResponseData<List<ChannelBean>> data) {
                            // The refresh spinner is stopped on every response, including error
                            // codes, so a failed pull does not keep spinning.
                            refreshLayout.finishRefresh();
                            if (data.getCode() == 1000) {
                                List<ChannelBean> channelBeans = data.getData();
                                showNvrChannels(channelBeans, type);
                                // The empty-state layout is shown when the channel list is null or
                                // empty, and hidden otherwise.
                                if (channelBeans != null && channelBeans.size() > 0) {
                                    mNoDevices.setVisibility(View.GONE);
                                } else {
                                    mNoDevices.setVisibility(View.VISIBLE);
                                }
                            } else if (ErrorUtil.CheckError(data.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                            }
                        }
                    });
        } else {
            BaseRequestParam param = new BaseRequestParam();
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
            params.put("device_org_id", devOrg.getDevice_org_id());
            param.putAll(params);
            param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
            AppImpl.getInstance(mActivity)
                    .getOrgByParentId(param)
                    .subscribe(new Action1<ResponseData<DevOrgs>>() {
                        @Override
                        public void call(ResponseData<DevOrgs> data) {
                            refreshLayout.finishRefresh();
                            if (data.getCode() == 1000) {
                                DevOrgs devOrgs = data.getData();
                                showDevOrgs(devOrgs, type);

                                // A null or empty DevOrgs shows the empty-state layout.
                                if (devOrgs == null || devOrgs.isEmpty()) {
                                    mNoDevices.setVisibility(View.VISIBLE);
                                } else {
                                    mNoDevices.setVisibility(View.GONE);
                                }
                            } else if (ErrorUtil.CheckError(data.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                            }
                        }
                    });

        }

    }

    private void showNvrChannels(List<ChannelBean> channelBeans, int type) {
        if (type == Refresh_from_tree) {
            // On a tree tap, the NVR is appended to the path. The item that was last before the
            // append is redrawn, and the path scrolls to the new end.
            mHeadAdapter.addData(mCurrentNvr);
            mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);

            // While channels are listed, both the path row and the action grid are hidden.
            mHeadRv.setVisibility(View.GONE);
            mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
            mGridview.setVisibility(View.GONE);
        }

        List<DevMultiEntity> newDevMultiEntityList = new ArrayList<>();

        if (channelBeans != null && channelBeans.size() > 0) {
            // The first channel carries the total channel count, so with 4 channels the first one
            // gets 4.
            channelBeans.get(0).setChannel_count(channelBeans.size());
            newDevMultiEntityList.addAll(channelBeans);
        }
        mDeviceTreeAdapter.setNewData(newDevMultiEntityList);
        mTopBarView.setTitle(mCurrentDevOrg.getDevice_org_name());
    }

    private void showDevOrgs(DevOrgs devOrgs, int type) {
        if (type == Refresh_from_tree) {
            // 更新头部
            mHeadAdapter.addData(mCurrentDevOrg);
            // The previously last breadcrumb is redrawn now that it is no longer the end of the
            // path.
            mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
        } else if (type == Refresh_from_header) {
            //  头部刷新，需要将多余的数据删减掉
            mHeadAdapter.setNewData(mHeadAdapter.getData().subList(0, mHeaderClickPosition + 1));
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
        }

        List<DevMultiEntity> newDevMultiEntityList = new ArrayList<>();
        if (devOrgs != null) {
            // Subgroups are added before devices. skipToCaptureActivity relies on this order when
            // it looks at the first item.
            newDevMultiEntityList.addAll(devOrgs.getOrg_list());
        }

        // 设备列表的第一个记录设备总数
        if (devOrgs != null && devOrgs.getDevice_list() != null && devOrgs.getDevice_list().size() > 0) {
            // The first device records the number of devices, so with 3 devices the first one gets
            // 3.
            devOrgs.getDevice_list().get(0).setChannel_count(devOrgs.getDevice_list().size());
            newDevMultiEntityList.addAll(devOrgs.getDevice_list());

        }
        mDeviceTreeAdapter.setNewData(newDevMultiEntityList);
        mTopBarView.setTitle(mCurrentDevOrg.getDevice_org_name());
    }

    /**
     * Switches batch-move mode and resets the checked count both when entering and when leaving.
     * Entering and leaving each post an EventBus MsgEvent, tag 10 for entering and tag 11 for
     * leaving.
     */
    private void changeMovingState() {
        mIsMove = !mIsMove;
        mCheckedCount = 0;
        mTvCheckedCount.setText(String.valueOf(mCheckedCount));
        // 开启批量转移设备
        if (mIsMove) {
            MsgEvent<Object> checkStart = new MsgEvent<>();
            checkStart.setMsgTag(10);
            EventBus.getDefault().post(checkStart);
            // 显示批量转移设备底部栏
            AnimUtil.showFromBotton(mBottom);
            // 禁用右上角按钮
            mTopBarView.getRightImg().setEnabled(false);
            mTopBarView.getmRightExtendImage().setEnabled(false);
            mTopBarView.setRightListener(null);
            // 隐藏功能区
            mGridview.setVisibility(View.GONE);
            // 暂存目前的数据
            mTempData.clear();
            // A snapshot of the full list, groups included, is kept so that leaving move mode can
            // bring it back.
            mTempData.addAll(mDeviceTreeAdapter.getData());
            // 移除所有分组信息
            List<DevMultiEntity> filterNews = new ArrayList<>();
            for (DevMultiEntity dev : mDeviceTreeAdapter.getData()) {
                if (dev.getItemViewType() == 2) {
                    ((DevBean) dev).setChecked(false);
                    filterNews.add(dev);
                }
            }
            mDeviceTreeAdapter.setNewData(filterNews);
            mDeviceTreeAdapter.removeHeaderView(mHeadView);
            // The header is gone in move mode, so a 10dp top padding keeps the first row off the
            // edge.
            mRecyclerView.setPadding(0, ScreenUtils.dip2px(10), 0, 0);
        } else {
            MsgEvent<Object> checkEnd = new MsgEvent<>();
            checkEnd.setMsgTag(11);
            EventBus.getDefault().post(checkEnd);
            // 隐藏批量转移设备底部栏
            AnimUtil.hiddenToBottom(mBottom);
            // 启用右上角按钮
            mTopBarView.getmRightExtendImage().setEnabled(true);
            mTopBarView.getRightImg().setEnabled(true);
            mTopBarView.setRightListener(this);
            mGridview.setVisibility(View.VISIBLE);
            // A new list built from the snapshot is set, so later changes made through the adapter
            // do not alter mTempData.
            mDeviceTreeAdapter.setNewData(new ArrayList<>(mTempData));
            mDeviceTreeAdapter.addHeaderView(mHeadView);
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
        // The tree click handler checks this edit flag and does not play a device while move mode
        // is on.
        mDeviceTreeAdapter.setEdit(mIsMove);
    }

    /**
     * Deletes the group on the server and reloads the current view on code 1000.
     */
    private void delDevOrg(DevOrgBean devOrg) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("device_org_id", devOrg.getDevice_org_id());
        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity)
                .delDevOrg(param)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> data) {
                        if (data.getCode() == 1000) {
                            refresh();
                        } else if (ErrorUtil.CheckError(data.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                        }
                    }
                });
    }

    /**
     * Deletes the device on the server and reloads the current view on code 1000.
     */
    private void deleteDev(DevBean devBean) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("device_id", devBean.getDevice_id());
        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity)
                .deleteDev(param)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> data) {
                        if (data.getCode() == 1000) {
                            refresh();
                        } else if (ErrorUtil.CheckError(data.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                        }
                    }
                });
    }

    private void showDelTips(DevBean devBean) {
        // A new dialog is built on every call. Confirming starts the delete request and then
        // closes the dialog. Choosing to think again only closes it.
        TipDialog tipDialog = new TipDialog(mActivity);
        tipDialog.setTitle(getResources().getString(R.string.dev_del_tips))
                .setMessage(getResources().getString(R.string.dev_del_context))
                .setPositive(getResources().getString(R.string.dev_del_sure))
                .setNegtive(getResources().getString(R.string.think_again))
                .setSingle(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        deleteDev(devBean);
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        tipDialog.dismiss();
                    }
                }).show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_move:
                // Collects the ids of the checked devices as a fastjson array for
                // DeviceMoveActivity. The button does nothing while none are checked.
                if (mCheckedCount > 0) {
                    Intent intent = new Intent(mActivity, DeviceMoveActivity.class);
                    List<String> userList = new ArrayList<>();
                    for (DevMultiEntity item : mDeviceTreeAdapter.getData()) {
                        if (item instanceof DevBean) {
                            DevBean user = (DevBean) item;
                            if (user.isChecked()) {
                                userList.add(user.getDevice_id());
                            }
                        }
                    }
                    intent.putExtra("org_user_from", 1);
                    intent.putExtra("org_user_ids", JSON.toJSONString(userList));
                    startActivityForResult(intent, REQUEST_CODE_MOVE);
                }

                break;
            case R.id.left_btn:
                // In move mode, the back button leaves move mode instead of closing the page.
                if (mIsMove) {
                    changeMovingState();
                } else {
                    finish();
                }
                break;
            case R.id.right_btn:
                String[] perms = {Manifest.permission.CAMERA};
                // With camera permission the scanner opens at once. Otherwise the request uses
                // REQUEST_CAMERA, and onPermissionsGranted opens the scanner after the user allows
                // it.
                if (EasyPermissions.hasPermissions(mActivity, perms)) {
                    Intent intent = new Intent(mActivity, CaptureActivity.class);
                    startActivityForResult(intent, RequestCode_AddDev);
                } else {
                    EasyPermissions.requestPermissions(DeviceActivity.this, getString(R.string.permission_request, CommonPermissionUtils.getInstance().getNameByPermissionArray(mActivity, perms)), REQUEST_CAMERA, perms);
                }
                break;
            case R.id.search:
                //如果没有企业
                if (TextUtils.isEmpty(MySharedPreference.getString("current_enterprirse"))) {
                    ToastUtilsB.show(R.string.enterprise_not_join_2);
                    return;
                }
                if (!MySharedPreference.getBoolean("enterprise_role_manager")) {
                    ToastUtilsB.show(R.string.erro_21037);
                    return;
                }
                Intent intent = new Intent(mActivity, DeviceSearchActivity.class);
                startActivityForResult(intent, RequestCode_Search);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CAMERA) {
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            startActivityForResult(intent, RequestCode_AddDev);
        } else if (requestCode == REQUEST_CAMERA_SCAN) {
            skipToCaptureActivity();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode_AddGroup
                    || requestCode == RequestCode_EditGroup
                    || requestCode == RequestCode_AddDev) {
                refresh();
            } else if (requestCode == REQUEST_CODE_MOVE) {
                // 退出批量转移设备
                changeMovingState();
                refresh();
            }
        }
    }

    private void skipToCaptureActivity() {
        //如果没有企业
        if (TextUtils.isEmpty(MySharedPreference.getString("current_enterprirse"))) {
            ToastUtilsB.show(R.string.enterprise_not_join_2);
            return;
        }
        if (!MySharedPreference.getBoolean("enterprise_role_manager")) {
            ToastUtilsB.show(R.string.erro_21037);
            return;
        }
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        String deviceOrgId;
        String deviceOrgName;
        // At the group whose id is "0", when the first tree item is a group, it is used as the
        // target group. Groups are added before devices in showDevOrgs, so such an item is the
        // first subgroup.
        if (TextUtils.equals(mCurrentDevOrg.getDevice_org_id(), "0") && mDeviceTreeAdapter.getData().size() > 0
                && mDeviceTreeAdapter.getData().get(0).getItemViewType() == 1) {
            deviceOrgId = ((DevOrgBean) mDeviceTreeAdapter.getData().get(0)).getDevice_org_id();
            deviceOrgName = ((DevOrgBean) mDeviceTreeAdapter.getData().get(0)).getDevice_org_name();
        } else {
            // At any other group, or when the top item is a device, the scan adds to the current
            // group itself.
            deviceOrgId = mCurrentDevOrg.getDevice_org_id();
            deviceOrgName = mCurrentDevOrg.getDevice_org_name();
        }
        intent.putExtra("scan_adddevice_org_name", deviceOrgName);
        intent.putExtra("scan_adddevice_org_id", deviceOrgId);
        startActivityForResult(intent, RequestCode_AddDev);
    }

    @Override
    public void OnHomeGridClick(int position, HomeMenuItem item) {
        // Positions follow the order of getMenuItems. 0 scans with a camera permission check under
        // REQUEST_CAMERA_SCAN, 1 adds a device by hand, 2 adds a group under the current one, and
        // 3 switches move mode.
        switch (position) {
            case 0:
                String[] perms = {Manifest.permission.CAMERA};
                if (EasyPermissions.hasPermissions(mActivity, perms)) {
                    skipToCaptureActivity();
                } else {
                    EasyPermissions.requestPermissions(DeviceActivity.this, getString(R.string.permission_request, CommonPermissionUtils.getInstance().getNameByPermissionArray(mActivity, perms)), REQUEST_CAMERA_SCAN, perms);
                }
                break;
            case 1:
                // 添加设备，手动添加
                Intent intent = new Intent(mActivity, ManualAddDevActivity.class);
                intent.putExtra("device_enterprise_id", MySharedPreference.getString("current_enterprirse"));
                // The manual-add screen receives the current enterprise and group so that the new
                // device is placed in the group being shown.
                intent.putExtra("device_org_id", mCurrentDevOrg.getDevice_org_id());
                intent.putExtra("device_org_name", mCurrentDevOrg.getDevice_org_name());
                startActivityForResult(intent, RequestCode_AddDev);
                break;
            case 2:
                //添加分组
                Intent groupIntent = new Intent(mActivity, GroupAddActivity.class);
                // The current group is passed as fastjson JSON. RequestCode_AddGroup makes a
                // RESULT_OK reload the list.
                groupIntent.putExtra("dev_org_info", JSON.toJSONString(mCurrentDevOrg));
                startActivityForResult(groupIntent, RequestCode_AddGroup);
                break;
            case 3:
                // 设备转移分组
                changeMovingState();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is created once and reused. Both the NVR and IPC options open
     * ManualAddDevActivity for the current group, and only the IPC option also adds the
     * device_type extra "IPC".
     */
    private void showSelectDeviceTypeDialog() {
        if (mDeviceTypeDialog == null) {
            mDeviceTypeDialog = new DeviceTypeDialog(mActivity);
            mDeviceTypeDialog.setOnClickBottomListener(new DeviceTypeDialog.OnClickBottomListener() {
                @Override
                public void onNvrClick() {
                    mDeviceTypeDialog.dismiss();
                    Intent intent = new Intent(mActivity, ManualAddDevActivity.class);
                    intent.putExtra("device_enterprise_id", MySharedPreference.getString("current_enterprirse"));
                    intent.putExtra("device_org_id", mCurrentDevOrg.getDevice_org_id());
                    intent.putExtra("device_org_name", mCurrentDevOrg.getDevice_org_name());
                    startActivityForResult(intent, RequestCode_AddDev);
                }

                @Override
                public void onIpcClick() {
                    mDeviceTypeDialog.dismiss();
                    Intent intent = new Intent(mActivity, ManualAddDevActivity.class);
                    intent.putExtra("device_enterprise_id", MySharedPreference.getString("current_enterprirse"));
                    intent.putExtra("device_org_id", mCurrentDevOrg.getDevice_org_id());
                    intent.putExtra("device_org_name", mCurrentDevOrg.getDevice_org_name());
                    intent.putExtra("device_type", "IPC");
                    startActivityForResult(intent, RequestCode_AddDev);
                }
            });
        }
        mDeviceTypeDialog.show();
    }

}
