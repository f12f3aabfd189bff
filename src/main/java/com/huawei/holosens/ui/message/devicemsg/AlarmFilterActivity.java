/*
 * Lets the user choose alarm types and camera channels that filter alarm messages, then stores the
 * chosen condition in the local database and returns a result code to the calling fragment.
 * startForResult opens one of two screens, chosen by AppUtils.isPersonalVersion, and passes in the
 * current condition. onCreate reads that condition, chains four adapters into one ConcatAdapter
 * and asks the view model for alarm types. The live selection sits in selectedChannelIds and in
 * the alarm types adapter; after each change, updateRightButtonState compares it with the incoming
 * condition. While the list scrolls, updateFixedSummary keeps a pinned overlay with the device
 * summary and the current parent node above the rows.
 */
package com.huawei.holosens.ui.message.devicemsg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.home.search.EnterpriseMsgDeviceSearchActivity;
import com.huawei.holosens.ui.home.search.SearchVideoAndDeviceActivity;
import com.huawei.holosens.ui.message.devicemsg.adapter.AlarmTypeTitleAdapter;
import com.huawei.holosens.ui.message.devicemsg.adapter.AlarmTypesAdapter;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceAdapter;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceTitleAdapter;
import com.huawei.holosens.ui.message.devicemsg.data.DeviceAlarmRecordViewModel;
import com.huawei.holosens.ui.message.devicemsg.data.DeviceAlarmRecordViewModelFactory;
import com.huawei.holosens.ui.widget.MultiCheckBox;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

public class AlarmFilterActivity extends BaseActivity {
    /**
     * Result codes for the caller: 101 when a condition with at least one non-empty part is saved,
     * 102 when alarm types, devices and date are all empty.
     */
    private static final int RESULT_FILTER_SAVED = 101;
    private static final int RESULT_FILTER_CLEARED = 102;
    /**
     * Passed to viewModel.loadAlarmTypes together with offset 0.
     */
    public int pageSize = 8;
    public boolean autoLoad = true;
    public AlarmTypeTitleAdapter alarmTypeTitleAdapter;
    public AlarmTypesAdapter alarmTypesAdapter;
    public SelectDeviceTitleAdapter selectDeviceTitleAdapter;
    public SelectDeviceAdapter selectDeviceAdapter;
    public SmoothScrollLinearLayoutManager layoutManager;
    public ConcatAdapter concatAdapter;
    public DeviceAlarmRecordViewModel viewModel;
    public RecyclerView deviceTreeView;
    public RelativeLayout fixedSummaryLayout;
    public RelativeLayout fixedNodeLayout;
    /**
     * deviceChannelIds, alarmTag, alarmTypeParam and dateFilter hold the condition read from the
     * intent and act as the baseline that hasFilterChanged compares against; they are not updated
     * by user edits.
     */
    public String deviceChannelIds;
    public String alarmTag;
    public String alarmTypeParam;
    /**
     * Live device selection; the HashSet collapses duplicate ids, and its size is the count shown
     * in the device title row.
     */
    public HashSet<String> selectedChannelIds = new HashSet<>();
    public String dateFilter;
    /**
     * Both are computed by counting adapters, not rows, in computeSelectPositions, and are then
     * used as flat list positions; this matches only while each adapter before the device adapter
     * shows exactly one row.
     */
    public int selectTitlePosition;
    public int selectAdapterOffset;
    /**
     * Initial alarm type selection parsed from the intent and handed to AlarmTypesAdapter at
     * construction.
     */
    public List<AlarmTypeBean> selectedAlarmTypes = new ArrayList<>();
    public TipDialog tipDialog;
    public View.OnClickListener confirmListener;
    public View.OnClickListener scrollToTopListener;
    /**
     * fixedSummaryLayout 在屏幕上的位置
     */
    public final int[] summaryLocation = new int[2];

    /**
     * fixedNode is the node drawn in the pinned overlay, or null while the overlay is hidden;
     * updateFixedNodePosition reads its children, so it must be set before that call.
     */
    public ItemNode selectedNode;
    public ItemNode fixedNode;
    public ItemNode currentNode;
    public String initialDate = "";
    public int tempIndex;
    /**
     * Tracks whether the title bar is in its scroll-to-top form, so its text, icon and listener
     * are reset only when the header crosses the top, not on every scroll event.
     */
    public boolean fixedTitleVisible;

