/*
 * Tests the sound and light that an alarm type sets off on a channel of the NVR, against the cloud
 * stub. settings() opens the settings screen from the channel detail's sound-and-light row.
 * configure() goes from a settings entry through the alarm-type list to the area-entering
 * configuration. It then waits until that screen's view model has read a configuration. The tests
 * switch the light on, pick a flicker frequency, and add and pick a custom voice. They also apply
 * the light settings to the other alarm types, or change a stored linkage and reopen the settings.
 * The results are checked on what AlarmVoiceRoutes stores per device, channel and alarm type.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import static com.huawei.holosens.ui.devices.list.DeviceJobsTest.NVR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.channel.ChannelJobsTest;
import com.huawei.holosens.ui.devices.list.DeviceJobsTest;
import com.huawei.holosens.ui.widget.OptionItemView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.AlarmVoiceRoutes;

/** The sound and light an alarm type of a channel sets off, configured from the voice settings. */
public class AlarmVoiceLightTest extends AppTestCase {

    /** The sound-and-light settings of the NVR's first channel, from the channel detail's row. */
    private static AlarmVoiceSetActivity settings() {
        // Builds the settings screen from the intent the detail screen starts for its
        // sound-and-light row.
        ChannelDetailActivity detail = ChannelJobsTest.detail("soundlightalarm", "perimeter");
        return Robolectric.buildActivity(AlarmVoiceSetActivity.class,
                ChannelJobsTest.fromDetail(detail, R.id.event_track_rl_sound_light_alert)).setup().get();
    }

    /** From the settings entry through the alarm-type list to the configuration of "area entering". */
    private static AlarmVoiceLightActivity configure(AlarmVoiceSetActivity settings, int entry) {
        // The entry is the light or the voice settings row; both lead to the same alarm-type list.
        settings.findViewById(entry).performClick();
        AlarmVoiceLightListActivity types = Robolectric.buildActivity(AlarmVoiceLightListActivity.class,
                nextStarted("alarm types")).setup().get();
        // The perimeter section shows only after the types have been read, and tapping its row
        // before that would hit a hidden view.
        waitUntil("types by ability", () -> types.findViewById(R.id.layout_perimeter).getVisibility() == View.VISIBLE);
        types.findViewById(R.id.oiv_perimeter_quyujinru).performClick();
        Intent intent = nextStarted("alarm type configuration");
        AlarmVoiceLightActivity screen = Robolectric.buildActivity(AlarmVoiceLightActivity.class, intent).setup().get();
        // A ViewModelProvider on the screen returns the model already stored for the screen, so
        // this reads the same results the screen uses.
        AlarmVoiceViewModel model = new ViewModelProvider(screen, new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);
        // Either result counts, because the screen reads the light or the voice configuration
        // depending on the entry.
        waitUntil("configuration read", () -> model.getAlarmVoiceConfigResult().getValue() != null
                || model.getAlarmLightConfigResult().getValue() != null);
        return screen;
    }

    @Test
    public void aLightConfigurationIsAppliedToTheOtherAlarmTypes() {
        AlarmVoiceLightActivity light = configure(settings(), R.id.event_track_oiv_alarm_light_set);
        // Switches the light on before applying, so the other types receive an open light.
        light.findViewById(R.id.oiv_light_set).performClick();
        // The top bar's right control opens the screen that applies the light settings to the
        // other types.
        light.getTopBarView().findViewById(R.id.event_track_fl_right).performClick();
        Intent applyIntent = nextStarted("apply to others");
        assertEquals(ApplyToOtherActivity.class.getName(), applyIntent.getComponent().getClassName());
        ApplyToOtherActivity apply = Robolectric.buildActivity(ApplyToOtherActivity.class, applyIntent).setup().get();
        assertTrue(visibleTexts(apply).contains("Apply to others"));
        apply.findViewById(R.id.ll_select_all).performClick();
        apply.findViewById(R.id.tv_confirm).performClick();
        // The settings are written by AlarmVoiceShareService, started as the host starts it.
        Intent[] service = new Intent[1];
        // The lambda stores each polled intent in the array, so the first service start found is
        // kept for the next line.
        waitUntil("apply service started", () -> (service[0] = shadowOf(App.getInstance()).getNextStartedService()) != null);
        // Runs the service's work directly on the test thread; the share is finished when this
        // returns.
        Robolectric.buildService(AlarmVoiceShareService.class, service[0]).create().get().onHandleIntent(service[0]);
        waitUntil("applied", apply::isFinishing);
        // The own type and the full list of types come from the configuration screen's intent. The
        // loop counts the other types whose stored linkage has the light open. Types without a
        // stored linkage are skipped.
        String own = light.getIntent().getStringExtra("dev_defence_type");
        int others = 0;
        for (String type : light.getIntent().getStringArrayListExtra("alarm_type")) {
            JsonObject saved = AlarmVoiceRoutes.lightLinkage(NVR, "1", type);
            if (!type.equalsIgnoreCase(own) && saved != null) {
                assertEquals("OPEN", saved.get("twinkle_switch").getAsString());
                others++;
            }
        }
        // The own type was never saved, because the configuration screen itself was not confirmed.
        assertEquals(null, AlarmVoiceRoutes.lightLinkage(NVR, "1", own));
        // At least one other type must have been written, or the loop above checked nothing.
        assertTrue(others > 0);
    }

