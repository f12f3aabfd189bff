/*
 * Lets the user pick one device from a list loaded through SelectDeviceViewModel and returns it to
 * the calling activity as an activity result. onCreate reads the launch extras, builds the views,
 * observes the view model's filtered device list and starts the load; each edit of the search box
 * runs a search in the view model. The observer then shows either the indexed list or a flat,
 * sorted search list. A tapped device goes through selectDevice, where devices with the
 * "abilityauth" ability first have their authorization state fetched and, if it is not opened, a
 * protocol dialog can open it before the device is returned. Only online devices are returned.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.SearchType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.frequency.FrequencyViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NameComparator;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class PersonalSelectDeviceActivity extends BaseActivity {
    private RecyclerView normalRecyclerView;
    private SubSearchAdapter subSearchAdapter;
    private SelectDeviceViewModel viewModel;
    /**
     * Set by selectDevice and read later by the asynchronous auth callbacks and
     * returnSelectedDevice, so it must be non-null before any of those run.
     */
    private DevBean selectedDevice;
    private IndexBarRecyclerView indexBarRecyclerView;
    private ClearEditText searchEditText;
    private PersonalSelectDeviceAdapter deviceAdapter;
    private RelativeLayout emptyLayout;
    //人员分组布局
    private LinearLayout emptyPeopleLayout;
    /**
     * Chooses both the page title and which of the two empty layouts setEmptyVisibility toggles.
     */
    private boolean isPeopleGroup;
    private String searchType;
    /**
     * Trimmed search text. It starts as "" and decides whether the observer shows the indexed list
     * or the flat search list, and it is also passed to the sort in convertDevices.
     */
    private String keyword;
    private TextView specificTypeView;
    /**
     * Preselected device id from the launcher, or null when none was given.
     */
    private String deviceId;
    /**
     * Kept so submitAuthorization can close the dialog after a successful save.
     */
    private DeviceProtocolDialog protocolDialog;

    /**
     * Launches the picker for face channels. "channel_intelligent" is sent to the load in
     * getDevices, IVS filtering is off, and the people-group title and empty layout are used.
     * "device_id" is added only when non-empty, so readIntent otherwise sees null.
     */
    public static void open(Activity activity, String deviceId, int requestCode) {
        Intent intent = new Intent(activity, PersonalSelectDeviceActivity.class);
        intent.putExtra("channel_intelligent", "face");
        intent.putExtra("search_type", "\u667a\u80fd\u8bbe\u5907");
        intent.putExtra("FILTER_IVS", false);
        intent.putExtra("is_people_group", true);
        if (!TextUtils.isEmpty(deviceId)) {
            intent.putExtra("device_id", deviceId);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike open, this adds no "channel_intelligent" extra, so getDevices loads with "". It turns
     * IVS exclusion on and uses the plain select-device title.
     */
    public static void openFormIVS(Activity activity, String deviceId, int requestCode) {
        Intent intent = new Intent(activity, PersonalSelectDeviceActivity.class);
        intent.putExtra("search_type", "\u667a\u80fd\u8bbe\u5907");
        if (!TextUtils.isEmpty(deviceId)) {
            intent.putExtra("device_id", deviceId);
        }
        intent.putExtra("FILTER_IVS", true);
        intent.putExtra("is_people_group", false);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequency_select_device);
        readIntent(getIntent());
        getTitleBar().setTitleBar(R.drawable.selector_back_icon, -1, getPageTitleString(), this);
        initView();
        initViewModel();
        addAdapterListener();
        addSearchListener();
        subscribePersons();
        getDevices();
    }

    private void initView() {
        this.indexBarRecyclerView = (IndexBarRecyclerView) findViewById(R.id.recycler_view);
        this.searchEditText = (ClearEditText) findViewById(R.id.et_search_words);
        this.searchEditText.setInputLimit(16, 2);
        this.emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        this.emptyPeopleLayout = (LinearLayout) findViewById(R.id.rl_empty_people);
        this.indexBarRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.deviceAdapter = new PersonalSelectDeviceAdapter(this);
        // May be null when the launcher passed no device id.
        this.deviceAdapter.setSelectedDeviceId(this.deviceId);
        this.indexBarRecyclerView.setAdapter(this.deviceAdapter);
        this.normalRecyclerView = (RecyclerView) findViewById(R.id.normal_recycler_view);
        this.normalRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.subSearchAdapter = createSubSearchAdapter();
        this.normalRecyclerView.setAdapter(this.subSearchAdapter);
        this.specificTypeView = (TextView) findViewById(R.id.specific_type);
        // The hint and the type label are only filled when a search type arrived. Both launchers
        // pass one.
        if (!TextUtils.isEmpty(this.searchType)) {
            this.searchEditText.setHint(getString(R.string.search_something, this.searchType));
            this.specificTypeView.setText(this.searchType);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void initViewModel() {
        this.viewModel = new ViewModelProvider(this, new FrequencyViewModelFactory()).get(SelectDeviceViewModel.class);
        // Read straight from the intent rather than a field, so a missing extra means IVS devices
        // are not excluded.
        this.viewModel.setExcludeIvs(getIntent().getBooleanExtra("FILTER_IVS", false));
        // An empty keyword makes the first non-empty result show in the indexed list rather than
        // the flat search list.
        this.keyword = "";
    }

    private void addAdapterListener() {
        this.deviceAdapter.setOnItemClickListener(new PersonalSelectDeviceAdapter.OnItemClickListener<DeviceBean>() {
            @Override
            public void onItemClick(View view, DeviceBean deviceBean) {
                PersonalSelectDeviceActivity.this.selectDevice(BeanTransformUtil.transformToDevBean(deviceBean));
            }
        });
    }

    private void subscribePersons() {
        // A null list is ignored and leaves the current views untouched. An empty list shows the
        // empty layout and hides both lists.
        this.viewModel.getFilteredDevices().observe(this, new Observer<List<DeviceBean>>() {
            @Override
            public void onChanged(List<DeviceBean> list) {
                if (list == null) {
                    return;
                }
                if (list.isEmpty()) {
                    PersonalSelectDeviceActivity.this.setEmptyVisibility(View.VISIBLE);
                    PersonalSelectDeviceActivity.this.setResultVisibility(false);
                    PersonalSelectDeviceActivity.this.indexBarRecyclerView.setVisibility(View.GONE);
                    return;
                }
                PersonalSelectDeviceActivity.this.setEmptyVisibility(View.GONE);
                // The indexed list is used unless the search type counts as a device search type
                // and a keyword is present. With a keyword of "" the full list always goes to the
                // indexed view.
                if (!SearchType.isDeviceSearchType(PersonalSelectDeviceActivity.this.searchType) || TextUtils.isEmpty(PersonalSelectDeviceActivity.this.keyword)) {
                    PersonalSelectDeviceActivity.this.deviceAdapter.setData(list);
                    PersonalSelectDeviceActivity.this.setResultVisibility(false);
                    PersonalSelectDeviceActivity.this.indexBarRecyclerView.setVisibility(View.VISIBLE);
                    boolean showIndexBar = false;
                    // The index bar is only worth showing for longer lists. Nine devices show no
                    // bar; ten or more show it.
                    if (list.size() >= 10) {
                        showIndexBar = true;
                    }
                    PersonalSelectDeviceActivity.this.indexBarRecyclerView.setIndexBarVisibility(showIndexBar);
                    return;
                }
                // The flat list receives a single group keyed by SEARCH_TYPE_DEVICE, holding the
                // devices converted and sorted by convertDevices, together with the current
                // keyword.
                PersonalSelectDeviceActivity.this.subSearchAdapter.setData(Collections.singletonMap(SearchType.SEARCH_TYPE_DEVICE, new ArrayList<Object>(PersonalSelectDeviceActivity.this.convertDevices(list))), PersonalSelectDeviceActivity.this.keyword);
                PersonalSelectDeviceActivity.this.setResultVisibility(true);
                PersonalSelectDeviceActivity.this.indexBarRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    private void addSearchListener() {
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            // onTextChanged runs before this for the same edit, so the adapter receives the
            // already trimmed keyword.
            @Override
            public void afterTextChanged(Editable s) {
                PersonalSelectDeviceActivity.this.deviceAdapter.setKeyword(PersonalSelectDeviceActivity.this.keyword);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means "  cam " searches for "cam". Whitespace-only input becomes "",
                // which sends the next result to the indexed list.
                PersonalSelectDeviceActivity.this.keyword = s.toString();
                PersonalSelectDeviceActivity.this.keyword = PersonalSelectDeviceActivity.this.keyword.trim();
                PersonalSelectDeviceActivity.this.emptyLayout.setVisibility(View.GONE);
                // When offline, no search is started. A toast and the empty state are shown, and
                // the lists keep whatever data they held.
                if (!NetworkUtil.isNetworkAvailable(PersonalSelectDeviceActivity.this.activity)) {
                    ToastUtils.showMessageRes(PersonalSelectDeviceActivity.this.activity, R.string.internet_connect);
                    PersonalSelectDeviceActivity.this.setEmptyVisibility(View.VISIBLE);
                    PersonalSelectDeviceActivity.this.indexBarRecyclerView.setVisibility(View.GONE);
                    return;
                }
                PersonalSelectDeviceActivity.this.viewModel.searchDevices(PersonalSelectDeviceActivity.this.keyword);
            }
        });
    }

    /**
     * Performs the initial load with token headers from LocalStore. When offline it only shows the
     * empty state and the toast, and no load request is made.
     */
    private void getDevices() {
        String channelIntelligent;
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getTokenHeaders(LocalStore.INSTANCE.getString("token")));
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(this.activity);
        if (!isNetworkAvailable) {
            ToastUtils.showMessageRes(this, R.string.internet_connect);
            setEmptyVisibility(View.VISIBLE);
            this.indexBarRecyclerView.setVisibility(View.GONE);
            return;
        }
        Intent intent = getIntent();
        // A missing "channel_intelligent" extra, as with openFormIVS, becomes "" through
        // emptyIfNull.
        if (intent == null) {
            channelIntelligent = "";
        } else {
            channelIntelligent = StringUtils.emptyIfNull(getIntent().getStringExtra("channel_intelligent"));
        }
        this.viewModel.loadDevices(baseRequestParam, channelIntelligent);
    }

    /**
     * In the people-group flow the people empty layout is used; otherwise the general empty layout
     * is used.
     */
    public void setEmptyVisibility(int visibility) {
        if (this.isPeopleGroup) {
            this.emptyPeopleLayout.setVisibility(visibility);
        } else {
            this.emptyLayout.setVisibility(visibility);
        }
    }

    private void setResultVisibility(boolean visible) {
        int listVisibility;
        int typeVisibility = View.VISIBLE;
        // The flat search list and the search-type label are always shown or hidden together.
        if (visible) {
            listVisibility = View.VISIBLE;
        } else {
            listVisibility = View.GONE;
        }
        this.normalRecyclerView.setVisibility(listVisibility);
        if (!visible) {
            typeVisibility = View.GONE;
        }
        this.specificTypeView.setVisibility(typeVisibility);
    }

    /**
     * Tolerates a null intent. Missing extras leave isPeopleGroup false and searchType and
     * deviceId null.
     */
    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        this.isPeopleGroup = intent.getBooleanExtra("is_people_group", false);
        this.searchType = intent.getStringExtra("search_type");
        this.deviceId = intent.getStringExtra("device_id");
    }

    /**
     * Handles the title-bar back icon, wired through setTitleBar with this, and the cancel text.
     * Neither path sets a result here.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left || v.getId() == R.id.tv_cancel) {
            onBackPressed();
        }
    }

    /**
     * A null bean is ignored. Devices without the "abilityauth" ability skip the authorization
     * check and go straight to returnSelectedDevice.
     */
    public void selectDevice(DevBean devBean) {
        if (devBean == null) {
            return;
        }
        this.selectedDevice = devBean;
        if (this.selectedDevice.getDeviceAbility() != null && this.selectedDevice.getDeviceAbility().contains("abilityauth")) {
            showLoading(false);
            checkTargetsAuth();
            return;
        }
        returnSelectedDevice();
    }

    private void checkTargetsAuth() {
        // Queries the authorization state for the selected device with channel "-1". The response
        // is handled only after the loading dialog has been dismissed, so the next dialog or the
        // finish happens once loading is gone.
        this.viewModel.fetchTargetsAuth(this.selectedDevice.getDeviceId(), "-1").subscribe(new CatchErrorSubscriber<ResponseData<GetTargetsAuthVo>>() {
            @Override
            public void onNext(final ResponseData<GetTargetsAuthVo> responseData) {
                PersonalSelectDeviceActivity.this.dismissLoadingDialog(new LoadingDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                        // On code 1000 with null data nothing further happens and the user stays
                        // on the list. A state of "OPENED" returns the device, and any other state
                        // asks for consent.
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null) {
                                if ("OPENED".equals(responseData.getData().getDeviceState())) {
                                    PersonalSelectDeviceActivity.this.returnSelectedDevice();
                                } else {
                                    PersonalSelectDeviceActivity.this.showProtocolDialog();
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                            ToastUtils.showMessage(PersonalSelectDeviceActivity.this.activity, ErrorUtil.INSTANCE.getErrorCodeMessage(responseData.getErrorCode()));
                        } else {
                            ToastUtils.showMessage(PersonalSelectDeviceActivity.this.activity, ErrorUtil.INSTANCE.getCodeMessage(responseData.getCode()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Requires selectedDevice to be set. An offline device shows a toast and the activity stays
     * open, even right after authorization succeeded.
     */
    private void returnSelectedDevice() {
        if (!this.selectedDevice.isOnline()) {
            ToastUtils.showMessage(this.activity, getString(R.string.device_offline));
            return;
        }
        Intent intent = new Intent();
        // The DevBean is converted into the selection type the caller reads back.
        intent.putExtra("select_device", BeanTransformUtil.devBeanToSelectDevice(this.selectedDevice));
        // The caller receives the chosen device under "select_device".
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The people-group flow uses the target-group title; every other flow uses the select-device
     * title.
     */
    private int getPageTitleString() {
        return this.isPeopleGroup ? R.string.target_group_management : R.string.select_device;
    }

    /**
     * Creates a new dialog on each call and replaces the field. "title" opens the agreement page
     * in a web view while the dialog stays open, "negative" closes the dialog, "positive" submits
     * authorization, and any other action does nothing.
     */
    private void showProtocolDialog() {
        this.protocolDialog = new DeviceProtocolDialog(this, 3);
        this.protocolDialog.show();
        this.protocolDialog.setOnClickBottomListener(new Action1<String>() {
            @Override
            public void call(String action) {
                if (action.equals("title")) {
                    WebViewActivity.start(PersonalSelectDeviceActivity.this, "https://download.example/app/facial_recognition_protocol.html", PersonalSelectDeviceActivity.this.getString(R.string.target_identify_use_protocol));
                } else if (action.equals("negative")) {
                    PersonalSelectDeviceActivity.this.protocolDialog.dismiss();
                } else if (action.equals("positive")) {
                    PersonalSelectDeviceActivity.this.submitAuthorization();
                }
            }
        });
    }

    /**
     * Saves the "OPENED" state for the device and its auth-capable channels. On success the device
     * is returned and the dialog is dismissed. On failure the dialog stays open so the user can
     * try again or decline, and the loading indicator is dismissed in every outcome.
     */
    private void submitAuthorization() {
        showLoading(false);
        this.viewModel.saveTargetsAuth(this.selectedDevice.getDeviceId(), "OPENED", getAuthorizedChannelIds()).subscribe(new CatchErrorSubscriber<ResponseData<SetTargetsAuthRet>>() {
            @Override
            public void onNext(ResponseData<SetTargetsAuthRet> responseData) {
                if (responseData.getCode() == 1000) {
                    PersonalSelectDeviceActivity.this.returnSelectedDevice();
                    PersonalSelectDeviceActivity.this.protocolDialog.dismiss();
                } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                    ToastUtils.showMessage(PersonalSelectDeviceActivity.this.activity, ErrorUtil.INSTANCE.getErrorCodeMessage(responseData.getErrorCode()));
                } else {
                    ToastUtils.showMessage(PersonalSelectDeviceActivity.this.activity, ErrorUtil.INSTANCE.getCodeMessage(responseData.getCode()));
                }
                PersonalSelectDeviceActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Builds the adapter for the flat search list. Only clicks on Device items are handled, which
     * is the type convertDevices produces for this list.
     */
    public SubSearchAdapter createSubSearchAdapter() {
        SubSearchAdapter subSearchAdapter = new SubSearchAdapter(this, null, 1, "\u667a\u80fd\u8bbe\u5907");
        subSearchAdapter.setOnItemClickListener(new SubSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                if (item instanceof Device) {
                    PersonalSelectDeviceActivity.this.selectDevice(BeanTransformUtil.transformToDevBean((Device) item));
                }
            }
        });
        return subSearchAdapter;
    }

    /**
     * Reads the device's channels from the local database. For channels A with an ability
     * containing "abilityauth", B with a null ability and C with another ability, the result is
     * ["-1", A's id]. With no qualifying channel it is just ["-1"].
     */
    private List<String> getAuthorizedChannelIds() {
        ArrayList<String> channelIds = new ArrayList<>();
        List<Channel> channels = AppDatabase.getInstance().channelDao().loadByDeviceId(this.selectedDevice.getDeviceId());
        // "-1" first, then every channel that has the auth ability
        channelIds.add("-1");
        for (Channel channel : channels) {
            if (channel.getChannelAbility() != null && channel.getChannelAbility().contains("abilityauth")) {
                channelIds.add(channel.getChannelId());
            }
        }
        return channelIds;
    }

    /**
     * Null or empty input yields an empty list. Otherwise each DeviceBean becomes a Device, and
     * the list is sorted with NameComparator built from the current keyword before it goes to the
     * flat search list.
     */
    private List<Device> convertDevices(List<DeviceBean> list) {
        if (ArrayUtil.isEmpty(list)) {
            return Collections.emptyList();
        }
        ArrayList devices = new ArrayList();
        for (DeviceBean deviceBean : list) {
            devices.add(BeanTransformUtil.transformToHoloDevice(deviceBean));
        }
        Collections.sort(devices, new NameComparator(this.keyword));
        return devices;
    }
}