    /**
     * Without a condition, only alarm_tag is sent; the baseline extras then read as null, and the
     * screen starts with nothing selected.
     */
    public static void startForResult(Fragment fragment, String alarmTag, FilterCondition condition, int requestCode) {
        Intent intent = new Intent(fragment.getContext(),
                AppUtils.isPersonalVersion() ? AlarmFilterPersonalActivity.class : AlarmFilterEnterpriseActivity.class);
        if (condition != null) {
            intent.putExtra("device_channel_id", condition.getDevices());
            intent.putExtra("alarm_type", condition.getAlarmTypes());
            intent.putExtra("date", condition.getMsgFilterDate());
        }
        intent.putExtra("alarm_tag", alarmTag);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 刷新右边按钮的颜色和点击监听
     */
    public void updateRightButtonState() {
        // When nothing differs from the baseline, the finish button is greyed and its listener is
        // removed, so tapping it does nothing.
        if (isFilterUnchanged()) {
            getTitleBar().setRightTextColor(R.color.black_25);
            getTitleBar().setRightListener(null);
        } else {
            getTitleBar().setRightTextColor(R.color.blue_minor_btn);
            getTitleBar().setRightListener(confirmListener);
        }
    }

    /**
     * 刷新已选择的摄像头数量
     */
    public void updateSelectedCount() {
        // The title adapter holds a single Integer item, which is the selected count; replacing
        // index 0 and notifying that row redraws the count text.
        selectDeviceTitleAdapter.getData().set(0, selectedChannelIds.size());
        selectDeviceTitleAdapter.notifyItemChanged(0);
    }

    /**
     * 判断筛选条件是否发生了变化
     */
    public boolean hasFilterChanged(String newAlarmTypes, String newDeviceIds, String newDateFilter) {
        FilterCondition newCondition;
        // Both conditions carry the same alarmTag, so any inequality comes from the alarm types,
        // device ids or date, as decided by FilterCondition.equals.
        newCondition = new FilterCondition(newAlarmTypes, newDeviceIds, alarmTag, newDateFilter);

        FilterCondition oldCondition = new FilterCondition(alarmTypeParam, deviceChannelIds, alarmTag, dateFilter);
        return !newCondition.equals(oldCondition);
    }

    /**
     * Joins the selected alarm types with commas. Example: lift_electric_alarm and X selected
     * gives "lift_electric_alarm,X,electric_bicycle_alarm", because the lift alarm pulls in the
     * bicycle alarm. No selection gives "".
     */
    public String getSelectedAlarmTypes() {
        List<AlarmTypeBean> list = alarmTypesAdapter.getSubAdapter().getSelectedTypes();
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean liftSelected = false;
        boolean electricBicycleSelected = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String alarmType = list.get(i).getAlarmType();
            liftSelected |= "lift_electric_alarm".equals(alarmType);
            electricBicycleSelected |= "electric_bicycle_alarm".equals(alarmType);
            sb.append(alarmType).append(",");
        }

        // 当选择了电梯告警时，自动选中电瓶车告警
        if (liftSelected && !electricBicycleSelected) {
            sb.append("electric_bicycle_alarm").append(",");
        }
        // Drops the trailing comma left by the loop; the builder is never empty here because the
        // list has at least one entry.
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Joins the selected channel ids with commas in HashSet iteration order, so the order can
     * differ from the string the screen was opened with.
     */
    public String getSelectedDeviceIds() {
        if (selectedChannelIds == null || selectedChannelIds.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        for (String s : selectedChannelIds) {
            sb.append(s).append(",");
        }
        // The set is non-empty at this point, so at least one trailing comma exists to remove.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public String getDateFilter() {
        // Returns an empty date here, so the date part of the compared and saved condition is ""
        // unless an override supplies one.
        return "";
    }

    public void initFilterViews() {
        // Order matters: the alarm types selection listener calls alarmTypeTitleAdapter, which is
        // created first, and initConcatAdapter needs all four adapters to exist already.
        initAlarmTypeTitle();
        initAlarmTypes();
        initSelectDeviceTitle();
        initSelectDeviceAdapter();
        initConcatAdapter();
    }

    public final void initAlarmTypeTitle() {
        alarmTypeTitleAdapter = new AlarmTypeTitleAdapter(R.layout.item_alarm_type_title);
        // Reset starts enabled only when the screen was opened with alarm types.
        alarmTypeTitleAdapter.setResetEnabled(!StringUtils.isEmpty(alarmTypeParam));
        alarmTypeTitleAdapter.addChildClickViewIds(R.id.tv_reset);
        alarmTypeTitleAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Reset empties the sub adapter's selected list in place, redraws the single alarm
            // types row, then re-evaluates the finish button.
            alarmTypeTitleAdapter.setResetEnabled(false);
            alarmTypesAdapter.getSubAdapter().getSelectedTypes().clear();
            alarmTypesAdapter.notifyItemChanged(0);
            updateRightButtonState();
            ToastUtils.show(mActivity, R.string.reset_success);
        });

        // A single placeholder item makes the title render as exactly one row.
        ArrayList<Integer> objects = new ArrayList<>(1);
        objects.add(0);
        alarmTypeTitleAdapter.setList(objects);
    }

