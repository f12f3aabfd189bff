package com.huawei.holosens.ui.devices.smarttask.old.crowd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.AlarmDetectionUtils;
import com.huawei.holosens.ui.devices.smarttask.RegionTabAdapter;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.CrowdBaseResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.RegionStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.DetectionConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;
import com.huawei.holosens.ui.devices.smarttask.old.perimeter.OldPerimeterConfigBaseActivity;
import com.huawei.holosens.ui.devices.smarttask.view.ActionBallView;
import com.huawei.holosens.ui.devices.smarttask.view.AreasOptionsView;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * @brief 区域统计配置界面
 */
@SuppressWarnings("unchecked")
public class OldRegionStatisticsConfigActivity extends OldPerimeterConfigBaseActivity {
    /**
     * @brief 区域绘制view
     */
    private InvadeAreaView invadeAreaView;

    /**
     * @brief 区域操作面板
     */
    private AreasOptionsView areasOptionsView;

    /**
     * @brief 设备id
     */
    private String deviceId;

    /**
     * @brief cmd method
     */
    private String method;

    /**
     * @brief 通道id
     */
    private int channelId;

    /**
     * @brief 客流统计配置
     */
    private RegionStatisticsBean regionStatisticsBean;

    /**
     * @brief 活动球
     */
    private ActionBallView actionBallView;
    /**
     * @brief 区域列表
     */
    private RecyclerView regionListView;

    /**
     * @brief 区域名称列表
     */
    private RegionTabAdapter regionTabAdapter;

    private LeaveStationAlarmBean leaveStationAlarmBean;

    /**
     * @brief Alarm config shared with LeaveStation activities.
     */
    private DetectionConfig detectionConfig;

