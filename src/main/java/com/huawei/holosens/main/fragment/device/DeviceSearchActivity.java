/*
 * Lets the user search the current enterprise's organizations, devices or NVR channels by name and
 * act on the results, driven by intent extras. The "dev_source_from" extra picks the mode:
 * "addDevice" and "selectedDevice" turn on check boxes and a confirm button, while any other value
 * lets a click open an organization, drill into an NVR or start playback. The "searchType" extra
 * sends typed searches either to the organization/device query (getSearchDev) or to the channel
 * query of one NVR (getSearchChannel). Both paths fill the single DeviceTreeAdapter through
 * showDevOrgs or showNvrChannels, which mark enabled and checked rows from selectedOrgIds,
 * selectedDeviceIds and checkEdList. The NVR drilled into (mCurrentNvr), the checked ids
 * (checkEdList) and the checked entities (devBeanList) are shared by the click handlers, the
 * searches and the confirm button.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobase.bean.DevOrgQuery;
import com.huawei.holobase.bean.EventMsg;
import com.huawei.holobase.bean.PlayBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.main.fragment.device.tree.DeviceHeadAdapter;
import com.huawei.holosens.main.fragment.device.tree.DeviceTreeAdapter;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.ClearEditText;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * search device or devOrg in cloud
 * 1：搜索设备
 * 2：搜索通道
 */
public class DeviceSearchActivity extends BaseActivity {
    /**
     * 搜索来自于添加设备，用户选择设备列表，返回选中的设备信息：源IPC设备或者通道信息
     */
    public static final String SEARCH_SOURCE_FROM_ADDDEVICE = "addDevice";
    /**
     * 搜索来自于无APP端添加设备，多画面选择设备列表，返回选中的设备信息：源IPC设备或者通道信息
     */
    public static final String SEARCH_SOURCE_FROM_SELECTEDDEVICE = "selectedDevice";

    /**
     * Passed as the from argument by every search this screen starts, whether typed or triggered
     * by an NVR click.
     */
    private final int Refresh_from_tree = 0;
    private final int Refresh_from_header = 1;

    private RecyclerView mRv;

    private int mHeaderClickPosition;
    /**
     * Starts as a root organization with id "0" and the device manager title, and is replaced by
     * the clicked organization row before DeviceActivity is opened.
     */
    private DevOrgBean mCurrentDevOrg;
    /**
     * Set when an NVR row is clicked. Until the next typed search, getSearchDev lists that NVR's
     * channels instead of searching names, and channel playback takes its id and ability.
     */
    private DevBean mCurrentNvr;

    private final int Refresh_from_refreshLayout = 2;

    private View mHeadView;
    private RecyclerView mHeadRv;

    private DeviceTreeAdapter mDeviceTreeAdapter;
    private DeviceHeadAdapter mHeadAdapter;

    private ClearEditText mName;

    /**
     * Read from the "channelId" extra. It is the device_id for channel-name searches, and it is
     * the device id given to channels and playback whenever no NVR row has been clicked.
     */
    private String searchChannelID;

    /**
     * here is nvr device ability
     */
    private ArrayList<String> nvrDeviceAbilaty;

    /**
     * Read from the "dev_source_from" extra and compared with both constants ignoring case. A null
     * or empty value, or any other text, gives the browse-and-play behaviour.
     */
    private String soueceFrom;

    /**
     * 1:搜索设备
     * 其他：搜索通道，即NVR通道搜索
     */
    private int searchType;

    /**
     * Read from the "user_id" extra only in check mode, and sent as the operator of the
     * add-devices request.
     */
    private String uid;
    /**
     * 在添加设备的时候，点选设备/组织进行下一步
     * 该集合用以记录选中的组织ids
     */
    private ArrayList<String> selectedOrgIds;

    /**
     * 在添加设备的时候，点选设备/组织进行下一步
     * 该集合用以记录选中的设备ids
     */
    private ArrayList<String> selectedDeviceIds;

    private TextView textViewAddDevice;

    private final int RequestCode_EditGroup = 103;

    /**
     * 0:该页面【DeviceSearchActivity】允许设备/组织混合选中
     * 其他:该页面【DeviceSearchActivity】只允许单个选中
     */
    private int pageType = 0;