    public final void initAlarmTypes() {
        alarmTypesAdapter = new AlarmTypesAdapter(R.layout.item_alarm_types, selectedAlarmTypes, alarmTag);
        // Every selection change recomputes reset availability, enabled only for a non-empty
        // selection, and the finish button state.
        alarmTypesAdapter.setSelectionListener(alarmTypeBeans -> {
            alarmTypeTitleAdapter.setResetEnabled(alarmTypeBeans != null && alarmTypeBeans.size() != 0);
            updateRightButtonState();
        });
    }

    public void initConcatAdapter() {
        // With view types not isolated, each sub-adapter's view type ids pass through unchanged,
        // so adapters that return the same id share view holders.
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(false)
            .build();
        // Row order is alarm type title, alarm types, device title, device tree;
        // computeSelectPositions depends on this order.
        concatAdapter = new ConcatAdapter(config, alarmTypeTitleAdapter, alarmTypesAdapter
            , selectDeviceTitleAdapter, selectDeviceAdapter);
    }

    /**
     * Walks the adapters in order. Example: the device title is the third adapter, so
     * selectTitlePosition becomes 2, and the loop stops at the device adapter with index 3, which
     * becomes selectAdapterOffset.
     */
    public final void computeSelectPositions() {
        int index = 0;
        for (RecyclerView.Adapter<?> adapter : concatAdapter.getAdapters()) {
            if (adapter instanceof SelectDeviceTitleAdapter) {
                selectTitlePosition = index;
            }
            if (adapter instanceof SelectDeviceAdapter) {
                break;
            }
            ++index;
        }
        selectAdapterOffset = index;
    }