    /**
     * Extras must be read before the views are set up, because the title bar text depends on
     * method. The views must exist before loading, because the callbacks write into them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_statistics_config);

        readIntentExtras();
        initViews();
        initData();
        loadConfig();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the action ball is always shown, but the options panel only when the
        // visibility rule allows it. In portrait both are hidden.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                actionBallView.setVisibility(View.VISIBLE);
                if (isRegionsVisible()) {
                    areasOptionsView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                actionBallView.setVisibility(View.GONE);
                areasOptionsView.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    private void readIntentExtras() {
        method = getIntent().getStringExtra("method");
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        // Only one of the two beans is parsed from the "data" extra, depending on the mode. The
        // other stays null, and later code uses that to choose its path.
        if (AppUtils.isLeaveStationMode()) {
            leaveStationAlarmBean = JSON.parseObject(getIntent().getStringExtra("data"), LeaveStationAlarmBean.class);
        } else {
            detectionConfig = JSON.parseObject(getIntent().getStringExtra("data"), DetectionConfig.class);
        }
        // Region indexes are reset right after parsing, before any area is built from them.
        if (leaveStationAlarmBean != null) {
            leaveStationAlarmBean.resetRegionIndex();
        }
    }

    private void loadConfig() {
        // The && pairs bind before ||. So this returns whenever deviceId is empty, or when method
        // is empty and neither bean came with the intent. A missing method alone does not stop
        // loading while a bean is present.
        if (TextUtils.isEmpty(method) && leaveStationAlarmBean == null && detectionConfig == null
                || TextUtils.isEmpty(deviceId)) {
            return;
        }

        showLoading(false);
        ApiForDevice.INSTANCE.getSnapshot(deviceId, channelId).subscribe(
                new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onNext(ResponseData<CmdResult<Object>> responseData) {
                // Region loading is started from inside the snapshot callback, whether or not the
                // snapshot succeeded. The background is only replaced on success, so a failed
                // snapshot still shows the regions over the default background.
                fetchRegionConfig();
                if (responseData.isSuccess()) {
                    applyBackground(responseData.getData());
                } else if (ErrorUtil.INSTANCE.isShowable(responseData.getCode())) {
                    ToastUtils.show(activity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    private void initViews() {
        initBaseViews();

        areasOptionsView = findViewById(R.id.tv_area_options);
        actionBallView = findViewById(R.id.ab_action_options);
        setupTitleBar();
        invadeAreaView = findViewById(R.id.invade_area_view);
        // This placeholder stays until a snapshot decodes into a bitmap.
        invadeAreaView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);

        regionListView = findViewById(R.id.rv_region_list);
        regionListView.setHasFixedSize(true);
        regionListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        regionTabAdapter = new RegionTabAdapter();
        regionListView.setAdapter(regionTabAdapter);

        areaRegionLayout = findViewById(R.id.fl_area_region);
        bindListeners();
        setRegionEditable(true);
    }

    private void setupTitleBar() {
        String title = getIntent().getStringExtra("title");
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, title, this);
        // Heatmap saves from this screen, so its title button reads "save". The other methods
        // continue to a parameter screen, so theirs reads "next step".
        if (TextUtils.equals(method, "heatmap_get")) {
            getTitleBar().setRightTextRes(R.string.save);
        } else {
            getTitleBar().setRightTextRes(R.string.next_step);
        }
    }

    private void initData() {
        loadBaseData();
    }

    private void bindListeners() {
        actionBallView.setOnItemClickListener(new Action1<Integer>() {
            @Override
            public void call(Integer id) {
                switch (id) {
                    case R.id.iv_action_options: {
                        if (areasOptionsView == null) {
                            return;
                        }

                        areasOptionsView.setAreasExpend(false);
                        if (isRegionsVisible()) {
                            areasOptionsView.setAreas(invadeAreaView);
                            areasOptionsView.setVisibility(View.VISIBLE);
                        } else {
                            areasOptionsView.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case R.id.tv_reset:
                        resetAreas();
                        break;
                    case R.id.tv_delete:
                        deleteRegion();
                        break;
                    case R.id.tv_add:
                        addRegion();
                        break;
                    case R.id.tv_back:
                        onBackPressed();
                        break;
                    case R.id.tv_save:
                        saveRegions();
                        break;
                    default: {
                        break;
                    }
                }
            }
        });

        areasOptionsView.setOnItemClickListener(new Action1<Integer>() {
            @Override
            public void call(Integer index) {
                selectArea(index);
            }
        });

        // The view reports the current area's name. An existing tab is selected and an unknown
        // name is appended, so there is one tab per name.
        invadeAreaView.setOnAreaChangeListener(new Action1<String>() {
            @Override
            public void call(String currentAreaName) {
                if (areasOptionsView == null) {
                    return;
                }

                areasOptionsView.setAreas(invadeAreaView);

                if (isRegionsVisible()) {
                    areasOptionsView.setVisibility(View.VISIBLE);
                } else {
                    areasOptionsView.setVisibility(View.GONE);
                }

                // Tabs are matched by name, so two areas with the same name share one tab.
                if (regionTabAdapter.getData().contains(currentAreaName)) {
                    regionTabAdapter.remove(currentAreaName);
                } else {
                    regionTabAdapter.addData(currentAreaName);
                }
            }
        });

        regionTabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                selectArea(position);
            }
        });
    }

    /**
     * The options panel is shown only in landscape, with the action ball expanded, and with at
     * least one area.
     */
    private boolean isRegionsVisible() {
        return screenOrientation == Configuration.ORIENTATION_LANDSCAPE && actionBallView.isExpanded()
                && !invadeAreaView.getAreas().isEmpty();
    }

    /**
     * This fallback is used when no config is available; it allows at most 4 regions of 10 points
     * each.
     */
    private void resetEmptyRegions() {
        invadeAreaView.setMaxRegionCount(4);
        invadeAreaView.setMaxPointCount(10);
        invadeAreaView.initAreas();
    }

