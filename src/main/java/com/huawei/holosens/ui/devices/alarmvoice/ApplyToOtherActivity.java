/*
 * Shows the alarm types that the current configuration can be copied to, lets the user tick them
 * one by one or all at once, and sends the chosen settings to AlarmVoiceShareService.
 * getIntentData builds allAlarmTypes, initView wires the list adapter, the confirm button and the
 * select-all row, and initObserver listens for the "alarm_apply_to_other_finish" event.
 * notifyDataSetChange is the single place that turns the checked flags of allAlarmTypes into the
 * list contents, the confirm button state and the select-all toggle. On confirm, a loading view
 * stays up until the event arrives or TIMEOUT passes; a true event closes the screen.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.AlarmConfigApplyToOtherAdapter;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeEnum;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 将告警配置应用到其他告警类型
 */

public class ApplyToOtherActivity extends BaseActivity {

    /**
     * Shows whether every item is checked; notifyDataSetChange sets it, and SelectAllListener
     * flips it.
     */
    ToggleButton mToggleButton;
    /**
     * The candidate types. Each item's checked flag is the only record of the selection, shared by
     * the adapter callback, select-all and confirm.
     */
    ArrayList<AlarmTypeItem> allAlarmTypes = new ArrayList<>();

    private TopBarLayout mTopBarView;
    private AlarmConfigApplyToOtherAdapter mAdapter;
    private TextView mTvConfirm;
    private TextView mTvSelectAllTips;
    private String mDeviceId;
    private int mChannelId;
    private String mType;
    private boolean mIsVoiceSet = false;

    /**
     * Together with mAlarmIsOpen, mProgress, mDeviceId and mChannelId, this is copied from the
     * intent and passed unchanged as an AlarmConfig on confirm.
     */
    private String mFileName;
    private String mAlarmIsOpen;
    private int mProgress;

    /**
     * Loading timeout in milliseconds, 60 seconds.
     */
    private static final long TIMEOUT = 60000;

    private Observer<Boolean> observer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_other);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
                R.string.apply_to_other, this);

        getIntentData();
        initView();
        initObserver();

        // Must run after initView, because it uses mAdapter, mTvConfirm and mToggleButton, and
        // after getIntentData, so that the list is filled.
        notifyDataSetChange();
    }

    @Override
    public void onDestroy() {
        LiveEventBus.get("alarm_apply_to_other_finish", Boolean.class).removeObserver(observer);
        super.onDestroy();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mDeviceId = intent.getStringExtra("device_id");
        mChannelId = intent.getIntExtra("channel_id", 0);
        mType = intent.getStringExtra("dev_defence_type");

        mIsVoiceSet = intent.getBooleanExtra("is_alarm_voice_set", false);

        ArrayList<String> alarmTypes = intent.getStringArrayListExtra("alarm_type");
        mFileName = intent.getStringExtra("selected_filename");
        mAlarmIsOpen = intent.getStringExtra("alarm_is_open");
        mProgress = intent.getIntExtra("alarm_progress", 0);

        // Keeps enum order, skips the current type and keeps only types named in the alarm_type
        // extra. Example: enum gives X, Y, Z, mType is x and the extra holds Y, so the list is
        // just Y, unchecked. The skip ignores case, but the contains check does not.
        List<AlarmTypeEnum> allTypes = AlarmTypeEnum.getAlarmTypesByEn(mType);
        for (int i = 0; i < allTypes.size(); i++) {
            AlarmTypeEnum alarmTypeEnum = allTypes.get(i);
            if (alarmTypeEnum.getContentEn().equalsIgnoreCase(mType)) {
                continue;
            }
            if (alarmTypes.contains(alarmTypeEnum.getContentEn())) {
                allAlarmTypes
                        .add(new AlarmTypeItem(alarmTypeEnum.getContentEn(), false,
                                alarmTypeEnum.getContentCn(), alarmTypeEnum.getImgRes()));
            }
        }
    }

    private void initObserver() {
        observer = new Observer<Boolean>() {
            /**
             * 具体的事件回调
             *
             * @param isFinish 消息内容
             */
            @Override
            public void onChanged(Boolean isFinish) {
                // Loading is dismissed for any value. Only true closes the screen; false leaves
                // the selection in place.
                dismissLoading();
                // 返回结果成功
                if (isFinish) {
                    finish();
                }
            }
        };
        LiveEventBus.get("alarm_apply_to_other_finish", Boolean.class).observe(this, observer);
    }

    private void initView() {
        RecyclerView mRvEvents = findViewById(R.id.rv_events);
        // The layout manager reports that it cannot scroll vertically, so the list does not scroll
        // on its own.
        mRvEvents.setLayoutManager(new LinearLayoutManager(mActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The position reported by the adapter indexes allAlarmTypes directly, which holds because
        // notifyDataSetChange always gives the adapter this same list.
        mRvEvents.setAdapter(mAdapter = new AlarmConfigApplyToOtherAdapter((position, isChecked) -> {
            allAlarmTypes.get(position).setChecked(isChecked);
            notifyDataSetChange();
        }));

        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(this);

        mTvSelectAllTips = findViewById(R.id.tv_select_all_tips);
        mToggleButton = findViewById(R.id.tb_all);

        findViewById(R.id.ll_select_all).setOnClickListener(new SelectAllListener(this));
    }

    /**
     * Example: with 2 of 3 items checked, confirm is enabled with add_count formatted with 2, the
     * toggle is off and the tip reads check_all. With 3 of 3, the toggle is on and the tip reads
     * check_all_cancel. With an empty list, count 0 equals size 0, so the toggle shows checked
     * while confirm stays disabled.
     */
    final void notifyDataSetChange() {
        int count = 0;
        for (AlarmTypeItem types : allAlarmTypes) {
            if (types.isChecked()) {
                count++;
            }
        }
        mAdapter.setEvents(allAlarmTypes);

        if (count > 0) {
            mTvConfirm.setEnabled(true);
            mTvConfirm.setText(String.format(Locale.ROOT, getString(R.string.add_count), count));
        } else {
            mTvConfirm.setEnabled(false);
            mTvConfirm.setText(R.string.sure);
        }
        mToggleButton.setChecked(count == allAlarmTypes.size());
        mTvSelectAllTips.setText(count == allAlarmTypes.size()
                ? getString(R.string.check_all_cancel) : getString(R.string.check_all));
    }

    static class SelectAllListener implements View.OnClickListener {
        public final ApplyToOtherActivity activity;

        public SelectAllListener(ApplyToOtherActivity activity) {
            this.activity = activity;
        }

        @IgnoreClick
        @Override
        public void onClick(View v) {
            if (activity.allAlarmTypes == null) return;
            // The toggle is flipped first and its new state is applied to every item. So a tap
            // clears all items when all are checked, and otherwise checks all of them.
            activity.mToggleButton.setChecked(!activity.mToggleButton.isChecked());
            for (int i = 0; i < activity.allAlarmTypes.size(); i++) {
                activity.allAlarmTypes.get(i).setChecked(activity.mToggleButton.isChecked());
            }
            activity.notifyDataSetChange();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.tv_confirm:
                loading(false, false, TIMEOUT);
                // The whole list is sent, unchecked items included. The selection travels in each
                // item's checked flag, and the result comes back through the observed event.
                AlarmVoiceShareService.applyToOther(this, allAlarmTypes, mIsVoiceSet,
                        new AlarmConfig(mFileName, mAlarmIsOpen, mProgress, mDeviceId, mChannelId));
                break;
            default:
                break;
        }
    }
}
