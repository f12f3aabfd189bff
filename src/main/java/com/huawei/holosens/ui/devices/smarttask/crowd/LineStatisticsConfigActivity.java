/*
 * Lets the user draw one counting line with its one guard region over a channel snapshot, then
 * hands the edited human-count parameters to the next step. When onCmdResult is invoked, the
 * snapshot becomes the drawing background and the algorithm parameters are requested. observeData
 * turns the reply into HumanCountParam, and applyParams scales device coordinates into view pixels
 * to place the line and region, or a default area when none exists. Edits from the action ball or
 * the portrait and landscape buttons go to the drawing view, and the tab list follows its areas.
 * Saving validates the drawing, writes it back into humanCountParam and opens LineParamActivity,
 * whose OK result is passed on before this screen finishes.
 */
package com.huawei.holosens.ui.devices.smarttask.crowd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.CrowdConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.RegionTabAdapter;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmLine;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeLine;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.Area;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.GuardAreaList;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HumanCountParam;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterConfigBaseActivity;
import com.huawei.holosens.ui.devices.smarttask.view.ActionBallView;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeLineAreaView;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 绘制直线界面
 */
public class LineStatisticsConfigActivity extends PerimeterConfigBaseActivity {
    /**
     * Floating action menu whose item ids are routed in bindListeners; onConfigurationChanged
     * shows it only in landscape.
     */
    public ActionBallView actionBallView;

    /**
     * Drawing view that owns the lines and regions; the tab list, addLine, deleteLine and
     * collectLineParams all read their state from it.
     */
    public InvadeLineAreaView invadeLineAreaView;

    public RecyclerView regionRecyclerView;

    /**
     * Stays null until the parameter request succeeds, and doSave refuses to continue while it is
     * null; collectLineParams writes the drawn line and areas into this same object before it is
     * passed on.
     */
    public HumanCountParam humanCountParam;

    /**
     * One tab per drawn region, whose selected index is kept in step with the drawing view's
     * checked area.
     */
    public RegionTabAdapter regionTabAdapter;

    public CrowdConfigViewModel crowdConfigViewModel;

    /**
     * Read from the intent in parseIntent; it picks the title text and is forwarded to
     * LineParamActivity.
     */
    public boolean isTargetStatistic;

