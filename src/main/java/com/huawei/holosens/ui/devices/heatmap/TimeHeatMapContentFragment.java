/*
 * Plots one heat value per time slot as a line chart for the device channel last saved in local
 * storage. initView builds the chart with its axes, marker and custom highlight renderer, and
 * registers one LiveData observer. refreshData passes the current calendar month to the x-axis
 * formatter for date dimension 2, looks up the saved channel and sends the heatmap_time request.
 * The observer checks response and device error codes and turns the untyped result into a list of
 * integers. It adds a limit line at their maximum and hands the points to setChartData, which
 * styles a new data set only when the chart has none. Failure paths show the empty view, except
 * the silent 22001 code.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.heatmap.data.model.CMDHeatMapParam;
import com.huawei.holosens.ui.devices.heatmap.data.model.CMDHeatMapTimeRes;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import timber.log.Timber;

/**
 * The selection listener is implemented only so setupChart can register this fragment; both
 * callbacks are empty.
 */
public class TimeHeatMapContentFragment extends BaseHeatMapContentFragment
        implements OnChartValueSelectedListener {
  public TimeHeatMapContentFragment(int channelType) {
    super(channelType);
  }

  private LineChart mLineChart;
  private YAxis mLeftYAxis;
  private RelativeLayout mRlEmpty;
  /**
   * The same instance is handed to the marker view in initChart, so both see the month set in
   * refreshData.
   */
  private XAxisTimeValueFormatter mTimeValueFormatter;
  /**
   * Cached before initChart because every color lookup in the setup methods reads these two
   * fields.
   */
  private Resources resources;
  private Resources.Theme theme;

  @Override
  public int layoutId() {
    return R.layout.fragment_time_heat_map_content;
  }

  @Override
  public void initView(View rootView) {
    mLineChart = rootView.findViewById(R.id.line_chart);
    mRlEmpty = rootView.findViewById(R.id.rl_empty);

    // The chart stays invisible until showEmptyView(false) runs on the first successful reply.
    mLineChart.setVisibility(View.INVISIBLE);
    resources = getResources();
    theme = mContext.getTheme();
    // Chart setup must follow the resources and theme assignments above, since all its color
    // lookups use them.
    initChart();
    super.initView(rootView);

    observeData();
  }

  private void observeData() {
    // 观察热力图
    mViewModel
            .getTimeHeatMap()
            .observe(
                    this,
                    new Observer<ResponseData<CmdResult<Object>>>() {
                      @Override
                      public void onChanged(ResponseData<CmdResult<Object>> resource) {
                        // Every reply, success or failure, ends the loading state started in
                        // refreshData.
                        dismissLoading();
                        // Only code 1000 is parsed; other codes reach the error branch, which
                        // shows the empty view unless the code is 22001.
                        if (resource.getCode() == 1000) {
                          if (resource.getData() == null || resource.getData().getError() == null) {
                            // 设备返回值错误
                            if (resource.getData() != null
                                    && DevErrorUtil.INSTANCE.checkError(resource.getData().getCode())) {
                              ToastUtils.show(
                                      mActivity, DevErrorUtil.INSTANCE.getErrorValue(resource.getData().getCode()));
                            } else {
                              ToastUtils.show(mActivity, R.string.heat_data_not_obtained);
                            }
                            showEmptyView(true);
                            return;
                          }

                          // A non-zero device errorCode aborts with its known message or a generic
                          // one; only zero proceeds to parsing.
                          int errorCode = resource.getData().getError().getErrorCode();
                          if (errorCode != 0) {
                            // 设备返回的错误码
                            if (DevErrorUtil.INSTANCE.checkError(errorCode)) {
                              ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(errorCode));
                            } else {
                              ToastUtils.show(mActivity, R.string.heat_data_not_obtained);
                            }

                            showEmptyView(true);
                            return;
                          }

                          if (resource.getData().getResult() == null) {
                            ToastUtils.show(mActivity, R.string.heat_data_not_obtained);
                            showEmptyView(true);
                            return;
                          }

                          // A Gson round trip turns the untyped result into CMDHeatMapTimeRes; a
                          // malformed structure throws JsonSyntaxException, which the catch below
                          // handles.
                          try {
                            Gson gson = new Gson();
                            String strData = gson.toJson(resource.getData().getResult());
                            CMDHeatMapTimeRes timeData = gson.fromJson(strData, CMDHeatMapTimeRes.class);
                            ArrayList<Entry> lineEntries = new ArrayList<>();
                            ArrayList<Integer> heatData = timeData.getData();
                            // Each value becomes a point at x = index, and the running maximum
                            // starts at 0: [3, 9, 4] gives (0,3), (1,9), (2,4) and maximum 9,
                            // while empty or all-negative data give 0.
                            int mMaxHeatValue = 0;
                            for (int i = 0; i < heatData.size(); i++) {
                              int v = heatData.get(i);
                              lineEntries.add(new Entry(i, v));
                              mMaxHeatValue = Math.max(mMaxHeatValue, v);
                            }

                            setLimitLine(mMaxHeatValue);
                            setChartData(lineEntries);
                          } catch (JsonSyntaxException e) {
                            // A malformed result is logged and the empty view is shown.
                            Timber.e("Exception occurred: %s", e.getMessage());
                            showEmptyView(true);
                          }
                        } else {
                          if (ErrorUtil.INSTANCE.checkError(resource.getCode())) {
                            // 错误码22001不提示
                            if (resource.getCode() == 22001) {
                              return;
                            }
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(resource.getCode()));
                          } else {
                            ToastUtils.show(mActivity, R.string.unknown_error);
                          }

                          // The 22001 return above skips this line, so for that code the chart
                          // keeps its previous content.
                          showEmptyView(true);
                        }
                      }
                    });
  }

  @Override
  public void refreshData() {
    // Calendar.MONTH is zero-based, so a value of 2 is passed as 3; invalidate redraws the labels
    // with the new month.
    if (mDateDimension == 2) {
      mTimeValueFormatter.setMonth(mCalendar.get(Calendar.MONTH) + 1);
      mLineChart.invalidate();
    }

    // Loading starts before the lookup; the else branch below dismisses it when no channel is
    // found, and the observer dismisses it otherwise.
    loading(false);
    // 获取历史选择设备
    String device = LocalStore.INSTANCE.getString("heat_map_device");
    if (!TextUtils.isEmpty(device)) {
      // Same "deviceId/channelId" split as in the spatial fragment; a value without a slash keeps
      // the previous history ids.
      String[] ids = device.split("/");
      if (ids.length > 1) {
        mHistoryDeviceId = ids[0];
        mHistoryChannelId = ids[1];
      }
    }
    // 检测并获取标准设备和通道信息
    mChannelDao = AppDatabase.getInstance().getChannelDao();
    mChannel = mChannelDao.loadByDeviceAndChannelId(mHistoryDeviceId, mHistoryChannelId);
    if (mChannel != null) {
      loading(false);
      // The request uses mDeviceId and mChannelId, not the history ids read above.
      getTimeHeatMap();
    } else {
      dismissLoading();
    }
  }

  // 获取时间热力图数据
  private void getTimeHeatMap() {
    // 构造请求体
    CMDHeatMapParam cmdHeatMapParam = new CMDHeatMapParam();
    // parseInt throws NumberFormatException on a non-numeric mChannelId, so the request is not
    // sent.
    cmdHeatMapParam.setChannelId(Integer.parseInt(mChannelId));
    cmdHeatMapParam.setType(mHeatMapDimensionMap.get(mDateDimension));
    cmdHeatMapParam.setStartTime(mStartTime);

    BaseRequestParam baseRequestParam = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    // Same envelope as the spatial request; only the method name heatmap_time differs.
    params.put("method", "heatmap_time");
    params.put("param", new Gson().toJsonTree(cmdHeatMapParam));
    baseRequestParam.putAll(params);
    HashMap<String, Object> headers =
            HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
    baseRequestParam.putAllHeader(headers);

    mViewModel.requestTimeHeatMap(baseRequestParam, mDeviceId, mChannelId);
  }

  /**
   * Selection is not acted on; the listener exists only because setupChart registers this
   * fragment.
   */
  @Override
  public void onValueSelected(Entry e, Highlight h) {
  }

  @Override
  public void onNothingSelected() {
  }

  // 设置折线图的数据
  private void setChartData(ArrayList<Entry> entrys) {
    // The chart is made visible before data is applied, so even an empty entry list shows an empty
    // chart rather than the empty view.
    showEmptyView(false);
    // With existing data, the new entries are handed to the chart's first LineDataSet; only the
    // else branch builds and styles a new data set.
    if (mLineChart.getData() != null && mLineChart.getData().e() > 0) {
      LineDataSet data = (LineDataSet) mLineChart.getData().d(0);
      data.i1(entrys);
      data.W0();
      mLineChart.getData().r();
      mLineChart.s();

      // redraw -> 生成新图表
      MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
      mLineChart.onTouchEvent(event);
      event.recycle();
    } else {
      // Colors resolve against the cached theme through the Resources.getColor overload that takes
      // a Theme, which needs API 23.
      int mainColor = resources.getColor(R.color.blue_minor_btn, theme);
      int circleColor = resources.getColor(R.color.blue_139FFF, theme);
      LineDataSet lineDataSet = new LineDataSet(entrys, "");
      lineDataSet.a1(false);
      lineDataSet.Y0(mainColor); // 拆线颜色
      lineDataSet.p1(2f); // 拆线宽度
      lineDataSet.q1(6f);
      lineDataSet.r1(false);
      lineDataSet.b1(false);
      lineDataSet.l1(false);

      lineDataSet.k1(circleColor);
      lineDataSet.m1(1f);
      lineDataSet.d1(16);
      lineDataSet.c1(resources.getColor(R.color.black_73, theme));
      lineDataSet.n1(true);
      // The fill position comes from a callback that queries the chart's left axis each time it is
      // called, not from a fixed value.
      lineDataSet.s1(
              new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                  return mLineChart.getAxisLeft().o();
                }
              });

      // HORIZONTAL_BEZIER draws a smoothed curve through the points; the fade drawable is then
      // passed to the same data set.
      lineDataSet.t1(LineDataSet.Mode.HORIZONTAL_BEZIER);
      Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.time_heat_map_fade_blue);
      lineDataSet.o1(drawable);

      ArrayList<ILineDataSet> dataSets = new ArrayList<>();
      dataSets.add(lineDataSet);
      LineData lineData = new LineData(dataSets); // add the data sets
      // Data is set only on this first pass; later replies take the reuse branch above, keeping
      // this styling.
      mLineChart.setData(lineData);
    }
  }

  private void setLimitLine(float mMaxHeatValue) {
    mLeftYAxis.G();
    // A maximum of 0 returns before a limit line is added; the cast is exact because the value
    // comes from an int.
    if ((int) mMaxHeatValue == 0) return;
    // The limit line sits at the maximum heat value with an empty label; a maximum of 9 puts it at
    // y = 9.
    LimitLine threshold = new LimitLine(mMaxHeatValue, "");
    threshold.s(2f);
    threshold.r(resources.getColor(R.color.orange_FF8D12, theme));
    threshold.j(15f, 15f, 0f);
    mLeftYAxis.M(true);
    mLeftYAxis.j(threshold);
  }

  // 初始化图表
  private void initChart() {
    setupChart();
    setupXAxis();
    // 设置图表数据提示框
    TimeHeatMapMarkerView mv = new TimeHeatMapMarkerView(mContext, mTimeValueFormatter, mLineChart);
    mLineChart.setMarker(mv);
    setupYAxis();
    mLineChart.getLegend().g(false);
  }

  // 初始化折线图
  private void setupChart() {
    mLineChart.setDrawGridBackground(false);
    mLineChart.setDrawBorders(true);
    // enable touch gestures
    mLineChart.setDragEnabled(true);
    mLineChart.setTouchEnabled(true);
    mLineChart.setDragEnabled(true);

    // if disabled, scaling can be done on x- and y-axis separately
    mLineChart.setScaleEnabled(true);
    mLineChart.setPinchZoom(false);
    mLineChart.setExtraBottomOffset(10);
    mLineChart.setExtraTopOffset(40);
    mLineChart.setExtraRightOffset(0);
    // Registers this fragment, which is why the class implements OnChartValueSelectedListener.
    mLineChart.setOnChartValueSelectedListener(this);

    // This later call overrides setDrawBorders(true) above, so borders end up off.
    mLineChart.setDrawBorders(false);
    // no description text
    Description desc = new Description();
    desc.g(false);
    mLineChart.setDescription(desc);

    // 高亮点自定义显示
    Drawable drawable = ContextCompat.getDrawable(this.mContext, R.drawable.line_chart_highlight_circle);
    // The highlight drawable is drawn at its minimum size into an ARGB_8888 bitmap, which
    // ImageLineChartRenderer receives for the highlighted point.
    Bitmap bitmap = Bitmap.createBitmap(drawable.getMinimumWidth(),
            drawable.getMinimumHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    mLineChart.setRenderer(new ImageLineChartRenderer(mLineChart, mLineChart.getAnimator(), mLineChart.getViewPortHandler(), bitmap));
  }

  // 坐标轴初始化
  private void setupXAxis() {
    XAxis xAxis = mLineChart.getXAxis();
    // vertical grid lines
    xAxis.H(resources.getColor(R.color.gray_E2E2E2, theme));
    xAxis.I(1f);
    xAxis.h(resources.getColor(R.color.black_73, theme));
    xAxis.i(12f);
    xAxis.W(XAxis.XAxisPosition.BOTTOM);
    xAxis.L(false);
    xAxis.J(0);
    xAxis.N(1f);
    // Built with mDateDimension as it stands during initView and kept in a field for the marker
    // and for refreshData.
    mTimeValueFormatter = new XAxisTimeValueFormatter(mDateDimension, mContext);
    xAxis.S(mTimeValueFormatter);
  }

  // Y轴初始化
  private void setupYAxis() {
    mLeftYAxis = mLineChart.getAxisLeft();
    mLineChart.getAxisRight().g(false);
    mLeftYAxis.J(0f);
    // 不手动显示
    mLeftYAxis.K(false);
    // 轴刻度是否包括最大最小值
    mLeftYAxis.i0(false);
    mLeftYAxis.h(resources.getColor(R.color.black_73, theme));
    mLeftYAxis.i(12f);
    mLeftYAxis.O(resources.getColor(R.color.home_add_popup_underline, theme));
    mLeftYAxis.P(1f);
    // The left axis labels go through a YAxisHeatValueFormatter; the right axis is switched off
    // above.
    YAxisHeatValueFormatter yAxisHeatValueFormatter = new YAxisHeatValueFormatter();
    mLeftYAxis.S(yAxisHeatValueFormatter);
  }

  // 无数据显示
  private void showEmptyView(boolean isShow) {
    // Both views are toggled together, so exactly one of the empty view and the chart is visible
    // after any call.
    if (isShow) {
      mRlEmpty.setVisibility(View.VISIBLE);
      mLineChart.setVisibility(View.GONE);
    } else {
      mRlEmpty.setVisibility(View.GONE);
      mLineChart.setVisibility(View.VISIBLE);
    }
  }
}
