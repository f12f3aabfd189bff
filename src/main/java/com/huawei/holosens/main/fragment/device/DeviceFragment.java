/*
 * Shows an enterprise's devices as a tree. A breadcrumb row of organisations sits above a list of
 * sub-organisations and devices, and opening an NVR lists its channels; from the list the user can
 * start playback, edit, rename, delete, move and add screens. Navigation state lives in
 * mCurrentDevOrg, mCurrentNvr and the breadcrumb adapter's data. getOrgData reads that state and
 * picks a server request, and its callback passes the reply to showDevOrgs or showNvrChannels,
 * which update the breadcrumb according to the Refresh_from_* origin they receive. Move mode,
 * toggled by changeMovingState, swaps the list for a checkable copy holding only devices and
 * restores the saved list on exit. Back handling in onClick and onBackPressed pops one level by
 * reloading the second-to-last breadcrumb entry.
 */
package com.huawei.holosens.main.fragment.device;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holobase.bean.PlayBean;
import com.huawei.holobase.bean.SIPInfoBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holobasic.utils.ScreenUtils;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;
import com.huawei.holosens.bean.HomeMenuItem;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.main.fragment.NewDeviceEditNameActivity;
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
import com.huawei.holosens.view.DevMoreDialog;
import com.huawei.holosens.view.DevUnregisteDialog;
import com.huawei.holosens.view.DeviceTypeDialog;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

public class DeviceFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks, HomeGridListener {

    /**
     * Request code for the camera permission; onPermissionsGranted matches it before opening the
     * scanner.
     */
    private final int REQUEST_CAMERA = 1;

    private final int RequestCode = 100;
    public static final int REQUEST_CODE_ADD = 421;
    /**
     * Request code for the move screen; onActivityResult uses it together with moveFromMore to
     * decide whether move mode must be left after a successful move.
     */
    public static final int REQUEST_CODE_MOVE = 422;
    /**
     * Request codes for the group-add, device-add, group-edit and device-edit screens; a RESULT_OK
     * reply to any of them makes onActivityResult reload the current level.
     */
    private final int RequestCode_AddGroup = 101;
    private final int RequestCode_AddDev = 102;
    private final int RequestCode_EditGroup = 103;
    private final int RequestCode_Search = 104;
    private final int RequestCode_Dev_Edit = 105;
    private final int RequestCode_EditDevice = 106;
    /**
     * Origin of a getOrgData call, passed through to showDevOrgs and showNvrChannels. From the
     * tree, a breadcrumb entry is pushed. From the header, the breadcrumb is cut back to
     * mHeaderClickPosition. From the refresh layout, the breadcrumb is left as it is.
     */
    private final int Refresh_from_tree = 0;
    private final int Refresh_from_header = 1;
    private final int Refresh_from_refreshLayout = 2;

    private RelativeLayout mBottom;
    private LinearLayout searchView;
    private RefreshLayout refreshLayout;
    private TopBarLayout mTopBarView;
    private RecyclerView mRecyclerView;//设备树
    private RecyclerView mHeadRv; // 头
    private DeviceHeadAdapter mHeadAdapter;
    /**
     * Organisation whose content the list shows. It is set by tree clicks, header clicks, back
     * handling and the tag-18 reset, and every add action and permission check reads it.
     */
    private DevOrgBean mCurrentDevOrg;
    private RelativeLayout mNoDevices;
    private GridView mGridview;
    private TextView mTextMove;
    private DevMoreDialog mDevMoreDialog;
    private TipDialog delGroupDialog;
    private TipDialog sigleTipDialog;
    private Dialog sipInfoDialog;
    private TipDialog managerTipDialog;

    /**
     * Full list saved when move mode starts and restored when it ends, because move mode replaces
     * the adapter data with devices only.
     */
    private List<DevMultiEntity> mTempData = new ArrayList<>();
    private ImageView noDeviceImg;
    /**
     * True while move mode is on; onResume skips its reload then, so the checkable device list is
     * not overwritten.
     */
    private boolean mIsMove;
    /**
     * Set when a single device is moved from the more-actions dialog instead of the move-mode
     * batch, so onActivityResult does not toggle move mode, which was never entered.
     */
    private boolean moveFromMore;
    /**
     * Breadcrumb index to keep; showDevOrgs with the header origin cuts the breadcrumb down to
     * entries 0 through this index.
     */
    private int mHeaderClickPosition;
    private DevUnregisteDialog mSipDialog;
    private DeviceTreeAdapter mDeviceTreeAdapter;
    private View mHeadView;
    private View mRootView;
    private TextView mTvCheckedCount;
    /**
     * Number of checked devices in move mode, kept by onItemCheckedChanged and reset to 0 by
     * changeMovingState; the batch move only starts while it is above 0.
     */
    private int mCheckedCount = 0;
    private ImageView mIvGuide;

    private DevSearch mSearchDevBean;

    private TextView mTvAddDevice;
    private DeviceTypeDialog mDeviceTypeDialog;
    /**
     * Device id of the last NVR opened, forwarded to the search screen.
     */
    private String channelId;
    /**
     * NVR whose channels are listed, or null at org level. When it is non-null, getOrgData fetches
     * channels instead of orgs, and back handling returns to the parent org.
     */
    private DevBean mCurrentNvr;
    /**
     * Size of the last non-empty org list received; the add actions refuse to start while it is 0
     * or less.
     */
    private int orgListSize = 0;

    /**
     * Time of the last accepted tree click, used to drop clicks that come within 500 ms of it.
     */
    private long lastItemClick = 0;

    /**
     * First org of a root-level listing; while the root is shown, its user role decides delete and
     * add permission.
     */
    private DevOrgBean firstOrg;

