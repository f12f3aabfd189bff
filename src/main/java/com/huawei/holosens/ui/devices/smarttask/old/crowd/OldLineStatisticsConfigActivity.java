/*
 * Lets the user draw and edit line-statistics lines and their regions over a camera snapshot for
 * one channel of an older device, then passes the result to a parameter screen. onCreate reads the
 * intent extras, builds the views and requests a snapshot. That snapshot's response triggers the
 * config query, which applyLineStatistics turns into InvadeLine objects scaled into view pixels.
 * Edits live in invadeLineAreaView, and regionTabAdapter mirrors them as tabs. Saving scales the
 * lines back into lineStatisticsBean and opens OldLineParamActivity; an OK result from that screen
 * finishes this one with an alarm_is_open flag.
 */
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.CrowdConfigType;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.RegionTabAdapter;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmLine;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeLine;
import com.huawei.holosens.ui.devices.smarttask.data.model.LineStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.LineStatisticsResult;
import com.huawei.holosens.ui.devices.smarttask.old.perimeter.OldPerimeterConfigBaseActivity;
import com.huawei.holosens.ui.devices.smarttask.view.ActionBallView;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeLineAreaView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 老设备-线统计.
 */
public class OldLineStatisticsConfigActivity extends OldPerimeterConfigBaseActivity {
    /**
     * Floating action menu; onConfigurationChanged shows it in landscape and hides it in portrait.
     */
    private ActionBallView actionBallView;
    /**
     * Holds the editable lines; its getLineAreas list is what saving reads, and its indices are
     * used directly as tab positions.
     */
    private InvadeLineAreaView invadeLineAreaView;
    private RecyclerView regionRecyclerView;
    /**
     * Holds one title per line, in the same order as the view's line list, because a tab position
     * is passed straight to selectArea.
     */
    private RegionTabAdapter regionTabAdapter;
    private String title;
    private String deviceId;
    private int channelId;
    /**
     * Filled by applyLineStatistics from the device response, or created empty by
     * ensureStatisticsBean at save time; its result is overwritten with the edited lines before it
     * is sent on.
     */
    private LineStatisticsBean lineStatisticsBean;
    /**
     * Matched in onActivityResult so that only the parameter screen's result closes this activity.
     */
    private int activityResultRequestCode = 1212;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_statistics_config);
        // Extras must be read before initViews, because initTitleBar uses title, and before
        // loadHeatMapBackground, which needs deviceId.
        readIntentExtras();
        initViews();
        loadInitialData();
        loadHeatMapBackground();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            // With no intent, deviceId stays null, so both network loads return early and
            // channelId keeps its default of 0.
            return;
        }

        deviceId = intent.getStringExtra("device_id");
        channelId = intent.getIntExtra("channel_id", 0);
        title = intent.getStringExtra("title");
    }

    private void initViews() {
        initBaseViews();
        actionBallView = findViewById(R.id.ab_action_options);
        actionBallView.setResetBtnName(ResUtils.getString(R.string.reset));
        initTitleBar();
        invadeLineAreaView = findViewById(R.id.invade_area_view);
        invadeLineAreaView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);
        regionRecyclerView = findViewById(R.id.rv_region_list);
        regionRecyclerView.setHasFixedSize(true);
        regionRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        regionTabAdapter = new RegionTabAdapter();
        regionRecyclerView.setAdapter(regionTabAdapter);
        // areaRegionLayout is assigned before setupAreaRegion(true) runs at the end of this
        // method.
        areaRegionLayout = findViewById(R.id.fl_area_region);

        bindListeners();
        setupAreaRegion(true);
    }


    private void bindListeners() {
        // Action-ball item ids map to the same handlers as the portrait and landscape buttons in
        // onClick; iv_action_options is deliberately ignored.
        actionBallView.setOnItemClickListener((Action1<Integer>) integer -> {
            switch (integer) {
                case R.id.tv_back:
                    onBackPressed();
                    break;

                case R.id.tv_reset:
                    resetLines();
                    break;

                case R.id.iv_action_options:
                    break;

                case R.id.tv_add:
                    addLine();
                    break;

                case R.id.tv_save:
                    saveIfValid();
                    break;

                case R.id.tv_delete:
                    deleteCurrentLine();
                    break;

                default:
                    Timber.d("unknown condition");
                    break;
            }
        });

        invadeLineAreaView.setOnAreaChangeListener(new Action1<String>() {
            @Override
            public void call(String lineRegion) {
                // The same callback both adds and removes tabs: a title already in the list is
                // removed, otherwise it is appended, so tabs track the areas the view reports.
                if (regionTabAdapter.getData().contains(lineRegion)) {
                    regionTabAdapter.remove(lineRegion);
                } else {
                    regionTabAdapter.addData(lineRegion);
                }
            }
        });

        regionTabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                onRegionSelected(position);
            }
        });
    }

    private void loadInitialData() {
        loadBaseData();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any other orientation value leaves the action ball's visibility unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            actionBallView.setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            actionBallView.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        String showTitle = getString(R.string.line_statistics);
        // The intent title replaces the default string only when it is non-empty.
        if (!TextUtils.isEmpty(title)) {
            showTitle = title;
        }

        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, showTitle, this);
        getTitleBar().setRightTextRes(R.string.next_step);
    }

    private void onRegionSelected(Integer selectIndex) {
        int clickIndex = selectIndex;
        // Tapping the tab that is already selected does nothing, which avoids a redundant
        // selectArea on the view.
        if (regionTabAdapter.getSelectedPosition() == clickIndex) {
            return;
        }

        regionTabAdapter.setSelectedPosition(selectIndex);
        invadeLineAreaView.selectArea(selectIndex);
    }

    /**
     * 将老设备返回的智能数据转换为展示.
     */
    private void applyLineStatistics(String jsonResult) {
        // The input is a CmdResult re-serialised to JSON by fetchLineConfig, parsed here into the
        // bean shape.
        lineStatisticsBean = new Gson().fromJson(jsonResult, LineStatisticsBean.class);
        if (lineStatisticsBean != null && lineStatisticsBean.getResult() != null && lineStatisticsBean.getResult()
                .getLine() != null) {
            List<String> areaTitles = new ArrayList<>();
            List<InvadeLine> invadeLines = new ArrayList<>();
            for (int i = 0; i < lineStatisticsBean.getResult().getLine().size(); i++) {
                AlarmLine alarmLine = lineStatisticsBean.getResult().getLine().get(i);
                if (alarmLine.getPoints() == null || alarmLine.getPoints().size() != 2) {
                    continue;
                }
                InvadeLine invadeLine = new InvadeLine();

                // Device coordinates are multiplied by scaleX and scaleY and truncated to view
                // pixels. Save divides by the same factors. The round trip can drift: x=3 with
                // scaleX 0.5 gives 1 here, and 1/0.5 saves back as 2.
                invadeLine.setStartPoint(new Point((int) (alarmLine.getPoints().get(0).x * scaleX),
                        (int) (alarmLine.getPoints().get(0).y * scaleY)));
                invadeLine.setEndPoint(
                        new Point((int) (alarmLine.getPoints().get(1).x * scaleX),
                                (int) (alarmLine.getPoints().get(1).y * scaleY)));
                // The midpoint uses integer division, so a start x of 10 and an end x of 15 give a
                // centre x of 12.
                int cx = (invadeLine.getStartPoint().x + invadeLine.getEndPoint().x) / 2;
                int cy = (invadeLine.getStartPoint().y + invadeLine.getEndPoint().y) / 2;
                invadeLine.setCenterPoint(new Point(cx, cy));
                invadeLine.setCheckMode(0);
                // Only the first line kept becomes current, so exactly one line is current
                // whenever any survive.
                invadeLine.setCurrent(invadeLines.size() == 0);

                // 数据适配
                if (lineStatisticsBean.getResult().getRegion() == null
                        || i >= lineStatisticsBean.getResult().getRegion().size()
                        || lineStatisticsBean.getResult().getRegion().get(i) == null) {
                    areaTitles.add(getString(R.string.area) + (i + 1));
                } else {
                    AlarmRegion alarmRegion = lineStatisticsBean.getResult().getRegion().get(i);
                    // Region points are scaled in place on the parsed objects, and those same
                    // objects are attached to the line, so the view edits view-pixel coordinates.
                    for (Point point : alarmRegion.getPoints()) {
                        point.x = (int) (point.x * scaleX);
                        point.y = (int) (point.y * scaleY);
                    }
                    invadeLine.setRegion(alarmRegion);
                    areaTitles.add(alarmRegion.getName());
                }
                invadeLines.add(invadeLine);
            }

            regionTabAdapter.setList(areaTitles);
            int maxLineCount = lineStatisticsBean.getResult().getMax_line_cnt();
            // A negative line limit is clamped to 0; the point and region limits are passed
            // through as received.
            invadeLineAreaView.setMaxLineCount(Math.max(maxLineCount, 0));
            invadeLineAreaView.setMaxPointCount(lineStatisticsBean.getResult().getMax_point_cnt());
            invadeLineAreaView.setMaxRegionCount(lineStatisticsBean.getResult().getMax_region_cnt());
            // If no line survived the filter, the view builds its own default areas; otherwise the
            // parsed lines and their titles replace whatever was shown.
            if (invadeLines.isEmpty()) {
                invadeLineAreaView.initAreas();
            } else {
                regionTabAdapter.setNewInstance(areaTitles);
                invadeLineAreaView.setLineRegionData(invadeLines);
            }
        } else if (lineStatisticsBean != null && lineStatisticsBean.getResult() != null) {
            int maxLineCount = lineStatisticsBean.getResult().getMax_line_cnt();
            invadeLineAreaView.setMaxLineCount(Math.max(maxLineCount, 0));
            invadeLineAreaView.setMaxPointCount(lineStatisticsBean.getResult().getMax_point_cnt());
            invadeLineAreaView.setMaxRegionCount(lineStatisticsBean.getResult().getMax_region_cnt());
            invadeLineAreaView.initAreas();
        } else {
            // 默认配置最多1条线,10个点
            applyDefaultLimits();
        }
    }

    /**
     * Used only when the response could not be parsed into a result: the limits are one line, one
     * region and ten points.
     */
    private void applyDefaultLimits(){
        invadeLineAreaView.setMaxLineCount(1);
        invadeLineAreaView.setMaxRegionCount(1);
        invadeLineAreaView.setMaxPointCount(10);
        invadeLineAreaView.initAreas();
    }

    // 切换横竖屏按钮的所有单击事件，在该方法中做统一处理
    @SingleClick
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_land_save:
            case R.id.event_track_fl_right:
                saveIfValid();
                break;

            case R.id.tv_land_add:
            case R.id.tv_portrait_add:
                addLine();
                break;

            case R.id.iv_land_delete:
            case R.id.iv_portrait_delete:
                deleteCurrentLine();
                break;

            case R.id.rl_land_back:
            case R.id.tv_land_title:
                // Landscape back and title return to portrait instead of leaving the screen.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            case R.id.tv_land_reset:
            case R.id.tv_portrait_reset:
                resetLines();
                break;

            case R.id.iv_portrait_full_screen:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            case R.id.event_track_fl_left:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private void resetLines() {
        // After the view resets, the tabs are rebuilt from the view's remaining lines so the two
        // stay aligned.
        invadeLineAreaView.resetView();
        refreshRegionTabs();
    }

    private void addLine() {
        // A return of -1 means no line was added, so the selection and scroll are left alone.
        if (invadeLineAreaView.addArea() == -1) {
            return;
        }
        // Selects the newest line, which is last in the view's list, and scrolls the tab strip to
        // show it.
        regionTabAdapter.setSelectedPosition(invadeLineAreaView.getLineAreas().size() - 1);
        regionRecyclerView.scrollToPosition(regionTabAdapter.getItemCount() - 1);
    }

    private void deleteCurrentLine() {
        // A checked index of -1 means no line is selected, so there is nothing to delete.
        if (invadeLineAreaView.getCheckedIndex() == -1) {
            return;
        }

        invadeLineAreaView.removeCurrentArea(true);
        // The tab selection follows whichever line the view checks after removal; if no lines
        // remain, all tabs are cleared.
        if (invadeLineAreaView.getLineAreas().size() > 0) {
            regionTabAdapter.setSelectedPosition(invadeLineAreaView.getCheckedIndex());
        } else {
            regionTabAdapter.setList(new ArrayList<>());
        }
    }

    private void saveIfValid() {
        // Both view checks must pass, in this order, before any conversion runs.
        if (!invadeLineAreaView.checkLinesSet()) {
            return;
        }

        if (!invadeLineAreaView.checkAreasPoints()) {
            return;
        }

        buildAndSaveResult();
    }

    /**
     * Each view coordinate is divided by scaleX or scaleY and truncated. For example, a view x of
     * 100 with scaleX 0.5 is saved as 200.
     */
    private void buildAndSaveResult() {
        ensureStatisticsBean();
        List<AlarmRegion> regions = new ArrayList<>();
        List<AlarmLine> alarmLines = new ArrayList<>();
        for (int i = 0; i < invadeLineAreaView.getLineAreas().size(); i++) {
            InvadeLine invadeLine = invadeLineAreaView.getLineAreas().get(i);
            // 区域数据
            AlarmRegion alarmRegion = invadeLine.getRegion();
            AlarmRegion region = new AlarmRegion();
            // One line without a region aborts the whole save. The bean is untouched because the
            // lists are assigned only after the loop finishes.
            if (alarmRegion == null) {
                ToastUtils.showRes(this, R.string.data_error);
                return;
            }
            List<Point> targetPoints = new ArrayList<>();
            for (Point point : alarmRegion.getPoints()) {
                targetPoints.add(new Point((int) (point.x / scaleX), (int) (point.y / scaleY)));
            }

            region.setPoints(targetPoints);
            // Index and name are copied from the edited region, and enable is always set to true.
            region.setIndex(alarmRegion.getIndex());
            region.setName(alarmRegion.getName());
            region.setEnable(true);
            regions.add(region);

            // 线数据
            AlarmLine alarmLine = new AlarmLine();
            // The line's check mode is saved as its direction mode; lines parsed from the device
            // start with 0.
            alarmLine.setDirMode(invadeLine.getCheckMode());
            List<Point> awareLinePoints = new ArrayList<>();
            awareLinePoints.add(new Point((int) (invadeLine.getStartPoint().x / scaleX),
                    (int) (invadeLine.getStartPoint().y / scaleY)));
            awareLinePoints.add(new Point((int) (invadeLine.getEndPoint().x / scaleX),
                    (int) (invadeLine.getEndPoint().y / scaleY)));
            alarmLine.setPoints(awareLinePoints);
            alarmLines.add(alarmLine);
        }

        // Whole lists replace the device's previous lines and regions rather than merging with
        // them.
        lineStatisticsBean.getResult().setRegion(regions);
        lineStatisticsBean.getResult().setLine(alarmLines);
        lineStatisticsBean.getResult().setChannel_id(channelId);
        // alarmLines has one entry per view line, so enable is true whenever at least one line was
        // saved.
        lineStatisticsBean.getResult().setEnable(lineStatisticsBean.getResult().getLine().size() > 0);

        openParamActivity();
    }

    private void openParamActivity() {
        Intent intent = new Intent(this, OldLineParamActivity.class);
        // Only the result object is serialised; the parameter screen also gets the device, channel
        // and title extras.
        intent.putExtra("smart_param", new Gson().toJson(lineStatisticsBean
                .getResult()));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("title", title);
        startActivityForResult(intent, activityResultRequestCode);
    }

    private void refreshRegionTabs() {
        List<InvadeLine> lineAreas = invadeLineAreaView.getLineAreas();
        // The tabs are cleared first and rebuilt as area plus region index, so every line is
        // expected to carry a region here.
        regionTabAdapter.setNewInstance(new ArrayList<>());
        for (InvadeLine lineArea : lineAreas) {
            regionTabAdapter.addData(getString(R.string.area) + lineArea.getRegion().getIndex());
        }

        if (!lineAreas.isEmpty()) {
            // Selection is restored only when lines remain, using the view's checked index.
            regionTabAdapter.setSelectedPosition(invadeLineAreaView.getCheckedIndex());
        }
    }

    private void loadHeatMapBackground() {
        // Without a device id there is no snapshot, and since the config query starts only from
        // this response, no config is loaded either.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        // The loading indicator shown here is dismissed in fetchLineConfig's onNext.
        showLoading(false);
        CMDHeatMapBgParam cmdHeatMapBgParam = new CMDHeatMapBgParam();
        cmdHeatMapBgParam.setChannelId(channelId);
        // A fixed snapshot size is requested from the device for the drawing background.
        cmdHeatMapBgParam.setWidth(352);
        cmdHeatMapBgParam.setHeight(288);

        AbstractMap<String, Object> cmdMap = new LinkedHashMap<>();
        cmdMap.put("method", "snapshot_get_base64");
        cmdMap.put("param", JSON.toJSON(cmdHeatMapBgParam));

        SendCmdInterfaceUtils.getInstance()
                .sendCmd(cmdMap, deviceId, String.valueOf(channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> baseDataResponseData) {
                        // The config query runs on every response, whether or not the snapshot
                        // succeeded. An error goes to onError instead of onNext, so in that case
                        // no config is fetched.
                        fetchLineConfig();
                        if (baseDataResponseData.isSuccess()) {
                            showSnapshotBackground(baseDataResponseData.getData());
                        } else if (ErrorUtil.INSTANCE.isShowError(baseDataResponseData.getCode())) {
                            ToastUtils.showText(OldLineStatisticsConfigActivity.this.activity,
                                    ErrorUtil.INSTANCE.getErrorMessage(
                                            baseDataResponseData.getCode()));
                        }
                    }
                });
    }

    private void fetchLineConfig() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        Observable<ResponseData<CmdResult<Object>>> responseDataObservable =
                SmartTaskUtils.queryConfig(deviceId, channelId, CrowdConfigType.getOldGetMap(0));

        responseDataObservable.subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onNext(ResponseData<CmdResult<Object>> baseDataResponseData) {
                dismissLoading();
                // Only code 1000 is treated as success. For other codes a toast appears when
                // ErrorUtil allows it, and the view then keeps its initial limits.
                if (baseDataResponseData.getCode() == 1000) {
                    if (baseDataResponseData.getData() != null && baseDataResponseData.getData()
                            .getResult() != null) {
                        // The command result is turned back into JSON so applyLineStatistics can
                        // reparse it as a LineStatisticsBean.
                        applyLineStatistics(new Gson().toJson(baseDataResponseData.getData()));
                    }
                } else if (ErrorUtil.INSTANCE.isShowError(baseDataResponseData.getCode())) {
                    ToastUtils.showText(OldLineStatisticsConfigActivity.this.activity,
                            ErrorUtil.INSTANCE.getErrorMessage(baseDataResponseData.getCode()));
                }
            }
        });
    }

    private void showSnapshotBackground(CmdResult<Object> cmdResult) {
        BitmapDrawable drawable = SmartTaskUtils.getDrawableFromCmdResult(cmdResult);

        // A null drawable keeps the default background set in initViews.
        if (drawable != null) {
            invadeLineAreaView.setBackground(drawable);
        }
    }

    private void ensureStatisticsBean() {
        // Builds any missing level of the bean so that buildAndSaveResult can write into result
        // without null checks.
        if (lineStatisticsBean == null) {
            lineStatisticsBean = new LineStatisticsBean();
        }

        if (lineStatisticsBean.getResult() == null) {
            lineStatisticsBean.setResult(new LineStatisticsResult());
        }

        if (lineStatisticsBean.getResult().getLine() == null) {
            lineStatisticsBean.getResult().setLine(new ArrayList<>());
        }

        if (lineStatisticsBean.getResult().getRegion() == null) {
            lineStatisticsBean.getResult().setRegion(new ArrayList<>());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code closes the screen. The alarm is reported open
        // when the bean or its result is missing, and otherwise follows result.isEnable().
        if (requestCode == activityResultRequestCode && resultCode == Activity.RESULT_OK) {
            boolean isAlarmOpen = lineStatisticsBean == null || lineStatisticsBean.getResult() == null
                    || lineStatisticsBean.getResult().isEnable();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("alarm_is_open", isAlarmOpen);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }
}
