/*
 * Shows and toggles the alarm-message reminder switch for one device channel. start packs the
 * device name, device id, channel id and channel state into the intent. onCreate reads them, fills
 * the header and subscribes to the view model, and then onResume fetches the channel's switch. A
 * tap does not flip the switch locally: it marks a pending toggle and fetches again, and the fetch
 * observer submits the inverted setting once fresh data arrives. A successful set clears the flag
 * and fetches once more.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.DoNotDistrubViewModel;
import com.huawei.holosens.ui.home.DoNotDisturbViewModelFactory;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;

import timber.log.Timber;

public class MsgReminderActivity extends BaseActivity {

    private OptionItemView alarmMessageItem;
    private TextView sdcNameText;
    private ImageView deviceSdcIcon;
    private AlarmSwitch alarmSwitch;
    private DoNotDistrubViewModel doNotDisturbViewModel;
    /**
     * Set by a tap and cleared only by a successful set response; while it is true, each
     * successful fetch submits the inverted switch again.
     */
    private boolean reminderPending;
    /**
     * Device id and channel id joined by a slash, for example "D1" and "2" give "D1/2"; both the
     * fetch and the set calls use it.
     */
    private String channelKey;
    private String deviceName;
    private int channelState;

    /**
     * The extras are read back in initIntentData under the same keys; channelState is an int
     * extra, so a missing value there falls back to 0.
     */
    public static void start(Context context, String deviceName, String deviceSdc, String channelId, int channelState) {
        Intent intent = new Intent(context, MsgReminderActivity.class);
        intent.putExtra("device_name", deviceName);
        intent.putExtra("device_id", deviceSdc);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_state", channelState);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_reminder);
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.message_reminder_settings, this);
        initIntentData();
        // observeViewModel has to run here, before onResume, because onResume calls the view model
        // that it creates.
        observeViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on each resume refreshes the item after the user returns from another screen.
        doNotDisturbViewModel.requestChannelAlarmSwitch(channelKey);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("device_name");
        String deviceSdc = intent.getStringExtra("device_id");
        String channelId = intent.getStringExtra("channel_id");
        // getStringExtra returns null for a missing extra, and string concatenation renders it as
        // "null", so an absent id still yields a key such as "null/2".
        channelKey = deviceSdc + "/" + channelId;
        channelState = intent.getIntExtra("channel_state", 0);
        sdcNameText = findViewById(R.id.tv_sdc_name);
        deviceSdcIcon = findViewById(R.id.iv_device_sdc);
        alarmMessageItem = (OptionItemView) findView(R.id.new_alarm_message);
        alarmMessageItem.setOnClickListener(this);
        sdcNameText.setText(deviceName);
        // A state of 0 selects the first SDC icon; any other value selects the alternative one.
        if (channelState == 0) {
            deviceSdcIcon.setImageResource(R.drawable.ic_icon_32px_device_organize_sdc_n);
        } else {
            deviceSdcIcon.setImageResource(R.drawable.ic_icon_32px_device_organize_sdc_n_1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left: {
                onBackPressed();
                break;
            }
            case R.id.new_alarm_message: {
                requestReminder();
                break;
            }
            default: {
                Timber.d("unknown condition");
                break;
            }
        }
    }

    private void observeViewModel() {
        DoNotDisturbViewModelFactory factory = new DoNotDisturbViewModelFactory();
        doNotDisturbViewModel = new ViewModelProvider(this, factory).get(DoNotDistrubViewModel.class);
        doNotDisturbViewModel.getAlarmSwitch().observe(this, new Observer<ResponseData<AlarmSwitch>>() {
            @Override
            public void onChanged(ResponseData<AlarmSwitch> responseData) {
                int code = responseData.getCode();
                if (code == 1000) {
                    alarmSwitch = responseData.getData();
                    // submitAlarmSwitch changes alarmSwitch before the check below reads it, so
                    // the item shows the requested state at once, before the set response returns.
                    if (reminderPending) {
                        submitAlarmSwitch();
                    }
                } else if (ErrorUtil.INSTANCE.containsCode(code)) {
                    ToastUtils.showError(mActivity, ErrorUtil.INSTANCE.getCodeMessage(code));
                    alarmSwitch = new AlarmSwitch();
                    alarmSwitch.setSwitch("close");
                }
                // Codes that are neither 1000 nor known leave alarmSwitch untouched, so before any
                // successful fetch it is still null and the item is not updated.
                if (alarmSwitch != null) {
                    alarmMessageItem.setChecked("open".equals(alarmSwitch.getSwitch()));
                }
            }
        });

        doNotDisturbViewModel.getSetDoNotDisturbResp().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                int code = responseData.getCode();
                if (code == 1000) {
                    reminderPending = false;
                    // Fetching again after a successful set replaces the locally edited object
                    // with freshly fetched data.
                    doNotDisturbViewModel.requestChannelAlarmSwitch(channelKey);
                } else if (ErrorUtil.INSTANCE.containsCode(code)) {
                    ToastUtils.showError(mActivity, ErrorUtil.INSTANCE.getCodeMessage(code));
                } else if (ErrorUtil.INSTANCE.containsErrorCode(responseData.getErrorCode())) {
                    ToastUtils.showError(mActivity, ErrorUtil.INSTANCE.getErrorCodeMessage(responseData.getErrorCode()));
                }
            }
        });
    }

    /**
     * Inverts the item's current checked state: a checked item sends "close" and an unchecked one
     * sends "open", and the toast is chosen the same way before the request goes out.
     */
    private void submitAlarmSwitch() {
        if (alarmSwitch == null) {
            return;
        }

        if (alarmMessageItem.isChecked()) {
            ToastUtils.showShort(mActivity, R.string.closed);
        } else {
            ToastUtils.showShort(mActivity, R.string.open_success);
        }
        alarmSwitch.setSwitch(alarmMessageItem.isChecked() ? "close" : "open");
        // Missing settings default to every day, all day long
        if (alarmSwitch.getWeek() == null) {
            alarmSwitch.setWeek("1234567");
        }
        // A null or empty list, or one whose first entry reports empty, becomes a single range
        // from 00:00:00 to 23:59:59.
        if (alarmSwitch.getTimeList() == null || alarmSwitch.getTimeList().isEmpty()
                || alarmSwitch.getTimeList().get(0).isEmpty()) {
            alarmSwitch.setTimeList(new ArrayList<>());
            alarmSwitch.getTimeList().add(new AlarmSwitch.TimeListBean("00:00:00", "23:59:59"));
        }
        if (alarmSwitch.getReminderDevice() == null) {
            // A missing reminder device defaults to CUSTOMIZATION here, while the message settings
            // screen uses ALL.
            alarmSwitch.setReminderDevice("CUSTOMIZATION");
        }
        doNotDisturbViewModel.setChannelAlarmSwitch(alarmSwitch, channelKey);
    }

    private void requestReminder() {
        // The toggle waits for the fetch to answer, so it is applied to current data and not to a
        // possibly outdated alarmSwitch.
        reminderPending = true;
        doNotDisturbViewModel.requestChannelAlarmSwitch(channelKey);
    }
}
