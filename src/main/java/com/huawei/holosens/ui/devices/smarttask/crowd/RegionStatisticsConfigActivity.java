/*
 * Lets the user draw the detection region for a crowd task on an image of the channel, then either
 * saves it here or passes it on to a follow-up parameter screen. After the base load, onDataLoaded
 * shows the image and queries the config for configType. onQueryResult maps the reply to the
 * type-specific class and loads its guard areas into areaView, while tabAdapter and
 * areasOptionsView mirror the area names. On save the drawn areas are written back into areaParam:
 * type 3 is sent through viewModel.saveConfig, and types 1, 2 and 4 open a child screen with
 * request code 1212, whose OK result also finishes this screen.
 */
package com.huawei.holosens.ui.devices.smarttask.crowd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.common.CrowdConfigType;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.AlarmDetectionUtils;
import com.huawei.holosens.ui.devices.smarttask.AreaDetectionBaseParamGetter;
import com.huawei.holosens.ui.devices.smarttask.CrowdConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.RegionTabAdapter;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.AreaDetectionBaseParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.Area;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.GuardAreaList;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.CrowdDensityParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HeatMapParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.LeaveDetectParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.QueueDetectParam;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterConfigBaseActivity;
import com.huawei.holosens.ui.devices.smarttask.view.ActionBallView;
import com.huawei.holosens.ui.devices.smarttask.view.AreasOptionsView;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.TransformUtil;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 人员数量统计，热力图
 */

public class RegionStatisticsConfigActivity extends PerimeterConfigBaseActivity {

    public CrowdConfigViewModel viewModel;

    public InvadeAreaView areaView;

    /**
     * Set by the caller and checked in parseIntent; it selects the query operation, the response
     * class, the title and whether saving goes to a next step.
     */
    public int configType;
    public RecyclerView tabRecyclerView;
    public RegionTabAdapter tabAdapter;
    public AreasOptionsView areasOptionsView;
    public ActionBallView actionBallView;

    /**
     * Set only when the query reply implements AreaDetectionBaseParamGetter. Otherwise it stays
     * null, getParam shows the not-found toast and every save path stops.
     */
    public AreaDetectionBaseParam areaParam;

    /**
     * Unlike the child screens, this start passes no parameter; the screen fetches its parameter
     * from the device with requestConfig.
     */
    public static void start(Activity activity,
                             String devId,
                             int channelNo,
                             @CrowdConfigType.Type int type,
                             int requestCode) {
        Intent intent = new Intent(activity, RegionStatisticsConfigActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("device_id", devId);
        intent.putExtra("channel_id", channelNo);
        activity.startActivityForResult(intent, requestCode);
    }

    public final void requestConfig() {
        // An unknown type has no get operation, so neither the loading dialog nor the query
        // starts.
        if (CrowdConfigType.isUnknownType(configType)) {
            return;
        }
        // The dialog stays up until onQueryResult dismisses it.
        showDialogWithId(30000, null);
        String deviceId = getDeviceId();
        String getOperation = CrowdConfigType.getGetMap(configType);
        viewModel.queryConfig(deviceId, getChannelId(), getOperation);
    }

    public final void applyResultImage(CmdResult<Object> result) {
        BitmapDrawable bitmapDrawable = SmartTaskUtils.toBitmapDrawable(result);
        // When the result yields no bitmap, the default background set in initViews stays in
        // place.
        if (bitmapDrawable != null) {
            areaView.setBackground(bitmapDrawable);
        }
    }

    @Override
    public void onDataLoaded(CmdResult<Object> result) {
        // Starts the config query, then replaces the placeholder background with the image carried
        // in the same load result.
        requestConfig();
        applyResultImage(result);
    }

    @Override
    public boolean parseIntent(@Nullable Intent intent) {
        if (intent != null && super.parseIntent(intent)) {
            // A missing extra yields -1, and any value that CrowdConfigType reports as unknown
            // makes parsing fail.
            configType = intent.getIntExtra("type", -1);
            return !CrowdConfigType.isUnknownType(configType);
        }

        return false;
    }

    @Override
    public void observeViewModel() {
        // Query and save replies go to onQueryResult and onSaveResult, and each of them dismisses
        // the dialog first.
        viewModel.getQueryResult().observe(this, this::onQueryResult);
        viewModel.getSaveResult().observe(this, this::onSaveResult);
    }

    @Override
    public void initViewModel() {
        viewModel = SimpleViewModelProvider.get(this, CrowdConfigViewModel.class);
    }

    @Override
    public void initViews() {
        areasOptionsView = findViewById(R.id.tv_area_options);
        actionBallView = findViewById(R.id.ab_action_options);
        initTitleBar();

        areaView = findViewById(R.id.invade_area_view);
        areaView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);
        // Applies the one-region and ten-point limits without adding an area; a default area is
        // added only once the query shows nothing stored.
        configureRegionLimit(false);

        tabRecyclerView = findViewById(R.id.rv_region_list);
        tabRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager manager
                = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(manager);

        tabAdapter = new RegionTabAdapter();
        tabRecyclerView.setAdapter(tabAdapter);

        // Listeners are attached last because they use the views and the adapter created above.
        initListeners();
    }

