/*
 * Displays charts for one chosen device channel. Tabs 0 to 3 pick the date range and are kept in
 * step with a ViewPager2, and a switch picks the data type. On start, the last chosen channel and
 * tab are restored from LocalStore JSON. Choosing a channel in SelectDeviceChannelActivity
 * refreshes the header and chart and sends an intelligent_status_get command, whose answer shows
 * or hides a button that opens SmartTaskActivity. onDestroy writes the channel, switch type and
 * tab back to the same LocalStore key and posts an empty string on the "new_push_message" bus.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.heatmap.SelectDeviceChannelActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.mine.linestatistics.adapter.DateFragmentAdapter;
import com.huawei.holosens.ui.mine.linestatistics.data.LineStatisticsCacheBean;
import com.huawei.holosens.ui.widget.SwitchView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.LinkedHashMap;

import rx.functions.Action1;

public class LineStatisticsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Request code used to launch the channel picker; onActivityResult acts only on a result
     * carrying this code.
     */
    private final int SELECT_DEVICE = 100;
    private RelativeLayout mOpenLineStatistics;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    private DateFragmentAdapter mAdapter;
    private Channel mSearchBean;
    private TextView mTvDeviceName;
    private TextView mTvSnNum;
    private TextView mTvModel;
    private ImageView mIvDeviceIcon;
    private Button mBtnSelectDevice;
    private RelativeLayout mRlSelectedDevice;
    private RelativeLayout mRlUnSelectedDevice;
    private SwitchView mSvIoNum;
    /**
     * JSON of the last successful intelligent_status_get result, set in getSwitch and read back by
     * parseData.
     */
    private String mChannelIntelligent;
    /**
     * Enterprise id and user type read from LocalStore in initView and passed with every device
     * command in getSwitch.
     */
    private String mEnterPriseId;
    private int mUserType;

    public static void startAction(Context context) {
        Intent intent = new Intent(context, LineStatisticsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Sends {"method":"intelligent_status_get","param":{"channel_id":<channel id as int>}} to the
     * channel's parent device. Only a reply with code 1000 and a non-null result reaches
     * parseData, so on any failure the open button keeps whatever visibility it had.
     */
    private void getSwitch(Channel channel) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("channel_id", Integer.parseInt(channel.getChannelId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("method", "intelligent_status_get");
        param.put("param", jsonParam);
        // Shows a loading state that the callback dismisses on both the error and success paths.
        loading(false);
        SendCmdInterfaceUtils.getInstanse()
            .sendCmd(param, mUserType, mEnterPriseId, channel.getParentDeviceId(), channel.getChannelId())
            .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> responseData) {
                    dismissLoading();
                    if (responseData.getCode() != 1000) {
                        if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                            dismissLoading();
                        }
                        return;
                    }

                    // 加载成功才解析数据
                    if (responseData.getData() != null && responseData.getData().getResult() != null) {
                        // The result arrives typed as Object, so it is turned back into JSON here
                        // to let parseData map it onto SmartStatusResult.
                        mChannelIntelligent = new Gson().toJson(responseData.getData().getResult());
                        parseData();
                    }
                }
            });
    }

    /**
     * Does nothing until a channel is chosen; otherwise it asks the adapter to reload the page for
     * the current switch type and selected tab. It is reached from the switch listener,
     * onTabSelected, onActivityResult and initDeviceInfo.
     */
    private void initChart() {
        if (mSearchBean == null) {
            return;
        }
        int currentType = mSvIoNum.getCurrentType();
        mAdapter.updateChartData(currentType, mTabLayout.getSelectedTabPosition(), mSearchBean.getParentDeviceId(),
            mSearchBean.getChannelId());
    }

    /**
     * Restores the last session from the "smart_cache_line_statistics" JSON. If that string is
     * empty, the unselected header and the empty chart view are shown. If it holds no channel, the
     * same happens. Otherwise the header is filled and "deviceChannelId/heatType" is posted on the
     * bus before the saved tab is restored.
     */
    private void initDeviceInfo() {
        String lineStatisticsCache = LocalStore.INSTANCE.getString("smart_cache_line_statistics");
        if (TextUtils.isEmpty(lineStatisticsCache)) {
            showUnSelectedView(true);
            mAdapter.showEmptyView();
            return;
        }

        showUnSelectedView(false);
        LineStatisticsCacheBean lineStatisticsCacheBean =
            new Gson().fromJson(lineStatisticsCache, LineStatisticsCacheBean.class);
        if (lineStatisticsCacheBean == null) {
            mAdapter.showEmptyView();
            return;
        }
        mSearchBean = lineStatisticsCacheBean.getChannel();
        if (mSearchBean == null) {
            showUnSelectedView(true);
            mAdapter.showEmptyView();
        } else {
            mTvDeviceName.setText(mSearchBean.getChannelName());
            mTvSnNum.setText(getString(R.string.device_sn_number, mSearchBean.getParentDeviceId()));
            mTvModel.setText(getString(R.string.device_model_format, mSearchBean.getParentDeviceType()));
            mIvDeviceIcon.setImageResource(
                IPCProductPictureMap.INSTANCE.getProductPicResId(mSearchBean.getChannelModel()));
            LiveEventBus.get("new_push_message", String.class)
                .post(mSearchBean.getDeviceChannelId() + "/" + lineStatisticsCacheBean.getHeatType());
        }
        // Saved tab indexes 0 to 3 map to the same tab; any other value, for example 7, falls back
        // to tab 0.
        int dateType = lineStatisticsCacheBean.getDateType();
        TabLayout.Tab tab;
        switch (dateType) {
            case 0:
                tab = mTabLayout.getTabAt(0);
                break;
            case 1:
                tab = mTabLayout.getTabAt(1);
                break;
            case 2:
                tab = mTabLayout.getTabAt(2);
                break;
            case 3:
                tab = mTabLayout.getTabAt(3);
                break;
            default:
                tab = mTabLayout.getTabAt(0);
        }
        // Selecting a tab that is already selected only triggers onTabReselected, which does
        // nothing, so the chart is loaded directly in that case. Otherwise select() leads to
        // onTabSelected, which loads it.
        if (tab.isSelected()) {
            initChart();
        } else {
            tab.select();
        }
    }

    /**
     * Builds the views, then wires tabs, pager, switch and click handlers.
     */
    private void initView() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.line_statistics, this);
        setContentView(R.layout.activity_line_statistics);
        mAdapter = new DateFragmentAdapter(this);
        mViewPager = (ViewPager2) $(R.id.vp_time);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setUserInputEnabled(true);
        mTabLayout = (TabLayout) $(R.id.tb_ll_time);
        mOpenLineStatistics = (RelativeLayout) $(R.id.open_line_statistics);
        TabLayoutMediator tabLayoutMediator =
            new TabLayoutMediator(mTabLayout, mViewPager, new DateTabConfigStrategy(this));
        tabLayoutMediator.attach();
        // Clearing the listeners also removes the one TabLayoutMediator added for tab clicks, so
        // onTabSelected moves the pager itself.
        mTabLayout.clearOnTabSelectedListeners();
        mTabLayout.addOnTabSelectedListener(this);
        mOpenLineStatistics.setOnClickListener(this);

        // Read once here; later changes to these stored values are not seen until the activity is
        // recreated.
        mUserType = LocalStore.INSTANCE.getInt("user_type", 0);
        mEnterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        mTvDeviceName = (TextView) $(R.id.tv_device_name);
        mSvIoNum = (SwitchView) $(R.id.sv_io_num);
        mRlSelectedDevice = (RelativeLayout) $(R.id.rl_selected_device);
        mRlUnSelectedDevice = (RelativeLayout) $(R.id.rl_unselected_device);
        mBtnSelectDevice = (Button) $(R.id.btn_select_device);
        mTvSnNum = (TextView) $(R.id.tv_sn_num);
        mTvModel = (TextView) $(R.id.tv_model);
        mIvDeviceIcon = (ImageView) $(R.id.iv_device_icon);
        mBtnSelectDevice.setOnClickListener(this);
        mRlSelectedDevice.setOnClickListener(this);

        // Changing the switch reloads the chart for the current tab with the new type.
        mSvIoNum.setOnChangedListener(new SwitchView.OnChangedListener() {
            @Override
            public void onChange(int currentType) {
                initChart();
            }
        });

        // This must run last, after every view is bound and the tab listener is attached.
        // Restoring the saved tab then loads the chart, directly or through onTabSelected.
        initDeviceInfo();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_line_statistics:
                Intent it = new Intent(this, SmartTaskActivity.class);
                it.putExtra("device_id", mSearchBean.getParentDeviceId());
                it.putExtra("channel_id", mSearchBean.getChannelId());
                startActivity(it);
                break;
            case R.id.btn_select_device:
            case R.id.rl_selected_device:
                SelectDeviceChannelActivity.startActionForResult(this, SELECT_DEVICE);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        // Saves the channel only if one was chosen, along with the switch type and tab position,
        // so initDeviceInfo can restore them next time. The empty bus post replaces the
        // "channel/type" message sent on restore.
        super.onDestroy();
        LineStatisticsCacheBean lineStatisticsCacheBean = new LineStatisticsCacheBean();
        if (mSearchBean != null) {
            lineStatisticsCacheBean.setChannel(mSearchBean);
        }
        lineStatisticsCacheBean.setHeatType(mSvIoNum.getCurrentType());
        lineStatisticsCacheBean.setDateType(mTabLayout.getSelectedTabPosition());
        LocalStore.INSTANCE.putString("smart_cache_line_statistics", new Gson().toJson(lineStatisticsCacheBean));
        LiveEventBus.get("new_push_message", String.class).post("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the channel picker is handled. The Serializable
        // "SELECTED_CHANNEL" extra replaces the current channel, the header is refreshed, the
        // chart is reloaded and the channel's intelligent status is queried again.
        if (requestCode == SELECT_DEVICE && resultCode == RESULT_OK) {
            mSearchBean = (Channel) data.getExtras().getSerializable("SELECTED_CHANNEL");
            mTvDeviceName.setText(mSearchBean.getChannelName());
            mTvSnNum.setText(getString(R.string.device_sn_number, mSearchBean.getParentDeviceId()));
            mTvModel.setText(getString(R.string.device_model_format, mSearchBean.getParentDeviceType()));
            mIvDeviceIcon.setImageResource(
                IPCProductPictureMap.INSTANCE.getProductPicResId(mSearchBean.getChannelModel()));
            showUnSelectedView(false);
            initChart();

            getSwitch(mSearchBean);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Scrolls the pager to the tab's page with animation before reloading, because the
        // mediator's tab listener was cleared in initView.
        mViewPager.setCurrentItem(tab.getPosition(), true);
        initChart();
    }

    @Override
    public void onResume() {
        // Queries the status again on every resume while a channel is chosen, so the open button
        // is refreshed when returning from another screen such as SmartTaskActivity.
        super.onResume();
        if (mSearchBean != null) {
            getSwitch(mSearchBean);
        }
    }

    /**
     * Does nothing when the stored JSON is empty or has no status list. Each entry whose name
     * contains "crowd_line" hides the open button when enabled and shows it when disabled. If
     * several entries match, the last one decides.
     */
    private void parseData() {
        if (!TextUtils.isEmpty(mChannelIntelligent)) {
            SmartStatusResult statusResult =
                new Gson().fromJson(mChannelIntelligent, SmartStatusResult.class);
            if (statusResult == null || statusResult.getStatus() == null) {
                return;
            }
            for (ChannelIntelligent modoel : statusResult.getStatus()) {
                if (modoel.getName().contains("crowd_line")) {
                    if (modoel.isEnable()) {
                        mOpenLineStatistics.setVisibility(View.GONE);
                    } else {
                        mOpenLineStatistics.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 展示未选择设备界面.
     */
    private void showUnSelectedView(boolean isUnselected) {
        // Exactly one of the selected and unselected header layouts stays visible.
        if (isUnselected) {
            mRlSelectedDevice.setVisibility(View.GONE);
            mRlUnSelectedDevice.setVisibility(View.VISIBLE);
        } else {
            mRlSelectedDevice.setVisibility(View.VISIBLE);
            mRlUnSelectedDevice.setVisibility(View.GONE);
        }
    }

    /**
     * No action is needed when a tab loses selection; the newly selected tab's onTabSelected
     * reloads the chart.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Left empty, which is why initDeviceInfo calls initChart itself when the restored tab is
     * already selected.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