    public final void initDeviceTree() {
        deviceTreeView = (RecyclerView) findView(R.id.rv_device_tree);
        layoutManager = new SmoothScrollLinearLayoutManager(this);
        deviceTreeView.setLayoutManager(layoutManager);
        // Each scroll event recomputes the pinned overlay, so this must be set up after
        // computeSelectPositions and bindFixedViews.
        deviceTreeView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateFixedSummary();
            }
        });
        deviceTreeView.setAdapter(concatAdapter);
        selectDeviceAdapter.setEmptyView(R.layout.view_empty_select_device);
    }

    public void initConfirmListener() {
        // On finish, the three parts are read again and condition_changed is set by comparing them
        // with the baseline. When all are empty, an empty condition is stored only if
        // canSaveFilter allows it, and RESULT_FILTER_CLEARED is returned; otherwise the condition
        // is always inserted and RESULT_FILTER_SAVED is returned.
        confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String alarmTypes = getSelectedAlarmTypes();
                String deviceIds = getSelectedDeviceIds();
                String dateFilter = getDateFilter();
                Intent intent = new Intent();
                intent.putExtra("condition_changed", hasFilterChanged(alarmTypes, deviceIds, dateFilter));
                if (StringUtils.isEmpty(alarmTypes) && StringUtils.isEmpty(deviceIds) && StringUtils.isEmpty(dateFilter)) {
                    if (canSaveFilter()) {
                        FilterCondition resetCondition = new FilterCondition(alarmTypes, deviceIds, alarmTag, dateFilter);
                        AppDatabase.getInstance().filterConditionDao().insert(resetCondition);
                    }

                    setResult(RESULT_FILTER_CLEARED, intent);
                } else {
                    FilterCondition saveCondition = new FilterCondition(alarmTypes, deviceIds, alarmTag, dateFilter);
                    AppDatabase.getInstance().filterConditionDao().insert(saveCondition);
                    setResult(RESULT_FILTER_SAVED, intent);
                }

                finish();
            }
        };
    }

    public void initSelectDeviceAdapter() {
        selectDeviceAdapter = new SelectDeviceAdapter();
    }

    /**
     * 解析已选择的摄像头
     */
    public final void parseSelectedDevices() {
        // 解析出要进行选择的摄像头并添加到列表中
        if (!StringUtils.isEmpty(deviceChannelIds)) {
            List<String> list = Arrays.asList(deviceChannelIds.split(","));
            selectedChannelIds.addAll(list);
        }
    }

    public final void initSelectDeviceTitle() {
        selectDeviceTitleAdapter = new SelectDeviceTitleAdapter(R.layout.item_alarm_msg_select_device_title);
        selectDeviceTitleAdapter.addChildClickViewIds(R.id.tv_reset_device, R.id.tv_search_device);
        // Reset empties the set, refreshes the count and finish button, and unchecks the tree.
        // Search opens the device picker, whose result arrives under request code 1001.
        selectDeviceTitleAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_reset_device) {
                selectedChannelIds.clear();
                updateSelectedCount();
                updateRightButtonState();
                updateDeviceSelection(selectDeviceAdapter.getData());

                selectDeviceAdapter.notifyDataSetChanged();
                ToastUtils.show(mActivity, R.string.reset_success);
                return;
            }

            if (view.getId() == R.id.tv_search_device) {
                openDeviceSearch();
            }
        });

        // The single item is the initial selected count, taken from the parsed intent ids.
        ArrayList<Integer> items = new ArrayList<>(1);
        items.add(selectedChannelIds.size());
        selectDeviceTitleAdapter.setList(items);
    }

    public final void bindFixedViews() {
        fixedSummaryLayout = findViewById(R.id.rl_fixed_dev_summary);
        fixedNodeLayout = findViewById(R.id.rl_fixed_node);
    }

    public final void initTitleBar() {
        getTitleBar().setCenterText(R.string.alarm_select, null);
        getTitleBar().setRightTextRes(R.string.finish);
        // Attached to the title bar only by updateFixedSummary, once the device header has
        // scrolled up under the top.
        scrollToTopListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceTreeView.smoothScrollToPosition(0);
            }
        };

        // Must run before updateRightButtonState attaches the listener.
        initConfirmListener();
    }

    /**
     * Empty hook called in onCreate after the title bar is set up and before the incoming device
     * ids are parsed.
     */
    public void initDeviceData() {
    }

    public void initViewModel() {
        viewModel = new ViewModelProvider(this, new DeviceAlarmRecordViewModelFactory()).get(DeviceAlarmRecordViewModel.class);
    }

    public final boolean isSystemAlarm() {
        return "system_alarm".equals(alarmTag);
    }

    /**
     * Both branches use request code 1001, which onActivityResult matches. The personal branch
     * passes channel objects looked up from the selected ids; the other branch passes the id set
     * itself.
     */
    public final void openDeviceSearch() {
        if (AppUtils.isPersonalVersion()) {
            SearchVideoAndDeviceActivity.startForResult(this, getString(R.string.filter)
                , SqlUtil.getChannelsByIds(new ArrayList<>(selectedChannelIds)), 100, 1001);
        } else {
            EnterpriseMsgDeviceSearchActivity.startForSelection(this, selectedChannelIds, 1001);
        }
    }

    public void initDataObservers() {
        observeAlarmTypeData();
    }

    public final void observeAlarmTypeData() {
        // The whole type list is wrapped as one item, so the alarm types adapter shows all types
        // in a single row.
        viewModel.getAlarmTypeLiveData().observe(this, new Observer<List<AlarmTypeBean>>() {
            @Override
            public void onChanged(List<AlarmTypeBean> alarmTypeBeans) {
                ArrayList<List<AlarmTypeBean>> items = new ArrayList<>(1);
                items.add(alarmTypeBeans);
                alarmTypesAdapter.setList(items);
            }
        });
    }

    public void readIntentExtras() {
        deviceChannelIds = getIntent().getStringExtra("device_channel_id");
        alarmTag = getIntent().getStringExtra("alarm_tag");
        alarmTypeParam = getIntent().getStringExtra("alarm_type");
        // The date extra is kept twice: dateFilter is the comparison baseline, and initialDate is
        // a separate copy.
        initialDate = dateFilter = getIntent().getStringExtra("date");

        // Each comma-separated type code is mapped through AlarmTypeSource into the initial
        // selection list.
        if (StringUtils.isEmpty(alarmTypeParam)) return;
        String[] split = alarmTypeParam.split(",");
        for (String alarmType : split) {
            selectedAlarmTypes.add(AlarmTypeSource.INSTANCE.getAlarmType(alarmType));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty return brings no intent and leaves the selection unchanged.
        if (data == null) return;

        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The returned list replaces the whole selection; a missing list becomes empty and so
            // clears it.
            List<String> stringArrayListExtra = ArrayUtil.nullToEmpty(data.getStringArrayListExtra("SELECTED_CHANNEL"));
            selectedChannelIds.clear();
            selectedChannelIds.addAll(stringArrayListExtra);
            updateSelectedCount();
            updateRightButtonState();
            List<BaseNode> allData = selectDeviceAdapter.getData();
            // If the device tree has no rows yet, the records are loaded again instead of syncing
            // check marks on an empty tree.
            if (ArrayUtil.isEmpty(allData)) {
                loadAlarmRecords();
                return;
            }

            // Each top-level node is re-synced recursively, then the list and the pinned overlay
            // are redrawn to reflect the new check states.
            for (BaseNode itemNode : allData) {
                syncNodeCheckStatus((ItemNode) itemNode);
            }
            selectDeviceAdapter.notifyDataSetChanged();
            updateFixedSummary();
        }
    }

    /**
     * 同步选中状态
     *
     * @param itemNode 节点
     */
    public final void syncNodeCheckStatus(ItemNode itemNode) {
        if (itemNode.isIpc()) {
            if (selectedChannelIds.contains(itemNode.getOrgOrDeviceId())) {
                itemNode.setCheckStatus(1);
            } else {
                itemNode.setCheckStatus(0);
            }
        } else {
            if (ArrayUtil.isEmpty(itemNode.getChildNode())) return;
            for (BaseNode child : itemNode.getChildNode()) {
                syncNodeCheckStatus((ItemNode) child);
            }
            itemNode.setCheckStatus(itemNode.getCheckStatusByChildren());
        }
    }

    /**
     * Unchecks recursively. Group nodes, and other nodes whose status is 1 or 2, are set to 0 and
     * their children are visited; a non-group node already at another status is skipped together
     * with its subtree.
     */
    public final void updateDeviceSelection(List<BaseNode> treeData) {
        if (ArrayUtil.isEmpty(treeData)) return;
        for (int i = 0; i < treeData.size(); i++) {
            ItemNode parentNode = (ItemNode) treeData.get(i);
            if (!parentNode.isOrgNode()
                && parentNode.getCheckStatus() != 1
                && parentNode.getCheckStatus() != 2) {
                continue;
            }
            parentNode.setCheckStatus(0);
            updateDeviceSelection(parentNode.getChildNode());
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when the selection matches the baseline; otherwise it asks before
        // discarding. Choosing give up finishes without setting a result.
        if (isFilterUnchanged()) {
            super.onBackPressed();
            return;
        }

        tipDialog = new TipDialog(this);
        tipDialog.setMessage(getString(R.string.sure_to_cancel_saving))
            .setNegative(getString(R.string.think_again)).setNegativeColor(R.color.black)
            .setPositive(getString(R.string.give_up)).setPositiveColor(R.color.red_2)
            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                    tipDialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    finish();
                }
            })
            .show();
    }

    @Override
    public void onClick(View view) {
        // The title bar's left button goes through the same unsaved-changes check as the system
        // back key.
        if (view.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_msg_select_device);
        readIntentExtras();
        initTitleBar();
        initDeviceData();
        parseSelectedDevices();
        initViewModel();
        initFilterViews();
        computeSelectPositions();
        bindFixedViews();
        initDeviceTree();
        updateRightButtonState();
        initDataObservers();
        loadAlarmRecords();
    }

    public void onFilterLoaded() {
    }

    /**
     * System alarms have no device filter, so the device title and tree adapters are removed and
     * only alarm types remain. For any other tag, onFilterLoaded runs, which is empty here.
     */
    public void loadAlarmRecords() {
        viewModel.loadAlarmTypes(alarmTag, pageSize, 0);
        if (isSystemAlarm()) {
            concatAdapter.removeAdapter(selectDeviceTitleAdapter);
            concatAdapter.removeAdapter(selectDeviceAdapter);
        } else {
            onFilterLoaded();
        }
    }

    /**
     * True when the current alarm types, device ids and date equal the condition the screen was
     * opened with.
     */
    public final boolean isFilterUnchanged() {
        String alarmTypes = getSelectedAlarmTypes();
        String deviceIds = getSelectedDeviceIds();
        String dateFilter = getDateFilter();
        return !hasFilterChanged(alarmTypes, deviceIds, dateFilter);
    }

    /**
     * 更新固定头部的位置
     */
    public void updateFixedSummary() {
        // Example: with selectTitlePosition 2, while row 0 or 1 is the first visible row, the
        // device header is still in the list, so both overlays are hidden and the plain title
        // returns.
        int firstItemVisible = layoutManager.findFirstVisibleItemPosition();
        if (firstItemVisible < selectTitlePosition) {
            fixedSummaryLayout.setVisibility(View.INVISIBLE);
            fixedNodeLayout.setVisibility(View.INVISIBLE);
            fixedNode = null;
            getTitleBar().setCenterText(R.string.alarm_select, null);
            getTitleBar().setCenterListener(null);
            fixedTitleVisible = false;
            return;
        }

        if (!fixedTitleVisible) {
            // System alarms get no go-to-top icon; the click listener that scrolls to the top is
            // attached either way.
            getTitleBar().setCenterText(R.string.alarm_select
                    , isSystemAlarm()? null: AppCompatResources.getDrawable(mActivity, R.mipmap.selected_device_go_top));
            getTitleBar().setCenterListener(scrollToTopListener);
            fixedTitleVisible = true;
        }

        // The overlay copies the title row: its count is the title adapter's single item, and its
        // buttons act on the same selection.
        bindSummaryCount(fixedSummaryLayout, selectDeviceTitleAdapter.getItem(0));
        bindSummaryButtons(fixedSummaryLayout);
        fixedSummaryLayout.setVisibility(View.VISIBLE);
        fixedSummaryLayout.getLocationOnScreen(summaryLocation);
        // Converts the first fully visible flat position into a device adapter index. Example:
        // flat 7 minus offset 3 gives device row 4; a header row gives a negative index, and
        // getItemOrNull then returns null.
        int devicePosition = layoutManager.findFirstCompletelyVisibleItemPosition() - selectAdapterOffset;
        ItemNode currentNode = (ItemNode) selectDeviceAdapter.getItemOrNull(devicePosition);
        // An expanded node is pinned itself; a collapsed or leaf node pins its parent, or nothing
        // when it has none.
        if (currentNode == null || !currentNode.isExpanded()) {
            currentNode = (currentNode == null || currentNode.getParent() == null)
                ? null : currentNode.getParent();
        }

        if (currentNode == null) {
            fixedNodeLayout.setVisibility(View.INVISIBLE);
            fixedNode = null;
            return;
        }

        // If the candidate's own row is still on screen below the summary overlay's bottom edge,
        // it is visible in the list, so nothing is pinned.
        int offsetFromAdapter = selectDeviceAdapter.getItemPosition(currentNode);
        View view = layoutManager.findViewByPosition(offsetFromAdapter + selectAdapterOffset);
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            if (location[1] > summaryLocation[1] + fixedSummaryLayout.getHeight()) {
                currentNode = null;
            }
        }

        showFixedNode(selectAdapterOffset, devicePosition, currentNode, view);
    }

    /**
     * viewType 0 draws a group row, and its checkbox is hidden for personal users or groups
     * without children. Any other type draws a device row, with the checkbox only when the node is
     * clickable, an online or offline icon, and an online count for the personal version.
     */
    public final void fillNodeView(View view, int viewType, ItemNode itemNode) {
        TextView name = view.findViewById(R.id.tv_name);
        name.setText(itemNode.getName());
        ImageView ivExpand = view.findViewById(R.id.iv_expand);
        ivExpand.setImageResource(getExpandIcon(itemNode));

        if (viewType == 0) {
            List<BaseNode> childNode = itemNode.getChildNode();
            if (AppUtils.isPersonalUser() || ArrayUtil.isEmpty(childNode)) {
                view.findViewById(R.id.cb).setVisibility(View.GONE);
            } else {
                MultiCheckBox cb = view.findViewById(R.id.cb);
                cb.setVisibility(View.VISIBLE);
                cb.setCheckBoxStatus(itemNode.getCheckStatus());
            }
        } else {
            if (!itemNode.isClickable()) {
                view.findViewById(R.id.cb).setVisibility(View.GONE);
            } else {
                MultiCheckBox cb = view.findViewById(R.id.cb);
                cb.setVisibility(View.VISIBLE);
                cb.setCheckBoxStatus(itemNode.getCheckStatus());
            }
            ImageView ivDeviceIcon = view.findViewById(R.id.iv_device_icon);
            ivDeviceIcon.setImageResource(getOnlineIcon(itemNode));
            TextView tvNum = view.findViewById(R.id.tv_num);
            if (AppUtils.isPersonalVersion()) {
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setText(SpanStringUtil.highlightKeyword(String.valueOf(
                    itemNode.getChannelOnlineTotal()),
                    itemNode.getChannelNumString(),
                    ResUtils.getColor(R.color.device_org_head_light)));
            } else {
                tvNum.setVisibility(View.GONE);
            }
            // Name width is screen width minus 116dp, minus the count text width, minus 18dp per
            // level. Example: a level 2 node loses 36dp of indent.
            name.setMaxWidth(mScreenWidth - getResources().getDimensionPixelOffset(R.dimen.dp_116)
                - measureTextWidth(tvNum)
                - (itemNode.getLevel() * ScreenUtils.dp2px(18.0F)));
        }
    }

    public final int getExpandIcon(ItemNode node) {
        return node.isExpanded() ? R.drawable.ic_icon_16px_icon_open_normal : R.drawable.ic_icon_16px_icon_close_normal;
    }

    public final int getOnlineIcon(ItemNode node) {
        return node.isOnLine() ? R.drawable.ic_icon_org_nvr_online_green : R.mipmap.icon_org_nvr_offline;
    }

    /**
     * Measures the text unconstrained with a very large AT_MOST limit and adds 8dp of spacing;
     * personal users get 0 without measuring.
     */
    public final int measureTextWidth(TextView textView) {
        int measuredWidth = 0;
        if (AppUtils.isPersonalUser()) {
            return measuredWidth;
        }

        textView.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));

        measuredWidth = textView.getMeasuredWidth();
        Timber.d("measuredWidth %s", measuredWidth);
        return measuredWidth + getResources().getDimensionPixelOffset(R.dimen.dp_8);
    }

    /**
     * The overlay copies the header row's buttons. Its reset also calls updateFixedSummary, because
     * the overlay is not a list row and would otherwise keep the old count.
     */
    public final void bindSummaryButtons(View view) {
        View reset = view.findViewById(R.id.tv_reset_device);
        View search = view.findViewById(R.id.tv_search_device);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the title row's reset, and it also redraws the overlay.
                selectedChannelIds.clear();
                updateSelectedCount();
                updateRightButtonState();
                updateDeviceSelection(selectDeviceAdapter.getData());
                selectDeviceAdapter.notifyDataSetChanged();
                ToastUtils.show(mActivity, R.string.reset_success);
                updateFixedSummary();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeviceSearch();
            }
        });
    }

    /**
     * The reset button is disabled when the count is 0, because there is nothing to clear.
     */
    public final void bindSummaryCount(RelativeLayout parent, int deviceCount) {
        TextView deviceCountTv = parent.findViewById(R.id.tv_device_count);
        deviceCountTv.setText(mActivity.getString(R.string.selected_device_count, deviceCount));
        View resetButton = parent.findViewById(R.id.tv_reset_device);
        resetButton.setEnabled(deviceCount != 0);
    }

    /**
     * Empty hook called after fillNodeView with the node's index in the device adapter's data.
     */
    public void bindNodeView(View nodeView, int index, int viewType, ItemNode node) {
    }

    public boolean canSaveFilter() {
        // True only for the personal version with a tag other than event_alarm; it decides whether
        // an empty condition is written to the database on confirm.
        return !"event_alarm".equals(alarmTag) && AppUtils.isPersonalVersion();
    }

    /**
     * Inflates a fresh row on each call, a group layout for group nodes and a device layout
     * otherwise, fills it, and replaces the overlay's content. It indents by 18dp per level,
     * records the node as fixedNode, then positions the overlay.
     */
    public final void showFixedNode(int offset, int position, ItemNode itemNode, View offsetView) {
        if (itemNode == null) {
            fixedNodeLayout.setVisibility(View.INVISIBLE);
            fixedNode = null;
        } else {
            View nodeView;
            int index = selectDeviceAdapter.getData().indexOf(itemNode);
            int viewType;
            if (itemNode.isOrgNode()) {
                nodeView = LayoutInflater.from(mActivity).inflate(R.layout.item_device_group, fixedNodeLayout, false);
                viewType = 0;
            } else {
                nodeView = LayoutInflater.from(mActivity).inflate(R.layout.item_device_tree_for_msg_nvr, fixedNodeLayout, false);
                viewType = 2;
            }
            fillNodeView(nodeView, viewType, itemNode);
            bindNodeView(nodeView, index, viewType, itemNode);
            fixedNodeLayout.removeAllViews();
            // 设置缩进
            nodeView.setPadding(itemNode.getLevel() * ScreenUtils.dp2px(18.0F), 0, 0, 0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            fixedNodeLayout.addView(nodeView, params);
            fixedNodeLayout.setVisibility(View.VISIBLE);
            fixedNode = itemNode;
            updateFixedNodePosition(summaryLocation, offset, position);
        }
    }
    public final void updateFixedNodePosition(int[] startPosition, int offset, int pos) {
        // Bottom edge of the pinned node on screen. Example: summary top 200, summary height 48
        // and node height 56 give 304.
        int deviceNodeBottom = startPosition[1] + fixedSummaryLayout.getHeight() + fixedNodeLayout.getHeight();

        // 处理下一个节点是本节点的孩子的情况
        if (selectDeviceAdapter.getData().size() > pos + 1) {
            ItemNode nextNode = (ItemNode) selectDeviceAdapter.getData().get(pos + 1);
            // If the row after pos is an expanded child of the pinned node and its top is above
            // that bottom edge, the overlay is pushed up by the overlap. Example: a top of 280
            // against 304 gives translationY -24. An off-screen row leaves the position unchanged.
            if (!ArrayUtil.isEmpty(fixedNode.getChildNode()) && fixedNode.getChildNode().contains(nextNode) && nextNode.isExpanded()) {
                View nextView = layoutManager.findViewByPosition(pos + 1 + offset);
                if (nextView == null) {
                    return;
                }
                int[] location = new int[2];
                nextView.getLocationOnScreen(location);
                if (location[1] < deviceNodeBottom) {
                    fixedNodeLayout.setTranslationY(location[1] - deviceNodeBottom);
                    return;
                }
            }
        }

        // 处理下一个节点是本节点的兄弟的情况
        List<BaseNode> children = fixedNode.getChildNode();
        if (ArrayUtil.isEmpty(children)) {
            fixedNodeLayout.setVisibility(View.INVISIBLE);
        } else {
            int nextPos = selectDeviceAdapter.getData().indexOf(children.get(children.size() - 1)) + 1;
            if (selectDeviceAdapter.getData().size() > nextPos) {
                View nextView = layoutManager.findViewByPosition(nextPos + offset);
                if (nextView != null) {
                    int[] location = new int[2];
                    nextView.getLocationOnScreen(location);
                    if (location[1] < deviceNodeBottom) {
                        fixedNodeLayout.setTranslationY(location[1] - deviceNodeBottom);
                        return;
                    }
                }
            }

            // No following row overlaps, so the overlay sits at its resting place under the
            // summary.
            fixedNodeLayout.setTranslationY(0);
        }
    }
}
