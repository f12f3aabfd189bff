/*
 * Searches the current enterprise's devices, device groups and NVR channels by name, and shows the
 * hits in one DeviceTreeAdapter list. From that list the user can open, play, edit or delete
 * items, or, when launched with a dev_source_from of addDevice or selectedDevice, check items and
 * hand them back. The search box and the search button call getSearchDev or getSearchChannel,
 * chosen by the searchType extra. Each sends an AppImpl request carrying the enterprise id and
 * token from MySharedPreference, and on code 1000 passes the data to showDevOrgs or
 * showNvrChannels, which set enabled and checked states before replacing the adapter data.
 * mCurrentNvr is shared state: tapping an NVR sets it so the next getSearchDev lists that NVR's
 * channels, and a new search clears it. Checked items are kept in devBeanList and checkEdList,
 * which drive the add button and what is handed back.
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
import android.view.Window;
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

public class AssignDeviceSearchActivity extends BaseActivity {
    /**
     * Values expected in the dev_source_from extra and compared ignoring case. addDevice sends
     * checked device ids to the server, selectedDevice posts the checked entities over EventBus,
     * and any other value or none leaves the list in browse-and-play mode.
     */
    public static final String SEARCH_SOURCE_FROM_ADDDEVICE = "addDevice";
    public static final String SEARCH_SOURCE_FROM_SELECTEDDEVICE = "selectedDevice";
    private ClearEditText mName;
    private RecyclerView mRv;
    private DeviceTreeAdapter mDeviceTreeAdapter;
    private DeviceHeadAdapter mHeadAdapter;
    private RecyclerView mHeadRv;
    private View mHeadView;
    /**
     * Set in onCreate to a group with id "0" titled with the device manager string; replaced by
     * the tapped group just before that group is opened in DeviceActivity.
     */
    private DevOrgBean mCurrentDevOrg;
    /**
     * When non-null, getSearchDev lists this NVR's channels instead of searching by name, and
     * channel plays take their device id and NVR ability from it.
     */
    private DevBean mCurrentNvr;
    private final int Refresh_from_tree = 0;
    private final int Refresh_from_header = 1;
    private final int Refresh_from_refreshLayout = 2;
    private int mHeaderClickPosition;
    private TextView textViewAddDevice;
    private String uid;
    /**
     * Read from the searchType extra with default 1: 1 searches devices and groups by name, any
     * other value searches channels of the device given by the channelId extra.
     */
    private int searchType;
    private final int RequestCode_EditGroup = 103;
    /**
     * Device id from the channelId extra; it is the device queried by getSearchChannel and the
     * parent id given to channels when no NVR is selected.
     */
    private String searchChannelID;
    private String soueceFrom;
    /**
     * Ids the caller marks as already taken: showNvrChannels disables channels whose id is in
     * selectedDeviceIds, and showDevOrgs passes both lists to DevOrgQuery.setEnableStatus.
     */
    private ArrayList<String> selectedOrgIds;
    private ArrayList<String> selectedDeviceIds;

    /**
     * Both tip dialogs are created on first use and reused afterwards.
     */
    private TipDialog sigleTipDialog;
    private TipDialog managerTipDialog;

    private int pageType = 0; // pageType 0多选,  1, 单选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_search);
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.bg_settings));
        }
        getTopBarView().setVisibility(View.GONE);
        mCurrentDevOrg = new DevOrgBean();
        mCurrentDevOrg.setDevice_org_id("0");
        mCurrentDevOrg.setDevice_org_name(mActivity.getResources().getString(R.string.device_manager));
        initView();
        addListener();
    }

    /**
     * Reads every launch extra and sets up the adapter before attaching it. soueceFrom must be
     * read before the isSuppurtCheck call, because that check depends on it.
     */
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
        // Edit mode stays off, which the play branch of onItemClick requires before it opens a
        // device.
        mDeviceTreeAdapter.setEdit(false);
        searchChannelID = getIntent().getStringExtra("channelId");
        nvrDeviceAbilaty = getIntent().getStringArrayListExtra("search_nvr_device_ability");
        soueceFrom = getIntent().getStringExtra("dev_source_from");
        mDeviceTreeAdapter.setSourceFrom(soueceFrom);
        // Channel searches only happen when the caller passes a searchType other than 1.
        searchType = getIntent().getIntExtra("searchType", 1);
        // In the two picker modes the add button is shown but starts disabled; only
        // onItemCheckedChanged enables it.
        if (isSuppurtCheck()) {
            mDeviceTreeAdapter.setDeviceEdit(true);
            textViewAddDevice.setVisibility(View.VISIBLE);
            textViewAddDevice.setEnabled(false);
            textViewAddDevice.setOnClickListener(this);
            uid = getIntent().getStringExtra("user_id");
            selectedOrgIds = getIntent().getStringArrayListExtra("dev_adddevice_selectedorgids");
            selectedDeviceIds = getIntent().getStringArrayListExtra("dev_adddevice_selecteddeviceids");
            pageType = getIntent().getIntExtra("search_page_type", 0);
            // Ids checked on the calling screen are restored, so showDevOrgs and showNvrChannels
            // mark them checked in new results, and addDevicesToServer sends them as well.
            ArrayList<String> checks = getIntent().getStringArrayListExtra("serach_check_list");
            if (checks != null) {
                checkEdList.addAll(checks);
            }

            // Entities already chosen on the calling screen are kept, so a selectedDevice result
            // returns them together with new picks.
            ArrayList<DevMultiEntity> selectedDeviceList = (ArrayList<DevMultiEntity>) getIntent().getSerializableExtra("serach_selected_list");
            if (selectedDeviceList != null && selectedDeviceList.size() > 0) {
                devBeanList.addAll(selectedDeviceList);
            }

            // Only selected-device mode hands pageType to the adapter; add-device mode sets oper
            // mode 1 without it.
            if (!TextUtils.isEmpty(soueceFrom) && soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_ADDDEVICE)) {
                mDeviceTreeAdapter.setOperMode(1);
            } else {
                mDeviceTreeAdapter.setOperMode(3);
                mDeviceTreeAdapter.setPageType(pageType);
            }
        } else {
            mDeviceTreeAdapter.setOperMode(2);
            textViewAddDevice.setVisibility(View.GONE);
        }
        mDeviceTreeAdapter.setDeleteEnable(false);
        mDeviceTreeAdapter.setShowDevicNum(true);
        mRv.setAdapter(mDeviceTreeAdapter);
        // Focuses the search box and asks for the keyboard so the user can type at once.
        showSoftInputFromWindow(this, mName);
    }

    /**
     * True only for the two picker sources; a null or empty soueceFrom gives false. Because
     * equalsIgnoreCase is used, "ADDDEVICE" also matches.
     */
    private boolean isSuppurtCheck() {
        return !TextUtils.isEmpty(soueceFrom) && (soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_ADDDEVICE)
                || soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_SELECTEDDEVICE));
    }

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
        // Only the keyboard's search action is handled; returning true consumes it, and returning
        // false passes other actions on.
        mName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = mName.getText().toString();
                    if (TextUtils.isEmpty(search)) {
                        ToastUtils.show(mActivity, getString(R.string.search_hint));
                        return true;
                    }

                    // Every space is removed, not only the ends, so "cam 01" is sent as "cam01",
                    // and a query of only spaces shows the space tip instead of searching.
                    String search_space = search.replaceAll(" +", "");
                    if (TextUtils.isEmpty(search_space)) {
                        ToastUtils.show(mActivity, getString(R.string.input_space_tip));
                        return true;
                    }

                    // Clearing the NVR makes getSearchDev search by name again instead of listing
                    // the last tapped NVR's channels.
                    mCurrentNvr = null;
                    if (searchType == 1) {
                        getSearchDev(search_space, Refresh_from_tree);
                    } else {
                        getSearchChannel(search_space, Refresh_from_tree);
                    }
                    return true;
                }
                return false;
            }
        });

        mDeviceTreeAdapter.setListener(new DeviceTreeAdapter.Listener() {
            @Override
            public void onItemClick(int position) {
                // In add-device mode a tapped group is returned with the current check list as the
                // result and the screen closes; a tap on a device does nothing, since devices are
                // picked by checkbox.
                if (!TextUtils.isEmpty(soueceFrom) && soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_ADDDEVICE)) {
                    DevMultiEntity treeEntity = mDeviceTreeAdapter.getItem(position);
                    // View type 1 rows are cast to DevOrgBean, type 2 to DevBean and type 3 to
                    // ChannelBean throughout this listener.
                    if (treeEntity.getItemViewType() == 1) {
                        DevOrgBean item = (DevOrgBean) treeEntity;
                        Intent intent = new Intent();
                        intent.putExtra("serach_check_list", checkEdList);
                        intent.putExtra("dev_group", item);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (treeEntity.getItemViewType() == 2) {

                    }
                } else if (!TextUtils.isEmpty(soueceFrom) && soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_SELECTEDDEVICE)) {
                    DevMultiEntity treeEntity = mDeviceTreeAdapter.getItem(position);
                    Log.e("xns_org", "onItemClick: " + position + ", " + treeEntity.getItemViewType());
                    if (treeEntity.getItemViewType() == 1) {
                        mCurrentDevOrg = (DevOrgBean) treeEntity;
                        Intent intent = new Intent(mActivity, DeviceActivity.class);
                        intent.putExtra("dev_group", mCurrentDevOrg);
                        intent.putExtra("dev_source_from", true);
                        startActivity(intent);
                        hideKeyboard();
                    } else if (treeEntity.getItemViewType() == 2) {
                        DevBean item = (DevBean) treeEntity;
                        // Tapping an NVR stores it and reruns getSearchDev with the box text,
                        // which now lists that NVR's channels; if the box is blank, no request is
                        // sent.
                        if (item.isDeviceNVR()) {
                            mCurrentNvr = item;
                            getSearchDev(mName.getText().toString(), Refresh_from_tree);
                        }
                    }
                } else {
                    DevMultiEntity treeEntity = mDeviceTreeAdapter.getItem(position);
                    Log.e("xns_org", "onItemClick: " + position + ", " + treeEntity.getItemViewType());
                    if (treeEntity.getItemViewType() == 1) {
                        mCurrentDevOrg = (DevOrgBean) treeEntity;
                        Intent intent = new Intent(mActivity, DeviceActivity.class);
                        intent.putExtra("dev_group", mCurrentDevOrg);
                        intent.putExtra("dev_source_from", true);
                        startActivity(intent);
                        hideKeyboard();
                    } else if (treeEntity.getItemViewType() == 2) {
                        DevBean item = (DevBean) treeEntity;
                        if (item.isDeviceNVR()) {
                            mCurrentNvr = item;
                            getSearchDev(mName.getText().toString(), Refresh_from_tree);
                        } else {
                            // Checks run in order, management status 1 and then play permission,
                            // and each failure returns before any PlayBean is built.
                            if (item.getManage_status() != 1) {
                                showManagerServiceDialog();
                                return;
                            }

                            if (!item.hasPlayPermission()) {
                                ToastUtils.show(mActivity, getString(R.string.str_play_permission));
                                return;
                            }

                            // The play screen opens only outside edit mode, which initView turned
                            // off.
                            if (!item.isDeviceNVR() && !mDeviceTreeAdapter.isEdit()) {
                                PlayBean playBean = null;
                                // Device plays use type 1 and index 0; a device whose
                                // isGB28181Device is true also passes its IPC channel id.
                                if (item.isGB28181Device()) {
                                    playBean = new PlayBean(1, item.getDevice_id(), 0, item.getDevice_name(),
                                            item.getOwn_type() == 2, item.getIpc_device_channel_id(), item.getDevice_status());
                                } else {
                                    playBean = new PlayBean(1, item.getDevice_id(), 0, item.getDevice_name(),
                                            item.getOwn_type() == 2, item.getDevice_status());
                                }
                                playBean.setDevice_ability(item.getDevice_ability());
                                playBean.setConnect_type(item.getConnect_type());
                                playBean.setFull_time_status(item.getFull_time_status());
                                playBean.setPermission(item.getPermission());
                                List<PlayBean> beanList = new ArrayList<>();
                                beanList.add(playBean);
                                // JVMultiPlayActivity receives the list as Gson JSON, with
                                // span_count 1 and select_no 0 so the single entry fills the
                                // screen.
                                Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                                intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(beanList));
                                intent.putExtra("span_count", 1);
                                intent.putExtra("select_no", 0);
                                startActivity(intent);
                            }
                        }
                    } else if (treeEntity.getItemViewType() == 3) {
                        ChannelBean channelBean = (ChannelBean) treeEntity;
                        // Channel outcomes: status 2 shows a single-button tip; otherwise the
                        // management and permission checks run; then status 1 plays, and any other
                        // status shows the offline toast.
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

                        if (channelBean.getChannel_status() == 1) {
                            // A channel play needs its parent device: the tapped NVR when one is
                            // set, otherwise the device from the channelId extra.
                            String devID = mCurrentNvr != null ? mCurrentNvr.getDevice_id() : searchChannelID;

                            PlayBean playBean = null;

                            if (channelBean.isGB28181Device()) {
                                // Channel plays use type 2 and pass the list position as the
                                // index.
                                playBean = new PlayBean(2, devID, position, channelBean.getChannel_name(), false,
                                        channelBean.getChannel_id(), channelBean.getChannel_status());
                            } else {
                                playBean = new PlayBean(2, devID, position, channelBean.getChannel_name(), false,
                                        channelBean.getChannel_id(), channelBean.getChannel_status());
                            }
                            playBean.setConnect_type(channelBean.getConnect_type());
                            playBean.setFull_time_status(channelBean.getFull_time_status());
                            playBean.setPermission(channelBean.getPermission());
                            playBean.setDevice_ability(channelBean.getChannel_ability());

                            // The NVR's own ability is attached only when an NVR was tapped;
                            // channels found by getSearchChannel carry no NVR ability.
                            if (mCurrentNvr != null) {
                                playBean.setNvr_ability(mCurrentNvr.getDevice_ability());
                            }

                            List<PlayBean> beanList = new ArrayList<>();
                            beanList.add(playBean);
                            Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                            intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(beanList));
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
            public void onItemCheckedChanged(int position, boolean checked) {
                if (isSuppurtCheck()) {
                    DevMultiEntity treeEntity = mDeviceTreeAdapter.getItem(position);

                    // An entity already in devBeanList returns at once, so checkEdList and the
                    // button are left as they are.
                    if (checked) {
                        if (devBeanList.contains(treeEntity)) {
                            return;
                        }
                        // With pageType 0 checks add up. Otherwise the list is reset to this
                        // entity and setSingleClicked unticks every other device and channel row;
                        // for example, checking row 2 and then row 5 leaves only row 5 in
                        // devBeanList and ticked on screen.
                        if (pageType == 0) {
                            devBeanList.add(treeEntity);
                        } else {
                            devBeanList.clear();
                            devBeanList.add(treeEntity);
                            setSingleClicked(position);
                        }
                    } else {
                        devBeanList.remove(treeEntity);
                    }

                    // Only devices, view type 2, add ids to checkEdList, and a repeat id returns
                    // before the button update.
                    if (treeEntity.getItemViewType() == 2) {
                        DevBean item = (DevBean) treeEntity;
                        if (checked) {
                            if (checkEdList.contains(item.getDevice_id())) {
                                return;
                            }
                            checkEdList.add(item.getDevice_id());
                        } else {
                            checkEdList.remove(item.getDevice_id());
                        }
                    }
                    if (checkEdList != null && checkEdList.size() > 0) {
                        textViewAddDevice.setEnabled(true);
                    } else {
                        textViewAddDevice.setEnabled(false);
                    }

                    // This test runs last, so the size of devBeanList sets the button's final
                    // enabled state.
                    if (devBeanList != null && devBeanList.size() > 0) {
                        textViewAddDevice.setEnabled(true);
                    } else {
                        textViewAddDevice.setEnabled(false);
                    }
                }
            }

            @Override
            public void onItemEdit(int position) {
                DevMultiEntity treeEntity = mDeviceTreeAdapter.getItem(position);
                if (treeEntity.getItemViewType() == 1) {
                    DevOrgBean item = (DevOrgBean) treeEntity;
                    Intent intent = new Intent(mActivity, GroupEditActivity.class);
                    intent.putExtra("dev_org_info", JSON.toJSONString(item));
                    startActivityForResult(intent, RequestCode_EditGroup);
                } else {
                    Intent intent = new Intent(mActivity, NewDeviceEditActivity.class);
                    if (treeEntity instanceof DevBean) {
                        DevBean item = (DevBean) treeEntity;
                        intent.putExtra("device_id", item.getDevice_id());
                        intent.putExtra("device_name", item.getDevice_name());
                        startActivity(intent);
                    } else if (treeEntity instanceof ChannelBean) {
                        if (mCurrentNvr != null) {
                            Toast.makeText(mActivity, "敬请期待", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onItemDelete(int position) {
                DevMultiEntity treeEntity = mDeviceTreeAdapter.getItem(position);
                if (treeEntity.getItemViewType() == 1) {
                    DevOrgBean item = (DevOrgBean) treeEntity;
                    delDevOrg(item);
                } else {
                    DevBean item = (DevBean) treeEntity;
                    showDelTips(item);
                }
            }
        });
    }

    /**
     * One dialog is reused, but its title, message and listener are reset on every call, so each
     * tip shows its own text.
     */
    private void showSigleTipsDialog(String tipMessage) {
        if (sigleTipDialog == null) {
            sigleTipDialog = new TipDialog(mActivity);
        }

        sigleTipDialog.setTitle(getString(R.string.tips))
                .setMessage(tipMessage)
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

    /**
     * Built once with a fixed message; later calls only show the same dialog again.
     */
    private void showManagerServiceDialog() {
        if (managerTipDialog == null) {
            managerTipDialog = new TipDialog(mActivity).setTitle(getString(R.string.tips))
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
     * Walks all adapter data and ticks only the row at clickedPosiotn, unticking every other
     * device and channel row; group rows are left as they are. notifyDataSetChanged then redraws
     * every row, since any of them may have changed.
     */
    private void setSingleClicked(int clickedPosiotn) {
        List<DevMultiEntity> data = mDeviceTreeAdapter.getData();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof DevBean) {
                if (i == clickedPosiotn) {
                    ((DevBean) data.get(i)).setChecked(true);
                } else {
                    ((DevBean) data.get(i)).setChecked(false);
                }
            } else if (data.get(i) instanceof ChannelBean) {
                if (i == clickedPosiotn) {
                    ((ChannelBean) data.get(i)).setChecked(true);
                } else {
                    ((ChannelBean) data.get(i)).setChecked(false);
                }
            }
        }

        mDeviceTreeAdapter.notifyDataSetChanged();
    }

    /**
     * Checked entities in the order they were ticked; posted as the list of the tag 10105 event in
     * selectedDevice mode.
     */
    ArrayList<DevMultiEntity> devBeanList = new ArrayList<>();
    /**
     * Checked device ids: seeded from serach_check_list, sent as device_ids when adding, and
     * returned with a tapped group in addDevice mode.
     */
    private ArrayList<String> checkEdList = new ArrayList<>();
    private ArrayList<String> nvrDeviceAbilaty;

    /**
     * Makes the field focusable, gives it focus and sets the window's soft input mode to always
     * visible, so the keyboard appears when the window is focused.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search:
                // The NVR is cleared only when the box has non-blank text; with blank text both
                // search methods return early anyway. Unlike the keyboard path, the button sends
                // the text with its spaces.
                if (!TextUtils.isEmpty(mName.getText().toString().trim())) mCurrentNvr = null;
                if (searchType == 1)
                    getSearchDev(mName.getText().toString(), Refresh_from_tree);
                else
                    getSearchChannel(mName.getText().toString(), Refresh_from_tree);
                break;
            case R.id.adddevices:
                // Add-device mode commits the checked ids to the server; selected-device mode
                // posts devBeanList under tag 10105 on the default EventBus and closes without
                // setting a result.
                if (!TextUtils.isEmpty(soueceFrom) && soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_ADDDEVICE)) {
                    addDevicesToServer();
                } else if (!TextUtils.isEmpty(soueceFrom) && soueceFrom.equalsIgnoreCase(SEARCH_SOURCE_FROM_SELECTEDDEVICE)) {
                    MsgEvent msgEvent = new MsgEvent();
                    msgEvent.setMsgTag(10105);
                    msgEvent.setList(devBeanList);
                    EventBus.getDefault().post(msgEvent);
                    finish();
                }
                break;
        }
    }

    /**
     * Sends the operator uid, the enterprise id and checkEdList as a JSON array under device_ids.
     * The loading view is dismissed on any response. On code 1000 it posts an EventMsg with tag
     * 800000001, shows the success toast, sets RESULT_OK and closes. Other codes that
     * ErrorUtil.CheckError accepts show their mapped message, and the screen stays open.
     */
    private void addDevicesToServer() {
        loading(false);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> baseParams = new LinkedHashMap<>();
        baseParams.put("operator", uid);
        baseParams.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        baseParams.put("device_ids", JSONObject.toJSON(checkEdList));

        param.putAll(baseParams);
        // Every request in this class builds its headers from the stored token in the same way.
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).addDevicesToServer(param).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> dataResponseData) {
                dismissLoading();
                if (dataResponseData.getCode() == 1000) {
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgTag(800000001);
                    EventBus.getDefault().post(eventMsg);
                    ToastUtils.show(mActivity, getString(R.string.device_add_success));
                    setResult(RESULT_OK);
                    finish();
                } else if (ErrorUtil.CheckError(dataResponseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(dataResponseData.getCode()));
                }
            }
        });
    }

    private void getSearchChannel(String channelName, int where) {
        // Names that are blank after trimming send no request.
        if (TextUtils.isEmpty(channelName) || TextUtils.isEmpty(channelName.trim())) {
            return;
        }
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> baseParams = new LinkedHashMap<>();
        baseParams.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        // The channel name is matched within the device from the channelId extra. Hits go to
        // showNvrChannels, and a null or empty list shows the no-result toast.
        baseParams.put("device_id", searchChannelID);
        baseParams.put("channel_name", channelName);

        param.putAll(baseParams);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).queryNvrChannel(param)
                .subscribe(new Action1<ResponseData<List<ChannelBean>>>() {
                    @Override
                    public void call(ResponseData<List<ChannelBean>> channelBeanResponseData) {
                        if (channelBeanResponseData.getCode() == 1000) {
                            List<ChannelBean> data = channelBeanResponseData.getData();
                            if (data != null && data.size() > 0) {
                                showNvrChannels(data, where);
                            } else {
                                ToastUtils.show(mActivity, getString(R.string.search_no_result));
                            }
                        } else if (ErrorUtil.CheckError(channelBeanResponseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(channelBeanResponseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Blank names send no request. Once an NVR is selected, this lists all channels of that NVR,
     * and deviceName is not sent. A new search started by the user clears mCurrentNvr first, so it
     * searches devices and groups again.
     */
    private void getSearchDev(String deviceName, int where) {
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceName.trim())) {
            return;
        }
        if (mCurrentNvr != null) {
            // Channel lists show device counts; name searches turn them off.
            mDeviceTreeAdapter.setShowDevicNum(true);
            BaseRequestParam param = new BaseRequestParam();
            LinkedHashMap<String, Object> baseParams = new LinkedHashMap<>();
            baseParams.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
            baseParams.put("device_id", mCurrentNvr.getDevice_id());
            param.putAll(baseParams);
            param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
            // The NVR's isGB28181Device flag is passed along with the request. An empty or null
            // channel list shows the no-result toast.
            AppImpl.getInstance(mActivity).buildNvrChannel(param, mCurrentNvr.isGB28181Device())
                    .subscribe(new Action1<ResponseData<List<ChannelBean>>>() {
                        @Override
                        public void call(ResponseData<List<ChannelBean>> listResponseData) {
                            if (listResponseData.getCode() == 1000) {
                                //显示搜索的结果
                                List<ChannelBean> data = listResponseData.getData();
                                if (data != null && data.size() > 0) {
                                    showNvrChannels(data, where);
                                } else {
                                    ToastUtils.show(mActivity, getString(R.string.search_no_result));
                                }
                            } else if (ErrorUtil.CheckError(listResponseData.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(listResponseData.getCode()));
                            }
                        }
                    });
        } else {
            mDeviceTreeAdapter.setShowDevicNum(false);
            BaseRequestParam param = new BaseRequestParam();
            LinkedHashMap<String, Object> baseParams = new LinkedHashMap<>();
            baseParams.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
            baseParams.put("query_name", deviceName);
            param.putAll(baseParams);
            param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
            AppImpl.getInstance(mActivity).queryDeviceAndOrg(param)
                    .subscribe(new Action1<ResponseData<DevOrgQuery>>() {
                        @Override
                        public void call(ResponseData<DevOrgQuery> devOrgQueryResponseData) {
                            if (devOrgQueryResponseData.getCode() == 1000) {
                                //显示搜索的结果
                                DevOrgQuery data = devOrgQueryResponseData.getData();
                                // A null body shows nothing at all; a body whose contailDatas is
                                // false shows the no-data toast.
                                if (data != null) {
                                    if (data.contailDatas()) {
                                        showDevOrgs(devOrgQueryResponseData.getData(), where);
                                    } else {
                                        ToastUtils.show(mActivity, getString(R.string.search_no_data));
                                    }
                                }
                            } else if (ErrorUtil.CheckError(devOrgQueryResponseData.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(devOrgQueryResponseData.getCode()));
                            }
                        }
                    });
        }
    }

    /**
     * 显示搜索出来的设备分组和设备
     *
     * @param device 搜索出来的设备分组和设备
     */
    private void showDevOrgs(DevOrgQuery device, int where) {
        // Enable and check states are written into the response objects before they go into the
        // list, so the rows show them on first draw.
        if (selectedOrgIds != null || selectedDeviceIds != null) {
            device.setEnableStatus(selectedOrgIds, selectedDeviceIds);
        }

        if (checkEdList != null) {
            device.setCheckStatus(checkEdList);
        }

        // Groups are listed before devices, and setNewData replaces any earlier results.
        List<DevMultiEntity> tree = new ArrayList<>();
        tree.addAll(device.getDevice_orgs());
        if (device.getDevices() != null && device.getDevices().size() > 0) {
            tree.addAll(device.getDevices());
        }

        mDeviceTreeAdapter.setNewData(tree);
        // The empty-search layout appears when the new list has no rows.
        mDeviceTreeAdapter.setEmptyView(R.layout.layout_empty_search);
    }

    /**
     * 显示搜索出来的nvr通道
     *
     * @param nvrChannel nvr通道
     */
    private void showNvrChannels(List<ChannelBean> nvrChannel, int where) {
        // First pass: a channel is disabled when its id is in selectedDeviceIds, otherwise
        // enabled; with no taken ids every channel is enabled. Null entries are skipped.
        if (selectedDeviceIds != null && selectedDeviceIds.size() > 0) {
            if (nvrChannel != null && nvrChannel.size() > 0) {
                for (int i = 0; i < nvrChannel.size(); i++) {
                    ChannelBean bean = nvrChannel.get(i);
                    if (bean != null) {
                        if (selectedDeviceIds.contains(bean.getChannel_id())) {
                            bean.setEnable(false);
                        } else {
                            bean.setEnable(true);
                        }
                    }
                }
            }
        } else {
            if (nvrChannel != null && nvrChannel.size() > 0) {
                for (int i = 0; i < nvrChannel.size(); i++) {
                    ChannelBean bean = nvrChannel.get(i);
                    if (bean != null) {
                        bean.setEnable(true);
                    }
                }
            }
        }

        // Second pass: the checked state follows checkEdList by channel id, so ticks survive a new
        // search. This pass stops at the first null entry.
        if (checkEdList != null && checkEdList.size() > 0) {
            if (nvrChannel != null && nvrChannel.size() > 0) {
                for (int i = 0; i < nvrChannel.size(); i++) {
                    ChannelBean bean = nvrChannel.get(i);
                    if (bean == null) {
                        break;
                    }

                    if (checkEdList.contains(bean.getChannel_id())) {
                        bean.setChecked(true);
                    } else {
                        bean.setChecked(false);
                    }
                }
            }
        } else {
            for (int i = 0; i < nvrChannel.size(); i++) {
                ChannelBean bean = nvrChannel.get(i);
                if (bean == null) {
                    break;
                }

                bean.setChecked(false);
            }
        }

        // Third pass stamps a parent onto each channel: device id and ability from mCurrentNvr
        // when set, otherwise the channelId extra and, if given, the search_nvr_device_ability
        // extra.
        for (int i = 0; i < nvrChannel.size(); i++) {
            ChannelBean bean = nvrChannel.get(i);
            if (mCurrentNvr != null) {
                bean.setDevice_ability(mCurrentNvr.getDevice_ability());
                bean.setDevice_id(mCurrentNvr.getDevice_id());
            } else {
                bean.setDevice_id(searchChannelID);
                if (nvrDeviceAbilaty != null) {
                    bean.setDevice_ability(nvrDeviceAbilaty);
                }
            }
        }
        List<DevMultiEntity> tree = new ArrayList<>();

        // Only the first channel carries the total, so a result of 3 channels sets channel_count 3
        // on the entry at index 0 alone.
        if (nvrChannel != null && nvrChannel.size() > 0) {
            nvrChannel.get(0).setChannel_count(nvrChannel.size());
            tree.addAll(nvrChannel);
        }
        mDeviceTreeAdapter.setNewData(tree);
        mDeviceTreeAdapter.setEmptyView(R.layout.layout_empty_search);
    }

    private void refresh() {
    }

    /**
     * 删除设备分组
     *
     * @param org 设备分组
     */
    private void delDevOrg(DevOrgBean org) {
        // Sends the group id with the enterprise id. Error codes accepted by ErrorUtil.CheckError
        // show a toast, and other failures show nothing.
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> baseParams = new LinkedHashMap<>();
        baseParams.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        baseParams.put("device_org_id", org.getDevice_org_id());

        param.putAll(baseParams);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).delDevOrg(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> devOrgQueryResponseData) {
                if (devOrgQueryResponseData.getCode() == 1000) {
                    refresh();
                } else if (ErrorUtil.CheckError(devOrgQueryResponseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(devOrgQueryResponseData.getCode()));
                }
            }
        });
    }

    /**
     * 删除设备
     *
     * @param dev 设备
     */
    private void deleteDev(DevBean dev) {
        // Reached only from the positive button of showDelTips. It sends the device id with the
        // enterprise id and reports errors the same way as delDevOrg.
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> baseParams = new LinkedHashMap<>();
        baseParams.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        baseParams.put("device_id", dev.getDevice_id());

        param.putAll(baseParams);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).deleteDev(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> devOrgQueryResponseData) {
                if (devOrgQueryResponseData.getCode() == 1000) {
                    refresh();
                } else if (ErrorUtil.CheckError(devOrgQueryResponseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(devOrgQueryResponseData.getCode()));
                }
            }
        });
    }

    /**
     * 删除设备提示框
     *
     * @param dev 设备
     */
    private void showDelTips(DevBean dev) {
        // A new dialog is built on each call. The positive button starts the delete and then
        // dismisses, and the negative button only dismisses.
        final TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle(getResources().getString(R.string.dev_del_tips))
                .setMessage(getResources().getString(R.string.dev_del_context))
                .setPositive(getResources().getString(R.string.dev_del_sure))
                .setNegtive(getResources().getString(R.string.think_again))
                .setSingle(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        deleteDev(dev);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }
}
