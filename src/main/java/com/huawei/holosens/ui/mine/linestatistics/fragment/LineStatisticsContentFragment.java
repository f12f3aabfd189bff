/*
 * Shows per-channel counts as a bar chart with one bar group per time slot, switched between an
 * enter and a leave direction by the two option buttons. initViewModel creates a content view
 * model scoped to this fragment and forwards the shared selected-channel list into it. A non-empty
 * list triggers resetChartData at once, or on the next onResume if the fragment is not resumed.
 * Load states drive the loading overlay and lock the option buttons, while the per-channel data
 * map becomes grouped bars, legend entries and marker names through renderBarChart. Date changes
 * from the base class update the formatter and the dates, then reload.
 */
package com.huawei.holosens.ui.mine.linestatistics.fragment;

import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.mine.linestatistics.CustomBarChartRender;
import com.huawei.holosens.ui.mine.linestatistics.IntelliAppChannelLegendView;
import com.huawei.holosens.ui.mine.linestatistics.LineStatisticsContentViewModel;
import com.huawei.holosens.ui.mine.linestatistics.LineStatisticsMarkerView;
import com.huawei.holosens.ui.mine.linestatistics.LineStatisticsViewModelFactory;
import com.huawei.holosens.ui.mine.linestatistics.data.DataWrapper;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LineStatisticsContentFragment extends HeatMapLineStatisticsBaseFragment {
    /**
     * Scoped to this fragment, unlike the activity-wide viewModel inherited from the base class.
     */
    private LineStatisticsContentViewModel contentViewModel;
    private View rootView;
    private IntelliAppChannelLegendView legendView;
    private BarChart barChart;
    private View emptyView;
    private LoadingView loadingView;
    private CustomBarChartRender barChartRender;
    private LineStatisticsMarkerView markerView;

    public LineStatisticsContentFragment() {
    }

    public LineStatisticsContentFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public int customContentLayoutId() {
        return R.layout.fragment_line_statistics;
    }

    @MainThread
    @Override
    public void onCustomViewInflated(View view) {
        rootView = view;
        legendView = view.findViewById(R.id.legend_view);
        // barChart must be assigned before setupChart below, because the overriding setupChart
        // reads this field rather than its argument.
        barChart = view.findViewById(R.id.bc_line_statistics);
        emptyView = view.findViewById(R.id.empty_view);
        loadingView = view.findViewById(R.id.loading_view);
        legendView.setOperationListener(this);
        setupChart(barChart);
    }

    @Override
    public void notifyDateChanged() {
        // The formatter's month is updated before reloading, so the new axis labels match the new
        // dates.
        updateTimeFormatter();
        contentViewModel.setDates(calendar, startCalendar, endCalendar);
        contentViewModel.setTimestamp(timestamp);
        resetChartData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume first sends any pending channel enable; a reload deferred by the channel
        // observer runs after it.
        if (pendingUpdate) {
            resetChartData();
            pendingUpdate = false;
        }
    }

    public final void resetChartData() {
        // The legend and the view model's caches are emptied before loadAllChannels is called, so
        // the reload starts without entries from earlier dates or channels.
        legendView.setLegendData(null, 2);
        barChart.g();
        contentViewModel.clearCaches();
        contentViewModel.release();
        contentViewModel.loadAllChannels();
    }

    @Override
    public void setupChart(BarLineChartBase<?> chart) {
        super.setupChart(chart);
        // Built after super.setupChart so that timeFormatter already exists; the marker uses it to
        // label bars.
        markerView = new LineStatisticsMarkerView(context, timeFormatter, barChart, 2);
        barChart.setMarker(markerView);
    }

    @Override
    public void initViewModel() {
        contentViewModel = new ViewModelProvider(this, new LineStatisticsViewModelFactory()).get(LineStatisticsContentViewModel.class);
        contentViewModel.setDateDimension(dateDimension);
        contentViewModel.setDates(calendar, startCalendar, endCalendar);
        // Direction 0 matches the left "enter" option, so enter data is shown first.
        contentViewModel.setEnterDirection(0);
        contentViewModel.setTimestamp(timestamp);
        viewModel.selectedChannelsLiveData.observe(this, new Observer<List<Pair<Channel, Integer>>>() {
            @Override
            public void onChanged(List<Pair<Channel, Integer>> pairs) {
                // postValue delivers the list later, and the observer below reacts once it
                // arrives.
                contentViewModel.channelsLiveData.postValue(pairs);
            }
        });
        contentViewModel.channelsLiveData.observe(this, new Observer<List<Pair<Channel, Integer>>>() {
            @Override
            public void onChanged(List<Pair<Channel, Integer>> pairs) {
                // An empty selection shows the empty view and cancels any deferred reload.
                if (ArrayUtil.isEmpty(pairs)) {
                    emptyView.setVisibility(View.VISIBLE);
                    pendingUpdate = false;
                } else {
                    // While the fragment is not resumed the reload is deferred, and onResume
                    // performs it.
                    if (isResumed()) {
                        resetChartData();
                    } else {
                        pendingUpdate = true;
                    }
                }
            }
        });
        contentViewModel.loadStateLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer loadState) {
                // State 1 shows the loading overlay, state 2 hides it, and state 3 shows an error
                // with a retry action.
                if (loadState == 1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
                    int[] location = new int[2];
                    loadingView.getLocationOnScreen(location);
                    // The overlay reaches from its top edge to the bottom of the screen, or uses
                    // the root height if that is taller. On a 2000 px screen with the view's top
                    // at 600, it is at least 1400 px tall.
                    layoutParams.height = Math.max(ScreenUtils.getScreenHeight() - location[1], rootView.getHeight());
                    loadingView.setLayoutParams(layoutParams);
                    loadingView.showLoading(activity, null, -1L);
                    // Locks the other direction while loading; states 2 and 3 unlock it.
                    updateOptionButtons(true);
                } else if (loadState == 2) {
                    loadingView.hide();
                    updateOptionButtons(false);
                } else if (loadState == 3) {
                    loadingView.showError(getString(R.string.load_failed), new Runnable() {
                        @Override
                        public void run() {
                            // Retry repeats only the channel load, without the cache clearing that
                            // resetChartData does.
                            contentViewModel.loadAllChannels();
                        }
                    });
                    updateOptionButtons(false);
                }
            }
        });
        contentViewModel.dataMapLiveData.observe(this, new Observer<HashMap<Integer, DataWrapper<BarDataSet>>>() {
            @Override
            public void onChanged(HashMap<Integer, DataWrapper<BarDataSet>> dataWrapperMap) {
                loadingView.hide();
                List<DataWrapper<BarDataSet>> dataWrappers = new ArrayList<>();
                BarData barData = new BarData();
                HashMap<Integer, String> channelNameMap = new HashMap<>();
                int maxNum = 0;
                int setIndex = 0;
                // Keys are read in order from 0 to size − 1, so datasets follow channel order;
                // null entries are skipped.
                for (int i = 0; i < dataWrapperMap.size(); i++) {
                    DataWrapper<BarDataSet> dw = dataWrapperMap.get(i);
                    if (dw != null) {
                        // maxNum and the legend count every wrapper, but only wrappers with data
                        // become datasets.
                        maxNum = Math.max(maxNum, dw.getMaxVal());
                        dataWrappers.add(dw);
                        if (dw.getData() != null) {
                            // channelNameMap is keyed by dataset index, not by map key. Wrappers 0
                            // (with data), 1 (no data) and 2 (with data) give {0: channel 0, 1:
                            // channel 2} and setIndex 2.
                            channelNameMap.put(setIndex, dw.getChannel().getChannelName());
                            barData.a(dw.getData());
                            setIndex++;
                        }
                    }
                }
                markerView.setChannelNameMap(channelNameMap);
                barChart.setVisibility(View.VISIBLE);
                legendView.setVisibility(View.VISIBLE);
                legendView.setLegendData(new ArrayList<>(dataWrappers), 2);
                renderBarChart(barData, setIndex, maxNum);
            }
        });
        contentViewModel.noDataLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasNoData) {
                emptyView.setVisibility(hasNoData ? View.VISIBLE : View.GONE);
            }
        });
        contentViewModel.errorMessagesLiveData.observe(this, this::showLegendList);
    }

    @Override
    public void configureChart(BarLineChartBase<?> chart) {
        super.configureChart(chart);
        // The cast requires a bar chart; the custom renderer replaces the chart's own renderer.
        barChartRender = new CustomBarChartRender((BarDataProvider) chart, chart.getAnimator(), chart.getViewPortHandler());
        chart.setRenderer(barChartRender);
        chart.S(1f, 1f);
    }

    public final void renderBarChart(BarData barData, int channelNum, int maxNum) {
        barChart.B();
        barChart.setData(barData);
        // maxCount comes from the view model and sets the length of the x axis.
        int maxCount = contentViewModel.getMaxCount();
        float maxVisibleXRange;
        float maxXRange;
        float minXRange = -1;
        if (channelNum >= 2) {
            // With n channels the value (0.8 − 0.06n)/n is used, which is 0.34 for n = 2. For any
            // n, n values of this plus n bar spaces of 0.06 plus the 0.2 group space sum to
            // exactly 1.0. getGroupWidth with the same spaces then gives the axis maximum for
            // maxCount groups.
            barData.w((0.8f - channelNum * 0.06f) / channelNum);
            minXRange = 0;
            barChart.groupBars(0f, 0.2f, 0.06f);
            maxXRange = barData.getGroupWidth(0.2f, 0.06f) * maxCount;
            barChart.getXAxis().I(maxXRange);
            barChart.getXAxis().J(0);
            barChart.getXAxis().K(true);
            // At first at most 8 slots are visible for two channels and 6 for more, so grouped
            // bars stay readable.
            maxVisibleXRange = channelNum == 2 ? 8f : 6f;
        } else {
            barData.w(0.8f);
            maxXRange = maxCount;
            barChart.getXAxis().I(maxXRange);
            barChart.getXAxis().K(false);
            barChart.getXAxis().J(minXRange);
            // For a single channel, minXRange of −1 leaves room left of the first bar. Up to 12
            // slots all fit (maxCount 10 gives a range of 11); with more slots, the renderer's bar
            // offset plus 12.4 is shown.
            maxVisibleXRange = maxCount <= 12 ? maxXRange - minXRange : barChartRender.getBarOffset() + 12.4f;
        }
        // The dashed line marks the highest value across all channels; a maximum of 0 adds no
        // line.
        addLimitLine(barChart.getAxisLeft(), maxNum);
        barChart.setVisibleXRangeMaximum(maxVisibleXRange);
        barChart.setVisibleXRangeMinimum(1);
        // One legend row is reserved above the plot.
        adjustChartLayout(barChart, 1);
        barChart.invalidate();
        // The narrower maximum set above applies to the first draw; afterwards the limit is raised
        // to the full axis range.
        barChart.setVisibleXRangeMaximum(maxXRange - minXRange);
    }

    @Override
    public CharSequence getLeftOptionText() {
        return getString(R.string.enter);
    }

    @Override
    public CharSequence getRightOptionText() {
        return getString(R.string.leave);
    }

    public final void updateOptionButtons(boolean isDirectionChangeable) {
        // While loading, the button for the direction not selected loses its listener and is
        // greyed out, so the direction cannot change mid-load. Otherwise that button is re-enabled
        // with its normal style.
        if (isDirectionChangeable) {
            if (contentViewModel.getEnterDirection() == 0) {
                tvOptionRight.setOnClickListener(null);
                tvOptionRight.setTextColor(ResUtils.getColor(R.color.btn_text_disable));
            } else {
                tvOptionLeft.setOnClickListener(null);
                tvOptionLeft.setTextColor(ResUtils.getColor(R.color.btn_text_disable));
            }
        } else {
            if (contentViewModel.getEnterDirection() == 0) {
                tvOptionRight.setOnClickListener(this);
                tvOptionRight.setTextAppearance(R.style.intelliAppOptionTv);
            } else {
                tvOptionLeft.setOnClickListener(this);
                tvOptionLeft.setTextAppearance(R.style.intelliAppOptionTv);
            }
        }
    }

    @IgnoreClick
    @Override
    public void onLeftOptionClicked(View view) {
        // Already in direction 0, so returning here avoids reloading the same direction.
        if (contentViewModel.getEnterDirection() == 0) {
            return;
        }
        contentViewModel.switchDirection(0);
    }

    @IgnoreClick
    @Override
    public void onRightOptionClicked(View view) {
        // Already in direction 1, so nothing is reloaded.
        if (contentViewModel.getEnterDirection() == 1) {
            return;
        }
        contentViewModel.switchDirection(1);
    }

    private void showLegendList(List messages) {
        // Error messages from the view model are passed to the tip dialog as a list.
        tipDialog.showTips(messages);
    }
}
