/*
 * Shows a paged list of alarm records for one device channel and alarm type, both passed in
 * through the launching intent. Each load asks the view model for pageInfo.mLimit records starting
 * at pageInfo.mOffset. Results come back through the observed LiveData, which replaces or extends
 * the adapter's list, moves the page forward and tells the load-more module whether more records
 * can follow. The adapter's load-more listener runs the same load again, so the offset held in
 * pageInfo alone decides which page is fetched.
 */
package com.huawei.holosens.ui.message.devicemsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.PageInfo;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.frequency.CustomLoadMoreView;
import com.huawei.holosens.ui.message.devicemsg.data.DeviceAlarmRecordViewModel;
import com.huawei.holosens.ui.message.devicemsg.data.DeviceAlarmRecordViewModelFactory;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

import timber.log.Timber;

/**
 * 设备告警记录界面
 */
public class DeviceAlarmRecordActivity extends BaseActivity {

    /**
     * Read from the "device_channel_id" extra and passed unchanged to every load request.
     */
    public String deviceChannelId;

    /**
     * Read from the "alarm_type" extra; sent as-is and also used to derive the alarm
     * classification on each request.
     */
    public String alarmType;

    public DeviceAlarmRecordViewModel viewModel;

    public DeviceAlarmRecordAdapter adapter;

    /**
     * Holds the request limit and the current offset; it is advanced only after a successful
     * response.
     */
    public PageInfo pageInfo;

    /**
     * Page size used both as the request limit and as the threshold that ends paging.
     */
    private static final int REQUEST_NUM = 20;

    /**
     * 启动设备告警记录界面
     */
    public static void start(Context context, String deviceChannelId, String alarmType) {
        // These extra keys must match the ones read back in readIntentExtras.
        Intent intent = new Intent(context, DeviceAlarmRecordActivity.class);
        intent.putExtra("device_channel_id", deviceChannelId);
        intent.putExtra("alarm_type", alarmType);
        context.startActivity(intent);
    }

    @PageTrackPoint
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_device_alarm_record);
        // Order matters: readIntentExtras, initPageInfo and initViewModel must run before
        // loadAlarms, which reads all three, and initAdapter must run before initRecyclerView,
        // which attaches the adapter.
        initTitle();
        initPageInfo();
        readIntentExtras();
        initViewModel();
        initAdapter();
        initRecyclerView();
        observeAlarms();
        loadAlarms();
    }

    public final void initTitle() {
        // The title is fixed and does not depend on alarmType.
        getTitleBar().setTitle(R.string.offline_record);
    }

    public final void initPageInfo() {
        pageInfo = new PageInfo(REQUEST_NUM);
    }

    public final void readIntentExtras() {
        deviceChannelId = getIntent().getStringExtra("device_channel_id");
        alarmType = getIntent().getStringExtra("alarm_type");
    }

    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new DeviceAlarmRecordViewModelFactory()).get(DeviceAlarmRecordViewModel.class);
    }

    public final void initAdapter() {
        adapter = new DeviceAlarmRecordAdapter(R.layout.item_device_alarm_record);
        adapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        // Load-more reuses loadAlarms; since pageInfo has already moved on after the previous
        // success, this fetches the next page.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMoreAlarms);
    }

    public final void loadMoreAlarms() {
        loadAlarms();
    }

    public final void initRecyclerView() {
        RecyclerView recyclerViewAlarmList = findViewById(R.id.rv_device_alarm_record);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewAlarmList.setLayoutManager(linearLayoutManager);
        recyclerViewAlarmList.setHasFixedSize(true);
        recyclerViewAlarmList.setAdapter(adapter);
        // Shown when the adapter has no items, for example when the first page comes back empty.
        adapter.setEmptyView(R.layout.layout_empty_message);
    }

    public final void observeAlarms() {
        viewModel.getAlarmRecordLiveData().observe(this, new Observer<ResponseData<AlarmListBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmListBean> alarmListBeanResponseData) {
                // A null response counts as a failure; the page is not advanced, so the next
                // attempt asks for the same offset.
                if (null == alarmListBeanResponseData) {
                    adapter.getLoadMoreModule().loadMoreFail();
                    ToastUtils.show(mActivity, R.string.video_load_failed);
                } else {
                    // Code 1000 is treated as success; any other code shows an error toast when
                    // needed and fails the load-more, again without advancing the page.
                    if (alarmListBeanResponseData.getCode() == 1000) {
                        List<Message> alarmList = alarmListBeanResponseData.getData().getAlarms();
                        // This must be checked before nextPage() below. On the first page the data
                        // goes through setList; on later pages it goes through addData.
                        if (pageInfo.isFirstPage()) {
                            adapter.setList(alarmList);
                        } else {
                            adapter.addData(alarmList);
                        }
                        // With REQUEST_NUM 20, a page of 20 items keeps load-more open, while a
                        // page of 7 calls loadMoreEnd and marks the end of the list.
                        if (alarmList.size() < REQUEST_NUM) {
                            adapter.getLoadMoreModule().loadMoreEnd();
                            Timber.d("no more data");
                        } else {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        }
                        // Runs after the first-page check above, so that check still sees the page
                        // that was just received.
                        pageInfo.nextPage();
                    } else {
                        showErrorToastIfNeed(alarmListBeanResponseData);
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                }
            }
        });
    }

    public final void loadAlarms() {
        Timber.d("pageInfo.offset = %d", pageInfo.mOffset);
        // The classification is derived from alarmType through AlarmTypeSource and sent together
        // with the raw type, the limit and the offset.
        viewModel.loadAlarmRecords(deviceChannelId, AlarmTypeSource.INSTANCE.getAlarmClassification(alarmType, true),
                alarmType, pageInfo.mLimit, pageInfo.mOffset);
    }
}
