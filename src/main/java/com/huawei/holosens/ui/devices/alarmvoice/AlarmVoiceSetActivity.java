/*
 * Shows a menu screen for the alarm sound and light settings of one device channel and sends each
 * row tap to a list screen. onCreate inflates the layout and sets the top bar title, then initView
 * registers this activity as the click listener for the three rows. onClick passes on the
 * nick_name, parent_device_type, device_id and channel_id extras this screen was started with, so
 * the caller must supply them for the next screen to receive them.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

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
        switch (view.getId()) {
            // The left top-bar area returns to the previous screen.
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_oiv_alarm_voice:
                Intent intent = new Intent(AlarmVoiceSetActivity.this, AlarmVoiceListActivity.class);
                intent.putExtra("nick_name", getIntent().getStringExtra("nick_name"));
                intent.putExtra("parent_device_type", getIntent().getStringExtra("parent_device_type"));
                intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                // channel_id is read as an int with a default of 0, so a missing extra is passed
                // on as channel 0.
                intent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivity(intent);
                break;
            case R.id.event_track_oiv_alarm_voice_set:
                // Voice set and light set open the same AlarmVoiceLightListActivity; only this
                // branch adds is_alarm_voice_set as true, so the target can tell the two entries
                // apart by that flag.
                Intent voiceSetIntent = new Intent(AlarmVoiceSetActivity.this, AlarmVoiceLightListActivity.class);
                voiceSetIntent.putExtra("parent_device_type", getIntent().getStringExtra("parent_device_type"));
                voiceSetIntent.putExtra("nick_name", getIntent().getStringExtra("nick_name"));
                voiceSetIntent.putExtra("parent_device_type", getIntent().getStringExtra("parent_device_type"));
                voiceSetIntent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                voiceSetIntent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                voiceSetIntent.putExtra("is_alarm_voice_set", true);
                startActivity(voiceSetIntent);
                break;
            case R.id.event_track_oiv_alarm_light_set:
                // This branch leaves out is_alarm_voice_set, which is the one difference from the
                // voice-set branch.
                Intent lightSetIntent = new Intent(AlarmVoiceSetActivity.this, AlarmVoiceLightListActivity.class);
                lightSetIntent.putExtra("parent_device_type", getIntent().getStringExtra("parent_device_type"));
                lightSetIntent.putExtra("nick_name", getIntent().getStringExtra("nick_name"));
                lightSetIntent.putExtra("parent_device_type", getIntent().getStringExtra("parent_device_type"));
                lightSetIntent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                lightSetIntent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivity(lightSetIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Called from onCreate after setContentView, because findViewById needs the inflated layout.
     */
    private void initView() {
        findViewById(R.id.event_track_oiv_alarm_voice).setOnClickListener(this);
        findViewById(R.id.event_track_oiv_alarm_voice_set).setOnClickListener(this);
        findViewById(R.id.event_track_oiv_alarm_light_set).setOnClickListener(this);
    }
}
