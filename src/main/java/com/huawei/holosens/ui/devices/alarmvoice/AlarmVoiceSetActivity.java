package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * Menu screen that passes the device extras it was started with on to the voice list screen or the
 * voice/light list screen.
 */
public class AlarmVoiceSetActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_set);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_alarm_voice, this);

        initView();
    }

    @Override
    public void onClick(View view) {
        // Each target gets nick_name, parent_device_type, device_id and channel_id copied from
        // this activity's own intent. A missing channel_id is passed on as 0.
        switch (view.getId()) {
            // This is the top bar's back control. setTopBar was given this activity as its click
            // listener, so initView does not register it.
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_oiv_alarm_voice:
                Intent intent = new Intent(AlarmVoiceSetActivity.this, AlarmVoiceListActivity.class);
                intent.putExtra("nick_name", getIntent().getStringExtra("nick_name"));
                intent.putExtra("parent_device_type", getIntent().getStringExtra("parent_device_type"));
                intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                intent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivity(intent);
                break;
            case R.id.event_track_oiv_alarm_voice_set:
                Intent intent1 = new Intent(AlarmVoiceSetActivity.this, AlarmVoiceLightListActivity.class);
                intent1.putExtra("parent_device_type", getIntent().getStringExtra("parent_device_type"));
                intent1.putExtra("nick_name", getIntent().getStringExtra("nick_name"));
                intent1.putExtra("parent_device_type", getIntent().getStringExtra("parent_device_type"));
                intent1.putExtra("device_id", getIntent().getStringExtra("device_id"));
                intent1.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                // The voice-set and light-set entries open the same activity. They differ only in
                // this extra, which the light entry leaves unset.
                intent1.putExtra("is_alarm_voice_set", true);
                startActivity(intent1);
                break;
            case R.id.event_track_oiv_alarm_light_set:
                Intent intent2 = new Intent(AlarmVoiceSetActivity.this, AlarmVoiceLightListActivity.class);
                intent2.putExtra("parent_device_type", getIntent().getStringExtra("parent_device_type"));
                intent2.putExtra("nick_name", getIntent().getStringExtra("nick_name"));
                intent2.putExtra("parent_device_type", getIntent().getStringExtra("parent_device_type"));
                intent2.putExtra("device_id", getIntent().getStringExtra("device_id"));
                intent2.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    private void initView() {
        findViewById(R.id.event_track_oiv_alarm_voice).setOnClickListener(this);
        findViewById(R.id.event_track_oiv_alarm_voice_set).setOnClickListener(this);
        findViewById(R.id.event_track_oiv_alarm_light_set).setOnClickListener(this);
    }
}
