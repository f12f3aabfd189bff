/*
 * Shows one organization's devices as an expandable tree and lets the user check devices and
 * channels, then passes the checked ids to AddDeviceOrgActivity. Every resume reloads the device
 * list through DepMemDeviceViewModel. Tapping an unexpanded row loads that device's channels, and
 * the reply is inserted under the row at selectedPosition. A search mode filters the loaded list
 * in memory into a second adapter. Both adapters take their checks from the one selectedIds set,
 * which is pushed back to both after every change. An OK result from the next screen is passed on
 * to the caller, and this screen then closes.
 */
package com.huawei.holosens.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.adapter.MoveSelectDeviceAdapter;
import com.huawei.holosens.ui.home.adapter.MoveSelectDeviceSearchAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.OnTreeNodeCheckedChangeListener;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.RuleUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class MoveSelectDeviceActivity extends BaseActivity {
    public RecyclerView deviceTreeRecycler;
    public RecyclerView searchResultRecycler;
    public RelativeLayout searchBarLayout;
    public RelativeLayout deviceOrgBarLayout;
    public RelativeLayout emptyLayout;
    public ImageView titleRightButton;
    public ClearEditText searchEditText;
    public RelativeLayout selectAllLayout1;
    public RelativeLayout selectAllLayout2;
    public TextView nextStepText1;
    public TextView nextStepText2;
    public CheckBox selectAllCheckBox1;
    public CheckBox selectAllCheckBox2;
    public TextView deviceOrgNameText;
    public TextView deviceCountText;
    public MoveSelectDeviceAdapter deviceAdapter;
    public MoveSelectDeviceSearchAdapter searchAdapter;
    public DepMemDeviceViewModel viewModel;
    public List<DevBean> allDevices;
    /**
     * Holds the ids checked in either list and is the only record of the selection. Being a set,
     * an id checked in both lists counts once toward the next-step number.
     */
    public Set<String> selectedIds;
    public String deviceOrgId;
    public String orgInfo;
    /**
     * Its id becomes the parent id of nodes built next; null gives parent "-1". The channel
     * observer clears it after each reply.
     */
    public Node currentNode;
    /**
     * -1 means the next loaded list replaces the adapter's data. Any other value is the row index
     * under which loaded children are inserted and expanded.
     */
    public int selectedPosition;
    /**
     * True routes channel replies to the search list and stops onResume from reloading the device
     * list.
     */
    public boolean isSearching;

    /**
     * The extra keys must match the ones initData reads back.
     */
    public static void startForResult(@NonNull final Fragment fragment, @NonNull Context context, String deviceOrgId, String orgInfo, int requestCode) {
        Intent intent = new Intent(context, MoveSelectDeviceActivity.class);
        intent.putExtra("device_org_id", deviceOrgId);
        intent.putExtra("org_info", orgInfo);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initData creates selectedIds before initViews reads it in
        // updateNextStepButtons, and syncSelectionToAdapters needs both adapters, so it runs after
        // initDeviceTree and initSearchList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_select_device);
        initTitleBar();
        initData();
        initViews();
        initDeviceTree();
        initSearchList();
        syncSelectionToAdapters();
        observeViewModel();
        initSelectAllListeners();
        initSearchInput();
        updateSelectAllState();
        updateSearchSelectAllState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs on every resume, including the return from the next screen. Resetting
        // selectedPosition to -1 makes the orgs reply replace the tree instead of being inserted
        // under a row.
        if (NetWorkUtil.isNetworkAvailable()) {
            if (!isSearching) {
                showLoading(false);
                selectedPosition = -1;
                viewModel.loadOrgs(deviceOrgId);
            }
        } else {
            ToastUtils.showRes(this, R.string.network_invalid);
        }
    }

    public final void initData() {
        viewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(DepMemDeviceViewModel.class);
        allDevices = new ArrayList<>();
        selectedIds = new HashSet<>();
        deviceOrgId = getIntent().getStringExtra("device_org_id");
        orgInfo = getIntent().getStringExtra("org_info");
        // A null or empty org id shows an error and calls finish, but onCreate still runs its
        // remaining setup steps.
        if (TextUtils.isEmpty(deviceOrgId)) {
            ToastUtils.showRes(this, R.string.data_error);
            finish();
        }
    }

    public final void initTitleBar() {
        getTitleBar().setVisibility(View.GONE);
        titleRightButton = findViewById(R.id.iv_title_right_button);
    }

    public final void initViews() {
        deviceTreeRecycler = findViewById(R.id.rv_device_tree);
        searchResultRecycler = findViewById(R.id.rv_device_tree2);
        emptyLayout = findViewById(R.id.rl_empty);
        searchBarLayout = findViewById(R.id.rl_search_bar);
        deviceOrgBarLayout = findViewById(R.id.rl_device_org_bar);
        selectAllLayout1 = findViewById(R.id.rl_select_all1);
        selectAllLayout2 = findViewById(R.id.rl_select_all2);
        searchEditText = findViewById(R.id.search_words);
        searchEditText.setInputLimit(16, 2);
        nextStepText1 = findViewById(R.id.tv_next_step1);
        nextStepText2 = findViewById(R.id.tv_next_step2);
        selectAllCheckBox1 = findViewById(R.id.cb_select_all1);
        selectAllCheckBox2 = findViewById(R.id.cb_select_all2);
        deviceOrgNameText = findViewById(R.id.tv_device_org_name);
        deviceCountText = findViewById(R.id.tv_device_count);
        // Called once here so the buttons start disabled while selectedIds is empty.
        updateNextStepButtons();

        findViewById(R.id.iv_select_device_title_back).setOnClickListener(this);
        findViewById(R.id.tv_next_step1).setOnClickListener(this);
        findViewById(R.id.tv_next_step2).setOnClickListener(this);
        findViewById(R.id.iv_title_right_button).setOnClickListener(this);
        findViewById(R.id.search_back).setOnClickListener(this);
    }

    public final void initDeviceTree() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        deviceTreeRecycler.setLayoutManager(layoutManager);
        deviceAdapter = new MoveSelectDeviceAdapter(this, 0, 0);
        deviceTreeRecycler.setAdapter(deviceAdapter);
        deviceAdapter.setCheckedChangeListener(new OnTreeNodeCheckedChangeListener() {
            @Override
            public void onCheckChange(Node node, int type, int status) {
                // Status 1 adds the id. Any other status removes it.
                if (status == 1) {
                    selectedIds.add(node.getId());
                } else {
                    selectedIds.remove(node.getId());
                }
                // Pushing the set to both adapters makes a check in the tree show in the search
                // list too.
                syncSelectionToAdapters();
                updateNextStepButtons();
                updateSelectAllState();
                updateSearchSelectAllState();
            }
        });

        deviceAdapter.setOnNodeClickListener((position, node) -> {
            // The index is kept so the channel reply can be inserted under this row; isSearching
            // false sends that reply to the tree.
            selectedPosition = position;
            isSearching = false;
            // Loaded nodes only expand or collapse; others fetch their channels first
            if (node.hasChildren()) {
                deviceAdapter.toggleExpand(position);
            } else {
                currentNode = node;
                onNodeSelected(node);
            }
        });
    }

    public final void initSearchList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        searchResultRecycler.setLayoutManager(layoutManager);
        searchAdapter = new MoveSelectDeviceSearchAdapter(this);
        searchResultRecycler.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new MoveSelectDeviceSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Node node) {
                // Set before any channel load so the reply goes to applyChannelList and not to the
                // tree.
                isSearching = true;
                if (node.hasChildren()) {
                    searchAdapter.toggleExpand(position);
                } else {
                    // Only rows that trigger a load update selectedPosition; toggling an expanded
                    // row leaves it unchanged.
                    selectedPosition = position;
                    currentNode = node;
                    onNodeSelected(node);
                }
            }

            @Override
            public void onCheckClick(int position, Node node) {
                // The adapter updates the node first, because onNodeChecked reads
                // node.getChecked() to decide whether to add or remove the id.
                searchAdapter.setNodeChecked(node, true);
                onNodeChecked(node);
            }

            @Override
            public void onItemCheckClick(int position, Node node) {
                // Clicks on the row of a node whose bean is a Channel are ignored here; only
                // onCheckClick handles them.
                if (node.getBean() instanceof Channel) {
                    return;
                }
                searchAdapter.setNodeChecked(node, true);
                onNodeChecked(node);
            }
        });
    }

    public final void initSelectAllListeners() {
        selectAllCheckBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View v) {
                if (selectAllCheckBox1.isChecked()) {
                    // Adds or removes only the tree's selectable ids, so ids checked elsewhere
                    // stay in the set. The checkbox's own state after the click decides the
                    // direction.
                    selectedIds.addAll(deviceAdapter.getSelectableIds());
                } else {
                    selectedIds.removeAll(deviceAdapter.getSelectableIds());
                }
                updateNextStepButtons();
                syncSelectionToAdapters();
            }
        });

        selectAllCheckBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View v) {
                if (selectAllCheckBox2.isChecked()) {
                    // Same as the tree box, but over every selectable id the search adapter
                    // reports.
                    selectedIds.addAll(searchAdapter.getAllSelectableIds());
                } else {
                    selectedIds.removeAll(searchAdapter.getAllSelectableIds());
                }
                updateNextStepButtons();
                syncSelectionToAdapters();
            }
        });
    }

    public final void initSearchInput() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change filters the in-memory allDevices again; no request is made.
                searchDevices(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The search key only hides the keyboard and consumes the event. Other actions
                // return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchEditText);
                    return true;
                }
                return false;
            }
        });
    }

    public final void observeViewModel() {
        // 获取所有设备
        viewModel.getOrgs().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> responseData) {
                dismissLoading();
                // 1000 is the success code in both observers; any other code goes to
                // handleResponseError.
                if (responseData.getCode() != 1000) {
                    handleResponseError(responseData);
                } else if (responseData.getData() != null && responseData.getData().getDeviceList() != null) {
                    // The sorted list replaces allDevices, which searchDevices filters and
                    // showDeviceCount counts.
                    allDevices = RuleUtil.sortMultiplexersFirst(responseData.getData().getDeviceList());
                    showDeviceCount();
                    // With selectedPosition at -1, as set in onResume, this replaces the whole
                    // tree.
                    showDeviceTree(allDevices);
                }
            }
        });

        // 获取通道信息
        viewModel.getChannelList().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> responseData) {
                dismissLoading();
                if (responseData.getCode() == 1000) {
                    ChannelListResult channelListResult = responseData.getData();
                    // Returning here skips the currentNode reset below.
                    if (channelListResult == null) {
                        return;
                    }
                    if (isSearching) {
                        applyChannelList(channelListResult.getChannels());
                    } else {
                        // Channels are converted to DevBeans so showDeviceTree can build them as
                        // child nodes under selectedPosition.
                        List<DevBean> devBeanList = new ArrayList<>();
                        if (channelListResult.getChannels() != null) {
                            for (Channel channel : channelListResult.getChannels()) {
                                devBeanList.add(BeanTransformUtil.transformChannelToDevBean(channel));
                            }
                        }
                        showDeviceTree(devBeanList);
                    }
                } else {
                    handleResponseError(responseData);
                }
                // Cleared so nodes built later are not given this node's id as parent.
                currentNode = null;
            }
        });
    }

    public final void loadDeviceInfo(String nodeId) {
        showLoading(false);
        // The only parameter is device_id, set to the clicked node's id.
        Map<String, Object> parameters = new LinkedHashMap<>();
        parameters.put("device_id", nodeId);
        viewModel.loadChannels(true, parameters, false, false);
    }

    public final void onNodeSelected(Node node) {
        hideKeyboard(searchEditText);
        // A root node with an empty id makes no request. A non-root node with an empty id still
        // loads.
        if (TextUtils.isEmpty(node.getId()) && node.isRoot()) {
            currentNode = null;
            return;
        }
        loadDeviceInfo(node.getId());
    }

    public final void onNodeChecked(Node node) {
        if (node.getChecked() == 1) {
            selectedIds.add(node.getId());
        } else {
            selectedIds.remove(node.getId());
        }
        syncSelectionToAdapters();
        updateNextStepButtons();
        updateSelectAllState();
        updateSearchSelectAllState();
    }

    public final void searchDevices(String key) {
        // Forces showSearchResults to replace the search list instead of inserting under an old
        // row.
        selectedPosition = -1;
        // An empty key clears the results but keeps the list shown and the empty view hidden.
        if (TextUtils.isEmpty(key)) {
            currentNode = null;
            deviceAdapter.setKeyword("");
            searchAdapter.setData(new ArrayList<>());
            emptyLayout.setVisibility(View.GONE);
            searchResultRecycler.setVisibility(View.VISIBLE);
        } else {
            searchAdapter.setSearchKey(key);
            List<DevBean> searchResult = new ArrayList<>();
            for (DevBean device : allDevices) {
                String deviceName = device.getDeviceName();
                String deviceId = device.getDeviceId();
                // Case-insensitive substring match on name or id; Locale.ROOT keeps case mapping
                // the same in every device locale. For example, key "Cam" matches name "Front
                // camera" and id "CAM01".
                String keyLower = key.toLowerCase(Locale.ROOT);
                if ((!TextUtils.isEmpty(deviceName) && deviceName.toLowerCase(Locale.ROOT).contains(keyLower))
                        || (!TextUtils.isEmpty(deviceId) && deviceId.toLowerCase(Locale.ROOT).contains(keyLower))) {
                    searchResult.add(device);
                }
            }
            showSearchResults(searchResult);
        }
    }

    public final void showSearchResults(List<DevBean> devices) {
        if (ArrayUtil.isEmpty(devices)) {
            emptyLayout.setVisibility(View.VISIBLE);
            searchResultRecycler.setVisibility(View.GONE);
            searchAdapter.setData(Collections.emptyList());
            return;
        }

        emptyLayout.setVisibility(View.GONE);
        searchResultRecycler.setVisibility(View.VISIBLE);

        List<Node> nodes = new ArrayList<>();
        for (DevBean device : devices) {
            // Type is 1 for IPC devices and 0 otherwise. Unlike getNodeType, the channel count is
            // not considered.
            Node node = new Node(device.getDeviceId(), DeviceType.isIpc(device.getDeviceType()) ? 1 : 0, device.getDeviceName(), false, currentNode == null ? "-1" : currentNode.getId());
            node.setLeaf(DeviceType.isIpc(device.getDeviceType()));
            // The bean is the converted Channel, the same bean type applyChannelList gives channel
            // rows.
            Channel channel = BeanTransformUtil.transformDevBeanToChannel(device);
            node.setBean(channel);
            nodes.add(node);
        }

        // Always true after searchDevices, which reset the index. The checks are applied again
        // because the new nodes start unchecked.
        if (selectedPosition == -1) {
            searchAdapter.setData(nodes);
            searchAdapter.updateCheckedIds(selectedIds);
            updateSearchSelectAllState();
        }
    }

    public final void applyChannelList(List<Channel> channels) {
        // A reply is used only when a row was chosen and the search list is on screen; otherwise
        // it is dropped.
        if (selectedPosition == -1 || searchResultRecycler.getVisibility() != View.VISIBLE) {
            return;
        }
        List<Node> nodes = new ArrayList<>();
        if (channels != null) {
            for (Channel channel : channels) {
                // The node id is the channel id, so checking a channel puts the channel id into
                // selectedIds.
                Node node = new Node(channel.getDeviceChannelId(), 1,
                        channel.getChannelName(), false, currentNode == null ? "-1" : currentNode.getId());
                node.setLeaf(true);
                node.setBean(channel);
                nodes.add(node);
            }
        }
        // Children are inserted under the tapped row, then that row is expanded.
        searchAdapter.addChannelNodes(selectedPosition, nodes);
        searchAdapter.toggleExpand(selectedPosition);
    }

    public final int getNodeType(DevBean device) {
        // Non-IPC devices with at least one channel get type 0; all others get type 1. For
        // example, a non-IPC device with 8 channels gives 0, while an IPC device or a non-IPC
        // device with 0 channels gives 1.
        if (device.getChannelTotal() > 0 && !DeviceType.isIpc(device.getDeviceType())) {
            return 0;
        } else {
            return 1;
        }
    }

    public final void showDeviceCount() {
        String deviceCountInfo = getString(R.string.device_single_count, allDevices.size());
        deviceOrgNameText.setText(orgInfo);
        deviceCountText.setText(deviceCountInfo);
        // Measured with UNSPECIFIED to get the text's natural width before layout. The org name
        // then gets what is left: with a 1080px screen, dp_32 resolving to 96px and a 200px count,
        // its max width is 784px.
        deviceCountText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int realLength = ScreenUtils.getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.dp_32) - deviceCountText.getMeasuredWidth();
        deviceOrgNameText.setMaxWidth(realLength);
    }

    public final void showDeviceTree(List<DevBean> allDevices) {
        // The empty view shows only when both the new list and the adapter are empty. So an empty
        // channel reply on a loaded tree keeps the tree visible, and the tapped row is still
        // toggled.
        if ((allDevices == null || allDevices.size() == 0)
                && (deviceAdapter.getData() == null || deviceAdapter.getData().size() == 0)) {
            emptyLayout.setVisibility(View.VISIBLE);
            deviceTreeRecycler.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            deviceTreeRecycler.setVisibility(View.VISIBLE);

            List<Node> nodes = new ArrayList<>();
            if (allDevices != null) {
                for (DevBean device : allDevices) {
                    // The parameter shadows the field, so these nodes come from the list passed
                    // in, which may be channel DevBeans.
                    Node temp = new Node(device.getDeviceId(), getNodeType(device), device.getDeviceName(), false, currentNode == null ? "-1" : currentNode.getId());
                    temp.setLeaf(DeviceType.isIpc(device.getDeviceType()));
                    temp.setBean(device);
                    nodes.add(temp);
                }
            }

            // -1 replaces the whole tree and applies the checks again. Any other index inserts
            // under that row and toggles it.
            if (selectedPosition == -1) {
                deviceAdapter.setData(nodes);
                deviceAdapter.setCheckedIds(selectedIds);
                updateSelectAllState();
            } else {
                deviceAdapter.addChildNodes(selectedPosition, nodes);
                deviceAdapter.toggleExpand(selectedPosition);
            }
        }
    }

    public final void updateNextStepButtons() {
        int selectedCount = selectedIds.size();
        // Both buttons share one state: three checked ids show next_step_num formatted with 3, and
        // zero checked ids show the plain text and disable the buttons.
        if (selectedCount != 0) {
            nextStepText1.setText(String.format(getString(R.string.next_step_num), selectedCount));
            nextStepText1.setEnabled(true);
            nextStepText2.setText(String.format(getString(R.string.next_step_num), selectedCount));
            nextStepText2.setEnabled(true);
        } else {
            nextStepText1.setText(R.string.next_step);
            nextStepText1.setEnabled(false);
            nextStepText2.setText(R.string.next_step);
            nextStepText2.setEnabled(false);
        }
    }

    public final void updateSelectAllState() {
        // The box is disabled when nothing can be selected.
        selectAllCheckBox1.setEnabled(deviceAdapter.getSelectableCount() != 0);
        // Zero checked nodes always means unchecked; otherwise zero selectable and zero checked
        // would compare equal and tick the box.
        if (deviceAdapter.getCheckedNodes().size() == 0) {
            selectAllCheckBox1.setChecked(false);
            return;
        }
        // Ticked only when every selectable node in the tree is checked.
        selectAllCheckBox1.setChecked(deviceAdapter.getCheckedNodes().size() == deviceAdapter.getSelectableCount());
    }

    public final void updateSearchSelectAllState() {
        // Same rules as updateSelectAllState, applied to the search adapter and its selectable
        // total.
        selectAllCheckBox2.setEnabled(searchAdapter.getSelectableTotal() != 0);
        if (searchAdapter.getCheckedNodes().size() == 0) {
            selectAllCheckBox2.setChecked(false);
            return;
        }
        selectAllCheckBox2.setChecked(searchAdapter.getCheckedNodes().size() == searchAdapter.getSelectableTotal());
    }

    public final void handleResponseError(ResponseData response) {
        // A null response only shows the generic data error.
        if (response == null) {
            ToastUtils.showRes(mActivity, R.string.data_error);
            return;
        }

        ErrorUtil errorUtil = ErrorUtil.INSTANCE;
        // A known errorCode takes priority over a known code. If neither is known, the error is
        // only logged and no toast appears.
        if (errorUtil.containsErrorCode(response.getErrorCode())) {
            ToastUtils.showText(mActivity, errorUtil.getErrorCodeMsg(response.getErrorCode()));
        } else if (errorUtil.containsCode(response.getCode())) {
            ToastUtils.showText(mActivity, errorUtil.getCodeMsg(response.getCode()));
        } else {
            Timber.d("Unexpected callback found");
        }
    }

    public final void syncSelectionToAdapters() {
        deviceAdapter.setCheckedIds(selectedIds);
        searchAdapter.updateCheckedIds(selectedIds);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_select_device_title_back) {
            onBackPressed();
        } else if (id == R.id.tv_next_step1 || id == R.id.tv_next_step2) {
            // Both buttons send the full selectedIds set. Request code 100 is the one
            // onActivityResult checks.
            AddDeviceOrgActivity.startForSelect(mActivity, selectedIds, 100);
        } else if (id == R.id.iv_title_right_button) {
            // Entering search swaps the bars, lists and select-all rows. isSearching then stops
            // onResume reloads and sends channel replies to the search list.
            titleRightButton.setVisibility(View.GONE);
            searchBarLayout.setVisibility(View.VISIBLE);
            deviceOrgBarLayout.setVisibility(View.GONE);
            searchResultRecycler.setVisibility(View.VISIBLE);
            deviceTreeRecycler.setVisibility(View.GONE);
            selectAllLayout1.setVisibility(View.GONE);
            selectAllLayout2.setVisibility(View.VISIBLE);
            syncSelectionToAdapters();
            updateSearchSelectAllState();
            isSearching = true;
            // Run after the swap so a keyword left from an earlier search shows its empty view
            // when it has no results.
            updateEmptyView();
            showKeyboard(searchEditText);
        } else if (id == R.id.search_back) {
            // Leaving search keeps the keyword and search results; only the visible views and the
            // tree's select-all state change.
            titleRightButton.setVisibility(View.VISIBLE);
            searchBarLayout.setVisibility(View.GONE);
            deviceOrgBarLayout.setVisibility(View.VISIBLE);
            searchResultRecycler.setVisibility(View.GONE);
            deviceTreeRecycler.setVisibility(View.VISIBLE);
            selectAllLayout1.setVisibility(View.VISIBLE);
            selectAllLayout2.setVisibility(View.GONE);
            hideKeyboard(searchEditText);
            syncSelectionToAdapters();
            updateSelectAllState();
            isSearching = false;
            emptyLayout.setVisibility(View.GONE);
        } else {
            Timber.d("clicked somewhere that no need to handle");
        }
    }

    public final void updateEmptyView() {
        // An empty keyword always shows the list, even if it is empty. A keyword shows the empty
        // view only when the search adapter has no data.
        if (TextUtils.isEmpty(searchEditText.getText().toString())) {
            emptyLayout.setVisibility(View.GONE);
            searchResultRecycler.setVisibility(View.VISIBLE);
        } else {
            if (ArrayUtil.isEmpty(searchAdapter.getData())) {
                emptyLayout.setVisibility(View.VISIBLE);
                searchResultRecycler.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                searchResultRecycler.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 is passed to the caller and closes this screen. Any
        // other result leaves it open with the selection intact.
        if (requestCode == 100
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