    private void loadLeaveStationRegions() {
        if (leaveStationAlarmBean != null && leaveStationAlarmBean.getRegion() != null) {
            List<String> regionNameList = new ArrayList<>();
            List<InvadeArea> areaList = new ArrayList<>();
            for (int i = 0; i < leaveStationAlarmBean.getRegion().size(); i++) {
                RegionBean region = leaveStationAlarmBean.getRegion().get(i);
                if (region.getPoints() != null) {
                    InvadeArea area = new InvadeArea();
                    area.setIndex(region.getIndex());

                    List<Point> points = new ArrayList<>();
                    for (Point point : region.getPoints()) {
                        // Device coordinates are multiplied into view coordinates and truncated
                        // toward zero. For example, x=201 with scaleX=0.5 becomes 100.
                        points.add(new Point((int) (point.x * scaleX), (int) (point.y * scaleY)));
                    }
                    area.setPoints(points);
                    // Only the first region that has points becomes the current area. Regions
                    // whose points are null are skipped entirely, both as areas and as tabs.
                    area.setCurrent(areaList.size() == 0);
                    area.setName(region.getName());

                    areaList.add(area);
                    regionNameList.add(region.getName());
                }
            }

            invadeAreaView.setMaxRegionCount(leaveStationAlarmBean.getMax_region_cnt());
            invadeAreaView.setMaxPointCount(leaveStationAlarmBean.getMax_point_cnt());
            // When the config exists but none of its regions has points, the device's region and
            // point limits are still applied before blank areas are created.
            if (areaList.isEmpty()) {
                invadeAreaView.initAreas();
            } else {
                regionTabAdapter.setNewInstance(regionNameList);
                invadeAreaView.setRegionData(areaList);
            }
        } else if (leaveStationAlarmBean != null) {
            invadeAreaView.setMaxRegionCount(leaveStationAlarmBean.getMax_region_cnt());
            invadeAreaView.setMaxPointCount(leaveStationAlarmBean.getMax_point_cnt());
            invadeAreaView.initAreas();
        } else {
            resetEmptyRegions();
        }
    }

    /**
     * When a bean came with the intent, regions come from it and no request is sent. This branch
     * clears the loading indicator that loadConfig showed.
     */
    private void fetchRegionConfig() {
        if (leaveStationAlarmBean != null || detectionConfig != null) {
            dismissLoading();
            if (AppUtils.isLeaveStationMode()) {
                loadLeaveStationRegions();
            } else if (!AlarmDetectionUtils.loadRegionsToView(detectionConfig, invadeAreaView, scaleX, scaleY,
                    regionTabAdapter)) {
                resetEmptyRegions();
            }

            return;
        }

        if (TextUtils.isEmpty(method) && leaveStationAlarmBean == null
                || TextUtils.isEmpty(deviceId)) {
            return;
        }

        showLoading(false);

        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
        } catch (JSONException e) {
            Timber.d(e);
        }

        AbstractMap<String, Object> body = new LinkedHashMap<>();
        body.put("method", method);
        body.put("param", param);

