package com.huawei.holosens.ui.message.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.widget.OptionItemView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.cloud.CloudState;

/** Message settings: the new-alarm toggle, the cancel-alarm duration and one channel's reminder. */
public class MsgSettingsTest extends AppTestCase {

    @Test
    public void alarmMessagesToggledOffAreSavedAndShownOnReturn() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        ActivityController<MsgSettingsActivity> c = Robolectric.buildActivity(MsgSettingsActivity.class,
                new Intent(App.getContext(), MsgSettingsActivity.class)).setup();
        OptionItemView toggle = c.get().findViewById(R.id.new_alarm_message);
        waitUntil("switch fetched", () -> toggle.getVisibility() == View.VISIBLE && toggle.isChecked());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.rl_not_disturb_period_mine).getVisibility());

        toggle.performClick();
        waitUntil("switch saved", () -> me.alarmNotices.containsKey("0/0"));
        CloudState.AlarmNotice saved = me.alarmNotices.get("0/0");
        assertEquals("close", saved.switchValue);
        assertEquals("1234567", saved.week);
        assertTrue(saved.periods.get(0)[1].equals("23:59:59"));

        // The page takes the save's answer before it is left; until then a fetch would submit again.
        waitUntil("save answered", () -> {
            try {
                java.lang.reflect.Field pending = MsgSettingsActivity.class.getDeclaredField("pendingRefresh");
                pending.setAccessible(true);
                return !pending.getBoolean(c.get());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        c.pause().resume();
        waitUntil("redrawn off", () -> !toggle.isChecked());
        assertFalse(c.get().findViewById(R.id.rl_not_disturb_period_mine).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cancelAlarmDurationPickedIsShownInSettings() {
        HomeJobsTest.loggedIn();
        ActivityController<MsgSettingsActivity> c = Robolectric.buildActivity(MsgSettingsActivity.class,
                new Intent(App.getContext(), MsgSettingsActivity.class)).setup();
        OptionItemView duration = c.get().findViewById(R.id.oiv_cancel_alarm_time);
        assertEquals("3" + c.get().getString(R.string.minute), duration.getContent());
        duration.performClick();
        CancelAlarmSettingActivity times = Robolectric.buildActivity(CancelAlarmSettingActivity.class,
                nextStarted("cancel-alarm durations")).setup().get();
        assertEquals(5, times.timeAdapter.getItemCount());
        RecyclerView list = times.findViewById(R.id.rv_cancel_time);
        times.timeAdapter.getOnItemClickListener().onItemClick(times.timeAdapter, list, 3);
        assertTrue(times.timeAdapter.getItem(3).second);

        c.pause().stop().restart().start().resume();
        assertEquals("8" + c.get().getString(R.string.minute), duration.getContent());
        c.pause().stop().destroy(); // no late request of this page reaches a later test's account
    }

    @Test
    public void reminderDevicesChosenOneByOneOpenTheirChoice() {
        HomeJobsTest.loggedIn();
        ActivityController<MsgSettingsActivity> c = Robolectric.buildActivity(MsgSettingsActivity.class,
                new Intent(App.getContext(), MsgSettingsActivity.class)).setup();
        OptionItemView toggle = c.get().findViewById(R.id.new_alarm_message);
        waitUntil("switch fetched", () -> toggle.isChecked() && c.get().findViewById(R.id.rl_reminder_device).isShown());
        c.get().findViewById(R.id.oiv_reminder_device).performClick();
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(options.getWindow().getDecorView()).contains(c.get().getString(R.string.all_device)));
        options.findViewById(R.id.tv_customization_device).performClick();
        assertEquals(PersonalReminderDeviceActivity.class.getName(),
                nextStarted("reminder devices").getComponent().getClassName());
        c.pause().stop().destroy();
    }

    @Test
    public void channelReminderToggledOffIsSavedForThatChannel() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        ActivityController<MsgSettingsActivity> settings = Robolectric.buildActivity(MsgSettingsActivity.class,
                new Intent(App.getContext(), MsgSettingsActivity.class)).setup();
        MsgReminderActivity.start(settings.get(), "Gate", "dev1", "1", 1);
        ActivityController<MsgReminderActivity> page = Robolectric.buildActivity(MsgReminderActivity.class,
                nextStarted("reminder")).setup();
        MsgReminderActivity reminder = page.get();
        OptionItemView toggle = reminder.findViewById(R.id.new_alarm_message);
        waitUntil("switch fetched", toggle::isChecked);
        toggle.performClick();
        waitUntil("switch saved", () -> me.alarmNotices.containsKey("dev1/1"));
        assertEquals("close", me.alarmNotices.get("dev1/1").switchValue);
        assertTrue(!me.alarmNotices.containsKey("0/0"));
        waitUntil("redrawn off", () -> !toggle.isChecked());
        page.pause().stop().destroy(); // no late request of these pages reaches a later test's account
        settings.pause().stop().destroy();
    }
}