    @NonNull
    @Override
    public ViewGroup getAreaContainer() {
        return findViewById(R.id.fl_area_region);
    }

    public final void onQueryResult(ResponseData<Object> data) {
        dismissDialogById();
        // On error the default background and the empty area view stay as they are.
        if (data.hasError()) {
            showErrorToast(data, ResUtils.getString(R.string.get_parameter_config_fail));
            return;
        }

        // A reply without data leaves the areas unloaded. A reply whose area list is empty instead
        // gets a default area in loadAreas.
        if (data.isDataNull()) {
            return;
        }

        // A round trip through JSON turns the generic reply into the class that CrowdConfigType
        // pairs with configType.
        Object rez = JsonUtil.fromJson(JsonUtil.toJson(data.getData()), CrowdConfigType.getRespClassMap(configType));
        GuardAreaList list = null;
        if (rez instanceof AreaDetectionBaseParamGetter) {
            AreaDetectionBaseParamGetter temp = (AreaDetectionBaseParamGetter) rez;
            areaParam = temp.getAreaDetectionBaseParam();
            list = areaParam.getGuardAreaList();
        }

        // A null list here, which happens when the reply is not an AreaDetectionBaseParamGetter,
        // makes loadAreas add a default area.
        loadAreas(list);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Base handling runs first. After that, the portrait and landscape variants of each
        // control map to the same action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.event_track_fl_left: onBackPressed(); break;
            // The landscape title and back controls return the screen to portrait instead of
            // leaving it.
            case R.id.tv_land_title:
            case R.id.rl_land_back:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.iv_portrait_full_screen: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
            case R.id.tv_portrait_reset:
            case R.id.tv_land_reset:
                resetAreas(); break;
            case R.id.tv_portrait_add:
            case R.id.tv_land_add:
                addArea(); break;
            case R.id.iv_land_delete:
            case R.id.iv_portrait_delete:
                deleteArea(); break;
            case R.id.tv_land_save:
            case R.id.event_track_fl_right:
                onSaveClicked();
                break;
            default:
                break;
        }
    }

    public final void resetAreas() {
        // After the view resets, the tab strip and the options list are rebuilt from whatever
        // areas remain.
        areaView.reset();
        refreshOptions();
    }

    public final void addArea() {
        int index = areaView.addNewArea();
        // -1 means no area was added, and then the tabs and options are left untouched.
        if (index == -1) {
            return;
        }

        areasOptionsView.setAreas(areaView);
        // The new area is the last one, so both the selection and the scroll target the final tab.
        tabAdapter.setSelectedPosition(areaView.getAreas().size() - 1);
        tabRecyclerView.scrollToPosition(tabAdapter.getItemCount() - 1);
        if (canShowOptions()) {
            areasOptionsView.setVisibility(View.VISIBLE);
        }
    }

    public final void deleteArea() {
        int index = areaView.getCheckedIndex();
        // -1 means no area is checked, so there is nothing to delete.
        if (index == -1) {
            return;
        }

        areaView.deleteCheckedArea();

        // If areas remain, the tab and the options follow whichever area the view checks after the
        // deletion. Otherwise the tab list is emptied and the options panel is hidden.
        if (areaView.getAreas().size() > 0) {
            tabAdapter.setSelectedPosition(areaView.getCheckedIndex());
            areasOptionsView.setSelectedArea(areaView.getCurrentAreaName());
        } else {
            ArrayList<String> areas = new ArrayList<>();
            tabAdapter.setNewInstance(areas);
            areasOptionsView.setVisibility(View.GONE);
        }
    }

    public final void onSaveClicked() {
        // A false result from checkAreas stops both the next-step route and the direct save.
        if (!areaView.checkAreas()) {
            return;
        }

        submitConfig();
    }

    public final boolean hasNextStep() {
        // These types show the next-step label and go through dispatchByType; any other type goes
        // to saveHeatMapOrError.
        return configType == 0
                || configType == 1
                || configType == 2
                || configType == 4;
    }

    public final void submitConfig() {
        if (hasNextStep()) {
            dispatchByType();
        } else {
            saveHeatMapOrError();
        }
    }

    public final void dispatchByType() {
        // Each branch converts areaParam to the child's parameter class, writes the drawn areas
        // into areaParam and starts the child with request code 1212, so that onActivityResult can
        // close this screen when the child returns OK.
        switch (configType) {
            case 2:
                openCrowdDensityConfig();
                break;
            case 1:
                openQueueConfig();
                break;
            case 4:
                openLeaveConfig();
                break;
            default:
                Timber.d("wrong config type.");
                break;
        }
    }

    public final void openLeaveConfig() {
        LeaveDetectParam param = getParam(LeaveDetectParam.class);
        if (param == null) {
            return;
        }
        updateParamFromView();

        LeaveStationParamActivity.start(
                this,
                getDeviceId(),
                getChannelNo(),
                param,
                1212);
    }

    public final void openQueueConfig() {
        QueueDetectParam queueDetectParam = getParam(QueueDetectParam.class);
        if (queueDetectParam == null) {
            return;
        }
        updateParamFromView();
        QueueParamActivity.startActivityForResult(
                this, getDeviceId(), getChannelNo(), queueDetectParam, 1212);
    }

    public final void openCrowdDensityConfig() {
        CrowdDensityParam crowdDensityParam = getParam(CrowdDensityParam.class);
        if (crowdDensityParam == null) {
            return;
        }
        updateParamFromView();
        RegionParamActivity.start(this, getDeviceId(), getChannelNo(),
                crowdDensityParam, 1212);
    }

    public final void saveHeatMapOrError() {
        // Only type 3 can be saved directly from this screen; any other type that reaches here
        // shows a data error.
        if (configType == 3) {
            saveHeatMapParam();
        } else {
            ToastUtils.show(this, R.string.data_error);
        }
    }

    public final void saveHeatMapParam() {
        HeatMapParam param = getParam(HeatMapParam.class);
        if (param == null) {
            return;
        }

        // The drawn areas are written into areaParam first, then the converted parameter's guard
        // list becomes the area params for the heat map operation; onSaveResult handles the reply.
        updateParamFromView();
        showLoading(false);
        viewModel.saveConfig(getDeviceId(), getChannelId(),
                "PUT_SDC_HEAT_MAP_PARA", SmartTaskUtils.toAreaParams(param.getGuardAreaList()));

    }

    /**
     * Success returns RESULT_OK to the caller and closes the screen. Failure shows the error and
     * keeps the screen open for another attempt.
     */
    public final void onSaveResult(ResponseData<Object> data) {
        dismissDialogById();
        if (data.hasError()) {
            showErrorToast(data, ResUtils.getString(R.string.opration_fail));
        } else {
            ToastUtils.show(context, R.string.opration_success);
            setResult(RESULT_OK);
            finish();
        }
    }

    public final void configureRegionLimit(boolean isEmpty) {
        // The limits are applied on every call, and isEmpty only decides whether a starting area
        // is added.
        areaView.setMaxRegionCount(1);
        areaView.setMaxPointCount(10);
        if (isEmpty) {
            areaView.addDefaultArea();
        }
    }

    public final void loadAreas(GuardAreaList list) {
        // With no stored areas, a default area is added and the options list is refreshed, while
        // the tab strip is left as it is.
        if (list == null || list.isAreaEmpty()) {
            configureRegionLimit(true);
            areasOptionsView.setAreas(areaView);
            return;
        }

        List<String> tempNames = new ArrayList<>();
        List<InvadeArea> areaList = new ArrayList<>();
        List<Area> temp = list.getAreas();
        for (int i = 0; i < temp.size(); i++) {
            Area area = temp.get(i);
            // Areas without points are dropped from both the drawn list and the tab names, which
            // keeps the names and the drawn areas index-aligned.
            if (area.getPoints() != null) {
                InvadeArea invadeArea = new InvadeArea();
                invadeArea.setIndex(area.getIndex());

                List<Point> points = new ArrayList<>();
                for (Point point : area.getPoints()) {
                    // Device coordinates are scaled to view coordinates and truncated by the int
                    // cast; with getScaleX() at 0.5, x = 101 becomes 50.
                    points.add(new Point((int) (point.x * getScaleX()), (int) (point.y * getScaleY())));
                }
                invadeArea.setPoints(points);

                // Only the first kept area is marked current.
                invadeArea.setCurrent(areaList.size() == 0);
                invadeArea.setName(area.getAreaName());
                areaList.add(invadeArea);
                tempNames.add(area.getAreaName());
            }
        }
        // If every area lacked points, a default area is added, just as in the empty case.
        configureRegionLimit(areaList.isEmpty());
        tabAdapter.setNewInstance(tempNames);
        areaView.setRegionData(areaList);
    }

    public final void selectArea(Integer index) {
        // Selecting the tab that is already selected does nothing.
        if (tabAdapter.getSelectedPosition() == index) {
            return;
        }

        tabAdapter.setSelectedPosition(index);
        areaView.selectArea(index);
        areasOptionsView.setSelectedArea(areaView.getCurrentAreaName());
    }

    public final void initListeners() {
        actionBallView.setOnItemClickListener(new Action1<Integer>() {
            @Override
            public void call(Integer id) {
                switch (id) {
                    case R.id.iv_action_options:
                        if (areasOptionsView == null) {
                            return;
                        }
                        // The options list is collapsed first, and then shown or hidden depending
                        // on canShowOptions.
                        areasOptionsView.setAreasExpend(false);
                        if (canShowOptions()) {
                            areasOptionsView.setAreas(areaView);
                            areasOptionsView.setVisibility(View.VISIBLE);
                        } else {
                            areasOptionsView.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.tv_add:
                        addArea();
                        break;
                    case R.id.tv_back:
                        onBackPressed();
                        break;
                    case R.id.tv_delete:
                        deleteArea();
                        break;
                    case R.id.tv_reset:
                        resetAreas();
                        break;
                    case R.id.tv_save:
                        onSaveClicked();
                        break;
                }
            }
        });

        areasOptionsView.setOnItemClickListener(new Action1<Integer>() {
            @Override
            public void call(Integer index) {
                selectArea(index);
            }
        });

        areaView.setOnAreaChangeListener(new Action1<String>() {
            @Override
            public void call(String s) {
                if (areasOptionsView == null) {
                    return;
                }

                areasOptionsView.setAreas(areaView);
                if (canShowOptions()) {
                    areasOptionsView.setVisibility(View.VISIBLE);
                } else {
                    areasOptionsView.setVisibility(View.GONE);
                }

                // The changed area name toggles in the tab list: a name already present is
                // removed, and a new name is appended.
                if (tabAdapter.getData().contains(s)) {
                    tabAdapter.remove(s);
                } else {
                    tabAdapter.addData(s);
                }
            }
        });

        tabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                selectArea(position);
            }
        });
    }

    public final void refreshOptions() {
        List<InvadeArea> areas = areaView.getAreas();
        ArrayList<String> tempNames = new ArrayList<>();
        // The tabs are cleared before the names are re-added in the view's current order.
        tabAdapter.setNewInstance(tempNames);
        for (InvadeArea area : areas) {
            tabAdapter.addData(area.getName());
        }
        if (!areas.isEmpty()) {
            // The selection is restored only when areas exist, since an empty list has no index to
            // select.
            tabAdapter.setSelectedPosition(areaView.getCheckedIndex());
            areasOptionsView.setAreas(areaView);
        }
        if (canShowOptions()) {
            areasOptionsView.setVisibility(View.VISIBLE);
        } else {
            areasOptionsView.setVisibility(View.GONE);
        }
    }

    public final boolean canShowOptions() {
        // Options appear only when mode is 2, the action ball is expanded and at least one area
        // exists.
        return mode == 2 && actionBallView.isExpanded()
                && !areaView.getAreas().isEmpty();
    }

    public final void initTitleBar() {
        String titleRes = CrowdConfigType.getTitle(configType);
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, titleRes, this);
        // The right-hand text follows hasNextStep, so it matches what onSaveClicked will do.
        int rightTextRes = hasNextStep() ? R.string.next_step : R.string.save;
        getTitleBar().setRightTextRes(rightTextRes);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Landscape shows the floating action ball, and the options too when they are allowed.
        // Portrait hides both and leaves the portrait buttons handled in onClick.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            actionBallView.setVisibility(View.VISIBLE);
            if (canShowOptions()) {
                areasOptionsView.setVisibility(View.VISIBLE);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            actionBallView.setVisibility(View.GONE);
            areasOptionsView.setVisibility(View.GONE);
        }
    }

    public final <T> T getParam(@NonNull Class<T> cls) {
        // An unchecked cast. A null result shows a toast, and every caller then returns without
        // doing anything more.
        T param = (T) TransformUtil.transform(cls, areaParam);
        if (param == null) {
            ToastUtils.show(this, R.string.not_get_params);
        }
        return param;
    }

    public final void updateParamFromView() {
        // Until a query reply has set areaParam there is nothing to write into.
        if (areaParam == null) {
            return;
        }

        // Builds the guard list from the drawn areas with the same scale factors that loadAreas
        // applied.
        GuardAreaList list = AlarmDetectionUtils.toGuardAreaList(
                areaView, getScaleX(), getScaleY());
        areaParam.setGuardAreaList(list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the child's data unchanged to this screen's caller and closes, so the whole
        // flow returns in one step; any other result keeps this screen open.
        if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
