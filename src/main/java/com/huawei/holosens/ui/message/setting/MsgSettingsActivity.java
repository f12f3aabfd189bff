/*
 * Runs the message settings screen: the alarm-message switch, the do-not-disturb period, the
 * reminder device choice, alarm subscription and the cancel-alarm time. Every switch call uses the
 * channel key "0/0", which is fixed in the constructor. onResume refreshes the cancel time from
 * LocalStore and fetches the switch. The fetch observer sets alarmSwitch and redraws every row
 * that depends on it. Toggling marks pendingRefresh and fetches again, and the observer then
 * submits the inverted switch, while the reminder device dialog edits alarmSwitch in place and
 * sends it directly.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.DoNotDistrubViewModel;
import com.huawei.holosens.ui.home.DoNotDisturbActivity;
import com.huawei.holosens.ui.home.DoNotDisturbViewModelFactory;
import com.huawei.holosens.ui.home.subscription.AlarmSubscriptionActivity;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.mine.share.BottomDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import org.aspectj.runtime.internal.AroundClosure;

import timber.log.Timber;

public class MsgSettingsActivity extends BaseActivity {

    private OptionItemView alarmMessageItem;
    private OptionItemView notDisturbItem;
    private RelativeLayout reminderDeviceLayout;
    private OptionItemView reminderDeviceItem;
    private OptionItemView alarmSubscriptionItem;
    private TextView goSetText;
    private BottomDialog reminderDialog;
    private AlarmSwitch alarmSwitch;
    /**
     * True from a tap until a successful set response; while it is true, each successful fetch
     * submits the inverted switch.
     */
    private boolean pendingRefresh;
    /**
     * It is assigned only in the constructor, so every fetch and set on this screen targets "0/0".
     */
    private String channelKey;
    private OptionItemView cancelAlarmItem;

    public MsgSettingsActivity() {
        pendingRefresh = false;
        channelKey = "0/0";
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MsgSettingsActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_settings);
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.message_settings, this);
        initViews();
        observeViewModel();
    }

    /**
     * This only delegates to the superclass; DestroyClosure.run calls this method.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An unset value shows 3, followed by the localized minute string.
        cancelAlarmItem.setContent(LocalStore.INSTANCE.getInt("cancel_alarm_time", 3) + getString(R.string.minute));
        // viewModel is assigned in observeViewModel during onCreate, which always runs before
        // onResume, so it is set by this point.
        viewModel.requestChannelAlarmSwitch(channelKey);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_track_fl_left: {
                onBackPressed();
                break;
            }
            case R.id.new_alarm_message: {
                refreshAlarmSettings();
                break;
            }
            case R.id.tv_cancel: {
                reminderDialog.dismiss();
                break;
            }
            case R.id.tv_all_device: {
                reminderDialog.dismiss();
                // alarmSwitch is edited in place and sent as it is, without the defaults that
                // submitAlarmSwitch fills in.
                alarmSwitch.setReminderDevice("ALL");
                viewModel.setChannelAlarmSwitch(alarmSwitch, channelKey);
                break;
            }
            case R.id.tv_customization_device: {
                reminderDialog.dismiss();
                alarmSwitch.setReminderDevice("CUSTOMIZATION");
                viewModel.setChannelAlarmSwitch(alarmSwitch, channelKey);
                // The set request goes out before the device picker opens, so the CUSTOMIZATION
                // choice is requested even if the user leaves the picker without changes.
                openReminderDeviceSettings();
                break;
            }
            case R.id.tv_go_set: {
                openReminderDeviceSettings();
                break;
            }
            case R.id.rl_alarm_subscription: {
                Intent intent = new Intent(mActivity, AlarmSubscriptionActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rl_not_disturb_period_mine: {
                DoNotDisturbActivity.launch(mActivity, alarmSwitch, channelKey);
                break;
            }
            case R.id.oiv_reminder_device: {
                showReminderDialog();
                break;
            }
            case R.id.oiv_cancel_alarm_time: {
                CancelAlarmSettingActivity.start(mActivity);
                break;
            }
            default: {
                Timber.d("unknown condition");
                break;
            }
        }
    }

    /**
     * It is declared here but created in observeViewModel; where a field is declared does not
     * change when it is assigned.
     */
    private DoNotDistrubViewModel viewModel;

    private void observeViewModel() {
        DoNotDisturbViewModelFactory factory = new DoNotDisturbViewModelFactory();
        viewModel = new ViewModelProvider(this, factory).get(DoNotDistrubViewModel.class);
        viewModel.getAlarmSwitch().observe(this, new Observer<ResponseData<AlarmSwitch>>() {
            @Override
            public void onChanged(ResponseData<AlarmSwitch> responseData) {
                // The switch row is made visible on every response, whether it succeeded or
                // failed.
                alarmMessageItem.setVisibility(View.VISIBLE);
                int code = responseData.getCode();
                // With pendingRefresh set, submitAlarmSwitch flips alarmSwitch before the lines
                // below read it, so the switch and the rows that depend on it show the requested
                // state at once.
                if (code == 1000) {
                    alarmSwitch = responseData.getData();

                    if (pendingRefresh) {
                        submitAlarmSwitch();
                    }
                } else {
                    if (ErrorUtil.INSTANCE.containsCode(code)) {
                        ToastUtils.showError(mActivity, ErrorUtil.INSTANCE.getCodeMessage(code));
                        alarmSwitch = new AlarmSwitch();
                        alarmSwitch.setSwitch("close");
                    } else if (alarmSwitch == null) {
                        alarmSwitch = new AlarmSwitch();
                        alarmSwitch.setSwitch("close");
                    }
                }
                alarmMessageItem.setChecked("open".equals(alarmSwitch.getSwitch()));
                updateReminderDeviceView(alarmSwitch);

                notDisturbItem.setContent(alarmSwitch.isAllPeriod() ? R.string.full_period : R.string.custom_period);

                // The do-not-disturb row and the reminder device layout are shown only while the
                // switch is checked.
                notDisturbItem.setVisibility(alarmMessageItem.isChecked() ? View.VISIBLE : View.GONE);
                reminderDeviceLayout.setVisibility(alarmMessageItem.isChecked() ? View.VISIBLE : View.GONE);
            }
        });

        viewModel.getSetDoNotDisturbResp().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                alarmMessageItem.setVisibility(View.VISIBLE);
                int code = responseData.getCode();
                if (code == 1000) {
                    // Unlike the reminder screen, a successful set does not fetch again; it only
                    // redraws the reminder device row from the locally edited alarmSwitch.
                    pendingRefresh = false;
                    updateReminderDeviceView(alarmSwitch);
                } else {
                    if (ErrorUtil.INSTANCE.containsCode(code)) {
                        ToastUtils.showError(mActivity, ErrorUtil.INSTANCE.getCodeMessage(code));
                    } else if (ErrorUtil.INSTANCE.containsErrorCode(responseData.getErrorCode())) {
                        ToastUtils.showError(mActivity, ErrorUtil.INSTANCE.getErrorCodeMessage(responseData.getErrorCode()));
                    }
                }
            }
        });

    }

    /**
     * It uses the same inversion as the reminder screen: a checked item sends "close" and an
     * unchecked one sends "open", with missing fields filled in before sending.
     */
    private void submitAlarmSwitch() {
        if (alarmSwitch == null) {
            return;
        }

        alarmSwitch.setSwitch(alarmMessageItem.isChecked() ? "close" : "open");
        // Missing settings default to every day, all day long
        if (alarmSwitch.getWeek() == null) {
            alarmSwitch.setWeek("1234567");
        }
        // A null or empty list, or an empty first entry, is replaced by one full-day range from
        // 00:00:00 to 23:59:59.
        if (alarmSwitch.getTimeList() == null || alarmSwitch.getTimeList().isEmpty()
                || alarmSwitch.getTimeList().get(0).isEmpty()) {
            alarmSwitch.setTimeList(new ArrayList<>());
            alarmSwitch.getTimeList().add(new AlarmSwitch.TimeListBean("00:00:00", "23:59:59"));
        }
        if (alarmSwitch.getReminderDevice() == null) {
            // A missing reminder device defaults to ALL here, which updateReminderDeviceView then
            // shows as all devices with the go-set link hidden.
            alarmSwitch.setReminderDevice("ALL");
        }
        viewModel.setChannelAlarmSwitch(alarmSwitch, channelKey);

    }

    /**
     * Builds the bottom dialog once and reuses it afterwards; its three options route back to
     * onClick because this activity is their listener.
     */
    private void createReminderDialog() {
        if (reminderDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View contentView = inflater.inflate(R.layout.reminder_device_option, null);
            reminderDialog = new BottomDialog(mActivity, contentView, false, false);

            View allDeviceText = contentView.findViewById(R.id.tv_all_device);
            allDeviceText.setOnClickListener(this);

            View customDeviceText = contentView.findViewById(R.id.tv_customization_device);
            customDeviceText.setOnClickListener(this);

            View cancelText = contentView.findViewById(R.id.tv_cancel);
            cancelText.setOnClickListener(this);
        }
    }

    private void initViews() {
        alarmMessageItem = (OptionItemView) findView(R.id.new_alarm_message);
        notDisturbItem = (OptionItemView) findView(R.id.rl_not_disturb_period_mine);
        reminderDeviceLayout = (RelativeLayout) findView(R.id.rl_reminder_device);
        reminderDeviceItem = (OptionItemView) findView(R.id.oiv_reminder_device);
        alarmSubscriptionItem = (OptionItemView) findView(R.id.rl_alarm_subscription);
        goSetText = (TextView) findView(R.id.tv_go_set);
        cancelAlarmItem = (OptionItemView) findView(R.id.oiv_cancel_alarm_time);

        cancelAlarmItem.setOnClickListener(this);
        alarmMessageItem.setOnClickListener(this);
        notDisturbItem.setOnClickListener(this);
        reminderDeviceItem.setOnClickListener(this);
        alarmSubscriptionItem.setOnClickListener(this);
        goSetText.setOnClickListener(this);
    }

    /**
     * Only "ALL", in any letter case, counts as all devices; any other value, including null,
     * shows the customization label and the go-set link.
     */
    private void updateReminderDeviceView(AlarmSwitch alarmSwitch) {
        if ("ALL".equalsIgnoreCase(alarmSwitch.getReminderDevice())) {
            goSetText.setVisibility(View.GONE);
            reminderDeviceItem.setContent(R.string.all_device);
        } else {
            goSetText.setVisibility(View.VISIBLE);
            reminderDeviceItem.setContent(R.string.customization_device);
        }
    }

    private void refreshAlarmSettings() {
        pendingRefresh = true;
        viewModel.requestChannelAlarmSwitch(channelKey);
    }

    private void showReminderDialog() {
        createReminderDialog();
        reminderDialog.show();
    }

    /**
     * The customization option and the go-set link both lead here, so they open the same screen
     * for a given user type.
     */
    private void openReminderDeviceSettings() {
        if (AppUtils.isPersonalUser()) {
            PersonalReminderDeviceActivity.start(mActivity);
        } else {
            ReminderDeviceActivity.launch(mActivity);
        }
    }

    /**
     * AspectJ AroundClosure whose run casts state[0] to this activity and calls its onDestroy,
     * returning null because onDestroy has no result; state[0] must therefore hold a
     * MsgSettingsActivity.
     */
    public static class DestroyClosure extends AroundClosure {
        public DestroyClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            ((MsgSettingsActivity) this.state[0]).onDestroy();
            return null;
        }
    }
}