    /**
     * Set to 1 after an org listing and 2 after an NVR channel listing; passed to the search
     * screen as searchType.
     */
    private int pageType = 1;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other context makes this cast throw
        // ClassCastException.
        this.mActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and unregistered in onDestroy, so
        // handleEventBus keeps receiving events while the view is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached across view recreations. On reuse it is first detached from
        // its old parent, because a view that still has a parent cannot be added to a new
        // container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_device, null);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendStatusBarEvent();
        // Each resume reloads the current level after 200 ms, so changes made in launched screens
        // appear. The reload is skipped in move mode, where the list holds the checkable device
        // copy.
        if (!mIsMove) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mCurrentDevOrg is read when the runnable runs, not when it is posted, so a
                    // level change within the delay is honoured.
                    getOrgData(mCurrentDevOrg, Refresh_from_refreshLayout);
                }
            }, 200);
        }
    }

    /**
     * Posts a tag-15 event whose attachment is a JSON string such as {"color": id}; the value put
     * in is the colour resource id, an int, not a resolved colour.
     */
    private void sendStatusBarEvent() {
        MsgEvent<String> event = new MsgEvent<>();
        event.setMsgTag(15);
        JSONObject data = new JSONObject();
        try {
            data.put("color", R.color.bg_settings);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(data.toString());
        EventBus.getDefault().post(event);
    }

    /**
     * A tag-18 event resets navigation to the root. It closes any open NVR, shows the breadcrumb
     * and grid again, rebuilds the breadcrumb with a single root entry and reloads. The root id is
     * "0" when the manager role flag is set and "0_c" otherwise, and getOrgData sends "0_c" to the
     * common-orgs request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MsgEvent event) {
        if (event.getMsgTag() == 18) {
            mCurrentNvr = null;
            mHeadRv.setVisibility(View.VISIBLE);
            mGridview.setVisibility(View.VISIBLE);
            mCurrentDevOrg = new DevOrgBean();
            if (MySharedPreference.getBoolean("enterprise_role_manager")) {
                mCurrentDevOrg.setDevice_org_id("0");
            } else {
                mCurrentDevOrg.setDevice_org_id("0_c");
            }
            mCurrentDevOrg.setDevice_org_name(mActivity.getResources().getString(R.string.device_manager));
            mHeadAdapter.setNewData(new ArrayList<>());
            mHeadAdapter.addData(mCurrentDevOrg);
            refresh();
        }
    }

    /**
     * Builds the views in dependency order. The tree adapter must exist before initHeadView adds
     * the breadcrumb as its header, and the breadcrumb adapter must exist before the root entry is
     * added to it.
     */
    private void initView() {
        mTopBarView = mRootView.findViewById(R.id.topbar);
        mTopBarView.setTopBar(-1, -1, R.string.device_manager, this);
        mTopBarView.setTopBarBackgroundResource(R.color.bg_settings);
        mTopBarView.setTitleColor(getResources().getColor(R.color.user_manage_title_color));
        initRefresh();

        searchView = mRootView.findViewById(R.id.search);
        searchView.setOnClickListener(this);

        // gridview
        mGridview = mRootView.findViewById(R.id.gridview);
        initFuncGrid();

        mRecyclerView = mRootView.findViewById(R.id.rv_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDeviceTreeAdapter = new DeviceTreeAdapter();
        mRecyclerView.setAdapter(mDeviceTreeAdapter);

        // Starts with counts shown and operation mode 2, the mode that changeMovingState restores
        // when move mode ends.
        mDeviceTreeAdapter.setShowDevicNum(true);
        mDeviceTreeAdapter.setOperMode(2);
        mDeviceTreeAdapter.setListener(new DeviceTreeAdapter.Listener() {
            @Override
            public void onItemClick(int position) {
                // Clicks closer than 500 ms to the last accepted one are dropped. For example,
                // clicks at 1000 ms and 1300 ms open the item only once; a third click at 1600 ms
                // is 600 ms after the accepted one and goes through.
                long curr = System.currentTimeMillis();
                if (curr - lastItemClick < 500) {
                    return;
                }
                lastItemClick = curr;
                DevMultiEntity item = mDeviceTreeAdapter.getItem(position);
                Log.e("xns_org", "onItemClick: " + position + ", " + item.getItemViewType());
                // The casts below tie view types to bean classes: 1 is an org, 2 a device and 3 a
                // channel.
                if (item.getItemViewType() == 1) {
                    // Opening an org makes it current, and showDevOrgs pushes it onto the
                    // breadcrumb once the reply arrives.
                    mCurrentDevOrg = (DevOrgBean) item;
                    if (mCurrentDevOrg != null) {
                        getOrgData(mCurrentDevOrg, Refresh_from_tree);
                    }
                } else if (item.getItemViewType() == 2) {
                    DevBean device = (DevBean) item;
                    if (device != null) {
                        // An NVR is entered by setting mCurrentNvr; null is passed as the org
                        // because the NVR branch of getOrgData does not read it. Status 2 blocks
                        // entry with a toast.
                        if (device.isDeviceNVR()) {
                            if (device.getDevice_status() == 2) {
                                ToastUtils.show(getContext(), getString(R.string.erro_22016));
                            } else {
                                mCurrentNvr = device;
                                channelId = mCurrentNvr.getDevice_id();
                                getOrgData(null, Refresh_from_tree);
                            }
                        } else {
                            // Other devices play only when status is not 2, manage status is 1,
                            // the device grants play permission and the tree is not in edit mode.
                            // Each failed check shows its own message, except edit mode, which
                            // does nothing.
                            if (device.getDevice_status() == 2) {
                                ToastUtils.show(getContext(), getString(R.string.device_no_register));
                            } else {
                                if (device.getManage_status() != 1) {
                                    showManagerServiceDialog();
                                } else {
                                    if (!device.hasPlayPermission()) {
                                        ToastUtils.show(getContext(), getString(R.string.str_play_permission));
                                    } else {
                                        if (!device.isDeviceNVR() && !mDeviceTreeAdapter.isEdit()) {
                                            PlayBean playBean;
                                            // GB28181 devices also pass their IPC channel id to
                                            // PlayBean.
                                            if (device.isGB28181Device()) {
                                                playBean = new PlayBean(
                                                        1,
                                                        device.getDevice_id(),
                                                        0,
                                                        device.getDevice_name(),
                                                        device.getOwn_type() == 2, device.getIpc_device_channel_id(),
                                                        device.getDevice_status());
                                            } else {
                                                playBean = new PlayBean(
                                                        1,
                                                        device.getDevice_id(),
                                                        0,
                                                        device.getDevice_name(),
                                                        device.getOwn_type() == 2, device.getDevice_status());
                                            }
                                            playBean.setDevice_ability(device.getDevice_ability());
                                            playBean.setConnect_type(device.getConnect_type());
                                            playBean.setFull_time_status(device.getFull_time_status());
                                            playBean.setPermission(device.getPermission());
                                            // The player receives a one-element list as Gson JSON,
                                            // with one pane and the first item selected.
                                            List<PlayBean> playBeans = new ArrayList<>();
                                            playBeans.add(playBean);

                                            Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                                            intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeans));
                                            intent.putExtra("span_count", 1);
                                            intent.putExtra("select_no", 0);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (item.getItemViewType() == 3) {
                    // Channel checks follow the device checks, but an unregistered channel gets a
                    // dialog instead of a toast.
                    ChannelBean channel = (ChannelBean) item;
                    if (channel.getChannel_status() == 2) {
                        showSigleTipsDialog(getString(R.string.str_play_no_register));
                    } else {
                        if (channel.getManage_status() != 1) {
                            showManagerServiceDialog();
                        } else {
                            if (!channel.hasPlayPermission()) {
                                ToastUtils.show(getContext(), getString(R.string.str_play_permission));
                            } else {
                                PlayBean playBean;
                                if (channel.isGB28181Device()) {
                                    // Channels play under the open NVR's device id, with the
                                    // clicked adapter position as the index; mCurrentNvr is the
                                    // NVR whose channels filled the list.
                                    playBean = new PlayBean(
                                            2,
                                            mCurrentNvr.getDevice_id(),
                                            position,
                                            channel.getChannel_name(),
                                            false, channel.getChannel_id(),
                                            channel.getChannel_status());
                                } else {
                                    playBean = new PlayBean(
                                            2,
                                            mCurrentNvr.getDevice_id(),
                                            position, channel.getChannel_name(),
                                            false, channel.getChannel_id(),
                                            channel.getChannel_status());
                                }
                                playBean.setConnect_type(channel.getConnect_type());
                                playBean.setFull_time_status(channel.getFull_time_status());
                                playBean.setPermission(channel.getPermission());
                                // The channel's own ability goes into the device-ability field,
                                // and the NVR's ability is added separately while an NVR is set.
                                playBean.setDevice_ability(channel.getChannel_ability());
                                if (mCurrentNvr != null) {
                                    playBean.setNvr_ability(mCurrentNvr.getDevice_ability());
                                }
                                List<PlayBean> playBeans = new ArrayList<>();
                                playBeans.add(playBean);

                                Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                                intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeans));
                                intent.putExtra("span_count", 1);
                                intent.putExtra("select_no", 0);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemCheckedChanged(int position, boolean isChecked) {
                Log.e("xns_org", "onItemCheckedChanged: " + position + ", " + isChecked);
                // Keeps mCheckedCount in step with the checkboxes and colours the move button
                // active while at least one device is checked. For example, checking two devices
                // and unchecking one leaves 1, and the button stays active.
                mDeviceTreeAdapter.notifyItemChanged(position);
                if (isChecked) {
                    mCheckedCount++;
                } else {
                    mCheckedCount--;
                }
                mTvCheckedCount.setText(String.valueOf(mCheckedCount));
                if (mCheckedCount > 0) {
                    mTextMove.setTextColor(getResources().getColor(R.color.main));
                } else {
                    mTextMove.setTextColor(getResources().getColor(R.color.black_25));
                }
            }

            @Override
            public void onItemEdit(int position) {
                // Orgs open the group editor for a result. Unregistered devices (status 2) get the
                // SIP dialog so their registration parameters can be read, and other devices and
                // channels get the more-actions dialog.
                DevMultiEntity item = mDeviceTreeAdapter.getItem(position);
                if (item.getItemViewType() == 1) {
                    DevOrgBean bean = (DevOrgBean) item;
                    Intent intent = new Intent(mActivity, GroupEditActivity.class);
                    intent.putExtra("dev_org_info", JSON.toJSONString(bean));
                    startActivityForResult(intent, RequestCode_EditGroup);
                } else if (item.getItemViewType() == 2) {
                    DevBean devBean = (DevBean) item;
                    if (devBean.getDevice_status() == 2) {
                        showSipDialog(item);
                    } else {
                        showDevMoreDialog(item);
                    }
                } else {
                    showDevMoreDialog(item);
                }
            }

            @Override
            public void onItemDelete(int position) {
                // Orgs and devices go through a confirmation dialog first. A channel is unlinked
                // from the open NVR at once, and only while an NVR is open.
                DevMultiEntity item = mDeviceTreeAdapter.getItem(position);
                if (item.getItemViewType() == 1) {
                    DevOrgBean bean = (DevOrgBean) item;
                    showDelGroupTip(bean);
                } else if (item instanceof DevBean) {
                    DevBean bean = (DevBean) item;
                    showDelTips(bean);
                } else if (item instanceof ChannelBean) {
                    if (mCurrentNvr != null) {
                        ChannelBean bean = (ChannelBean) item;
                        releaseAssociate(bean);
                    }
                }
            }
        });

        // 设备树 header
        initHeadView();

        // Initial root entry, built the same way as the tag-18 reset. The first onResume reload
        // fills the list for it.
        mCurrentDevOrg = new DevOrgBean();
        if (MySharedPreference.getBoolean("enterprise_role_manager")) {
            mCurrentDevOrg.setDevice_org_id("0");
        } else {
            mCurrentDevOrg.setDevice_org_id("0_c");
        }

        mCurrentDevOrg.setDevice_org_name(mActivity.getResources().getString(R.string.device_manager));
        mHeadAdapter.setNewData(new ArrayList<>());
        mHeadAdapter.addData(mCurrentDevOrg);

        mNoDevices = mRootView.findViewById(R.id.no_device_layout);
        noDeviceImg = mRootView.findViewById(R.id.no_device);
        // Without a navigation bar the empty-state image is re-centred in its parent; otherwise
        // the layout's own placement is kept.
        if (!NavigationBarUtil.checkDeviceHasNavigationBar(mActivity)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            noDeviceImg.setLayoutParams(layoutParams);
        }

        mBottom = mRootView.findViewById(R.id.bottom);
        mTvCheckedCount = mRootView.findViewById(R.id.selected_num);
        mTextMove = mRootView.findViewById(R.id.group_move);
        mTvAddDevice = mRootView.findViewById(R.id.tv_add_device);
        mIvGuide = mRootView.findViewById(R.id.iv_guide);

        mTextMove.setOnClickListener(this);
        mTvAddDevice.setOnClickListener(this);
    }

    /**
     * Creates a new dialog on each call; its button fetches the device's SIP parameters and closes
     * the dialog, and the reply opens setSipDialogData.
     */
    private void showSipDialog(DevMultiEntity item) {
        mSipDialog = new DevUnregisteDialog(mActivity);
        mSipDialog.setOnClickBottomListener(new DevUnregisteDialog.OnClickSIPBottomListener() {
            @Override
            public void onSipClick() {
                DevBean device = (DevBean) item;
                getDeviceSip(device);
                mSipDialog.dismiss();
            }
        });
        mSipDialog.show();
    }

    private void getDeviceSip(DevBean dev) {
        // Sends the current enterprise id and the device id with a token header. Code 1000 opens
        // the SIP info dialog, codes accepted by ErrorUtil.CheckError show their mapped message,
        // and other codes show nothing. Loading is dismissed first in every case.
        this.loading(true);

        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        paramsMap.put("device_id", dev.getDevice_id());
        params.putAll(paramsMap);
        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getDeviceSip(params).subscribe(new Action1<ResponseData<SIPInfoBean>>() {
            @Override
            public void call(ResponseData<SIPInfoBean> response) {
                dismissLoading();
                if (response.getCode() == 1000) {
                    setSipDialogData(dev,response.getData());
                } else if (ErrorUtil.CheckError(response.getCode())) {
                    String sipError = ErrorUtil.getInstance().getErrorValue(response.getCode());
                    ToastUtils.show(mActivity, sipError);
                }
            }
        });
    }


    /**
     * Fills a new dialog from the SIP reply and the device id; the copy button puts every shown
     * field on the clipboard as label:value lines.
     */
    public void setSipDialogData(DevBean dev,SIPInfoBean data) {

        sipInfoDialog = new Dialog(mActivity, R.style.UpdateDialog);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_sip_info, null);
        TextView mTvSipIp = view.findViewById(R.id.tv_sip_ip);
        TextView mTvSipPort = view.findViewById(R.id.tv_sip_port);
        TextView mTvSipId = view.findViewById(R.id.tv_sip_id);
        TextView mTvChannelSipId = view.findViewById(R.id.tv_channel_sip_id);
        TextView btnCopy = view.findViewById(R.id.btn_copy);
        TextView textViewDeviceId= view.findViewById(R.id.tv_sip_deviceid);
        LinearLayout mChannelSipLayout = view.findViewById(R.id.ll_copy_channel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);

        View.OnClickListener copyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text has one label:value line per field, in this order: SIP id, SIP IP, SIP
                // port, the channel SIP id when its row is visible, then device id. That gives
                // four lines when the channel row is hidden and five when it is shown.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(mActivity.getString(R.string.add_device_params_sip_id));
                stringBuilder.append(":");
                stringBuilder.append(mTvSipId.getText().toString());
                stringBuilder.append("\n");
                stringBuilder.append(mActivity.getString(R.string.add_device_params_sip_ip));
                stringBuilder.append(":");
                stringBuilder.append(mTvSipIp.getText().toString());
                stringBuilder.append("\n");
                stringBuilder.append(mActivity.getString(R.string.add_device_params_sip_port));
                stringBuilder.append(":");
                stringBuilder.append(mTvSipPort.getText().toString());
                if(mChannelSipLayout.getVisibility() == View.VISIBLE) {
                    stringBuilder.append("\n");
                    stringBuilder.append(mActivity.getString(R.string.add_device_channel_sip_id));
                    stringBuilder.append(":");
                    stringBuilder.append(mTvChannelSipId.getText().toString());
                }
                stringBuilder.append("\n");
                stringBuilder.append(mActivity.getString(R.string.add_device_params_sip_deviceid));
                stringBuilder.append(":");
                stringBuilder.append(textViewDeviceId.getText().toString());
                // 复制内容到粘贴板
                ClipboardManager mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", stringBuilder.toString());
                mClipboardManager.setPrimaryClip(mClipData);
                ToastUtils.show(mActivity,mActivity.getString(R.string.param_copy_success));
            }
        };
        btnCopy.setOnClickListener(copyListener);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sipInfoDialog.dismiss();
            }
        });

        // The server address is written only when it is non-empty, so otherwise the layout's
        // default text stays and is also what gets copied.
        if(!TextUtils.isEmpty(data.getSip_server())){
            mTvSipIp.setText(data.getSip_server());
        }
        mTvSipPort.setText(data.getSip_port());
        mTvSipId.setText(data.getSip_server_id());
        // The channel SIP id row is filled from the server domain field of the reply.
        mTvChannelSipId.setText(data.getSip_server_domain());
        textViewDeviceId.setText(dev.getDevice_id());

        sipInfoDialog.setContentView(view);
        sipInfoDialog.show();
    }

    /**
     * Puts plain text on the system clipboard under the label "Label".
     */
    public void setClipboard(String text) {
        ClipboardManager mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", text);
        mClipboardManager.setPrimaryClip(mClipData);
    }

    /**
     * Creates a new dialog on each call and tells it whether the item is a channel; every action
     * runs its handler and then closes the dialog. Assignment and move cast the item to DevBean.
     */
    private void showDevMoreDialog(DevMultiEntity item) {
        mDevMoreDialog = new DevMoreDialog(mActivity, item instanceof ChannelBean);
        mDevMoreDialog.setOnClickBottomListener(new DevMoreDialog.OnClickBottomListener() {
            @Override
            public void onDevEdit() {
                devEdit(item);
                mDevMoreDialog.dismiss();
            }

            /* 指派 */
            @Override
            public void onAssignmentClick() {
                assignment(item);
                mDevMoreDialog.dismiss();
            }

            @Override
            public void onRenameClick() {
                rename(item);
                mDevMoreDialog.dismiss();
            }

            @Override
            public void onMoveClick() {
                devMove(item);
                mDevMoreDialog.dismiss();
            }
        });
        mDevMoreDialog.show();
    }

    /**
     * GB28181 devices and channels open the parameter editor. Other items are renamed only when
     * their status is not 0, with type 0 for an NVR, 1 for other devices and 2 for a channel,
     * whose parent id comes from the open NVR.
     */
    private void rename(DevMultiEntity item) {
        if (item instanceof DevBean) {
            DevBean devBean = (DevBean) item;
            if (devBean.isGB28181Device()) {
                Intent intent = new Intent(mActivity, ParameterEditActivity.class);
                intent.putExtra("IS_CHANNEL", false);
                intent.putExtra("dev_bean", devBean);
                mActivity.startActivity(intent);
            } else {
                if (devBean.getDevice_status() == 0) {
                    ToastUtils.show(mActivity, R.string.device_offlone);
                } else {
                    int type = devBean.isDeviceNVR() ? 0 : 1;
                    NewDeviceEditNameActivity.launch(mActivity,
                            devBean.getDevice_id(), "0", type, devBean.getDevice_name());
                }
            }
        } else {
            ChannelBean channelBean = (ChannelBean) item;
            if (channelBean.isGB28181Device()) {
                // The channel is stamped with its NVR's device id before being passed, since the
                // editor receives only the channel bean.
                channelBean.setDevice_id(mCurrentNvr.getDevice_id());
                Intent intent = new Intent(mActivity, ParameterEditActivity.class);
                intent.putExtra("IS_CHANNEL", true);
                intent.putExtra("channel_bean", channelBean);
                mActivity.startActivity(intent);
            } else {
                if (channelBean.getChannel_status() == 0) {
                    ToastUtils.show(mActivity, R.string.device_offlone);
                } else {
                    NewDeviceEditNameActivity.launch(mActivity,
                            mCurrentNvr.getDevice_id(), channelBean.getChannel_id(), 2,
                            channelBean.getChannel_name());
                }
            }
        }
    }

    /**
     * Expects a DevBean; the cast fails for any other entity.
     */
    private void assignment(DevMultiEntity item) {
        Intent intent = new Intent(mActivity, AssignmentListActivity.class);
        intent.putExtra("dev_bean", (DevBean) item);
        mActivity.startActivity(intent);
    }

    /* 移动设备 */
    private void devMove(DevMultiEntity item) { // 移动
        // Sends a one-element id list as fastjson JSON with the same extras the batch move uses,
        // and raises moveFromMore so the result does not leave move mode.
        moveFromMore = true;
        Intent intent_move = new Intent(getActivity(), DeviceMoveActivity.class);
        List<String> ids = new ArrayList<>();
        DevBean devBean = (DevBean) item;
        ids.add(devBean.getDevice_id());
        intent_move.putExtra("org_user_from", 1);
        intent_move.putExtra("org_user_ids", JSON.toJSONString(ids));
        startActivityForResult(intent_move, REQUEST_CODE_MOVE);
    }

    /* 编辑设备 */
    private void devEdit(DevMultiEntity item) {
        // Devices open the editor directly. A channel is first stamped with the open NVR's id, and
        // nothing is opened when no NVR is set.
        Intent intent = new Intent(mActivity, NewDeviceEditActivity.class);
        if (item instanceof DevBean) {
            intent.putExtra("dev_bean", (DevBean) item);
            startActivityForResult(intent, RequestCode_EditDevice);
        } else if (item instanceof ChannelBean) {
            if (mCurrentNvr != null) {
                ChannelBean channelBean = (ChannelBean) item;
                channelBean.setDevice_id(mCurrentNvr.getDevice_id());
                intent.putExtra("channel_bean", channelBean);
                startActivityForResult(intent, RequestCode_EditDevice);
            }
        }
    }

    private void showSigleTipsDialog(String content) {
        // The dialog is created once and reused; title, message and listener are set again on
        // every call, so each call shows its own content.
        if (sigleTipDialog == null) {
            sigleTipDialog = new TipDialog(getContext());
        }
        sigleTipDialog.setTitle(getString(R.string.tips)).setMessage(content).setSingle(true);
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

    private void showManagerServiceDialog() {
        // Built once with fixed text; later calls show the same instance again.
        if (managerTipDialog == null) {
            managerTipDialog = new TipDialog(getContext())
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

    private void initHeadView() {
        // The breadcrumb is a single horizontal row (a staggered grid with one span), placed as
        // the tree adapter's header so it scrolls with the list.
        mHeadView = View.inflate(getActivity(), R.layout.head_organization_tree, null);
        mHeadRv = mHeadView.findViewById(R.id.rv_head);
        mHeadRv.setHasFixedSize(true);
        mHeadRv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mHeadAdapter = new DeviceHeadAdapter();
        mHeadAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any open NVR is closed first. Clicking the last entry, which is the level
                // already shown, does nothing. Any earlier entry reloads that org, and showDevOrgs
                // cuts the breadcrumb after it; for example, clicking index 0 of [root, A, B]
                // leaves [root].
                mCurrentNvr = null;
                Log.e("xns_org", "head, onItemClick: " + position);
                if (position != (mHeadAdapter.getData().size() - 1)) {
                    mCurrentDevOrg = (DevOrgBean) mHeadAdapter.getItem(position);
                    if (mCurrentDevOrg != null) {
                        mHeaderClickPosition = position;
                        getOrgData(mCurrentDevOrg, Refresh_from_header);
                    }
                }
            }
        });
        mHeadRv.setAdapter(mHeadAdapter);
        mDeviceTreeAdapter.addHeaderView(mHeadView);
    }

    private void initFuncGrid() {
        DevsFragmentGridAdapter adapter = new DevsFragmentGridAdapter(mActivity, this, getMenuItems());
        mGridview.setAdapter(adapter);
    }

    /**
     * Four entries in grid order: scan, manual add, group add and group move. OnHomeGridClick
     * switches on the position and does not use each entry's activity class.
     */
    private List<HomeMenuItem> getMenuItems() {
        Resources resources = getResources();
        List<HomeMenuItem> menuItems = new ArrayList<>(4);
        menuItems.add(new HomeMenuItem(resources.getString(R.string.qr_scan), R.mipmap.ic_scan_black, CaptureActivity.class));
        menuItems.add(new HomeMenuItem(resources.getString(R.string.add_device), R.mipmap.icon_shoudong_add, ManualAddDevActivity.class));
        menuItems.add(new HomeMenuItem(resources.getString(R.string.group_add), R.mipmap.icon_group_add, FileManagerActivity.class));
        menuItems.add(new HomeMenuItem(resources.getString(R.string.group_move), R.mipmap.icon_group_move, ShareManagerActivity.class));
        return menuItems;
    }

    /**
     * Pull-to-refresh reloads the current level; each request callback calls finishRefresh to stop
     * the header animation.
     */
    private void initRefresh() {
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        RefreshHeader header = new ClassicsHeader(mActivity);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
                refresh();
            }


        });

    }

    private void refresh() {
        getOrgData(mCurrentDevOrg, Refresh_from_refreshLayout);
    }

    /**
     * Chooses the request from state. An open NVR fetches its channels, the "0_c" id fetches
     * common orgs and devices together, and any other id, an empty one included, fetches the
     * children of that org.
     */
    private void getOrgData(DevOrgBean org, int from) {
        loading(false);
        // Counts are shown by default; getCommonOrgData turns them off for the "0_c" root.
        mDeviceTreeAdapter.setShowDevicNum(true);
        // 获取NVR下的通道
        if (mCurrentNvr != null) {
            // Channel list of the open NVR, requested with its device id and its GB28181 flag.
            BaseRequestParam params = new BaseRequestParam();
            LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
            paramsMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
            paramsMap.put("device_id", mCurrentNvr.getDevice_id());
            params.putAll(paramsMap);
            params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
            AppImpl.getInstance(mActivity).buildNvrChannel(params,mCurrentNvr.isGB28181Device()).subscribe(new Action1<ResponseData<List<ChannelBean>>>() {
                @Override
                public void call(ResponseData<List<ChannelBean>> response) {
                    dismissLoading();
                    pageType = 2;
                    refreshLayout.finishRefresh();
                    if (response.getCode() == 1000) {
                        // An empty or failed channel reply leaves the NVR. After a tree click the
                        // NVR is not yet on the breadcrumb, so clearing mCurrentNvr is enough.
                        // After a refresh or header load it already is, so onBackPressed pops it.
                        if (response.getData() == null || response.getData().size() == 0) {
                            // 展示不出,返回
                            if (from == Refresh_from_tree) {
                                mCurrentNvr = null;
                            } else {
                                onBackPressed();
                            }
                        } else {
                            showNvrChannels(response.getData(), from);
                        }
                    } else if (ErrorUtil.CheckError(response.getCode())) {
                        // 展示不出,返回
                        if (from == Refresh_from_tree) {
                            mCurrentNvr = null;
                        } else {
                            onBackPressed();
                        }
                    }
                }
            });
        } else {
            // Without a current enterprise no request is made; the refresh animation and loading
            // are stopped and a toast is shown.
            if (TextUtils.isEmpty(MySharedPreference.getString("current_enterprirse"))) {
                refreshLayout.finishRefresh();
                ToastUtils.show(mActivity, R.string.enterprise_not_join_2);
                dismissLoading();
                return;
            }
            // Delete starts out enabled by the manager role flag; showDevOrgs overrides it for the
            // level when the reply arrives.
            if (MySharedPreference.getBoolean("enterprise_role_manager")) {
                mDeviceTreeAdapter.setDeleteEnable(true);
            } else {
                mDeviceTreeAdapter.setDeleteEnable(false);
            }

            String devOrgId = org.getDevice_org_id();
            if (TextUtils.isEmpty(devOrgId) || !"0_c".equals(devOrgId)) {
                BaseRequestParam params = new BaseRequestParam();
                LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
                paramsMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
                paramsMap.put("device_org_id", org.getDevice_org_id());
                params.putAll(paramsMap);
                params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
                AppImpl.getInstance(mActivity).getOrgByParentId(params).subscribe(new Action1<ResponseData<DevOrgs>>() {
                    @Override
                    public void call(ResponseData<DevOrgs> response) {
                        dismissLoading();
                        pageType = 1;
                        refreshLayout.finishRefresh();
                        if (response.getCode() == 1000) {
                            showDevOrgs(response.getData(), from);
                        } else if (ErrorUtil.CheckError(response.getCode())) {
                            // On a recognised error the list is cleared with an empty DevOrgs and
                            // the message is shown; the breadcrumb is still updated for the
                            // origin.
                            showDevOrgs(new DevOrgs(), from);
                            String devOrgError = ErrorUtil.getInstance().getErrorValue(response.getCode());
                            ToastUtils.show(mActivity, devOrgError);
                        }
                    }
                });
            } else {
                getCommonOrgData(from);
            }
        }
    }

    /**
     * Runs the common-orgs and common-devices requests through Observable.zip, so the list updates
     * once, after both replies. Each list is kept only when its own code is 1000; otherwise it
     * stays null, which showDevOrgs treats as empty, so one failure still shows the other list.
     */
    private void getCommonOrgData(int from) {
        mDeviceTreeAdapter.setShowDevicNum(false);
        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        paramsMap.put("user_id", MySharedPreference.getString("accountuserid"));
        params.putAll(paramsMap);
        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        Observable<ResponseData<List<DevOrgBean>>> devOrgsObs = AppImpl.getInstance(getContext()).getCommonOrgs(params);
        Observable<ResponseData<List<DevBean>>> devicesObs = AppImpl.getInstance(getContext()).getCommonDevices(params);
        Observable.zip(devOrgsObs, devicesObs, new Func2<ResponseData<List<DevOrgBean>>, ResponseData<List<DevBean>>, DevOrgs>() {
            @Override
            public DevOrgs call(ResponseData<List<DevOrgBean>> orgsData, ResponseData<List<DevBean>> devsData) {
                DevOrgs commonOrgsDevices = new DevOrgs();
                if (orgsData.getCode() == 1000) {
                    commonOrgsDevices.setOrg_list(orgsData.getData());
                }

                if (devsData.getCode() == 1000) {
                    commonOrgsDevices.setDevice_list(devsData.getData());
                }
                return commonOrgsDevices;
            }
        }).subscribe(new Action1<DevOrgs>() {
            @Override
            public void call(DevOrgs devOrgs) {
                dismissLoading();
                pageType = 1;
                refreshLayout.finishRefresh();
                if (devOrgs != null) {
                    showDevOrgs(devOrgs, from);
                } else {
                    showDevOrgs(new DevOrgs(), from);
                }
            }
        });
    }

    /**
     * For a tree click the NVR is pushed onto the breadcrumb and the previous last entry is
     * redrawn. The breadcrumb and grid are then hidden, and the title shows the NVR name with a
     * back button. Refresh and header origins keep the layout as it is.
     */
    private void showNvrChannels(List<ChannelBean> data, int from) {
        if (from == Refresh_from_tree) {
            mHeadAdapter.addData(mCurrentNvr);
            mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
            mHeadRv.setVisibility(View.GONE);
            mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
            mTopBarView.setTitle(mCurrentNvr.getDevice_name());
            mGridview.setVisibility(View.GONE);
        }

        List<DevMultiEntity> nvrData = new ArrayList<>();
        if (data != null && data.size() > 0) {
            // The channel count is stored only on the first item; for example, 8 channels give the
            // first ChannelBean a count of 8.
            data.get(0).setChannel_count(data.size());
            nvrData.addAll(data);
        }
        mDeviceTreeAdapter.setNewData(nvrData);
    }

    /**
     * Updates the breadcrumb for the origin, sets the back button, builds the list with orgs first
     * and devices after, decides delete permission for the level, and toggles the empty state and
     * title.
     */
    private void showDevOrgs(DevOrgs devOrgs, int from) {
        switch (from) {
            case Refresh_from_tree:
                mHeadAdapter.addData(mCurrentDevOrg);
                mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
                mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
                break;
            case Refresh_from_header:
                // subList(0, p + 1) keeps entries 0 through p; for example, p = 1 on [root, A, B]
                // gives [root, A]. This case then falls into default, which only breaks.
                mHeadAdapter.setNewData(mHeadAdapter.getData().subList(0, mHeaderClickPosition + 1));
                mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
            default:
                break;
        }
        // The back button appears only when there is a level above the current one.
        if (mHeadAdapter.getData().size() == 1) {
            mTopBarView.setLeftButtonRes(-1);
        } else {
            mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
        }
        List<DevMultiEntity> devices = new ArrayList<>();
        // The first org carries the org count, and orgListSize is updated only when the org list
        // is non-empty.
        if (devOrgs.getOrg_list() != null && devOrgs.getOrg_list().size() > 0) {
            devOrgs.getOrg_list().get(0).setChannel_count(devOrgs.getOrg_list().size());
            devices.addAll(devOrgs.getOrg_list());
            orgListSize = devOrgs.getOrg_list().size();
        }

        // At either root id, delete permission follows the first org's user role (3 disables it),
        // and that org is kept in firstOrg. Below the root it follows the role stored in
        // preferences under "group_user_role" plus the org id.
        String devOrgId = mCurrentDevOrg.getDevice_org_id();
        if ("0".equalsIgnoreCase(devOrgId) || "0_c".equalsIgnoreCase(devOrgId)) {
            if (devOrgs != null && devOrgs.getOrg_list() != null
                    && devOrgs.getOrg_list().size() > 0) {
                firstOrg = devOrgs.getOrg_list().get(0);
                if (devOrgs.getOrg_list().get(0).getUser_role() == 3) {
                    mDeviceTreeAdapter.setDeleteEnable(false);
                } else {
                    mDeviceTreeAdapter.setDeleteEnable(true);
                }
            }
        } else {
            if (MySharedPreference.getInt("group_user_role" + mCurrentDevOrg.getDevice_org_id()) == 3) {
                mDeviceTreeAdapter.setDeleteEnable(false);
            } else {
                mDeviceTreeAdapter.setDeleteEnable(true);
            }
        }

        if (devOrgs.getDevice_list() != null && devOrgs.getDevice_list().size() > 0) {
            devOrgs.getDevice_list().get(0).setChannel_count(devOrgs.getDevice_list().size());
            devices.addAll(devOrgs.getDevice_list());
        }
        mDeviceTreeAdapter.setNewData(devices);

        if (devices.size() == 0) {
            mNoDevices.setVisibility(View.VISIBLE);
        } else {
            mNoDevices.setVisibility(View.GONE);
        }

        mTopBarView.setTitle(mCurrentDevOrg.getDevice_org_name());
    }

    /**
     * Toggles move mode. Entering posts a tag-10 event, slides in the bottom bar, turns the right
     * button into cancel, hides search, grid and breadcrumb, and shows only devices, all
     * unchecked. Leaving posts a tag-11 event, reverses each step and restores the saved list.
     * Refresh stays disabled while moving.
     */
    private void changeMovingState() {
        mIsMove = !mIsMove;
        mCheckedCount = 0;
        mTvCheckedCount.setText(String.valueOf(mCheckedCount));
        if (mIsMove) {
            mTextMove.setTextColor(getResources().getColor(R.color.black_25));
            searchView.setVisibility(View.INVISIBLE);
            mDeviceTreeAdapter.setOperMode(0);
            MsgEvent<String> mEvent = new MsgEvent<>();
            mEvent.setMsgTag(10);
            EventBus.getDefault().post(mEvent);
            AnimUtil.showFromBotton(mBottom);
            mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
            mTopBarView.getRightImg().setEnabled(false);
            mTopBarView.getmRightExtendImage().setEnabled(false);
            mTopBarView.setRightListener(this);
            mTopBarView.setRightTextRes(R.string.cancel);
            mGridview.setVisibility(View.GONE);

            // The snapshot is taken before setNewData replaces the adapter's list.
            mTempData.clear();
            mTempData.addAll(mDeviceTreeAdapter.getData());
            List<DevMultiEntity> devsOnly = new ArrayList<>();
            for (DevMultiEntity item : mDeviceTreeAdapter.getData()) {
                if (item.getItemViewType() == 2) {
                    DevBean dev = (DevBean) item;
                    // Checks are cleared so a selection from an earlier move is not carried into
                    // this one.
                    dev.setChecked(false);
                    devsOnly.add(dev);
                }
            }
            mDeviceTreeAdapter.setDeviceEdit(true);
            mDeviceTreeAdapter.setNewData(devsOnly);

            mDeviceTreeAdapter.removeHeaderView(mHeadView);
            // Adds 10 dp top padding while the header is removed; leaving move mode sets it back
            // to 0.
            mRecyclerView.setPadding(0, ScreenUtils.dip2px(10), 0, 0);
        } else {
            searchView.setVisibility(View.VISIBLE);
            mDeviceTreeAdapter.setOperMode(2);
            MsgEvent<String> mEvent = new MsgEvent<>();
            mEvent.setMsgTag(11);
            EventBus.getDefault().post(mEvent);
            AnimUtil.hiddenToBottom(mBottom);
            if (mHeadAdapter.getData().size() == 1) {
                mTopBarView.setLeftButtonRes(-1);
            } else {
                mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
            }
            mTopBarView.getmRightExtendImage().setEnabled(true);
            mTopBarView.getRightImg().setEnabled(true);
            mTopBarView.setRightListener(this);
            mTopBarView.setRightTextRes(-1);
            mGridview.setVisibility(View.VISIBLE);

            mDeviceTreeAdapter.setDeviceEdit(false);
            // A new list is passed, so later changes to mTempData do not alter the adapter's data.
            mDeviceTreeAdapter.setNewData(new ArrayList<>(mTempData));

            mDeviceTreeAdapter.addHeaderView(mHeadView);
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
        refreshLayout.setEnableRefresh(!mIsMove);
        mDeviceTreeAdapter.setEdit(mIsMove);
        // Edit flags are applied again with the final state after both branches.
        mDeviceTreeAdapter.setDeviceEdit(mIsMove);
    }

    /**
     * Deletes an org by id in the current enterprise and reloads the current level on code 1000;
     * recognised error codes show their message.
     */
    private void delDevOrg(DevOrgBean org) {
        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        paramsMap.put("device_org_id", org.getDevice_org_id());
        params.putAll(paramsMap);
        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).delDevOrg(params).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> response) {
                if (response.getCode() == 1000) {
                    refresh();
                } else if (ErrorUtil.CheckError(response.getCode())) {
                    String devOrgError = ErrorUtil.getInstance().getErrorValue(response.getCode());
                    ToastUtils.show(mActivity, devOrgError);
                }
            }
        });
    }

    /**
     * Deletes a device by id in the current enterprise and reloads on code 1000; recognised error
     * codes show their message.
     */
    private void deleteDev(DevBean dev) {
        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        paramsMap.put("device_id", dev.getDevice_id());
        params.putAll(paramsMap);
        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).deleteDev(params).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> response) {
                if (response.getCode() == 1000) {
                    refresh();
                } else if (ErrorUtil.CheckError(response.getCode())) {
                    String devError = ErrorUtil.getInstance().getErrorValue(response.getCode());
                    ToastUtils.show(mActivity, devError);
                }
            }
        });
    }

    /**
     * Unlinks one channel from the open NVR, sending the channel id as a one-element JSON array;
     * the caller only calls this while mCurrentNvr is set. Success shows a toast and reloads the
     * channel list.
     */
    private void releaseAssociate(ChannelBean channelBean) {
        List<String> ids = new ArrayList<>();
        ids.add(channelBean.getChannel_id());
        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        paramsMap.put("device_id", mCurrentNvr.getDevice_id());
        paramsMap.put("channels", com.alibaba.fastjson.JSONObject.toJSON(ids));
        params.putAll(paramsMap);
        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).releaseAssociate(params).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> response) {
                if (response.getCode() == 1000) {
                    ToastUtils.show(mActivity, "取消关联成功");
                    refresh();
                } else if (ErrorUtil.CheckError(response.getCode())) {
                    String devError = ErrorUtil.getInstance().getErrorValue(response.getCode());
                    ToastUtils.show(mActivity, devError);
                }
            }
        });
    }

    /**
     * The dialog's text is built once, but the listener is set on every call, so confirming
     * deletes the org passed this time, not the one from the first call.
     */
    private void showDelGroupTip(final DevOrgBean mOrg) { //删除组织
        if (delGroupDialog == null) {
            delGroupDialog = new TipDialog(mActivity);
            delGroupDialog.setTitle(getResources().getString(R.string.dev_del_grouptips))
                    .setMessage(getResources().getString(R.string.dev_del_groupcontext))
                    .setPositive(getResources().getString(R.string.dev_del_sure))
                    .setNegtive(getResources().getString(R.string.think_again))
                    .setSingle(false);
        }
        delGroupDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                delDevOrg(mOrg);
                delGroupDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                delGroupDialog.dismiss();
            }
        });
        delGroupDialog.show();
    }

    /**
     * Creates a new confirmation dialog on each call; confirming deletes the device, and a
     * successful reply reloads the list.
     */
    private void showDelTips(final DevBean bean) {
        TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle(getResources().getString(R.string.dev_del_tips))
                .setMessage(getResources().getString(R.string.dev_del_context))
                .setPositive(getResources().getString(R.string.dev_del_sure))
                .setNegtive(getResources().getString(R.string.think_again))
                .setSingle(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        deleteDev(bean);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In move mode the back arrow leaves it; otherwise it pops one level with the same
            // steps as onBackPressed.
            case R.id.left_btn:
                if (mIsMove) {
                    changeMovingState();
                } else {
                    if (mCurrentNvr != null) {
                        mHeadRv.setVisibility(View.VISIBLE);
                        // With [root, nvr] the back arrow is hidden, because only root remains
                        // after the pop.
                        if (mHeadAdapter.getData().size() == 2) {
                            mTopBarView.setLeftButtonRes(-1);
                        } else {
                            mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
                        }
                        mGridview.setVisibility(View.VISIBLE);
                        mCurrentNvr = null;
                        // For example, with [root, A, nvr] prePosition is 1, so A is reloaded as a
                        // header load, and showDevOrgs cuts the breadcrumb to [root, A], dropping
                        // the NVR.
                        int prePosition = mHeadAdapter.getData().size() - 2;
                        if (prePosition < mHeadAdapter.getItemCount()) {
                            Object itemObject = mHeadAdapter.getItem(prePosition);
                            if (itemObject != null) {
                                if (itemObject instanceof DevOrgBean) {
                                    mCurrentDevOrg = (DevOrgBean) itemObject;
                                    if (mCurrentDevOrg != null) {
                                        mHeaderClickPosition = mHeadAdapter.getData().size() - 2;
                                        getOrgData(mCurrentDevOrg, Refresh_from_header);
                                    }
                                }
                            }
                        }
                    } else {
                        // At org level the second-to-last entry is reloaded; at the root, with a
                        // single entry, nothing happens.
                        mCurrentNvr = null;
                        if (mHeadAdapter.getData().size() > 1) {
                            mCurrentDevOrg = (DevOrgBean) mHeadAdapter.getItem(mHeadAdapter.getData().size() - 2);
                            if (mCurrentDevOrg != null) {
                                mHeaderClickPosition = mHeadAdapter.getData().size() - 2;
                                getOrgData(mCurrentDevOrg, Refresh_from_header);
                            }
                        }
                    }
                }
                break;
            // The right button is the cancel text during move mode; pressing it toggles the mode.
            case R.id.right_btn:
                changeMovingState();
                break;
            case R.id.group_move:
                // Collects the ids of checked devices and opens the move screen; moveFromMore is
                // false on this path, so a successful result also leaves move mode.
                if (mCheckedCount > 0) {
                    Intent moveIntent = new Intent(getActivity(), DeviceMoveActivity.class);
                    List<String> selectIds = new ArrayList<>();
                    for (DevMultiEntity item : mDeviceTreeAdapter.getData()) {
                        if (item instanceof DevBean) {
                            DevBean device = (DevBean) item;
                            if (device.isChecked()) {
                                selectIds.add(device.getDevice_id());
                            }
                        }
                    }
                    moveIntent.putExtra("org_user_from", 1);
                    moveIntent.putExtra("org_user_ids", JSON.toJSONString(selectIds));
                    startActivityForResult(moveIntent, REQUEST_CODE_MOVE);
                }
                break;
            case R.id.search:
                if (TextUtils.isEmpty(MySharedPreference.getString("current_enterprirse"))) {
                    ToastUtils.show(mActivity, R.string.enterprise_not_join_2);
                } else {
                    // The search screen gets the page type and the last NVR id, and opens only
                    // when an enterprise is set.
                    Intent intent = new Intent(mActivity, DeviceSearchActivity.class);
                    intent.putExtra("searchType", pageType);
                    intent.putExtra("channelId", channelId);
                    startActivityForResult(intent, RequestCode_Search);
                }
                break;
            case R.id.tv_add_device: //新增设备
                // Adding is refused for user role 3, judged by firstOrg at the root and by the
                // stored group role elsewhere, and while no org has been listed; OnHomeGridClick
                // applies the same checks.
                String orgId = mCurrentDevOrg.getDevice_org_id();
                if (("0".equalsIgnoreCase(orgId) || "0_c".equalsIgnoreCase(orgId)) && firstOrg != null) {
                    if (firstOrg.getUser_role() == 3) {
                        ToastUtils.show(getContext(), getString(R.string.erro_21037));
                        return;
                    }
                } else {
                    if (MySharedPreference.getInt("group_user_role" + mCurrentDevOrg.getDevice_org_id()) == 3) {
                        ToastUtils.show(getContext(), getString(R.string.erro_21037));
                        return;
                    }
                }
                if (orgListSize <= 0) {
                    ToastUtils.show(getContext(), getString(R.string.str_no_orgs_tips));
                    return;
                }
                Intent manualAdd = new Intent(mActivity, ManualAddDevActivity.class);
                manualAdd.putExtra("device_enterprise_id", MySharedPreference.getString("current_enterprirse"));

                // At either root id there is no single target org, so the first org in the tree is
                // used. Orgs are listed before devices, so get(0) is an org whenever any org
                // exists.
                if ((TextUtils.equals(mCurrentDevOrg.getDevice_org_id(), "0") || TextUtils.equals(mCurrentDevOrg.getDevice_org_id(), "0_c")) && mDeviceTreeAdapter.getData().size() > 0) {
                    manualAdd.putExtra("device_org_id", ((DevOrgBean) mDeviceTreeAdapter.getData().get(0)).getDevice_org_id());
                    manualAdd.putExtra("device_org_name", ((DevOrgBean) mDeviceTreeAdapter.getData().get(0)).getDevice_org_name());
                } else {
                    manualAdd.putExtra("device_org_id", mCurrentDevOrg.getDevice_org_id());
                    manualAdd.putExtra("device_org_name", mCurrentDevOrg.getDevice_org_name());
                }

                startActivityForResult(manualAdd, RequestCode_AddDev);
                break;
            case R.id.iv_guide:
                // Dismissing the guide hides it, posts a tag-11 event and records in preferences
                // that it was shown.
                mIvGuide.setVisibility(View.GONE);
                MsgEvent<String> mEvent = new MsgEvent<>();
                mEvent.setMsgTag(11);
                EventBus.getDefault().post(mEvent);
                MySharedPreference.putBoolean("guide_device", true);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] gradResults) {
        super.onRequestPermissionsResult(requestCode, permissions, gradResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, gradResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the camera request continues, into the scanner.
        if (requestCode == REQUEST_CAMERA) {
            skipToCaptureActivity();
        }
    }

    /**
     * A denied camera request leaves the user on this screen without a message.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A move screen closed without RESULT_OK clears moveFromMore, so a later batch move is
        // handled normally.
        if (requestCode == REQUEST_CODE_MOVE && resultCode != Activity.RESULT_OK) {
            moveFromMore = false;
        }
        if (resultCode == Activity.RESULT_OK) {
            // Add and edit results reload the current level.
            if (requestCode == RequestCode_AddGroup || requestCode == RequestCode_EditGroup || requestCode == RequestCode_AddDev || requestCode == RequestCode_EditDevice) {
                refresh();
            } else if (requestCode == REQUEST_CODE_MOVE) {
                // A batch move came from move mode, which is left before reloading; a single move
                // from the more dialog only clears the flag.
                if (!moveFromMore) {
                    changeMovingState();
                } else {
                    moveFromMore = false;
                }
                refresh();
            }
        }
    }

    @Override
    public void OnHomeGridClick(int position, HomeMenuItem item) {
        // Applies the same role and org checks as the add button, then the position picks the
        // action. 0 opens the scanner after the camera permission, 1 opens manual add, 2 adds a
        // group under the current org (or under the first listed entry at the root), and 3 enters
        // move mode.
        String orgId = mCurrentDevOrg.getDevice_org_id();
        if (("0".equalsIgnoreCase(orgId) || "0_c".equalsIgnoreCase(orgId)) && firstOrg != null) {
            if (firstOrg.getUser_role() == 3) {
                ToastUtils.show(getContext(), getString(R.string.erro_21037));
                return;
            }
        } else {
            if (MySharedPreference.getInt("group_user_role" + mCurrentDevOrg.getDevice_org_id()) == 3) {
                ToastUtils.show(getContext(), getString(R.string.erro_21037));
                return;
            }
        }
        if (orgListSize <= 0) {
            ToastUtils.show(getContext(), getString(R.string.str_no_orgs_tips));
            return;
        }
        switch (position) {
            case 0:
                String[] permissions = {Manifest.permission.CAMERA};
                if (EasyPermissions.hasPermissions(mActivity, permissions)) {
                    skipToCaptureActivity();
                } else {
                    // Requests the permission with a rationale naming it; a grant reaches
                    // onPermissionsGranted, which opens the scanner.
                    EasyPermissions.requestPermissions(DeviceFragment.this, getString(R.string.permission_request,
                            CommonPermissionUtils.getInstance().getNameByPermissionArray(mActivity, permissions)),
                            REQUEST_CAMERA, permissions);
                }
                break;
            case 1:
                Intent intent = new Intent(mActivity, ManualAddDevActivity.class);
                intent.putExtra("device_enterprise_id", MySharedPreference.getString("current_enterprirse"));
                if ((TextUtils.equals(mCurrentDevOrg.getDevice_org_id(), "0") || TextUtils.equals(mCurrentDevOrg.getDevice_org_id(), "0_c")) && mDeviceTreeAdapter.getData().size() > 0) {
                    intent.putExtra("device_org_id", ((DevOrgBean) mDeviceTreeAdapter.getData().get(0)).getDevice_org_id());
                    intent.putExtra("device_org_name", ((DevOrgBean) mDeviceTreeAdapter.getData().get(0)).getDevice_org_name());
                } else {
                    intent.putExtra("device_org_id", mCurrentDevOrg.getDevice_org_id());
                    intent.putExtra("device_org_name", mCurrentDevOrg.getDevice_org_name());
                }
                startActivityForResult(intent, RequestCode_AddDev);
                break;
            case 2:
                if (TextUtils.isEmpty(MySharedPreference.getString("current_enterprirse"))) {
                    ToastUtils.show(mActivity, R.string.enterprise_not_join_2);
                } else {
                    Intent addGroup = new Intent(mActivity, GroupAddActivity.class);
                    // At either root id the first listed entry is serialised as the parent org.
                    if ((TextUtils.equals(mCurrentDevOrg.getDevice_org_id(), "0") || TextUtils.equals(mCurrentDevOrg.getDevice_org_id(), "0_c")) && mDeviceTreeAdapter.getData().size() > 0) {
                        addGroup.putExtra("dev_org_info", JSON.toJSONString(mDeviceTreeAdapter.getData().get(0)));
                    } else {
                        addGroup.putExtra("dev_org_info", JSON.toJSONString(mCurrentDevOrg));
                    }
                    startActivityForResult(addGroup, RequestCode_AddGroup);
                }
                break;
            case 3:
                if (TextUtils.isEmpty(MySharedPreference.getString("current_enterprirse"))) {
                    ToastUtils.show(mActivity, R.string.enterprise_not_join_2);
                    return;
                }
                changeMovingState();
                break;
        }
    }

    /**
     * Opens the scanner with a target org: the current one, or the first listed entry at either
     * root id. The device-add request code makes a successful scan reload the list.
     */
    private void skipToCaptureActivity() {
        if (TextUtils.isEmpty(MySharedPreference.getString("current_enterprirse"))) {
            ToastUtils.show(mActivity, R.string.enterprise_not_join_2);
        } else {
            Intent scanIntent = new Intent(mActivity, CaptureActivity.class);
            String devOrgId = mCurrentDevOrg.getDevice_org_id();
            String devOrgName = mCurrentDevOrg.getDevice_org_name();
            if ((TextUtils.equals(devOrgId, "0") || TextUtils.equals(devOrgId, "0_c")) && mDeviceTreeAdapter.getData().size() > 0) {
                devOrgId = ((DevOrgBean) mDeviceTreeAdapter.getData().get(0)).getDevice_org_id();
                devOrgName = ((DevOrgBean) mDeviceTreeAdapter.getData().get(0)).getDevice_org_name();
            }

            scanIntent.putExtra("scan_adddevice_org_name", devOrgName);
            scanIntent.putExtra("scan_adddevice_org_id", devOrgId);
            startActivityForResult(scanIntent, RequestCode_AddDev);
        }
    }

    /**
     * The dialog is built once. Its NVR and IPC choices open the manual add screen with
     * device_type set, and the first listed org is used while the current id is "0".
     */
    private void showSelectDeviceTypeDialog() {
        if (TextUtils.isEmpty(MySharedPreference.getString("current_enterprirse"))) {
            ToastUtils.show(mActivity, R.string.enterprise_not_join_2);
        } else {
            if (mDeviceTypeDialog == null) {
                mDeviceTypeDialog = new DeviceTypeDialog(getActivity());
                mDeviceTypeDialog.setOnClickBottomListener(new DeviceTypeDialog.OnClickBottomListener() {
                    @Override
                    public void onNvrClick() {
                        mDeviceTypeDialog.dismiss();

                        Intent intent = new Intent(mActivity, ManualAddDevActivity.class);
                        intent.putExtra("device_enterprise_id", MySharedPreference.getString("current_enterprirse"));
                        if (TextUtils.equals(mCurrentDevOrg.getDevice_org_id(), "0") && mDeviceTreeAdapter.getData().size() > 0) {
                            intent.putExtra("device_org_id", ((DevOrgBean) mDeviceTreeAdapter.getData().get(0)).getDevice_org_id());
                            intent.putExtra("device_org_name", ((DevOrgBean) mDeviceTreeAdapter.getData().get(0)).getDevice_org_name());
                        } else {
                            intent.putExtra("device_org_id", mCurrentDevOrg.getDevice_org_id());
                            intent.putExtra("device_org_name", mCurrentDevOrg.getDevice_org_name());
                        }
                        intent.putExtra("device_type", "NVR");
                        startActivityForResult(intent, RequestCode_AddDev);
                    }

                    @Override
                    public void onIpcClick() {
                        mDeviceTypeDialog.dismiss();
                        Intent intent = new Intent(mActivity, ManualAddDevActivity.class);
                        intent.putExtra("device_enterprise_id", MySharedPreference.getString("current_enterprirse"));
                        if (TextUtils.equals(mCurrentDevOrg.getDevice_org_id(), "0") && mDeviceTreeAdapter.getData().size() > 0) {
                            intent.putExtra("device_org_id", ((DevOrgBean) mDeviceTreeAdapter.getData().get(0)).getDevice_org_id());
                            intent.putExtra("device_org_name", ((DevOrgBean) mDeviceTreeAdapter.getData().get(0)).getDevice_org_name());
                        } else {
                            intent.putExtra("device_org_id", mCurrentDevOrg.getDevice_org_id());
                            intent.putExtra("device_org_name", mCurrentDevOrg.getDevice_org_name());
                        }
                        intent.putExtra("device_type", "IPC");
                        startActivityForResult(intent, RequestCode_AddDev);
                    }
                });
            }
            mDeviceTypeDialog.show();
        }
    }

    /**
     * 返回事件处理
     *
     * @return 是否已经消费了事件
     */
    public boolean onBackPressed() {
        // Returns true when it handled back, either by leaving move mode or by reloading a parent
        // level. At the root with no NVR open it returns false, leaving back to the host.
        boolean isConsumed = false;
        if (mIsMove) {
            changeMovingState();
            isConsumed = true;
        } else {
            if (mCurrentNvr != null) {
                mHeadRv.setVisibility(View.VISIBLE);
                if (mHeadAdapter.getData().size() == 2) {
                    mTopBarView.setLeftButtonRes(-1);
                } else {
                    mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
                }
                mGridview.setVisibility(View.VISIBLE);
                mCurrentNvr = null;
                int prePosition = mHeadAdapter.getData().size() - 2;
                // With an NVR open, the breadcrumb's second-to-last entry is its parent org; if
                // that entry is not an org, nothing is reloaded and false is returned.
                if (prePosition < mHeadAdapter.getItemCount()) {
                    Object itemObject = mHeadAdapter.getItem(prePosition);
                    if (itemObject != null) {
                        if (itemObject instanceof DevOrgBean) {
                            mCurrentDevOrg = (DevOrgBean) itemObject;
                            if (mCurrentDevOrg != null) {
                                mHeaderClickPosition = mHeadAdapter.getData().size() - 2;
                                getOrgData(mCurrentDevOrg, Refresh_from_header);
                                isConsumed = true;
                            }
                        }
                    }
                }
            } else {
                mCurrentNvr = null;
                if (mHeadAdapter.getData().size() > 1) {
                    mCurrentDevOrg = (DevOrgBean) mHeadAdapter.getItem(mHeadAdapter.getData().size() - 2);
                    if (mCurrentDevOrg != null) {
                        mHeaderClickPosition = mHeadAdapter.getData().size() - 2;
                        getOrgData(mCurrentDevOrg, Refresh_from_header);
                        isConsumed = true;
                    }
                }
            }
        }
        return isConsumed;
    }
}
