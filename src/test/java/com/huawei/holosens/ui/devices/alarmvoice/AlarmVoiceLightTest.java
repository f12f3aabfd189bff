package com.huawei.holosens.ui.devices.alarmvoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.HomeJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.AlarmVoiceRoutes;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** The sound and light an alarm type of a channel sets off, configured from the voice settings. */
public class AlarmVoiceLightTest extends AppTestCase {
    private static final String CAMERA = "21A0CAM00009";

    /** From the settings entry through the alarm-type list to the configuration of "area entering". */
    private static AlarmVoiceLightActivity configure(int entry) {
        AlarmVoiceSetActivity settings = Robolectric.buildActivity(AlarmVoiceSetActivity.class,
                new Intent(App.getContext(), AlarmVoiceSetActivity.class).putExtra("device_id", CAMERA)
                        .putExtra("channel_id", 1)).setup().get();
        settings.findViewById(entry).performClick();
        AlarmVoiceLightListActivity types = Robolectric.buildActivity(AlarmVoiceLightListActivity.class,
                nextStarted("alarm types")).setup().get();
        waitUntil("types by ability", () -> types.findViewById(R.id.layout_perimeter).getVisibility() == View.VISIBLE);
        types.findViewById(R.id.oiv_perimeter_quyujinru).performClick();
        Intent intent = nextStarted("alarm type configuration");
        AlarmVoiceLightActivity screen = Robolectric.buildActivity(AlarmVoiceLightActivity.class, intent).setup().get();
        long opened = System.currentTimeMillis();
        waitUntil("configuration read", () -> System.currentTimeMillis() - opened > 500);
        return screen;
    }

    @Test
    public void lightAndVoiceAreConfiguredForAnAlarmType() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        OnboardRoutes.manufacture(CloudServer.state(), CAMERA, "ABC123", "Admin1234", "IPC", 1);
        OnboardRoutes.bindPersonal(CloudServer.state(), me, CAMERA);

        AlarmVoiceLightActivity light = configure(R.id.event_track_oiv_alarm_light_set);
        String type = light.getIntent().getStringExtra("dev_defence_type");
        light.findViewById(R.id.oiv_light_set).performClick();
        light.findViewById(R.id.oiv_flicker_frequency).performClick();
        Intent freq = nextStarted("frequency choice");
        shadowOf(light).receiveResult(freq, Activity.RESULT_OK, new Intent().putExtra("LIGHT_FREQ", 2));
        light.findViewById(R.id.event_track_bt_sure).performClick();
        waitUntil("light saved", light::isFinishing);
        JsonObject savedLight = AlarmVoiceRoutes.lightLinkage(CAMERA, "1", type);
        assertEquals("OPEN", savedLight.get("twinkle_switch").getAsString());
        assertEquals("LOWFRE", savedLight.get("twinkle_frequency").getAsString());

        AlarmVoiceAddActivity add = Robolectric.buildActivity(AlarmVoiceAddActivity.class,
                new Intent(App.getContext(), AlarmVoiceAddActivity.class).putExtra("device_id", CAMERA)
                        .putExtra("channel_id", 1)).setup().get();
        add.findViewById(R.id.tv_text_input).performClick();
        ((TextView) add.findViewById(R.id.alarm_voice_name)).setText("Gate");
        ((TextView) add.findViewById(R.id.text_input)).setText("Please leave");
        add.findViewById(R.id.event_track_btn_confirm).performClick();
        waitUntil("voice added", add::isFinishing);

        AlarmVoiceLightActivity voice = configure(R.id.event_track_oiv_alarm_voice_set);
        voice.findViewById(R.id.oiv_voice_set).performClick();
        voice.findViewById(R.id.oiv_alarm_voice).performClick();
        Intent pick = nextStarted("voice choice");
        assertEquals(AlarmVoiceListActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(voice).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_filename", "Gate.wav"));
        voice.findViewById(R.id.event_track_bt_sure).performClick();
        waitUntil("voice saved", voice::isFinishing);
        JsonObject savedVoice = AlarmVoiceRoutes.voiceLinkage(CAMERA, "1", type);
        assertEquals("OPEN", savedVoice.get("audio_switch").getAsString());
        assertEquals("Gate.wav", savedVoice.get("file_name").getAsString());
    }
}
