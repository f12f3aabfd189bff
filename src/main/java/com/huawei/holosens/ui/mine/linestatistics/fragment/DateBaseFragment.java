/*
 * Forms the shared base of the four date pages: it sets up a bar chart, turns a statistics reply
 * into bars, and switches among three views (loading, empty and chart). Subclasses call
 * updateChartData here to store the switch type and ids, send their own date request, and pass the
 * reply to handleResponse with the same type, which picks the in or the out series. initView must
 * run before handleResponse builds a chart, because response2ChartDate and setBarChartData use
 * views that initView looks up. The three show methods instead check each view for null.
 */
package com.huawei.holosens.ui.mine.linestatistics.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.heatmap.BaseHeatMapContentFragment;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.ui.mine.linestatistics.data.StatisticBean;
import com.huawei.holosens.ui.mine.linestatistics.formatter.ValueFormatterFactory;
import com.huawei.holosens.ui.widget.ChartPopoverView;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class DateBaseFragment extends BaseHeatMapContentFragment implements OnChartValueSelectedListener {
    public BarChart mBcLineStatistics;
    public TextView mTotalNum;
    private RelativeLayout mRlEmptyView;
    private RelativeLayout mRlLoading;
    private ImageView mIvLoading;
    /**
     * May be set by the adapter before the view exists; initView acts on it once and then clears
     * it.
     */
    private boolean mUnSelectedDevice;

    public DateBaseFragment(int dateDimension) {
        super(dateDimension);
    }

    private void initBarChart(View view) {
        mBcLineStatistics.setOnChartValueSelectedListener(this);
        mBcLineStatistics.setDrawBarShadow(false);
        mBcLineStatistics.getDescription().g(false);
        mBcLineStatistics.setMaxVisibleValueCount(32);
        mBcLineStatistics.setPinchZoom(false);
        mBcLineStatistics.setDrawGridBackground(false);
        mBcLineStatistics.getLegend().g(false);

        mBcLineStatistics.setScaleEnabled(false);

        // 设置x轴上的刻度
        ValueFormatterFactory factory = new ValueFormatterFactory();
        // Calendar months start at 0, so March reads 2 and the label month becomes 3; the month is
        // fixed when the view is created.
        int currentMonth = mCalendar.get(Calendar.MONTH) + 1;
        ValueFormatter xAxisValueFormatter = factory.getFormatter(mDateDimension, currentMonth);
        XAxis xAxis = mBcLineStatistics.getXAxis();
        xAxis.W(XAxis.XAxisPosition.BOTTOM);
        // 去掉网格线
        xAxis.L(false);
        xAxis.N(1f);
        xAxis.S(xAxisValueFormatter);

        // 设置左边y轴上的刻度
        YAxis leftAxis = mBcLineStatistics.getAxisLeft();
        leftAxis.N(1f);
        // 隐藏右边轴
        YAxis rAxis = mBcLineStatistics.getAxisRight();
        rAxis.g(false);

        // 调整坐标轴，使标签放在图表外部，最小值为0
        leftAxis.j0(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.J(0f);

        // The popover marker gets its own formatter from the factory, asked with -1 in place of
        // the month.
        ValueFormatter markerValueFormatter = factory.getFormatter(mDateDimension, -1);
        MarkerView mv = new ChartPopoverView(mContext, markerValueFormatter);
        mv.setChartView(mBcLineStatistics);
        mBcLineStatistics.setMarker(mv);
    }

    /**
     * Zero-pads one-digit numbers for date strings: 3 gives "03", 12 stays "12".
     */
    public String getDateStr(int date) {
        String dateStr;
        if (String.valueOf(date).length() == 1) {
            dateStr = "0" + date;
        } else {
            dateStr = String.valueOf(date);
        }
        return dateStr;
    }

    public void handleResponse(ResponseData<CmdResult<StatisticBean>> responseData, int getDataType) {
        BarData result = null;
        // Every path below ends in either the empty view or the chart view, so the loading view
        // never stays up.
        showLoadingView();
        // Only code 1000 continues; any other code shows a toast only when ErrorUtil recognises
        // it, then shows the empty view.
        if (responseData.getCode() != 1000) {
            if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
            }
            showEmptyView();
            return;
        }
        if (responseData.getData() == null) {
            showEmptyView();
            return;
        }
        // A non-null error object with a non-zero code shows a toast and the empty view; a zero
        // code goes on to build the chart. A null error object falls to the last branch.
        if (responseData.getData().getError() != null) {
            if (responseData.getData().getError().getErrorCode() != 0) {
                ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getError().getErrorCode()));
                showEmptyView();
                return;
            }
            StatisticBean statisticBean = responseData.getData().getResult();
            // Type 0 charts the in counts; any other type charts the out counts.
            if (getDataType == 0) {
                result = response2ChartDate(statisticBean.getIn());
            } else {
                result = response2ChartDate(statisticBean.getOut());
            }

            // response2ChartDate returns null only when the list itself is missing, and that case
            // shows the empty view.
            if (result == null) {
                showEmptyView();
                return;
            }
            setBarChartData(result);
            showChartView();
        } else {
            // In this branch a toast appears only for a code that DevErrorUtil recognises; the
            // empty view is shown either way.
            if (DevErrorUtil.INSTANCE.checkError(responseData.getData().getCode())) {
                ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getCode()));
            }
            showEmptyView();
        }
    }

    @Override
    public void initView(View view) {
        mBcLineStatistics = view.findViewById(R.id.bc_line_statistics);
        mTotalNum = view.findViewById(R.id.total_num);
        mRlEmptyView = view.findViewById(R.id.rl_empty_view);
        mRlLoading = view.findViewById(R.id.rl_loading);
        mIvLoading = view.findViewById(R.id.iv_loading);

        // The loading image's drawable is a ProgressBar built around that same image view.
        ProgressBar progressBar = new ProgressBar(mContext, mIvLoading);
        mIvLoading.setImageDrawable(progressBar);

        // initBarChart needs mBcLineStatistics bound, so it comes after the lookups.
        initBarChart(view);
        // Applies, once, an empty-view request made before the view existed, then clears it so
        // isUnSelectedDevice reports false afterwards.
        if (mUnSelectedDevice) {
            showEmptyView();
            mUnSelectedDevice = false;
        }
        super.initView(view);
    }

    public boolean isUnSelectedDevice() {
        return mUnSelectedDevice;
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * 通过响应response构造柱状图
     */
    public BarData response2ChartDate(List<Integer> list) {
        if (list == null) {
            return null;
        }
        ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
        int numSum = 0;
        // Each item becomes a bar at x equal to its index, so the formatters receive zero-based
        // positions; [2, 0, 5] gives bars at 0, 1 and 2 and a total of 7. An empty list gives an
        // empty data set and a total of "0", not null.
        for (int index = 0; index < list.size(); index++) {
            barEntries.add(new BarEntry(index, list.get(index)));
            numSum += list.get(index);
        }
        // The total text is written here, before the caller decides whether the chart is shown.
        mTotalNum.setText(numSum + "");
        BarDataSet dataSet = new BarDataSet(barEntries, null);

        dataSet.Z0(new int[]{mContext.getColor(R.color.customer_blue_1)}, 127);
        dataSet.k1(mContext.getColor(R.color.customer_blue_1));
        dataSet.o1(255);
        dataSet.b1(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(dataSet);
        return new BarData(dataSets);
    }

    /**
     * 设置柱状图数据
     */
    public void setBarChartData(BarData barData) {
        mBcLineStatistics.setData(barData);
        mBcLineStatistics.setFitBars(true);
        mBcLineStatistics.invalidate();
    }

    public void setUnSelectedDevice(boolean unSelectedDevice) {
        this.mUnSelectedDevice = unSelectedDevice;
    }

    /**
     * Each show method makes one of the three views visible and hides the other two; the null
     * checks let them run before initView binds the views.
     */
    public void showChartView() {
        if (mRlEmptyView != null) {
            mRlEmptyView.setVisibility(View.GONE);
        }
        if (mRlLoading != null) {
            mRlLoading.setVisibility(View.GONE);
        }
        if (mBcLineStatistics != null) {
            mBcLineStatistics.setVisibility(View.VISIBLE);
        }
    }

    public void showEmptyView() {
        if (mRlEmptyView != null) {
            mRlEmptyView.setVisibility(View.VISIBLE);
        }
        if (mRlLoading != null) {
            mRlLoading.setVisibility(View.GONE);
        }
        if (mBcLineStatistics != null) {
            mBcLineStatistics.setVisibility(View.GONE);
        }
    }

    public void showLoadingView() {
        if (mRlEmptyView != null) {
            mRlEmptyView.setVisibility(View.GONE);
        }
        if (mRlLoading != null) {
            mRlLoading.setVisibility(View.VISIBLE);
        }
        if (mBcLineStatistics != null) {
            mBcLineStatistics.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores state for refreshData to replay; subclasses override this method to send the
     * request as well. The parameters share the fields' names, hence the this qualifier.
     */
    public void updateChartData(int switchType, String mDeviceId, String mChannelId) {
        mSwitchType = switchType;
        this.mDeviceId = mDeviceId;
        this.mChannelId = mChannelId;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }
}
