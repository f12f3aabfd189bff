/*
 * Shared base for the statistics chart fragments hosted by HeatMapLineStatisticsBaseActivity. When
 * the activity is created it takes that activity's view model, then asks the subclass to connect
 * its own observers in initViewModel. setupChart styles a bar or line chart in three fixed steps:
 * general options, then the x axis with a date formatter, then the left y axis. Renderers call
 * addLimitLine and adjustChartLayout after data arrives. A legend click either opens a channel or
 * device detail page, or opens the smart task screen and remembers the channel so that onResume
 * can enable it on return.
 */
package com.huawei.holosens.ui.mine.linestatistics.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.application.IntelliAppContentBaseFragment;
import com.huawei.holosens.ui.application.TipDialogDelegate;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.heatmap.XAxisTimeValueFormatter;
import com.huawei.holosens.ui.devices.heatmap.YAxisHeatValueFormatter;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.mine.linestatistics.HeatMapLineStatisticsBaseActivity;
import com.huawei.holosens.ui.mine.linestatistics.HeatMapLineStatisticsViewModel;
import com.huawei.holosens.ui.mine.linestatistics.adapter.LegendAdapter;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.Calendar;

public abstract class HeatMapLineStatisticsBaseFragment extends IntelliAppContentBaseFragment implements LegendAdapter.OperationListener {
    protected HeatMapLineStatisticsViewModel viewModel;
    protected TipDialogDelegate tipDialog;
    /**
     * Position of the channel whose enable click opened the smart task screen, reset to -1 once
     * handled. It starts at 0, so before the first click onResume depends on pendingChannel being
     * null to do nothing.
     */
    private int pendingChannelIndex;
    private Channel pendingChannel;
    /**
     * Created in setupXAxis and null until then, a case updateTimeFormatter allows for.
     */
    protected XAxisTimeValueFormatter timeFormatter;

    public HeatMapLineStatisticsBaseFragment() {
    }

    @Override
    public void onEnableClick(Channel channel, int position) {
        // The channel is remembered before leaving; the enable request is sent from onResume when
        // the user comes back from the smart task screen.
        pendingChannelIndex = position;
        pendingChannel = channel;
        SmartTaskActivity.start(context, channel.getParentDeviceId(), channel.getChannelId(), channel.getParentDeviceType());
    }

    @Override
    public void onOfflineClick(Channel channel) {
        // A channel whose parent device is an IPC is opened as a device through a converted bean;
        // any other channel opens the channel detail page.
        if (DeviceType.isIpc(channel.getParentDeviceType())) {
            DeviceDetailActivity.startAction(context, BeanTransformUtil.transformDirectIpcChannelToDevBean(channel));
        } else {
            ChannelDetailActivity.startAction(context, channel);
        }
    }

    /**
     * 调整图表和其顶部图例的布局
     *
     * @param chart 图表
     * @param row   图例行数
     */
    public void adjustChartLayout(Chart<?> chart, int row) {
        // Space reserved above the plot, in pixels: 15 px, plus 26 dp per legend row, plus the
        // dp_45 dimension. For row = 1 this is 15 + dip2px(26) + dp_45.
        int topOffset = 15 + ScreenUtils.dip2px(row * 26) + ResUtils.getDimensionPixelSize(R.dimen.dp_45);
        // The extra top offset is given in dp, so the pixel sum is converted back.
        chart.setExtraTopOffset(ScreenUtils.px2dip(topOffset));
        ViewGroup.LayoutParams lp = chart.getLayoutParams();
        // The view grows by the same offset, so the dp_300 plot area keeps its height whatever the
        // number of legend rows.
        lp.height = topOffset + ResUtils.getDimensionPixelSize(R.dimen.dp_300);
        chart.setLayoutParams(lp);
    }

    public HeatMapLineStatisticsBaseFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fails at once, because the shared view model can only be taken from that activity type.
        if (!(activity instanceof HeatMapLineStatisticsBaseActivity)) {
            throw new IllegalStateException("host Activity should be HeatMapLineStatisticsBaseActivity.");
        }
        viewModel = ((HeatMapLineStatisticsBaseActivity) activity).getViewModel();
        tipDialog = TipDialogDelegate.create(context);
        // Runs after viewModel and tipDialog are assigned, so subclasses may use both inside
        // initViewModel.
        initViewModel();
    }

    public abstract void initViewModel();

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        if (pendingChannelIndex != -1 && pendingChannel != null) {
            viewModel.enableChannel(pendingChannel, pendingChannelIndex);
            pendingChannelIndex = -1;
            pendingChannel = null;
        }
    }

    /**
     * Order matters: setupXAxis creates timeFormatter, and subclasses read it after calling this
     * method.
     */
    public void setupChart(BarLineChartBase<?> chart) {
        configureChart(chart);
        setupXAxis(chart);
        setupYAxis(chart);
    }

    public void addLimitLine(YAxis yAxis, float limitLineVal) {
        yAxis.F();
        // The value is truncated to an int only for this check. For example, 0.7 gives 0 and
        // returns without adding a line, while 2.5 adds a line at 2.5.
        int limitRes = (int) limitLineVal;
        if (limitRes == 0) {
            return;
        }
        LimitLine limitLine = new LimitLine(limitLineVal, "");
        limitLine.s(2f);
        limitLine.r(ResUtils.getColor(R.color.orange_FF8D12));
        // Dashes and gaps are 15 long, with no phase shift.
        limitLine.enableDashedLine(15f, 15f, 0f);
        yAxis.N(true);
        yAxis.j(limitLine);
    }

    public void configureChart(BarLineChartBase<?> chart) {
        Description description = chart.getDescription();
        description.setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setExtraBottomOffset(12f);
        // This top offset is only a default; adjustChartLayout replaces it with a value based on
        // the number of legend rows.
        chart.setExtraTopOffset(70f);
        chart.setExtraRightOffset(0f);
        chart.setDrawBorders(false);
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        // Zoom gestures are limited: no pinch zoom, no double-tap zoom and no vertical scaling.
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleYEnabled(false);
    }

    public final void setupXAxis(BarLineChartBase<?> chart) {
        XAxis xAxis = chart.getXAxis();
        xAxis.G(getResources().getColor(R.color.gray_E2E2E2, context.getTheme()));
        xAxis.H(1f);
        xAxis.h(getResources().getColor(R.color.black_A6, context.getTheme()));
        xAxis.i(14f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.M(false);
        xAxis.O(1f);
        // The formatter is built from the inherited dateDimension, and its month is set before it
        // is attached to the axis.
        timeFormatter = new XAxisTimeValueFormatter(dateDimension, context);
        updateTimeFormatter();
        xAxis.setValueFormatter(timeFormatter);
    }

    public void setupYAxis(BarLineChartBase<?> chart) {
        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightYAxis = chart.getAxisRight();
        rightYAxis.setEnabled(false);
        leftAxis.J(0f);
        leftAxis.L(false);
        leftAxis.j0(false);
        leftAxis.O(1f);
        leftAxis.h(getResources().getColor(R.color.black_A6, context.getTheme()));
        leftAxis.i(14f);
        leftAxis.P(getResources().getColor(R.color.home_add_popup_underline, context.getTheme()));
        leftAxis.Q(1f);
        leftAxis.setValueFormatter(new YAxisHeatValueFormatter());
    }

    public void updateTimeFormatter() {
        if (timeFormatter != null) {
            // Only dimension 2 needs a month. Calendar.MONTH is zero-based, so January (0) is
            // passed as 1.
            if (dateDimension == 2) {
                timeFormatter.setMonth(calendar.get(Calendar.MONTH) + 1);
            }
        }
    }
}
