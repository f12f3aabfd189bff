/*
 * Fetches the push switches once through the view model, then forwards each user toggle to it and
 * observes the results. Values from the server are applied with the listeners detached, so they
 * never come back as new modify requests. The listener fields are set when the object is built, so
 * they exist before onCreate attaches them.
 */
package com.huawei.holosens.ui.mine.settings.push;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.settings.push.data.PushSettingRepository;

/**
 * The account's push switches on the server: alarm messages and device online/offline messages.
 * A switch the server refuses to change goes back to the value it had.
 */
public class PushSettingsActivity extends BaseActivity {
    private SwitchCompat mAlarmSwitch;
    private SwitchCompat mOnOffSwitch;
    private PushSettingViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.push_settings, this);
        mAlarmSwitch = findViewById(R.id.switch_alarm_message);
        mOnOffSwitch = findViewById(R.id.switch_device_message);
        // The factory ignores the requested class and always builds a PushSettingViewModel on the
        // shared repository, which works because only that class is requested here.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new PushSettingViewModel(PushSettingRepository.INSTANCE);
            }
        }).get(PushSettingViewModel.class);
        mViewModel.getPushSwitchResult().observe(this, response -> {
            if (response.isSuccess() && response.getData() != null) {
                // Only the value 1 shows a switch on; 0 or any other value shows it off.
                setSilently(mAlarmSwitch, response.getData().getAlarm_switch() == 1);
                setSilently(mOnOffSwitch, response.getData().getOnoff_switch() == 1);
            } else {
                showErrorToastIfNeed(response);
            }
        });
        mViewModel.modifyAlarmSwitchResult().observe(this, response -> {
            if (!response.isSuccess()) {
                showErrorToastIfNeed(response);
                // On failure the switch still shows the user's refused choice, so inverting it
                // restores the old value: turned on, refused, back off.
                setSilently(mAlarmSwitch, !mAlarmSwitch.isChecked());
            }
        });
        mViewModel.modifyPushSwitchResult().observe(this, response -> {
            if (!response.isSuccess()) {
                showErrorToastIfNeed(response);
                setSilently(mOnOffSwitch, !mOnOffSwitch.isChecked());
            }
        });
        // The initial fetch is sent last, after all three observers are registered.
        mAlarmSwitch.setOnCheckedChangeListener(alarmListener);
        mOnOffSwitch.setOnCheckedChangeListener(onOffListener);
        mViewModel.getOnOffSwitch();
    }

    private final CompoundButton.OnCheckedChangeListener alarmListener =
            (buttonView, isChecked) -> mViewModel.modifyAlarmSwitch(isChecked);

    private final CompoundButton.OnCheckedChangeListener onOffListener =
            (buttonView, isChecked) -> mViewModel.modifyOnOffSwitch(isChecked);

    /**
     * Detaches the listener while setting the state so no request is sent, then reattaches the
     * listener that belongs to this switch, picked by identity against mAlarmSwitch.
     */
    private void setSilently(SwitchCompat switchView, boolean checked) {
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(switchView == mAlarmSwitch ? alarmListener : onOffListener);
    }
}