    /**
     * Holds the checked result rows of any type. It is seeded from the "serach_selected_list"
     * extra and posted in a MsgEvent when the confirm button is pressed in selectedDevice mode.
     * When pageType is not 0 it holds at most one entry.
     */
    ArrayList<DevMultiEntity> devBeanList = new ArrayList<>();
    /**
     * Holds the device ids of checked device rows, seeded from the "serach_check_list" extra. It
     * is sent as device_ids, returned when an organization is chosen in addDevice mode, and used
     * to restore check marks on each new result list.
     */
    private ArrayList<String> checkEdList = new ArrayList<>();
    /**
     * Created on first use. Its message and click listener are set again each time it is shown, so
     * one instance serves any message.
     */
    private TipDialog sigleTipDialog;
    /**
     * Created and configured only on the first call, so its fixed service message is kept for the
     * life of the screen.
     */
    private TipDialog managerTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_search);
        // Window.setStatusBarColor exists only from API 21, so older devices keep the default
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.bg_settings));
        }
        // The shared top bar is hidden; the layout's own search_back and search views handle
        // navigation and searching through onClick.
        getTopBarView().setVisibility(View.GONE);
        // This default organization stays the current one until an organization row is clicked.
        mCurrentDevOrg = new DevOrgBean();
        mCurrentDevOrg.setDevice_org_id("0");
        mCurrentDevOrg.setDevice_org_name(mActivity.getResources().getString(R.string.device_manager));
        initView();
        addListener();
    }

    private void initView() {
        mName = $(R.id.name);
        mRv = $(R.id.search_list);
        mRv.setVisibility(View.VISIBLE);
        textViewAddDevice = findViewById(R.id.adddevices);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRv.setLayoutManager(manager);
        findViewById(R.id.search_back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);

        mDeviceTreeAdapter = new DeviceTreeAdapter();
        mDeviceTreeAdapter.setEdit(false);
        mDeviceTreeAdapter.setSearch(true);

        // All extras are read here, before isSuppurtCheck is called, because that check depends on
        // soueceFrom. Reading them later would leave the adapter in the wrong mode.
        searchChannelID = getIntent().getStringExtra("channelId");
        nvrDeviceAbilaty = getIntent().getStringArrayListExtra("search_nvr_device_ability");

        soueceFrom = getIntent().getStringExtra("dev_source_from");
        mDeviceTreeAdapter.setSourceFrom(soueceFrom);
        // If the extra is missing, searchType defaults to 1, so typed searches go to the
        // organization/device query.
        searchType = getIntent().getIntExtra("searchType", 1);

        if (isSuppurtCheck()) {
            mDeviceTreeAdapter.setDeviceEdit(true);
            textViewAddDevice.setVisibility(View.VISIBLE);
            // The confirm button stays disabled until onItemCheckedChanged finds at least one
            // checked row.
            textViewAddDevice.setEnabled(false);
            textViewAddDevice.setOnClickListener(this);
            uid = getIntent().getStringExtra("user_id");
            selectedOrgIds = getIntent().getStringArrayListExtra("dev_adddevice_selectedorgids");
            selectedDeviceIds = getIntent().getStringArrayListExtra("dev_adddevice_selecteddeviceids");
            pageType = getIntent().getIntExtra("search_page_type", 0);
            ArrayList<String> listParams = getIntent().getStringArrayListExtra("serach_check_list");
            // Either list extra may be absent; without the null and size checks, addAll would fail
            // or add nothing useful.
            if (listParams != null)
                checkEdList.addAll(listParams);
            ArrayList<DevMultiEntity> listDev = (ArrayList<DevMultiEntity>) getIntent().getSerializableExtra("serach_selected_list");
            if (listDev != null && listDev.size() > 0)
                devBeanList.addAll(listDev);
            // addDevice mode uses adapter mode 1. selectedDevice mode uses mode 3 and also passes
            // pageType, so the adapter knows whether several rows or only one may be checked.
            if (!TextUtils.isEmpty(soueceFrom) && soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_ADDDEVICE)) {
                mDeviceTreeAdapter.setOperMode(1);
            } else {
                mDeviceTreeAdapter.setOperMode(3);
                mDeviceTreeAdapter.setPageType(pageType);
            }
        } else {
            // Outside check mode the adapter uses mode 2 and the confirm button is removed from
            // the layout.
            mDeviceTreeAdapter.setOperMode(2);
            textViewAddDevice.setVisibility(View.GONE);
        }
        mDeviceTreeAdapter.setDeleteEnable(false);
        mDeviceTreeAdapter.setShowDevicNum(true);
        mRv.setAdapter(mDeviceTreeAdapter);
        // Focuses the name field and asks for the keyboard as soon as the screen opens.
        showSoftInputFromWindow(this, mName);
    }

    /**
     * True only for a non-empty source that matches "addDevice" or "selectedDevice" ignoring case.
     * Check boxes, the confirm button and onItemCheckedChanged all depend on this result.
     */
    private boolean isSuppurtCheck() {
        return !TextUtils.isEmpty(soueceFrom)
                && (soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_ADDDEVICE) || soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_SELECTEDDEVICE));
    }


    /**
     * Builds a single-row horizontal list in a header view and attaches it above the result rows
     * of the tree adapter.
     */
    private void initHeadView() {
        mHeadView = View.inflate(mActivity, R.layout.head_organization_tree, null);
        mHeadRv = mHeadView.findViewById(R.id.rv_head);
        mHeadRv.setHasFixedSize(true);
        mHeadRv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mHeadAdapter = new DeviceHeadAdapter();
        mHeadRv.setAdapter(mHeadAdapter);
        mDeviceTreeAdapter.addHeaderView(mHeadView);
    }

    private void addListener() {
        mName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Other actions return false, so the
                // editor applies its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchKey = mName.getText().toString();
                    if (TextUtils.isEmpty(searchKey)) {
                        ToastUtils.show(mActivity, getString(R.string.search_hint));
                        return true;
                    }
                    // Removes every run of spaces, not only the ends, so "cam 01" is sent as
                    // "cam01". A key made only of spaces becomes empty and gets its own toast
                    // instead of a request.
                    searchKey = searchKey.replaceAll(" +", "");
                    if (TextUtils.isEmpty(searchKey)) {
                        ToastUtils.show(mActivity, getString(R.string.input_space_tip));
                        return true;
                    }
                    // A typed search always leaves NVR drill-down, so getSearchDev runs a name
                    // query instead of listing one NVR's channels.
                    mCurrentNvr = null;
                    if (searchType == 1) {
                        getSearchDev(searchKey, Refresh_from_tree);
                    } else {
                        getSearchChannel(searchKey, Refresh_from_tree);
                    }
                    return true;
                }
                return false;
            }
        });

        mDeviceTreeAdapter.setListener(new DeviceTreeAdapter.Listener() {
            @Override
            public void onItemClick(int position) {
                // In addDevice mode only organization rows react. The chosen organization and the
                // current checkEdList go back to the caller with RESULT_OK, and the screen closes.
                if (!TextUtils.isEmpty(soueceFrom) && soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_ADDDEVICE)) {
                    DevMultiEntity devMultiEntity = mDeviceTreeAdapter.getItem(position);
                    int itemType = devMultiEntity.getItemViewType();
                    if (itemType == 1) {
                        DevOrgBean orgBean = (DevOrgBean) devMultiEntity;
                        Intent intent = new Intent();
                        intent.putExtra("serach_check_list", checkEdList);
                        intent.putExtra("dev_group", orgBean);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else if (!TextUtils.isEmpty(soueceFrom) && soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_SELECTEDDEVICE)) {
                    DevMultiEntity devMultiEntity = mDeviceTreeAdapter.getItem(position);
                    Log.e("xns_org", "onItemClick: " + position + ", " + devMultiEntity.getItemViewType());
                    if (devMultiEntity.getItemViewType() == 1) {
                        mCurrentDevOrg = (DevOrgBean) devMultiEntity;
                        Intent intent = new Intent(mActivity, DeviceActivity.class);
                        intent.putExtra("dev_group", mCurrentDevOrg);
                        // dev_source_from is sent here as the boolean true, not as one of this
                        // screen's source strings.
                        intent.putExtra("dev_source_from", true);
                        startActivity(intent);
                        hideKeyboard();
                    } else if (devMultiEntity.getItemViewType() == 2) {
                        DevBean devBean = (DevBean) devMultiEntity;
                        if (devBean.isDeviceNVR()) {
                            mCurrentNvr = devBean;
                            // This reuses the current text. If the field is empty or only spaces,
                            // getSearchDev sends nothing, and mCurrentNvr stays set until the
                            // next typed search.
                            getSearchDev(mName.getText().toString(), Refresh_from_tree);
                        }
                    }
                } else {
                    DevMultiEntity devMultiEntity = mDeviceTreeAdapter.getItem(position);
                    Log.e("xns_org", "onItemClick: " + position + ", " + devMultiEntity.getItemViewType());
                    // Item view type 1 rows are cast to DevOrgBean, type 2 rows to DevBean and
                    // type 3 rows to ChannelBean throughout these handlers.
                    if (devMultiEntity.getItemViewType() == 1) {
                        mCurrentDevOrg = (DevOrgBean) devMultiEntity;
                        Intent intent = new Intent(mActivity, DeviceActivity.class);
                        intent.putExtra("dev_group", mCurrentDevOrg);
                        intent.putExtra("dev_source_from", true);
                        startActivity(intent);
                        hideKeyboard();
                    } else if (devMultiEntity.getItemViewType() == 2) {
                        DevBean devBean = (DevBean) devMultiEntity;
                        if (devBean.isDeviceNVR()) {
                            // Setting mCurrentNvr before calling getSearchDev switches it to the
                            // NVR channel request. The typed text must still be non-blank, or no
                            // request is sent.
                            mCurrentNvr = devBean;
                            getSearchDev(mName.getText().toString(), Refresh_from_tree);
                        } else {
                            // Playback is refused unless the manage status is exactly 1; any other
                            // value shows the shared service dialog.
                            if (devBean.getManage_status() != 1) {
                                showManagerServiceDialog();
                                return;
                            }
                            if (!devBean.hasPlayPermission()) {
                                ToastUtils.show(mActivity, getString(R.string.str_play_permission));
                                return;
                            }

                            if (!devBean.isDeviceNVR() && !mDeviceTreeAdapter.isEdit()) {
                                PlayBean playBean;
                                // GB28181 devices also pass their IPC channel id to PlayBean,
                                // while other devices use the shorter constructor.
                                if (devBean.isGB28181Device()) {
                                    playBean = new PlayBean(1, devBean.getDevice_id(), 0, devBean.getDevice_name(), devBean.getOwn_type() == 2, devBean.getIpc_device_channel_id(), devBean.getDevice_status());
                                } else {
                                    playBean = new PlayBean(1, devBean.getDevice_id(), 0, devBean.getDevice_name(), devBean.getOwn_type() == 2, devBean.getDevice_status());
                                }
                                playBean.setDevice_ability(devBean.getDevice_ability());
                                playBean.setConnect_type(devBean.getConnect_type());
                                playBean.setFull_time_status(devBean.getFull_time_status());
                                playBean.setPermission(devBean.getPermission());
                                List<PlayBean> list = new ArrayList<>();
                                list.add(playBean);
                                Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                                // One PlayBean is serialized with Gson, and span_count 1 with
                                // select_no 0 open it as the only, selected pane.
                                intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(list));
                                intent.putExtra("span_count", 1);
                                intent.putExtra("select_no", 0);
                                startActivity(intent);
                            }
                        }
                    } else if (devMultiEntity.getItemViewType() == 3) {

                        // A channel status of 2 stops playback with the not-registered dialog
                        // before the manage and permission checks run. Statuses other than 1 and 2
                        // pass those checks and end at the offline toast.
                        if (((ChannelBean) devMultiEntity).getChannel_status() == 2) {
                            String message = getString(R.string.str_play_no_register);
                            showSigleTipsDialog(message);
                            return;
                        }
                        if (((ChannelBean) devMultiEntity).getManage_status() != 1) {
                            showManagerServiceDialog();
                            return;
                        }

                        if (!((ChannelBean) devMultiEntity).hasPlayPermission()) {
                            ToastUtils.show(mActivity, getString(R.string.str_play_permission));
                            return;
                        }
                        if (((ChannelBean) devMultiEntity).getChannel_status() == 1) {
                            // A channel found by drilling into an NVR plays under that NVR's id.
                            // Channels from a channel-name search use the caller's channelId
                            // extra.
                            String deviceIdFromNvr = mCurrentNvr != null ? mCurrentNvr.getDevice_id() : searchChannelID;
                            PlayBean playBean;
                            if (((ChannelBean) devMultiEntity).isGB28181Device()) {
                                // The row's adapter position is passed as PlayBean's third
                                // argument, for example 3 for the fourth row.
                                playBean = new PlayBean(2, deviceIdFromNvr, position, ((ChannelBean) devMultiEntity).getChannel_name(), false, ((ChannelBean) devMultiEntity).getChannel_id(), ((ChannelBean) devMultiEntity).getChannel_status());
                            } else {
                                playBean = new PlayBean(2, deviceIdFromNvr, position, ((ChannelBean) devMultiEntity).getChannel_name(), false, ((ChannelBean) devMultiEntity).getChannel_id(), ((ChannelBean) devMultiEntity).getChannel_status());
                            }

                            playBean.setConnect_type(((ChannelBean) devMultiEntity).getConnect_type());
                            playBean.setFull_time_status(((ChannelBean) devMultiEntity).getFull_time_status());
                            playBean.setPermission(((ChannelBean) devMultiEntity).getPermission());
                            playBean.setDevice_ability(((ChannelBean) devMultiEntity).getChannel_ability());
                            // The NVR's own ability list is added only after a drill-down.
                            // Channel-name results carry only the channel ability set above.
                            if (mCurrentNvr != null) {
                                playBean.setNvr_ability(mCurrentNvr.getDevice_ability());
                            }
                            List<PlayBean> list = new ArrayList<>();
                            list.add(playBean);
                            Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                            intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(list));
                            intent.putExtra("span_count", 1);
                            intent.putExtra("select_no", 0);
                            startActivity(intent);
                        } else {
                            ToastUtils.show(mActivity, getString(R.string.hint_channel_offline));
                        }
                    }
                }
            }

            @Override
            public void onItemCheckedChanged(int position, boolean isChecked) {
                // Check changes are ignored outside addDevice and selectedDevice modes.
                if (isSuppurtCheck()) {
                    DevMultiEntity multiEntity = mDeviceTreeAdapter.getItem(position);
                    if (isChecked) {//选中
                        // A row already in the list returns at once, so checkEdList and the button
                        // state are left as they were.
                        if (devBeanList.contains(multiEntity)) {
                            return;
                        }
                        //增加新的选中项
                        if (pageType == 0) { //用户可同时选中组织/设备
                            devBeanList.add(multiEntity);
                        } else { //用户只能选中一项
                            devBeanList.clear();
                            devBeanList.add(multiEntity);
                            //根据选中item对应的position，动态赋值item选中态
                            setSingleClicked(position);
                        }
                    } else { //取消选中
                        devBeanList.remove(multiEntity);
                    }
                    // Only device rows add their id to checkEdList. Organizations and channels are
                    // tracked in devBeanList alone, so addDevicesToServer sends device ids only.
                    if (multiEntity.getItemViewType() == 2) {
                        DevBean deviceBean = (DevBean) multiEntity;
                        if (isChecked) {
                            if (checkEdList.contains(deviceBean.getDevice_id())) {
                                // An id already present returns before the button state below is
                                // updated.
                                return;
                            } else {
                                checkEdList.add(deviceBean.getDevice_id());
                            }
                        } else {
                            checkEdList.remove(deviceBean.getDevice_id());
                        }
                    }
                    if (checkEdList != null && checkEdList.size() > 0) {
                        textViewAddDevice.setEnabled(true);
                    } else {
                        textViewAddDevice.setEnabled(false);
                    }
                    // Because this check runs after the one above, the button's final enabled
                    // state depends only on whether devBeanList is non-empty.
                    if (devBeanList != null && devBeanList.size() > 0) {
                        textViewAddDevice.setEnabled(true);
                    } else {
                        textViewAddDevice.setEnabled(false);
                    }
                }
            }

            @Override
            public void onItemEdit(int position) {
                DevMultiEntity devMultiEntity = mDeviceTreeAdapter.getItem(position);
                // Organizations open GroupEditActivity with their fastjson form and request code
                // 103. Devices open NewDeviceEditActivity with their id and name. A channel edit
                // only shows a toast, and only while an NVR is drilled into.
                if (devMultiEntity.getItemViewType() == 1) {
                    DevOrgBean orgBean = (DevOrgBean) devMultiEntity;
                    Intent intent = new Intent(mActivity, GroupEditActivity.class);
                    intent.putExtra("dev_org_info", JSON.toJSONString(orgBean));
                    startActivityForResult(intent, RequestCode_EditGroup);
                } else {
                    Intent intent = new Intent(mActivity, NewDeviceEditActivity.class);
                    if (devMultiEntity instanceof DevBean) {
                        DevBean devBean = (DevBean) devMultiEntity;
                        intent.putExtra("device_id", devBean.getDevice_id());
                        intent.putExtra("device_name", devBean.getDevice_name());
                        startActivity(intent);
                    } else if (devMultiEntity instanceof ChannelBean && mCurrentNvr != null) {
                        Toast.makeText(mActivity, "敬请期待", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onItemDelete(int position) {
                DevMultiEntity devMultiEntity = mDeviceTreeAdapter.getItem(position);
                // Organizations are deleted at once without a confirmation step. Any other row is
                // cast to DevBean and must be confirmed in the delete dialog first.
                if (devMultiEntity.getItemViewType() == 1) {
                    DevOrgBean orgBean = (DevOrgBean) devMultiEntity;
                    delDevOrg(orgBean);
                } else {
                    DevBean devBean = (DevBean) devMultiEntity;
                    showDelTips(devBean);
                }
            }
        });
    }

    private void showSigleTipsDialog(String message) {
        if (sigleTipDialog == null) {
            sigleTipDialog = new TipDialog(mActivity);
        }
        sigleTipDialog
                .setTitle(getString(R.string.tips))
                .setMessage(message)
                .setSingle(true);
        // The listener is replaced on every call. The positive button only dismisses the dialog.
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

    /**
     * 根据选中item对应的position，动态赋值item选中态
     */
    private void setSingleClicked(int position) {
        // Positions are indexes into the adapter's data list, for example with rows [org, dev,
        // dev, channel] and position 2, index 2 is checked and indexes 1 and 3 are unchecked.
        // Organization rows are never changed here.
        List<DevMultiEntity> devMultiEntities = mDeviceTreeAdapter.getData();
        for (int i = 0; i < devMultiEntities.size(); i++) {
            if (devMultiEntities.get(i) instanceof DevBean) {
                if (i == position) {
                    ((DevBean) devMultiEntities.get(i)).setChecked(true);
                } else {
                    ((DevBean) devMultiEntities.get(i)).setChecked(false);
                }
            } else if (devMultiEntities.get(i) instanceof ChannelBean) {
                if (i == position) {
                    ((ChannelBean) devMultiEntities.get(i)).setChecked(true);
                } else {
                    ((ChannelBean) devMultiEntities.get(i)).setChecked(false);
                }
            }
        }
        //刷新列表
        mDeviceTreeAdapter.notifyDataSetChanged();
    }

    /**
     * Requests focus for the field first, then sets the window's soft input mode so the keyboard
     * is shown for that focused field.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In addDevice mode the checked ids are sent to the server. In selectedDevice mode
            // devBeanList is posted on the default EventBus with tag 10105 and the screen closes
            // without waiting for any reply.
            case R.id.adddevices:
                if (!TextUtils.isEmpty(soueceFrom) && soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_ADDDEVICE)) {
                    addDevicesToServer();
                } else if (!TextUtils.isEmpty(soueceFrom) && soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_SELECTEDDEVICE)) {
                    //多画面选择设备后，进行多画面通道配置工作
                    MsgEvent eventItem = new MsgEvent<>();
                    eventItem.setMsgTag(10105);
                    eventItem.setList(devBeanList);
                    EventBus.getDefault().post(eventItem);
                    finish();
                }
                break;
            case R.id.search_back:
                finish();
                break;
            // Unlike the keyboard action, this button sends the text without stripping inner
            // spaces. It also keeps mCurrentNvr when the text is blank, but getSearchDev then
            // sends nothing anyway.
            case R.id.search:
                if (!TextUtils.isEmpty(mName.getText().toString().trim())) {
                    mCurrentNvr = null;
                }
                if (searchType == 1) {
                    getSearchDev(mName.getText().toString(), Refresh_from_tree);
                } else {
                    getSearchChannel(mName.getText().toString(), Refresh_from_tree);
                }
                break;
            default:
                break;
        }
    }

    /**
     * add device to center server
     */
    private void addDevicesToServer() {
        // A loading indicator is shown and is dismissed only inside the response callback.
        loading(false);
        BaseRequestParam request = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("operator", uid);
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        // checkEdList is converted with fastjson, so the ids go out as a JSON array, for example
        // ["a","b"].
        params.put("device_ids", JSONObject.toJSON(checkEdList));
        request.putAll(params);
        request.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).addDevicesToServer(request).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                dismissLoading();
                // Code 1000 counts as success. The app-wide EventMsg with tag 800000001 is posted
                // before RESULT_OK is set and the screen closes.
                if (data.getCode() == 1000) {
                    EventMsg eventItem = new EventMsg();
                    eventItem.setMsgTag(800000001);
                    EventBus.getDefault().post(eventItem);
                    ToastUtils.show(mActivity, getString(R.string.device_add_success));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // A failure code is shown as a toast only when ErrorUtil.CheckError accepts
                    // it; otherwise nothing is shown.
                    if (ErrorUtil.CheckError(data.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 搜索NVR通道【注意：key不能为空】
     */
    private void getSearchChannel(final String key, final int from) {
        // A null, empty or all-space key sends no request, and the current results stay on screen.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(key.trim())) {
            BaseRequestParam request = new BaseRequestParam();
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
            // The search is limited to the NVR passed as channelId and matches channel_name
            // against the key.
            params.put("device_id", searchChannelID);
            params.put("channel_name", key);
            request.putAll(params);
            request.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
            AppImpl.getInstance(mActivity).queryNvrChannel(request).subscribe(new Action1<ResponseData<List<ChannelBean>>>() {
                @Override
                public void call(ResponseData<List<ChannelBean>> data) {
                    if (data.getCode() == 1000) {
                        List<ChannelBean> channelBeans = data.getData();
                        // An empty or null channel list shows the no-result toast and leaves the
                        // previous rows in place.
                        if (channelBeans != null && channelBeans.size() > 0) {
                            showNvrChannels(channelBeans, from);
                        } else {
                            ToastUtils.show(mActivity, getString(R.string.search_no_result));
                        }
                    } else {
                        if (ErrorUtil.CheckError(data.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                        }
                    }
                }
            });
        }
    }

    /**
     * 搜索组织和设备【注意：key不能为空】
     */
    private void getSearchDev(final String key, final int from) {
        // The key must be non-blank even in NVR mode, although in that mode it is not sent.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(key.trim())) {
            // While an NVR is drilled into, every channel of that NVR is listed with device counts
            // shown. The GB28181 flag is passed to the request as well.
            if (mCurrentNvr != null) {//搜索NVR模式，非设备列表模式
                mDeviceTreeAdapter.setShowDevicNum(true);
                BaseRequestParam request = new BaseRequestParam();
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
                params.put("device_id", mCurrentNvr.getDevice_id());
                request.putAll(params);
                request.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
                AppImpl.getInstance(mActivity).buildNvrChannel(request, mCurrentNvr.isGB28181Device()).subscribe(new Action1<ResponseData<List<ChannelBean>>>() {
                    @Override
                    public void call(ResponseData<List<ChannelBean>> data) {
                        if (data.getCode() == 1000) {
                            List<ChannelBean> channelBeans = data.getData();
                            if (channelBeans != null && channelBeans.size() > 0) {
                                showNvrChannels(channelBeans, from);
                            } else {
                                ToastUtils.show(mActivity, getString(R.string.search_no_result));
                            }
                        } else {
                            if (ErrorUtil.CheckError(data.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                            }
                        }
                    }
                });
            } else {
                // Name search hides device counts and sends the key as query_name.
                mDeviceTreeAdapter.setShowDevicNum(false);
                BaseRequestParam request = new BaseRequestParam();
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
                params.put("query_name", key);
                request.putAll(params);
                request.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
                AppImpl.getInstance(mActivity).queryDeviceAndOrg(request).subscribe(new Action1<ResponseData<DevOrgQuery>>() {
                    @Override
                    public void call(ResponseData<DevOrgQuery> data) {
                        if (data.getCode() == 1000) {
                            DevOrgQuery devOrgQuery = data.getData();
                            // A null payload shows nothing at all. A payload without organizations
                            // or devices shows the no-data toast.
                            if (devOrgQuery != null) {
                                if (devOrgQuery.contailDatas()) {
                                    showDevOrgs(data.getData(), from);
                                } else {
                                    ToastUtils.show(mActivity, getString(R.string.search_no_data));
                                }
                            }
                        } else {
                            if (ErrorUtil.CheckError(data.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 展示搜索到的组织和设备
     */
    private void showDevOrgs(DevOrgQuery devOrgQuery, final int from) {
        //处理添加设备时的特殊情形【设备可用/不可用判断】
        if (selectedOrgIds != null || selectedDeviceIds != null) {
            // Enable status is applied when either id list was passed in. The query object then
            // decides which rows the user may still pick.
            devOrgQuery.setEnableStatus(selectedOrgIds, selectedDeviceIds);
        }
        if (checkEdList != null) {
            devOrgQuery.setCheckStatus(checkEdList);
        }
        List<DevMultiEntity> orgs = new ArrayList<>();
        // Organizations are added before devices, so organization rows always sit above device
        // rows.
        orgs.addAll(devOrgQuery.getDevice_orgs());
        if (devOrgQuery.getDevices() != null && devOrgQuery.getDevices().size() > 0) {
            orgs.addAll(devOrgQuery.getDevices());
        }
        mDeviceTreeAdapter.setNewData(orgs);
        // The empty layout is set after the data, so it appears only when the combined list is
        // empty.
        mDeviceTreeAdapter.setEmptyView(R.layout.layout_empty_search);
    }

    private void showNvrChannels(List<ChannelBean> channelBeans, final int from) {
        // When selectedDeviceIds is non-empty, channels whose id is in it are disabled and all
        // others enabled; otherwise every non-null channel is enabled. Null entries are skipped.
        if (selectedDeviceIds != null && selectedDeviceIds.size() > 0) {//已选过的通道置为不可用
            if (channelBeans != null && channelBeans.size() > 0) {
                for (int i = 0; i < channelBeans.size(); i++) {
                    ChannelBean channelBean = channelBeans.get(i);
                    if (channelBean != null) {
                        if (selectedDeviceIds.contains(channelBean.getChannel_id())) {
                            channelBean.setEnable(false);
                        } else {
                            channelBean.setEnable(true);
                        }
                    }
                }
            }
        } else {
            if (channelBeans != null && channelBeans.size() > 0) {
                for (int i = 0; i < channelBeans.size(); i++) {
                    ChannelBean channelBean = channelBeans.get(i);
                    if (channelBean != null) {
                        channelBean.setEnable(true);
                    }
                }
            }
        }

        //数据添加选中状态，刷新界面
        if (checkEdList != null && checkEdList.size() > 0) {
            if (channelBeans != null && channelBeans.size() > 0) {
                for (int i = 0; i < channelBeans.size(); i++) {
                    ChannelBean channelBean = channelBeans.get(i);
                    if (channelBean == null) {
                        break;
                    } else {
                        if (checkEdList.contains(channelBean.getChannel_id())) {
                            channelBean.setChecked(true);
                        } else {
                            channelBean.setChecked(false);
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < channelBeans.size(); i++) {
                ChannelBean channelBean = channelBeans.get(i);
                if (channelBean == null) {
                    break;
                } else {
                    channelBean.setChecked(false);
                }
            }
        }
        // Each channel takes the drilled NVR's id and ability if there is one. Otherwise it takes
        // the channelId extra and, when provided, the "search_nvr_device_ability" list.
        for (int i = 0; i < channelBeans.size(); i++) {
            ChannelBean channelBean = channelBeans.get(i);
            if (mCurrentNvr != null) {
                channelBean.setDevice_ability(mCurrentNvr.getDevice_ability());
                channelBean.setDevice_id(mCurrentNvr.getDevice_id());
            } else {
                channelBean.setDevice_id(searchChannelID);
                if (nvrDeviceAbilaty != null) {
                    channelBean.setDevice_ability(nvrDeviceAbilaty);
                }
            }
        }
        List<DevMultiEntity> orgs = new ArrayList<>();
        if (channelBeans != null && channelBeans.size() > 0) {
            // The total count is stored on the first channel only, so five results give the first
            // row a count of 5.
            channelBeans.get(0).setChannel_count(channelBeans.size());
            orgs.addAll(channelBeans);
        }
        // An empty list still replaces the old rows, which lets the empty layout show.
        mDeviceTreeAdapter.setNewData(orgs);
        mDeviceTreeAdapter.setEmptyView(R.layout.layout_empty_search);
    }

    /**
     * 删除设备组织
     */
    private void delDevOrg(DevOrgBean orgBean) {
        // Deletes the organization by its id within the current enterprise. On code 1000 refresh
        // is called; other codes go through the same ErrorUtil toast rule as the searches.
        BaseRequestParam request = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("device_org_id", orgBean.getDevice_org_id());
        request.putAll(params);
        request.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).delDevOrg(request).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> data) {
                if (data.getCode() == 1000) {
                    refresh();
                } else {
                    if (ErrorUtil.CheckError(data.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                    }
                }
            }
        });
    }

    //删除设备
    private void deleteDev(final DevBean devBean) {
        // Deletes one device by id within the current enterprise, and is reached only from the
        // confirmed delete dialog.
        BaseRequestParam request = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("device_id", devBean.getDevice_id());
        request.putAll(params);
        request.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).deleteDev(request).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> data) {
                if (data.getCode() == 1000) {
                    refresh();
                } else {
                    if (ErrorUtil.CheckError(data.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 显示删除提示
     */
    private void showDelTips(final DevBean devBean) {
        // A new dialog is built for each request. Confirming starts the delete and then dismisses
        // the dialog, while the negative button only dismisses it.
        final TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle(getResources().getString(R.string.dev_del_tips))
                .setMessage(getResources().getString(R.string.dev_del_context))
                .setPositive(getResources().getString(R.string.dev_del_sure))
                .setNegtive(getResources().getString(R.string.think_again))
                .setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                deleteDev(devBean);
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }

    private void refresh() {
    }
}
