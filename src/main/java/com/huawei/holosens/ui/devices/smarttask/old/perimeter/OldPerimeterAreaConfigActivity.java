package com.huawei.holosens.ui.devices.smarttask.old.perimeter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.perimeter.LingerParamActivity;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.AlarmDetectionUtils;
import com.huawei.holosens.ui.devices.smarttask.RegionTabAdapter;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.batterycar.EleBicycleConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.batterycar.SnapPicCache;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.ui.devices.smarttask.data.model.PerimeterConfigRequest;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.Area;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.DetectionConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterBaseResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.perimeter.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.old.PerimeterNewType;
import com.huawei.holosens.ui.devices.smarttask.parking.ParkingConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.view.ActionBallView;
import com.huawei.holosens.ui.devices.smarttask.view.AreasOptionsView;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

public class OldPerimeterAreaConfigActivity extends OldPerimeterConfigBaseActivity {
    public PerimeterNewType perimeterType;
    public PerimeterConfigBean perimeterConfig;
    public DetectionConfig detectionConfig;
    public OldPerimeterConfigViewModel oldViewModel;
    public PerimeterConfigViewModel viewModel;
    public AlarmConfigViewModel alarmViewModel;
    public EleBicycleInvade eleBicycleInvade;
    public CommonAlarmPara commonAlarmPara;
    public PerimeterStatisticsBean statisticsBean;
    public InvadeAreaView invadeAreaView;
    public RecyclerView regionListView;
    public RegionTabAdapter regionTabAdapter;
    public AreasOptionsView areasOptionsView;
    public ActionBallView actionBallView;
    public String snapPicKey;
    public String firmwareVersion;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_statistics_config);

        // Intent extras must be read before fetchDetectState, because the branches in
        // refreshDetectConfig depend on them. Observers are registered before any query starts.
        readIntentExtras();
        initViews();
        initBaseUi();
        observeViewModels();
        fetchDetectState();
    }

    public final void readIntentExtras() {
        perimeterType = (PerimeterNewType) getIntent().getSerializableExtra("perimeter_type");
        // Only one of perimeterConfig and detectionConfig is filled, depending on the API flag.
        // The other stays null, and hasPerimeterConfig treats either one as present.
        if (AppUtils.isNewPerimeterApi()) {
            perimeterConfig = JSON.parseObject(getIntent().getStringExtra("perimeter_data"), PerimeterConfigBean.class);
        } else {
            detectionConfig = JSON.parseObject(getIntent().getStringExtra("perimeter_data"), DetectionConfig.class);
        }
        firmwareVersion = getIntent().getStringExtra("firmware");
    }

    public final void fetchDetectState() {
        // A mode string or a perimeter type is needed to know what to load, and every request
        // needs a device id.
        if ((TextUtils.isEmpty(detectMode) && perimeterType == null) || TextUtils.isEmpty(deviceId)) return;
        showLoading(false);
        ApiForDevice.INSTANCE.getSnapPic(deviceId, channelId).subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onNext(ResponseData<CmdResult<Object>> data) {
                // The detection config is loaded only after the snapshot request returns, whether
                // or not that request succeeded.
                refreshDetectConfig();
                if (data.isSuccess()) {
                    applySnapPic(data.getData());
                } else {
                    ErrorUtil error = ErrorUtil.INSTANCE;
                    if (error.shouldToast(data.getCode())) {
                        ToastUtils.showToast(mActivity, error.getErrorMsg(data.getCode()));
                    }
                }
            }
        });
    }

    public final void applySnapPic(@Nullable CmdResult<Object> result) {
        if (result == null) return;
        if (result.isResultNull()) return;
        String json = JsonUtil.toJson(result.getResult());
        // The raw JSON is kept so saveEleBicycleConfig can hand it to SnapPicCache for the next
        // screen.
        snapPicKey = json;
        BitmapDrawable bd = SmartTaskUtils.toBitmapDrawable(json);
        // The default background stays when the snapshot cannot be turned into a drawable.
        if (bd != null) {
            invadeAreaView.setBackground(bd);
        }
    }

    public final void initViews() {
        areasOptionsView = findViewById(R.id.tv_area_options);
        actionBallView = findViewById(R.id.ab_action_options);
        // This runs after actionBallView is looked up, because in in/out mode it disables the
        // reset action on that view.
        showNotFullTips();
        oldViewModel = SimpleViewModelProvider.get(this, OldPerimeterConfigViewModel.class);
        viewModel = SimpleViewModelProvider.get(this, PerimeterConfigViewModel.class);

        alarmViewModel = new ViewModelProvider(this, new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);
        setupTitleBar();
        invadeAreaView = findViewById(R.id.invade_area_view);
        invadeAreaView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);

        regionListView = findViewById(R.id.rv_region_list);
        regionListView.setHasFixedSize(true);
        regionListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        regionTabAdapter = new RegionTabAdapter();
        regionListView.setAdapter(regionTabAdapter);
        areaRegionLayout = findViewById(R.id.fl_area_region);
        // Listeners are bound only after every view and the adapter are assigned, since the
        // callbacks use all of them.
        bindListeners();
        initAreaLayout(true);
    }

    public final void setupTitleBar() {
        String title = getIntent().getStringExtra("title");
        getTopBar().setTopBarInfo(R.drawable.selector_back_icon, -1, title, this);
        // These modes open a follow-up screen from saveAreas instead of sending directly, so the
        // right button reads "next step".
        boolean isParkingOrElevator = TextUtils.equals(detectMode, "linger")
                || TextUtils.equals(detectMode, "ele_mobile_invade_elevator")
                || TextUtils.equals(detectMode, "parking");
        getTopBar().setRightTextRes(isParkingOrElevator ? R.string.next_step : R.string.save);
    }

    public final boolean hasDrawableAreas() {
        // 2 is the value of Configuration.ORIENTATION_LANDSCAPE. The options panel is shown only
        // in landscape, with the action ball expanded and at least one area.
        return screenOrientation == 2 && actionBallView.isExpanded() && !invadeAreaView.getAreas().isEmpty();
    }

    public final void bindListeners() {
        actionBallView.setOnItemClickListener(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                switch (integer) {
                    case R.id.iv_action_options:
                        areasOptionsView.setAreasExpend(false);
                        if (hasDrawableAreas()) {
                            areasOptionsView.setAreas(invadeAreaView);
                            areasOptionsView.setVisibility(View.VISIBLE);
                        } else {
                            areasOptionsView.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.tv_back:
                        onBackPressed();
                        break;
                    case R.id.tv_save:
                        saveAreas();
                        break;
                    case R.id.tv_reset:
                        resetAreas();
                        break;
                    case R.id.tv_add:
                        addArea();
                        break;
                    case R.id.tv_delete:
                        deleteArea();
                        break;
                    default:
                        break;
                }
            }
        });

        areasOptionsView.setOnItemClickListener(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                selectRegion(integer);
            }
        });

        invadeAreaView.setOnAreaChangeListener(new Action1<String>() {
            @Override
            public void call(String s) {
                if (areasOptionsView == null) return;
                areasOptionsView.setAreas(invadeAreaView);
                if (hasDrawableAreas()) {
                    areasOptionsView.setVisibility(View.VISIBLE);
                } else {
                    areasOptionsView.setVisibility(View.GONE);
                }
                // A name already in the tab list is not added a second time.
                if (regionTabAdapter.getData().contains(s)) {
                    regionTabAdapter.remove(s);
                } else {
                    regionTabAdapter.addData(s);
                }
            }
        });

        regionTabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                selectRegion(position);
            }
        });
    }

    public final void addArea() {
        // -1 means no area was added, and nothing else changes.
        if (invadeAreaView.addArea() == -1) {
            return;
        }
        areasOptionsView.setAreas(invadeAreaView);
        // A new area is appended last, so the last tab is selected and scrolled into view.
        regionTabAdapter.setSelectedIndex(invadeAreaView.getAreas().size() - 1);
        regionListView.scrollToPosition(regionTabAdapter.getItemCount() - 1);
        if (hasDrawableAreas()) {
            areasOptionsView.setVisibility(View.VISIBLE);
        }
    }

    public final void deleteArea() {
        // -1 means no area is checked, so there is nothing to delete.
        if (invadeAreaView.getCheckedIndex() == -1) {
            return;
        }
        invadeAreaView.deleteCurrentArea();
        if (invadeAreaView.getAreas().size() > 0) {
            regionTabAdapter.setSelectedIndex(invadeAreaView.getCheckedIndex());
            areasOptionsView.setSelectedArea(invadeAreaView.getCurrentAreaName());
        } else {
            // After the last area is removed, the tabs are emptied and the options panel is
            // hidden.
            regionTabAdapter.setList(new ArrayList<>());
            areasOptionsView.setVisibility(View.GONE);
        }
    }

    public final void resetAreas() {
        invadeAreaView.resetAreas();
        refreshAreaList();
    }

    public final void saveAreas() {
        // Saving stops here when the drawn areas fail the view's own check.
        if (!invadeAreaView.checkAreas()) {
            return;
        }
        // The mode checks come before hasPerimeterConfig, so parking and elevator always take
        // their own path, even when perimeter data was passed in.
        if (TextUtils.equals(detectMode, "parking")) {
            saveParkingConfig();
        } else if (TextUtils.equals(detectMode, "ele_mobile_invade_elevator")) {
            saveEleBicycleConfig();
        } else if (hasPerimeterConfig()) {
            if (AppUtils.isNewPerimeterApi()) {
                buildPerimeterConfigRegions();
                submitPerimeterConfig();
            } else {
                AlarmDetectionUtils.saveAreas(detectionConfig, invadeAreaView, widthRatio, heightRatio);
                sendDetectSetCommand();
            }
        } else {
            saveAlarmRegions();
        }
    }

    public final void saveAlarmRegions() {
        // The nested result and region list are created on demand, so areas can be saved even when
        // the device returned no statistics.
        if (statisticsBean == null) {
            statisticsBean = new PerimeterStatisticsBean();
        }

        if (statisticsBean.getResult() == null) {
            statisticsBean.setResult(new PerimeterBaseResult());
        }

        if (statisticsBean.getResult().getRegion() == null) {
            statisticsBean.getResult().setRegion(new ArrayList<>());
        }

        List<AlarmRegion> regions = new ArrayList<>();
        for (int i = 0; i < invadeAreaView.getAreas().size(); i++) {
            InvadeArea invadeArea = invadeAreaView.getAreas().get(i);
            AlarmRegion region = null;
            // An index of -1 marks an area drawn on this screen, so it never matches a stored
            // region and gets a fresh one. A matched region is reused, so fields this loop does
            // not set keep their device values.
            if (invadeArea.getIndex() != -1) {
                for (int j = 0; j < statisticsBean.getResult().getRegion().size(); j++) {
                    if (invadeArea.getIndex() == statisticsBean.getResult().getRegion().get(j).getIndex()) {
                        region = statisticsBean.getResult().getRegion().get(j);
                        break;
                    }
                }
            }
            if (region == null) {
                region = new AlarmRegion();
            }

            List<Point> points = new ArrayList<>();
            for (Point point : invadeArea.getPoints()) {
                // View coordinates are divided by the same ratios the load path multiplies by, so
                // device coordinates come back. Example: widthRatio 2.0 turns view x 200 into 100.
                // The int cast truncates, so with ratio 1.5 a device x of 7 loads as 10 (10.5 cut
                // down) and saves back as 6.
                points.add(new Point((int) (point.x / widthRatio), (int) (point.y / heightRatio)));
            }
            region.setPoints(points);
            region.setIndex(invadeArea.getIndex());
            region.setName(invadeArea.getName());
            // Every area that is saved is sent as enabled.
            region.setEnable(true);
            regions.add(region);
        }

        // The list is replaced as a whole, so stored regions with no matching area in the view are
        // dropped from what is sent.
        statisticsBean.getResult().setRegion(regions);
        statisticsBean.getResult().setChannel_id(channelId);
        statisticsBean.getResult().setDetect_mode(detectMode);
        proceedToSaveOrLinger();
    }

    public final void proceedToSaveOrLinger() {
        // Linger collects more parameters on another screen first. Request code 1212 is matched in
        // onActivityResult, which closes this screen on RESULT_OK.
        if (TextUtils.equals(detectMode, "linger")) {
            Intent intent = new Intent(this, LingerParamActivity.class);
            intent.putExtra("smart_param", new Gson().toJson(statisticsBean.getResult()));
            intent.putExtra("device_id", deviceId);
            intent.putExtra("channel_id", channelId);
            startActivityForResult(intent, 1212);
        } else {
            sendDetectSetCommand();
        }
    }

    public final void buildPerimeterConfigRegions() {
        if (perimeterConfig.getRegion() == null) {
            perimeterConfig.setRegion(new ArrayList<>());
        }

        List<RegionBean> regions = new ArrayList<>();
        for (int i = 0; i < invadeAreaView.getAreas().size(); i++) {
            InvadeArea invadeArea = invadeAreaView.getAreas().get(i);
            RegionBean existing = null;
            // Same matching as saveAlarmRegions. Reusing the stored bean keeps the fields not set
            // below, and an index of -1 always yields a new RegionBean.
            if (invadeArea.getIndex() != -1) {
                for (int j = 0; j < perimeterConfig.getRegion().size(); j++) {
                    if (invadeArea.getIndex() == perimeterConfig.getRegion().get(j).getIndex()) {
                        existing = perimeterConfig.getRegion().get(j);
                        break;
                    }
                }
            }
            RegionBean bean = existing != null ? existing : new RegionBean();

            List<Point> points = new ArrayList<>();
            for (Point point : invadeArea.getPoints()) {
                points.add(new Point((int) (point.x / widthRatio), (int) (point.y / heightRatio)));
            }
            bean.setPoints(points);
            bean.setIndex(invadeArea.getIndex());
            bean.setName(invadeArea.getName());
            regions.add(bean.toEnable());
        }
        perimeterConfig.setRegion(regions);
    }

    public final void submitPerimeterConfig() {
        showLoading(false);
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(PerimeterConfigRequest.from(deviceId, channelId, perimeterConfig).toParam());
        param.putAllHeader(HeaderUtil.getHeaders(LocalStore.INSTANCE.getString("token")));
        // perimeterType must be one of the three listed. Any other value throws, and a null type
        // fails when it is unboxed in the switch.
        switch (perimeterType) {
            case ITEM_LEFT:
                //遗留物
                putPerimeterConfig(PerimeterNewType.ITEM_LEFT);
                break;
            case ITEM_REMOVE:
                //物品看护
                putPerimeterConfig(PerimeterNewType.ITEM_REMOVE);
                break;
            case ELE_BICYCLE:
                //电瓶车入侵
                putPerimeterConfig(PerimeterNewType.ELE_BICYCLE);
                break;
            default:
                throw new IllegalArgumentException("invalid perimeter type");
        }
    }

    public final void observeViewModels() {
        alarmViewModel.getEleBicycleInvadeLiveData().observe(this, new Observer<ResponseData<EleBicycleInvade>>() {
            @Override
            public void onChanged(ResponseData<EleBicycleInvade> data) {
                dismissLoading();
                // 1000 is the success code. A success with no data leaves the drawing view
                // unchanged.
                if (data.getCode() == 1000) {
                    if (data.getData() != null) {
                        applyEleBicycleInvade(data.getData());
                    }
                } else {
                    ErrorUtil error = ErrorUtil.INSTANCE;
                    if (error.shouldToast(data.getCode())) {
                        ToastUtils.showToast(mActivity, error.getErrorMsg(data.getCode()));
                    }
                }
            }
        });

        viewModel.getCommonAlarmParaLiveData().observe(this, new Observer<ResponseData<CommonAlarmPara>>() {
            @Override
            public void onChanged(ResponseData<CommonAlarmPara> data) {
                dismissLoading();
                if (data.getCode() == 1000) {
                    if (data.getData() != null) {
                        applyCommonAlarmPara(data.getData());
                    }
                } else {
                    ErrorUtil error = ErrorUtil.INSTANCE;
                    if (error.shouldToast(data.getCode())) {
                        ToastUtils.showToast(mActivity, error.getErrorMsg(data.getCode()));
                    }
                }
            }
        });
    }

    public final void applyEleBicycleInvade(@Nullable EleBicycleInvade invade) {
        eleBicycleInvade = invade;
        if (invade == null || invade.getGuardArea() == null) {
            // Electric bicycle detection allows a single guard area of up to 10 points. A missing
            // guard area falls back to the default area.
            invadeAreaView.setMaxRegionCount(1);
            invadeAreaView.setMaxPointCount(10);
            invadeAreaView.initDefaultArea();
            areasOptionsView.setAreas(invadeAreaView);
            return;
        }

        List<String> tabNames = new ArrayList<>();
        List<InvadeArea> areas = new ArrayList<>();
        if (eleBicycleInvade.getGuardArea().getPoint() != null) {
            InvadeArea invadeArea = new InvadeArea();
            invadeArea.setIndex(eleBicycleInvade.getGuardArea().getIndex());
            List<Point> points = new ArrayList<>();
            // device coordinates are on a 352x288 grid
            for (Point point : eleBicycleInvade.getGuardArea().getPoint()) {
                // Multiplying before dividing keeps the integer truncation to one step. With
                // areaWidth 704, a device x of 176 maps to 176 * 704 / 352 = 352.
                points.add(new Point(point.x * areaWidth / 352, point.y * areaHeight / 288));
            }
            invadeArea.setPoints(points);
            invadeArea.setCurrent(true);
            invadeArea.setName(eleBicycleInvade.getGuardArea().getAreaName());
            areas.add(invadeArea);
            tabNames.add(eleBicycleInvade.getGuardArea().getAreaName());
        }

        invadeAreaView.setMaxRegionCount(1);
        invadeAreaView.setMaxPointCount(10);
        if (areas.isEmpty()) {
            invadeAreaView.initDefaultArea();
        } else {
            regionTabAdapter.setNewInstance(tabNames);
            invadeAreaView.setRegionData(areas);
        }
        areasOptionsView.setAreas(invadeAreaView);
    }

    public final void applyCommonAlarmPara(@Nullable CommonAlarmPara para) {
        commonAlarmPara = para;
        if (para == null || para.isAreaEmpty()) {
            invadeAreaView.setMaxRegionCount(4);
            invadeAreaView.setMaxPointCount(10);
            invadeAreaView.initDefaultArea();
            areasOptionsView.setAreas(invadeAreaView);
            return;
        }

        List<String> tabNames = new ArrayList<>();
        List<InvadeArea> areas = new ArrayList<>();
        List<Area> rawAreas = commonAlarmPara.getGuardAreaList().getAreas();
        // Areas without points are skipped. Tab names are added in the same order as the areas, so
        // a tab position matches an area position.
        for (int i = 0; i < rawAreas.size(); i++) {
            Area area = rawAreas.get(i);
            if (area.getPoints() != null) {
                InvadeArea invadeArea = new InvadeArea();
                invadeArea.setIndex(area.getIndex());
                List<Point> points = new ArrayList<>();
                for (Point point : area.getPoints()) {
                    points.add(new Point(point.x * areaWidth / 352, point.y * areaHeight / 288));
                }
                invadeArea.setPoints(points);
                // Only the first area that is kept starts out as the current one.
                invadeArea.setCurrent(areas.size() == 0);
                invadeArea.setName(area.getAreaName());
                areas.add(invadeArea);
                tabNames.add(area.getAreaName());
            }
        }

        invadeAreaView.setMaxRegionCount(4);
        invadeAreaView.setMaxPointCount(10);
        invadeAreaView.initDefaultArea();
        regionTabAdapter.setNewInstance(tabNames);
        invadeAreaView.setRegionData(areas);
    }

    public final void applyStatisticsJson(@Nullable String response) {
        Gson gson = new Gson();
        // The response is the re-serialized CmdResult, read back as a PerimeterStatisticsBean.
        statisticsBean = gson.fromJson(response, PerimeterStatisticsBean.class);
        if (statisticsBean == null || statisticsBean.getResult() == null) {
            invadeAreaView.setMaxRegionCount(4);
            invadeAreaView.setMaxPointCount(10);
            // In in/out modes no default area is drawn, so the view starts empty.
            if (!isInOrOutMode()) {
                invadeAreaView.initDefaultArea();
            }
            areasOptionsView.setAreas(invadeAreaView);
            return;
        }

        List<AlarmRegion> alarmRegions = statisticsBean.getResult().getRegion();
        List<String> tabNames = new ArrayList<>();
        List<InvadeArea> invadeAreas = new ArrayList<>();
        if (!ArrayUtil.isEmpty(alarmRegions)) {
            for (int i = 0; i < alarmRegions.size(); i++) {
                AlarmRegion alarmRegion = alarmRegions.get(i);
                if (alarmRegion.getPoints() != null) {
                    InvadeArea invadeArea = new InvadeArea();
                    invadeArea.setIndex(alarmRegion.getIndex());
                    List<Point> points = new ArrayList<>();
                    for (Point point : alarmRegion.getPoints()) {
                        // Device coordinates are scaled up into view pixels by widthRatio and
                        // heightRatio, and the int cast truncates. The save path divides by the
                        // same ratios.
                        points.add(new Point((int) (point.x * widthRatio), (int) (point.y * heightRatio)));
                    }
                    invadeArea.setPoints(points);
                    invadeArea.setCurrent(invadeAreas.size() == 0);
                    invadeArea.setName(alarmRegion.getName());
                    invadeAreas.add(invadeArea);
                    tabNames.add(alarmRegion.getName());
                }
            }
        }

        // Region and point limits come from the device in this path instead of the fixed 4 and 10.
        invadeAreaView.setMaxRegionCount(statisticsBean.getResult().getMax_region_cnt());
        invadeAreaView.setMaxPointCount(statisticsBean.getResult().getMax_point_cnt());
        if (invadeAreas.isEmpty()) {
            if (!isInOrOutMode()) {
                invadeAreaView.initDefaultArea();
            }
        } else {
            regionTabAdapter.setNewInstance(tabNames);
            invadeAreaView.setRegionData(invadeAreas);
        }
        areasOptionsView.setAreas(invadeAreaView);
    }

    public final void refreshAreaList() {
        List<InvadeArea> areas = invadeAreaView.getAreas();
        // Tabs are rebuilt from the view's current areas, for example after a reset.
        regionTabAdapter.setNewInstance(new ArrayList<>());
        for (InvadeArea area : areas) {
            regionTabAdapter.addData(area.getName());
        }
        if (!areas.isEmpty()) {
            regionTabAdapter.setSelectedIndex(invadeAreaView.getCheckedIndex());
            areasOptionsView.setAreas(invadeAreaView);
        }
        if (hasDrawableAreas()) {
            areasOptionsView.setVisibility(View.VISIBLE);
        } else {
            areasOptionsView.setVisibility(View.GONE);
        }
    }

    public final boolean isInOrOutMode() {
        return "in".equals(detectMode) || "out".equals(detectMode);
    }

    public final boolean hasPerimeterConfig() {
        return perimeterConfig != null || detectionConfig != null;
    }

    public final void initBaseUi() {
        initBaseViews();
    }

    @Override
    public void showNotFullTips() {
        super.showNotFullTips();
        // In/out modes hide the tips view and disable reset.
        if (isInOrOutMode()) {
            tipsView.setVisibility(View.GONE);
            TextView titleView = findViewById(R.id.tv_tip_title);
            TextView contentView = findViewById(R.id.tv_tip_content);
            titleView.setText(R.string.config_tips3_not_full);
            contentView.setText(R.string.config_tips4_not_full);
            actionBallView.setResetEnable(false);
        }
    }

    public final void saveParkingConfig() {
        if (commonAlarmPara == null) {
            ToastUtils.showToast(this, getString(R.string.not_get_params));
            return;
        }

        // Factors from view pixels to the 352x288 device grid. For example, a 704x576 area gives
        // 0.5 for both.
        float ratioX = 352.0f / areaWidth;
        float ratioY = 288.0f / areaHeight;
        AlarmDetectionUtils.saveCommonAlarmAreas(commonAlarmPara, invadeAreaView, ratioX, ratioY);
        // 2048 is the request code passed to the parking screen.
        ParkingConfigActivity.start(this, deviceId, channelId, firmwareVersion, commonAlarmPara, 2048);
    }

    public final void sendDetectSetCommand() {
        showLoading(false);
        AbstractMap<String, Object> params = new LinkedHashMap<>();
        String method;
        // With no perimeter type, the statistics result is sent. With a type, the detection config
        // is sent.
        if (perimeterType == null) {
            method = "perimeter_detect_set";
            params.put("param", JSON.toJSON(statisticsBean.getResult()));
        } else {
            switch (perimeterType) {
                case ITEM_LEFT:
                    method = "items_left_detection_set";
                    params.put("param", JSON.toJSON(detectionConfig));
                    break;
                case ITEM_REMOVE:
                    method = "items_removed_detection_set";
                    params.put("param", JSON.toJSON(detectionConfig));
                    break;
                case ELE_BICYCLE:
                    method = "electric_bicycle_detection_set";
                    params.put("param", JSON.toJSON(detectionConfig));
                    break;
                default:
                    throw new IllegalArgumentException("invalid perimeter type");
            }
        }
        // LinkedHashMap keeps insertion order, so "param" comes before "method" in the map.
        params.put("method", method);

        SendCmdInterfaceUtils.getInstance().sendCmd(params, deviceId, String.valueOf(channelId)).subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onNext(ResponseData<CmdResult<Object>> data) {
                dismissLoadingThen(() -> handleResponse(data));
            }

            private void handleResponse(ResponseData data) {
                SmartTaskUtils.handleSetResult(OldPerimeterAreaConfigActivity.this, data);
            }
        });
    }

    public final void selectRegion(@NonNull Integer integer) {
        // Tapping the tab that is already selected does nothing.
        if (regionTabAdapter.getSelectedIndex() == integer.intValue()) {
            return;
        }
        regionTabAdapter.setSelectedIndex(integer);
        invadeAreaView.selectArea(integer);
        areasOptionsView.setSelectedArea(invadeAreaView.getCurrentAreaName());
    }

    public final void refreshDetectConfig() {
        if (TextUtils.equals(detectMode, "ele_mobile_invade_elevator")) {
            alarmViewModel.queryEleBicycleInvade(deviceId, String.valueOf(channelId));
        } else if (TextUtils.equals(detectMode, "parking")) {
            viewModel.queryCommonAlarmPara(deviceId, String.valueOf(channelId), 9);
        } else if (hasPerimeterConfig()) {
            // This branch makes no request, so the loading started for the snapshot is dismissed
            // here.
            dismissLoading();
            if (AppUtils.isNewPerimeterApi()) {
                loadPerimeterConfigAreas();
            } else if (!AlarmDetectionUtils.loadAreas(detectionConfig, invadeAreaView, widthRatio, heightRatio, regionTabAdapter)) {
                resetAreaDefaults();
            }
        } else if (!TextUtils.isEmpty(detectMode) && !TextUtils.isEmpty(deviceId)) {
            // The elevator and parking queries dismiss their loading in the observers in
            // observeViewModels. This branch shows loading again for its own command.
            showLoading(false);
            JSONObject paramJson = new JSONObject();
            try {
                paramJson.put("channel_id", channelId);
                paramJson.put("detect_mode", detectMode);
            } catch (JSONException e) {
                Timber.d(e);
            }
            AbstractMap<String, Object> params = new LinkedHashMap<>();
            params.put("method", "perimeter_detect_get");
            params.put("param", paramJson);
            SendCmdInterfaceUtils.getInstance().sendCmd(params, deviceId, String.valueOf(channelId)).subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                @Override
                public void onNext(ResponseData<CmdResult<Object>> data) {
                    dismissLoading();
                    if (data.getCode() == 1000) {
                        if (data.getData() != null && data.getData().getResult() != null) {
                            applyStatisticsJson(new Gson().toJson(data.getData()));
                        }
                    } else {
                        ErrorUtil error = ErrorUtil.INSTANCE;
                        if (error.shouldToast(data.getCode())) {
                            ToastUtils.showToast(mActivity, error.getErrorMsg(data.getCode()));
                        }
                    }
                }
            });
        }
    }

    public final void resetAreaDefaults() {
        invadeAreaView.setMaxRegionCount(4);
        invadeAreaView.setMaxPointCount(10);
        invadeAreaView.initDefaultArea();
    }

    public final void saveEleBicycleConfig() {
        if (eleBicycleInvade == null) {
            ToastUtils.showToast(this, getString(R.string.not_get_params));
            return;
        }

        if (eleBicycleInvade.getGuardArea() == null) {
            eleBicycleInvade.setGuardArea(new EleBicycleInvade.GuardArea());
        }

        // With no drawn area, the stored guard points are cleared so an empty area is sent on.
        if (invadeAreaView.getAreas().isEmpty()) {
            if (eleBicycleInvade.getGuardArea() != null && eleBicycleInvade.getGuardArea().getPoint() != null) {
                eleBicycleInvade.getGuardArea().getPoint().clear();
            }
        } else {
            // Only the first area is used, matching the limit of one region set on load.
            InvadeArea area = invadeAreaView.getAreas().get(0);
            List<Point> points = new ArrayList<>();
            for (Point point : area.getPoints()) {
                // Reverse of the load mapping: view pixels back onto the device's 352x288 grid.
                // Multiplying before dividing keeps integer truncation to one step (x 352 on a
                // 704-wide view gives 352 * 352 / 704 = 176). areaWidth and areaHeight must be
                // nonzero here, or the integer division throws.
                points.add(new Point(point.x * 352 / areaWidth, point.y * 288 / areaHeight));
            }
            eleBicycleInvade.getGuardArea().setPoint(points);
            eleBicycleInvade.getGuardArea().setAreaName(area.getName());
        }

        if (!TextUtils.isEmpty(snapPicKey)) {
            SnapPicCache.setSnapPic(snapPicKey);
        }
        EleBicycleConfigActivity.start(this, deviceId, channelId, eleBicycleInvade);
    }

    public final void loadPerimeterConfigAreas() {
        // With no config, the fixed limits of 4 regions and 10 points apply. With a config but no
        // region list, the device limits apply with a default area.
        if (perimeterConfig == null || perimeterConfig.getRegion() == null) {
            if (perimeterConfig != null) {
                invadeAreaView.setMaxRegionCount(perimeterConfig.getMax_region_cnt());
                invadeAreaView.setMaxPointCount(perimeterConfig.getMax_point_cnt());
                invadeAreaView.initDefaultArea();
            } else {
                resetAreaDefaults();
            }
            return;
        }

        List<String> tabNames = new ArrayList<>();
        List<InvadeArea> areas = new ArrayList<>();
        for (int i = 0; i < perimeterConfig.getRegion().size(); i++) {
            RegionBean regionBean = perimeterConfig.getRegion().get(i);
            if (regionBean.getPoints() != null) {
                InvadeArea area = new InvadeArea();
                area.setIndex(regionBean.getIndex());
                List<Point> points = new ArrayList<>();
                for (Point point : regionBean.getPoints()) {
                    points.add(new Point((int) (point.x * widthRatio), (int) (point.y * heightRatio)));
                }
                area.setPoints(points);
                area.setCurrent(areas.size() == 0);
                area.setName(regionBean.getName());
                areas.add(area);
                tabNames.add(regionBean.getName());
            }
        }

        invadeAreaView.setMaxRegionCount(perimeterConfig.getMax_region_cnt());
        invadeAreaView.setMaxPointCount(perimeterConfig.getMax_point_cnt());
        if (areas.isEmpty()) {
            invadeAreaView.initDefaultArea();
        } else {
            regionTabAdapter.setNewInstance(tabNames);
            invadeAreaView.setRegionData(areas);
        }
    }

    public void putPerimeterConfig(PerimeterNewType type) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(PerimeterConfigRequest.from(deviceId, channelId, perimeterConfig).toParam());
        param.putAllHeader(HeaderUtil.getHeaders(LocalStore.INSTANCE.getString("token")));
        oldViewModel.putPerimeterConfig(type, param).subscribe(new CatchErrorSubscriber<ResponseData<PutConfigResponse>>() {
            @Override
            public void onNext(ResponseData<PutConfigResponse> data) {
                dismissLoadingThen(() -> handleResponse(data));
            }

            private void handleResponse(ResponseData data) {
                // The call counts as successful only when the response names the same device and
                // channel. Any other result shows the failure toast and keeps the screen open.
                if (data == null || data.getData() == null ||
                        !((PutConfigResponse) data.getData()).equals(deviceId, String.valueOf(channelId))) {
                    showErrorToast(data, getString(R.string.opration_fail));
                } else {
                    ToastUtils.showToastRes(mActivity, R.string.opration_success);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Landscape and portrait buttons share one action each. Back and orientation buttons only
        // change the screen.
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.rl_land_back:
            case R.id.tv_land_title:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.iv_portrait_full_screen:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.tv_land_add:
            case R.id.tv_portrait_add:
                addArea();
                break;
            case R.id.iv_land_delete:
            case R.id.iv_portrait_delete:
                deleteArea();
                break;
            case R.id.tv_land_reset:
            case R.id.tv_portrait_reset:
                resetAreas();
                break;
            case R.id.tv_land_save:
            case R.id.event_track_fl_right:
                saveAreas();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                actionBallView.setVisibility(View.VISIBLE);
                if (hasDrawableAreas()) {
                    areasOptionsView.setVisibility(View.VISIBLE);
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // In portrait, both the action ball and the options panel are hidden. In
                // landscape, the panel comes back only when hasDrawableAreas holds.
                actionBallView.setVisibility(View.GONE);
                areasOptionsView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