        SendCmdInterfaceUtils.getInstance().sendCmd(body, deviceId, String.valueOf(channelId)).subscribe(
                new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> responseData) {
                        dismissLoading();
                        // Only code 1000 is treated as success here. Without a result object the
                        // view is left without areas.
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null && responseData.getData().getResult() != null) {
                                // The response is serialized back to JSON so it can be read again
                                // as the typed RegionStatisticsBean.
                                loadRegionsFromJson(new Gson().toJson(responseData.getData()));
                            }
                        } else if (ErrorUtil.INSTANCE.isShowable(responseData.getCode())) {
                            ToastUtils.show(activity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * @brief 加载区域信息
     */
    private void loadRegionsFromJson(String infoJson) {
        regionStatisticsBean = new Gson().fromJson(infoJson, RegionStatisticsBean.class);
        if (regionStatisticsBean != null && regionStatisticsBean.getResult() != null && regionStatisticsBean.getResult().getRegion() != null) {
            List<String> regionNameList = new ArrayList<>();
            List<InvadeArea> areaList = new ArrayList<>();
            for (int i = 0; i < regionStatisticsBean.getResult().getRegion().size(); i++) {
                AlarmRegion region = regionStatisticsBean.getResult().getRegion().get(i);
                if (region.getPoints() != null) {
                    InvadeArea area = new InvadeArea();
                    area.setIndex(region.getIndex());

                    List<Point> points = new ArrayList<>();
                    for (Point point : region.getPoints()) {
                        points.add(new Point((int) (point.x * scaleX), (int) (point.y * scaleY)));
                    }
                    area.setPoints(points);
                    area.setCurrent(areaList.size() == 0);
                    area.setName(region.getName());

                    areaList.add(area);
                    regionNameList.add(region.getName());
                }
            }

            invadeAreaView.setMaxRegionCount(regionStatisticsBean.getResult().getMax_region_cnt());
            invadeAreaView.setMaxPointCount(regionStatisticsBean.getResult().getMax_point_cnt());
            if (areaList.isEmpty()) {
                invadeAreaView.initAreas();
            } else {
                regionTabAdapter.setNewInstance(regionNameList);
                invadeAreaView.setRegionData(areaList);
            }
        } else if (regionStatisticsBean != null && regionStatisticsBean.getResult() != null) {
            invadeAreaView.setMaxRegionCount(regionStatisticsBean.getResult().getMax_region_cnt());
            invadeAreaView.setMaxPointCount(regionStatisticsBean.getResult().getMax_point_cnt());
            invadeAreaView.initAreas();
        } else {
            resetEmptyRegions();
        }

        // This runs on every path, including the fallback, so the options panel matches whatever
        // areas the view now has.
        areasOptionsView.setAreas(invadeAreaView);
    }

    private void applyBackground(CmdResult<Object> cmdResult) {
        BitmapDrawable bitmapDrawable = SmartTaskUtils.toBitmapDrawable(cmdResult);
        if (bitmapDrawable != null) {
            invadeAreaView.setBackground(bitmapDrawable);
        }
    }

    /**
     * For heatmap, the config is saved directly from this screen. The two people methods instead
     * hand the result to a parameter screen under request code 1212. regionStatisticsBean is
     * non-null here because buildRegionStatistics creates it.
     */
    private void openParamEditor() {
        if (TextUtils.equals(method, "heatmap_get")) {
            sendCmdSet();
            return;
        }

        if (TextUtils.equals(method, "people_queue_get")) {
            Intent intent = new Intent(this, OldQueueParamActivity.class);
            intent.putExtra("smart_param", new Gson().toJson(regionStatisticsBean.getResult()));
            intent.putExtra("device_id", deviceId);
            intent.putExtra("channel_id", channelId);
            startActivityForResult(intent, 1212);
        } else if (TextUtils.equals(method, "people_count_region_get")) {
            Intent intent = new Intent(this, OldRegionParamActivity.class);
            intent.putExtra("smart_param", new Gson().toJson(regionStatisticsBean.getResult()));
            intent.putExtra("device_id", deviceId);
            intent.putExtra("channel_id", channelId);
            startActivityForResult(intent, 1212);
        }
    }

    private void startLeaveStationParam() {
        Intent intent = new Intent(this, OldLeaveStationParamActivity.class);
        intent.putExtra("smart_param", JSON.toJSONString(leaveStationAlarmBean));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        startActivityForResult(intent, 1212);
    }

    /**
     * Detection config also goes to the leave-station parameter screen, with the same request code
     * 1212.
     */
    private void startDetectionParam() {
        Intent intent = new Intent(this, OldLeaveStationParamActivity.class);
        intent.putExtra("smart_param", JSON.toJSONString(detectionConfig));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        startActivityForResult(intent, 1212);
    }

    /**
     * addArea returns -1 when no area was added, for example at the region limit. In that case
     * tabs and the panel stay unchanged.
     */
    private void addRegion() {
        int indexResult = invadeAreaView.addArea();
        if (indexResult == -1) {
            return;
        }

        areasOptionsView.setAreas(invadeAreaView);
        // The new area is last, so the last tab is selected and scrolled into view.
        regionTabAdapter.setSelectedPosition(invadeAreaView.getAreas().size() - 1);
        regionListView.scrollToPosition(regionTabAdapter.getItemCount() - 1);

        if (isRegionsVisible()) {
            areasOptionsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tabs are rebuilt from the view's areas so names and order match after a reset. Selection is
     * restored only when areas exist.
     */
    private void refreshAreaTabs() {
        List<InvadeArea> areaList = invadeAreaView.getAreas();
        regionTabAdapter.setNewInstance(new ArrayList<>());
        for (InvadeArea area : areaList) {
            regionTabAdapter.addData(area.getName());
        }
        if (!areaList.isEmpty()) {
            regionTabAdapter.setSelectedPosition(invadeAreaView.getCheckedIndex());
            areasOptionsView.setAreas(invadeAreaView);
        }
        if (isRegionsVisible()) {
            areasOptionsView.setVisibility(View.VISIBLE);
        } else {
            areasOptionsView.setVisibility(View.GONE);
        }
    }

    private void resetAreas() {
        invadeAreaView.resetAreas();
        refreshAreaTabs();
    }

    private void deleteRegion() {
        if (invadeAreaView.getCheckedIndex() == -1) {
            return;
        }

        // 删除后在调用invadeAreaView.getCheckedIndex()可能会变动
        invadeAreaView.deleteCheckedArea();
        if (invadeAreaView.getAreas().size() > 0) {
            regionTabAdapter.setSelectedPosition(invadeAreaView.getCheckedIndex());
            areasOptionsView.setSelectedArea(invadeAreaView.getCurrentAreaName());
        } else {
            // Deleting the last area clears the tabs and hides the options panel.
            regionTabAdapter.setList(new ArrayList<>());
            areasOptionsView.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is saved while any drawn area is invalid. The enable or state flag follows whether
     * any region is left, so saving with no regions turns the task off.
     */
    private void saveRegions() {
        if (!invadeAreaView.isAreasValid()) {
            return;
        }

        if (leaveStationAlarmBean != null || detectionConfig != null) {
            if (AppUtils.isLeaveStationMode()) {
                buildLeaveStationRegions();
                if (leaveStationAlarmBean.getRegion().size() > 0) {
                    leaveStationAlarmBean.setState(true);
                } else {
                    leaveStationAlarmBean.setState(false);
                }

                startLeaveStationParam();
            } else {
                AlarmDetectionUtils.saveRegionsToConfig(detectionConfig, invadeAreaView, scaleX, scaleY);
                // The channel from the intent is written into the config before it is passed on.
                detectionConfig.setChannelId(channelId);
                if (detectionConfig.getRegion().size() > 0) {
                    detectionConfig.setEnable(true);
                } else {
                    detectionConfig.setEnable(false);
                }

                startDetectionParam();
            }
        } else {
            buildRegionStatistics();
        }
    }

    /**
     * Each drawn area is matched by index to the region already in the bean and updates that
     * object, so its other fields are kept. An area with index -1, or one with no match, gets a
     * fresh RegionBean. The bean's list is then replaced, so regions no longer drawn are dropped.
     */
    private void buildLeaveStationRegions() {
        if (leaveStationAlarmBean == null) {
            leaveStationAlarmBean = new LeaveStationAlarmBean();
        }

        if (leaveStationAlarmBean.getRegion() == null) {
            leaveStationAlarmBean.setRegion(new ArrayList<>());
        }

        List<RegionBean> regionList = new ArrayList<>();
        for (int j = 0; j < invadeAreaView.getAreas().size(); j++) {
            InvadeArea area = invadeAreaView.getAreas().get(j);
            RegionBean region = null;
            if (area.getIndex() != -1) {
                for (int k = 0; k < leaveStationAlarmBean.getRegion().size(); k++) {
                    if (area.getIndex() == leaveStationAlarmBean.getRegion().get(k).getIndex()) {
                        region = leaveStationAlarmBean.getRegion().get(k);
                        break;
                    }
                }
            }

            if (region == null) {
                region = new RegionBean();
            }

            List<Point> points = new ArrayList<>();
            for (Point point : area.getPoints()) {
                // View coordinates are turned back into device coordinates by dividing by the
                // scale. For example, x=100 with scaleX=0.5 becomes 200. The int cast truncates,
                // so a load and save round trip can shift a point by a pixel.
                points.add(new Point((int) (point.x / scaleX), (int) (point.y / scaleY)));
            }

            region.setPoints(points);
            region.setIndex(area.getIndex());
            region.setName(area.getName());
            regionList.add(region.toEnable());
        }

        leaveStationAlarmBean.setRegion(regionList);
    }

    /**
     * Missing bean, result and region list are created first, so the matching loop below can run
     * on a first save. Every saved region is marked enabled. The task itself is enabled only if at
     * least one region remains.
     */
    private void buildRegionStatistics() {
        if (regionStatisticsBean == null) {
            regionStatisticsBean = new RegionStatisticsBean();
        }

        if (regionStatisticsBean.getResult() == null) {
            regionStatisticsBean.setResult(new CrowdBaseResult());
        }

        if (regionStatisticsBean.getResult().getRegion() == null) {
            regionStatisticsBean.getResult().setRegion(new ArrayList<>());
        }

        List<AlarmRegion> regionList = new ArrayList<>();
        for (int j = 0; j < invadeAreaView.getAreas().size(); j++) {
            InvadeArea area = invadeAreaView.getAreas().get(j);
            AlarmRegion region = null;
            if (area.getIndex() != -1) {
                for (int k = 0; k < regionStatisticsBean.getResult().getRegion().size(); k++) {
                    if (area.getIndex() == regionStatisticsBean.getResult().getRegion().get(k).getIndex()) {
                        region = regionStatisticsBean.getResult().getRegion().get(k);
                        break;
                    }
                }
            }

            if (region == null) {
                region = new AlarmRegion();
            }

            List<Point> points = new ArrayList<>();
            for (Point point : area.getPoints()) {
                points.add(new Point((int) (point.x / scaleX), (int) (point.y / scaleY)));
            }

            region.setPoints(points);
            region.setIndex(area.getIndex());
            region.setName(area.getName());
            region.setEnable(true);
            regionList.add(region);
        }

        regionStatisticsBean.getResult().setRegion(regionList);
        regionStatisticsBean.getResult().setChannel_id(channelId);
        regionStatisticsBean.getResult().setEnable(regionStatisticsBean.getResult().getRegion().size() > 0);
        // When the method is neither heatmap nor one of the two people methods, nothing is sent or
        // opened after building.
        openParamEditor();
    }

    /**
     * Selecting the already selected tab is ignored, so the view is not re-selected.
     */
    private void selectArea(Integer position) {
        if (regionTabAdapter.getSelectedPosition() == position) {
            return;
        }

        regionTabAdapter.setSelectedPosition(position);
        invadeAreaView.selectArea(position);
        areasOptionsView.setSelectedArea(invadeAreaView.getCurrentAreaName());
    }

    /**
     * The get method is mapped to its matching set method. An unknown method leaves the "method"
     * key out of the body.
     */
    private void sendCmdSet() {
        showLoading(false);
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        switch (method) {
            case "heatmap_get": {
                body.put("method", "heatmap_set");
                break;
            }
            case "people_queue_get": {
                body.put("method", "people_queue_set");
                break;
            }
            case "people_count_region_get": {
                body.put("method", "people_count_region_set");
                break;
            }
            default:
                break;
        }

        body.put("param", regionStatisticsBean.getResult());
        SendCmdInterfaceUtils.getInstance().sendCmd(body, deviceId, String.valueOf(channelId)).subscribe(
                new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onNext(ResponseData<CmdResult<Object>> responseData) {
                // The result is handled on the main thread because it shows UI feedback.
                postToMain(() -> handleSendResult(responseData));
            }

            private void handleSendResult(ResponseData<CmdResult<Object>> responseData) {
                boolean success = SmartTaskUtils.handleResponse(OldRegionStatisticsConfigActivity.this, responseData);
                // The heatmap-enabled event is posted only after a successful heatmap save.
                if ("heatmap_get".equals(method) && success) {
                    LiveEventBus.get("heat_map_enable", Boolean.class).post(Boolean.TRUE);
                }
            }
        });
    }

    /**
     * A parameter screen finishing with RESULT_OK for request 1212 means the whole flow is done,
     * so this screen closes too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
            case R.id.tv_land_save:
                saveRegions();
                break;
            case R.id.iv_land_delete:
            case R.id.iv_portrait_delete:
                deleteRegion();
                break;
            case R.id.iv_portrait_full_screen:
                // The full-screen button only forces landscape. The panels are then updated by
                // onConfigurationChanged.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.rl_land_back:
            case R.id.tv_land_title:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.tv_land_add:
            case R.id.tv_portrait_add:
                addRegion();
                break;
            case R.id.tv_land_reset:
            case R.id.tv_portrait_reset:
                resetAreas();
                break;
            default:
                break;
        }
    }
}