    /**
     * The extra key is_targetStatistic is the one parseIntent reads back, and it defaults to false
     * when absent.
     */
    public static void startActivity(Context context, String deviceId, int channelId, boolean isTargetStatistic) {
        Intent intent = new Intent(context, LineStatisticsConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("is_targetStatistic", isTargetStatistic);
        context.startActivity(intent);
    }

    /**
     * The caller receives LineParamActivity's data only through onActivityResult below, which
     * forwards a RESULT_OK for request code 1212.
     */
    public static void startActivityForResult(
            Activity activity, String deviceId, int channelId, boolean isTargetStatistic, int requestCode) {
        Intent intent = new Intent(activity, LineStatisticsConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("is_targetStatistic", isTargetStatistic);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_line_statistics_config;
    }

    @Override
    public void initViews() {
        // The title comes from getTitleText, so isTargetStatistic must already have been parsed
        // for it to be right.
        initTitleBar();
        actionBallView = findViewById(R.id.ab_action_options);
        actionBallView.setResetBtnName(ResUtils.getString(R.string.reset));
        invadeLineAreaView = findViewById(R.id.invade_area_view);
        invadeLineAreaView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);
        // Sets the caps without adding a default area; a default area is added only once the
        // parameters show that none exists.
        setLineLimits(false);
        regionRecyclerView = findViewById(R.id.rv_region_list);
        regionRecyclerView.setHasFixedSize(true);
        // 线与区域的列表是水平放置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        regionRecyclerView.setLayoutManager(linearLayoutManager);
        regionTabAdapter = new RegionTabAdapter();
        regionRecyclerView.setAdapter(regionTabAdapter);
        bindListeners();
    }

    @Override
    public void initViewModel() {
        crowdConfigViewModel = SimpleViewModelProvider.get(this, CrowdConfigViewModel.class);
    }

    @Override
    public void observeData() {
        crowdConfigViewModel.getParamData().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                // Loading is dismissed first, so the spinner clears on error and on empty data as
                // well.
                dismissLoading();
                if (responseData.hasError()) {
                    showErrorToast(responseData, ResUtils.getString(R.string.get_parameter_config_fail));
                    return;
                }
                if (responseData.isDataNull()) {
                    // With no data the drawing view is left as it is, and humanCountParam stays
                    // null, so saving is refused later.
                    return;
                }
                // 成功获取到参数，进行布项
                humanCountParam = JsonUtil.fromJson(JsonUtil.toJson(responseData.getData()), HumanCountParam.class);
                applyParams(humanCountParam);
            }
        });
    }

    public final void initTitleBar() {
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, getTitleText(), this);
        getTitleBar().setRightTextRes(R.string.next_step);
    }

    public final String getTitleText() {
        return ResUtils.getString(isTargetStatistic ? R.string.target_statistic : R.string.line_statistics);
    }

    @Override
    public void onCmdResult(CmdResult<Object> cmdResult) {
        // The parameter request starts before the background is set, so a missing snapshot does
        // not stop parameters from loading.
        requestParams();
        showBackground(cmdResult);
    }

    @Override
    public boolean parseIntent(Intent intent) {
        // A failure in the base parse stops here, and isTargetStatistic is left at its default.
        if (intent == null || !super.parseIntent(intent)) {
            return false;
        }
        isTargetStatistic = intent.getBooleanExtra("is_targetStatistic", false);
        return true;
    }

    public final void showBackground(CmdResult<Object> cmdResult) {
        BitmapDrawable bitmapDrawable = SmartTaskUtils.getBitmapDrawable(cmdResult);
        // Without a bitmap the default background set in initViews stays in place.
        if (bitmapDrawable == null) {
            return;
        }
        invadeLineAreaView.setBackground(bitmapDrawable);
    }

    public final void requestParams() {
        // The loading shown here is dismissed by the observer in observeData when the reply
        // arrives.
        showLoading(30000, null);
        // 算法参数
        crowdConfigViewModel.requestParam(getDeviceId(), getChannelCode(), "GET_SDC_HUMAN_COUNT_PARA");
    }

    public final void bindListeners() {
        actionBallView.setOnItemClickListener(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                int id = integer;
                switch (id) {
                    case R.id.tv_back:
                        onBackPressed();
                        break;

                    case R.id.tv_add:
                        addLine();
                        break;

                    case R.id.tv_reset:
                        resetLines();
                        break;

                    case R.id.tv_delete:
                        deleteLine();
                        break;

                    case R.id.tv_save:
                        trySave();
                        break;

                    case R.id.iv_action_options:
                        break;
                    default:
                        Timber.d("unknown condition");
                }
            }
        });
        invadeLineAreaView.setOnAreaChangeListener(new Action1<String>() {
            @Override
            public void call(String s) {
                // The string is the area name, and the contains check stops a changed area from
                // getting a second tab.
                if (regionTabAdapter.getData().contains(s)) { // 如果已经添加了，刷新下改变的项
                    regionTabAdapter.updateItem(s);
                } else { // 1.第一次添加 2.删除后添加
                    regionTabAdapter.addData(s);
                }
            }
        });
        regionTabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                selectRegion(i);
            }
        });
    }

    /**
     * Caps the view at one line, one region and ten points per region; with isCustomed true it
     * also adds a default area for the user to start from.
     */
    public final void setLineLimits(boolean isCustomed) {
        invadeLineAreaView.setMaxLineCount(1);
        invadeLineAreaView.setMaxRegionCount(1);
        invadeLineAreaView.setMaxPointCount(10);
        if (isCustomed) {
            invadeLineAreaView.addDefaultArea();
        }
    }

    /**
     * 根据数据，布绘区域
     */
    public final void applyParams(HumanCountParam param) {
        if (param == null) {
            ToastUtils.show(this, R.string.not_get_params);
            return;
        }
        // 人群计数的算法数据中只有一条线，没有则不添加，有则设置
        if (param.isAreaEmpty() || param.getAlgParams() == null || !param.getAlgParams().isRefLineExist()) {
            setLineLimits(true);
        } else {
            // 数据不为空的情况，进行布项
            HumanCountParam.RefLine refLine = param.getAlgParams().getRefLine();
            HumanCountParam.RefLine.RefPoint startPoint = refLine.getStartPoint();
            HumanCountParam.RefLine.RefPoint endPoint = refLine.getEndPoint();
            int direction = param.getAlgParams().getInDirection();
            InvadeLine invadeLine = new InvadeLine();
            // Device coordinates are multiplied by the width and height scales to get view pixels,
            // and collectLineParams divides to go back. Line and region points are rounded both ways, so
            // a round trip keeps the value. At scale 1.5, x=101 gives 151.5, stored as 152, and
            // 152/1.5 = 101.33 comes back as 101.
            invadeLine.setStartPoint(new Point((int) Math.round(startPoint.getPosX() * getWidthScale()),
                    (int) Math.round(startPoint.getPosY() * getHeightScale())));
            invadeLine.setEndPoint(new Point((int) Math.round(endPoint.getPosX() * getWidthScale()),
                    (int) Math.round(endPoint.getPosY() * getHeightScale())));
            // The centre uses integer halves: start (100,40) and end (201,80) give (150,60).
            invadeLine.setCenterPoint(
                    new Point((invadeLine.getStartPoint().x + invadeLine.getEndPoint().x) / 2,
                            (invadeLine.getStartPoint().y + invadeLine.getEndPoint().y) / 2));
            invadeLine.setCheckMode(direction);
            Area guardArea = param.getArea();
            List<Point> pointList = new ArrayList<>();
            for (Point son : guardArea.getPoints()) {
                pointList.add(new Point((int) Math.round(son.x * getWidthScale()), (int) Math.round(son.y * getHeightScale())));
            }
            // The region is enabled only when the device's enable value is exactly 1.
            AlarmRegion alarmRegion =
                    new AlarmRegion(guardArea.getIndex(), (guardArea.getEnable() == 1), guardArea.getAreaName(),
                            pointList, -1);
            invadeLine.setRegion(alarmRegion);
            invadeLine.setCurrent(true);
            // The caps are set again without a default area, because the single line from the
            // device replaces the view's data next.
            setLineLimits(false);
            // 给线加上Tab
            regionTabAdapter.setList(new ArrayList<>(Collections.singletonList(guardArea.getAreaName())));
            invadeLineAreaView.setLineRegionData(new ArrayList<>(Collections.singletonList(invadeLine)));
        }
    }

    public final void addLine() {
        // A result of -1 means the view added nothing, so the tab selection is left alone.
        if (invadeLineAreaView.addLineArea() == -1) {
            return;
        }
        // The new line is the last in the view's list, so the last tab is selected and scrolled
        // into sight.
        regionTabAdapter.setSelectedIndex(invadeLineAreaView.getLineAreas().size() - 1);
        regionRecyclerView.scrollToPosition(regionTabAdapter.getItemCount() - 1);
    }

    public final void resetLines() {
        invadeLineAreaView.resetAreas();
        // Tabs are rebuilt from the view, since reset may change which areas remain.
        refreshRegionTabs();
    }

    public final void deleteLine() {
        // With no checked area there is nothing to delete.
        if (invadeLineAreaView.getCheckedIndex() == -1) {
            return;
        }
        invadeLineAreaView.deleteCheckedArea(true);
        if (invadeLineAreaView.getLineAreas().size() > 0) {
            // After a delete the view decides which area is checked, and the tab selection copies
            // it; when none remain the tab list is emptied.
            regionTabAdapter.setSelectedIndex(invadeLineAreaView.getCheckedIndex());
        } else {
            regionTabAdapter.setNewInstance(new ArrayList<>());
        }
    }

    public final void refreshRegionTabs() {
        List<InvadeLine> invadeLines = invadeLineAreaView.getLineAreas();
        regionTabAdapter.setList(new ArrayList<>());
        // Tab names are the area string plus the region index, so index 1 gives that string
        // followed by 1.
        for (InvadeLine line : invadeLines) {
            regionTabAdapter.addData(getString(R.string.area) + line.getRegion().getIndex());
        }
        if (!invadeLines.isEmpty()) {
            regionTabAdapter.setSelectedIndex(invadeLineAreaView.getCheckedIndex());
        }
    }

    public final void trySave() {
        // Both the line and the region must pass the view's checks before anything is converted or
        // saved.
        if (!invadeLineAreaView.isLineValid()) {
            return;
        }
        if (!invadeLineAreaView.isRegionValid()) {
            return;
        }
        doSave();
    }

    public final void doSave() {
        if (humanCountParam == null) {
            ToastUtils.show(this, R.string.not_get_params);
            return;
        }
        if (collectLineParams()) {
            openLineParamActivity();
        }
    }

    /**
     * 打开画线参数配置界面
     */
    public final void openLineParamActivity() {
        LineParamActivity.start(this, getDeviceId(), getChannelId(), humanCountParam, isTargetStatistic, 1212);
    }

    /**
     * Converts each drawn line and region from view pixels back to device coordinates by dividing
     * by the scales and rounding, so at scale 1.5 a stored 152 returns to 101. Every area is saved
     * with enable set to 1. Both early false returns come before humanCountParam is touched, so a
     * failed collect leaves it unchanged. With no lines, the algorithm block is only created if it
     * was missing, and the guard area list is replaced by an empty one.
     */
    public final boolean collectLineParams() {
        List<AlarmLine> alarmLines;
        List<Area> guardAreas = new ArrayList<>();
        alarmLines = new ArrayList<>();
        for (int i = 0; i < invadeLineAreaView.getLineAreas().size(); i++) {
            InvadeLine invadeLine = invadeLineAreaView.getLineAreas().get(i);
            AlarmRegion alarmRegion = invadeLine.getRegion();
            if (alarmRegion == null) {
                ToastUtils.show(this, R.string.param_error);
                return false;
            }
            List<Point> points = new ArrayList<>();
            for (Point point : alarmRegion.getPoints()) {
                points.add(new Point((int) Math.round(point.x / getWidthScale()), (int) Math.round(point.y / getHeightScale())));
            }
            Area region = new Area();
            region.setPoints(points);
            region.setPointNum(points.size());
            region.setIndex(alarmRegion.getIndex());
            region.setAreaName(alarmRegion.getName());
            region.setEnable(1);
            guardAreas.add(region);
            AlarmLine alarmLine = new AlarmLine();
            List<Point> linePoints = new ArrayList<>();
            linePoints.add(new Point((int) Math.round(invadeLine.getStartPoint().x / getWidthScale()),
                    (int) Math.round(invadeLine.getStartPoint().y / getHeightScale())));
            linePoints.add(new Point((int) Math.round(invadeLine.getEndPoint().x / getWidthScale()),
                    (int) Math.round(invadeLine.getEndPoint().y / getHeightScale())));
            alarmLine.setPoints(linePoints);
            alarmLine.setDirMode(invadeLine.getCheckMode());
            alarmLines.add(alarmLine);
        }
        AlarmLine firstRefLine = ArrayUtil.getOrDefault(alarmLines, 0, null);
        // The area count must match the line count, and the first line must have exactly two
        // points.
        if (ArrayUtil.getSize(guardAreas) != ArrayUtil.getSize(alarmLines) || (
                firstRefLine != null && ArrayUtil.getSize(firstRefLine.getPoints()) != 2)) {
            ToastUtils.show(this, R.string.param_error);
            return false;
        }
        HumanCountParam.AlgParams algParams;
        HumanCountParam.RefLine refLine;
        if (humanCountParam.getAlgParams() == null) {
            algParams = new HumanCountParam.AlgParams();
            humanCountParam.setAlgParams(algParams);
        } else {
            algParams = humanCountParam.getAlgParams();
        }
        // Only the first line becomes the reference line, in keeping with the one-line cap.
        if (firstRefLine != null) {
            HumanCountParam.RefLine.RefPoint firstPoint =
                    new HumanCountParam.RefLine.RefPoint(((Point) firstRefLine.getPoints().get(0)).x,
                            ((Point) firstRefLine.getPoints().get(0)).y);
            HumanCountParam.RefLine.RefPoint secondPoint =
                    new HumanCountParam.RefLine.RefPoint(((Point) firstRefLine.getPoints().get(1)).x,
                            ((Point) firstRefLine.getPoints().get(1)).y);
            // When the drawn direction differs from the stored one, the endpoints are swapped.
            // With stored inDirection 0 and a drawn dirMode of 1, the line becomes (second,
            // first), and inDirection is then set to 1.
            if (firstRefLine.getDirMode() != algParams.getInDirection()) {
                refLine = new HumanCountParam.RefLine(secondPoint, firstPoint);
            } else {
                refLine = new HumanCountParam.RefLine(firstPoint, secondPoint);
            }
            algParams.setRefLine(refLine);
            // The algorithm is enabled only when at least one area was collected.
            algParams.setEnable(!guardAreas.isEmpty() ? 1 : 0);
            algParams.setInDirection(firstRefLine.getDirMode());
        }
        GuardAreaList guardAreaList;
        if (humanCountParam.getGuardAreaList() == null) {
            guardAreaList = new GuardAreaList();
            humanCountParam.setGuardAreaList(guardAreaList);
        } else {
            guardAreaList = humanCountParam.getGuardAreaList();
        }
        // The area count and the list are set together, so they stay in agreement.
        guardAreaList.setAreaNum(guardAreas.size());
        guardAreaList.setAreas(guardAreas);
        return true;
    }

    public final void selectRegion(Integer regionIndex) {
        // Clicking the tab that is already selected does nothing, and the view is not asked to
        // select again.
        if (regionTabAdapter.getSelectedIndex() == regionIndex) {
            return;
        }
        regionTabAdapter.setSelectedIndex(regionIndex);
        invadeLineAreaView.selectArea(regionIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1212 matches openLineParamActivity, and only an OK result is forwarded with
        // its data, which closes this screen too.
        if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The portrait and landscape buttons map to the same add, delete, reset and save actions
        // as the action ball. Full screen forces landscape, and the landscape back button and
        // title return to portrait.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_portrait_full_screen: // 全屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.tv_portrait_reset:
                resetLines();
                break;
            case R.id.iv_portrait_delete:
                deleteLine();
                break;
            case R.id.tv_portrait_add:
                addLine();
                break;
            case R.id.iv_land_delete:
                deleteLine();
                break;
            case R.id.tv_land_reset:
                resetLines();
                break;
            case R.id.tv_land_add:
                addLine();
                break;
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.tv_land_save:
                trySave();
                break;
            case R.id.event_track_fl_right:
                trySave();
                break;
            case R.id.rl_land_back:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.tv_land_title:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The action ball is shown only in landscape, where the portrait buttons are not used.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            actionBallView.setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            actionBallView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewGroup getRegionContainer() {
        return findViewById(R.id.fl_area_region);
    }
}