    @Test
    public void lightAndVoiceAreConfiguredForAnAlarmType() {
        AlarmVoiceSetActivity settings = settings();
        AlarmVoiceLightActivity light = configure(settings, R.id.event_track_oiv_alarm_light_set);
        String type = light.getIntent().getStringExtra("dev_defence_type");
        light.findViewById(R.id.oiv_light_set).performClick();
        light.findViewById(R.id.oiv_flicker_frequency).performClick();
        // The frequency screen, drawn: its third tab tapped, then left by its back control.
        Intent freqIntent = nextStarted("frequency choice");
        LEDFreqActivity freq = Robolectric.buildActivity(LEDFreqActivity.class, freqIntent).setup().get();
        RecyclerView tabs = freq.findViewById(R.id.freq_rv);
        // The third tab's item text is used both to find the row and to build the expected tip.
        String low = ((BaseQuickAdapter<?, ?>) tabs.getAdapter()).getItem(2).toString();
        DeviceJobsTest.itemShowing(tabs, low).performClick();
        // The tip is the has_switch_freq format filled with the chosen frequency, formatted with
        // the root locale as in the assert.
        assertEquals(String.format(java.util.Locale.ROOT, freq.getString(R.string.has_switch_freq), low),
                ((TextView) freq.findViewById(R.id.tv_tips)).getText().toString());
        freq.findViewById(R.id.event_track_fl_left).performClick();
        // Hands the frequency screen's result back to the light screen, as onActivityResult would.
        shadowOf(light).receiveResult(freqIntent, shadowOf(freq).getResultCode(), shadowOf(freq).getResultIntent());
        light.findViewById(R.id.event_track_bt_sure).performClick();
        waitUntil("light saved", light::isFinishing);
        JsonObject savedLight = AlarmVoiceRoutes.lightLinkage(NVR, "1", type);
        assertEquals("OPEN", savedLight.get("twinkle_switch").getAsString());
        // The third tab is expected to be stored as LOWFRE.
        assertEquals("LOWFRE", savedLight.get("twinkle_frequency").getAsString());

        // Adds a custom voice named Gate on the NVR's channel 1 so the voice list below has it to
        // offer.
        AlarmVoiceAddActivity add = Robolectric.buildActivity(AlarmVoiceAddActivity.class,
                new Intent(App.getContext(), AlarmVoiceAddActivity.class).putExtra("device_id", NVR)
                        .putExtra("channel_id", 1)).setup().get();
        // Switches the add screen to text input before its name and text are filled.
        add.findViewById(R.id.tv_text_input).performClick();
        ((TextView) add.findViewById(R.id.alarm_voice_name)).setText("Gate");
        ((TextView) add.findViewById(R.id.text_input)).setText("Please leave");
        add.findViewById(R.id.event_track_btn_confirm).performClick();
        waitUntil("voice added", add::isFinishing);

        // Reuses the same settings screen, this time through its voice entry.
        AlarmVoiceLightActivity voice = configure(settings, R.id.event_track_oiv_alarm_voice_set);
        voice.findViewById(R.id.oiv_voice_set).performClick();
        voice.findViewById(R.id.oiv_alarm_voice).performClick();
        // The voice list, drawn: its custom tab, then the new voice's row tapped.
        Intent pickIntent = nextStarted("voice choice");
        AlarmVoiceListActivity pick = Robolectric.buildActivity(AlarmVoiceListActivity.class, pickIntent).setup().get();
        pick.findViewById(R.id.tv_custom).performClick();
        DeviceJobsTest.itemShowing(pick.findViewById(R.id.recycler_view), "Gate").performClick();
        // Hands the picked voice back to the voice screen, as onActivityResult would.
        shadowOf(voice).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        voice.findViewById(R.id.event_track_bt_sure).performClick();
        waitUntil("voice saved", voice::isFinishing);
        JsonObject savedVoice = AlarmVoiceRoutes.voiceLinkage(NVR, "1", type);
        assertEquals("OPEN", savedVoice.get("audio_switch").getAsString());
        // The stored file name is the voice's name with a .wav suffix.
        assertEquals("Gate.wav", savedVoice.get("file_name").getAsString());
    }

    @Test
    public void aLightSwitchedOffElsewhereShowsOffWhenTheSettingsReturn() {
        // Prepares the channel's stub state with the sound-light string; the detail screen itself
        // is not used here.
        ChannelJobsTest.detail("soundlightalarm");
        // The controller is kept so the screen can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<AlarmVoiceESetActivity> controller =
                Robolectric.buildActivity(AlarmVoiceESetActivity.class, new Intent(App.getContext(),
                        AlarmVoiceESetActivity.class).putExtra("device_id", NVR).putExtra("channel_id", 1)).setup();
        OptionItemView light = controller.get().findViewById(R.id.oiv_alarm_light);
        AlarmVoiceViewModel model = new ViewModelProvider(controller.get(), new AlarmVoiceViewModelFactory())
                .get(AlarmVoiceViewModel.class);
        // Waits for the light configuration to load, so the click turns the loaded light on rather
        // than racing the read.
        waitUntil("light read", () -> model.getAlarmLightConfigResult().getValue() != null);
        light.performClick();
        waitUntil("light switched on", light::isChecked);
        // Changes the stored linkage in the stub directly, as a change made elsewhere would.
        AlarmVoiceRoutes.lightLinkage(NVR, "1", "SMD_DETECTION").addProperty("twinkle_switch", "CLOSE");
        // Pausing and resuming makes the screen read the light again; the switch must then follow
        // the stored CLOSE.
        controller.pause().resume();
        waitUntil("light shown off", () -> !light.isChecked());
    }
}
