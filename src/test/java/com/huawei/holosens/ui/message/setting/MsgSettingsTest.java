/*
 * Drives the message settings pages against per-account alarm-notice records keyed
 * "device/channel". The page-wide switch saves under "0/0" and one camera's switch under its
 * serial plus "/0". The tests cover the new-alarm toggle being saved and redrawn, and the all-day
 * label for overlapping periods. They also cover a cancel-alarm duration picked on its own page,
 * and the path from the message tab's popup down to one camera's reminder page. Tests that leave
 * requests behind destroy their controllers at the end.
 */
package com.huawei.holosens.ui.message.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.message.EventAlarmFragmentPersonal;
import com.huawei.holosens.ui.message.MessageTabTest;
import com.huawei.holosens.ui.widget.OptionItemView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** Message settings: the new-alarm toggle, the cancel-alarm duration and one camera's reminder among the reminder devices. */
public class MsgSettingsTest extends AppTestCase {

    @Test
    public void alarmMessagesToggledOffAreSavedAndShownOnReturn() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        ActivityController<MsgSettingsActivity> c = Robolectric.buildActivity(MsgSettingsActivity.class,
                new Intent(App.getContext(), MsgSettingsActivity.class)).setup();
        OptionItemView toggle = c.get().findViewById(R.id.new_alarm_message);
        // The switch starts on once fetched, and the not-disturb period row is visible only while
        // it is on.
        waitUntil("switch fetched", () -> toggle.getVisibility() == View.VISIBLE && toggle.isChecked());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.rl_not_disturb_period_mine).getVisibility());

        toggle.performClick();
        // The save is detected by a record appearing under 0/0 in the account's server state.
        waitUntil("switch saved", () -> me.alarmNotices.containsKey("0/0"));
        CloudState.AlarmNotice saved = me.alarmNotices.get("0/0");
        // The save sends the switch as close, the week as 1234567 and a first period ending at
        // 23:59:59.
        assertEquals("close", saved.switchValue);
        assertEquals("1234567", saved.week);
        assertTrue(saved.periods.get(0)[1].equals("23:59:59"));

        // The page takes the save's answer before it is left; until then a fetch would submit again.
        waitUntil("save answered", () -> {
            // Reflection reads the page's private pendingRefresh flag; a renamed field fails the
            // test with an AssertionError rather than looping until the wait gives up.
            try {
                java.lang.reflect.Field pending = MsgSettingsActivity.class.getDeclaredField("pendingRefresh");
                pending.setAccessible(true);
                return !pending.getBoolean(c.get());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // Pausing and resuming makes the page fetch again, and it must then draw the switch off
        // and hide the period row.
        c.pause().resume();
        waitUntil("redrawn off", () -> !toggle.isChecked());
        assertFalse(c.get().findViewById(R.id.rl_not_disturb_period_mine).getVisibility() == View.VISIBLE);
    }

    /** A short period inside a longer one does not hide that the periods cover the whole day. */
    @Test
    public void periodsCoveringTheDayWithOneInsideAnotherShowAllDay() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        CloudState.AlarmNotice notice = new CloudState.AlarmNotice();
        // Sorted by start, the periods are 00:00–12:00, 01:00–02:00 and 03:00–23:59:59. Their
        // union has no gap, but comparing each start only with the previous period's end would
        // find 02:00 to 03:00 uncovered.
        notice.periods.add(new String[] {"00:00:00", "12:00:00"});
        notice.periods.add(new String[] {"01:00:00", "02:00:00"});
        notice.periods.add(new String[] {"03:00:00", "23:59:59"});
        // The notice is stored before the page opens, so the page's first fetch returns these
        // periods.
        me.alarmNotices.put("0/0", notice);
        ActivityController<MsgSettingsActivity> c = Robolectric.buildActivity(MsgSettingsActivity.class,
                new Intent(App.getContext(), MsgSettingsActivity.class)).setup();
        OptionItemView period = c.get().findViewById(R.id.rl_not_disturb_period_mine);
        // The label is filled asynchronously, so polling waits until it is non-empty.
        waitUntil("period described", () -> !period.getContent().isEmpty());
        assertEquals(c.get().getString(R.string.full_period), period.getContent());
        c.pause().stop().destroy();
    }

    @Test
    public void cancelAlarmDurationPickedIsShownInSettings() {
        HomeJobsTest.loggedIn();
        ActivityController<MsgSettingsActivity> c = Robolectric.buildActivity(MsgSettingsActivity.class,
                new Intent(App.getContext(), MsgSettingsActivity.class)).setup();
        OptionItemView duration = c.get().findViewById(R.id.oiv_cancel_alarm_time);
        // Before any pick the duration reads as 3 minutes.
        assertEquals("3" + c.get().getString(R.string.minute), duration.getContent());
        duration.performClick();
        // The duration row's click started the durations page, whose intent nextStarted returns.
        CancelAlarmSettingActivity times = Robolectric.buildActivity(CancelAlarmSettingActivity.class,
                nextStarted("cancel-alarm durations")).setup().get();
        assertEquals(5, times.timeAdapter.getItemCount());
        RecyclerView list = times.findViewById(R.id.rv_cancel_time);
        // The item-click listener is called directly for position 3, and that item's pair must
        // then be marked selected.
        times.timeAdapter.getOnItemClickListener().onItemClick(times.timeAdapter, list, 3);
        assertTrue(times.timeAdapter.getItem(3).second);

        // A full stop-to-resume cycle makes the settings page show the stored duration, which for
        // position 3 reads as 8 minutes.
        c.pause().stop().restart().start().resume();
        assertEquals("8" + c.get().getString(R.string.minute), duration.getContent());
        c.pause().stop().destroy(); // no late request of this page reaches a later test's account
    }

    /** Messages → settings → reminder devices → selected devices: the default group, its cameras, one switched off. */
    @Test
    public void aCameraOfTheDefaultGroupSwitchedOffInReminderDevicesIsSaved() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        // Two single-channel cameras are manufactured and bound to the account, giving the default
        // group two children.
        for (String serial : new String[] {"21A0CAM00001", "21A0CAM00002"}) {
            OnboardRoutes.bindPersonal(CloudServer.state(), me,
                    OnboardRoutes.manufacture(CloudServer.state(), serial, "ABC123", "Admin1234", "IPC", 1));
        }
        // visible() attaches the views to a window, which the isShown checks below need.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getContext(), MainActivity.class)).setup().visible().get();
        // The device list is waited for in the local database before navigating, so the reminder
        // tree can list both cameras.
        waitUntil("devices stored", () -> AppDatabase.getInstance().getDeviceDao().loadAll().size() == 2);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        EventAlarmFragmentPersonal[] tab = new EventAlarmFragmentPersonal[1];
        waitUntil("message tab", () -> (tab[0] = (EventAlarmFragmentPersonal) MessageTabTest.find(main.getSupportFragmentManager(), "event_alarm")) != null);
        // The settings item of the tab's popup is clicked without showing the popup, and starts
        // MsgSettingsActivity.
        tab[0].msgPopupWindow.getContentView().findViewById(R.id.ll_msg_setting).performClick();
        ActivityController<MsgSettingsActivity> c = Robolectric.buildActivity(MsgSettingsActivity.class,
                nextStarted("message settings")).setup();
        OptionItemView toggle = c.get().findViewById(R.id.new_alarm_message);
        // The reminder-device row is shown only once the fetched switch is on.
        waitUntil("switch fetched", () -> toggle.isChecked() && c.get().findViewById(R.id.rl_reminder_device).isShown());
        c.get().findViewById(R.id.oiv_reminder_device).performClick();
        // The latest dialog is the reminder-scope chooser; it must offer all devices, and the
        // customised choice is taken.
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(options.getWindow().getDecorView()).contains(c.get().getString(R.string.all_device)));
        options.findViewById(R.id.tv_customization_device).performClick();
        PersonalReminderDeviceActivity devices = Robolectric.buildActivity(PersonalReminderDeviceActivity.class,
                nextStarted("reminder devices")).setup().visible().get();
        RecyclerView tree = devices.findViewById(R.id.rv_device_tree);
        waitUntil("default group listed", () -> shown(tree).contains("Default group"));
        // Tapping the group's container expands it, so the adapter then holds three items: the
        // group and its two cameras.
        tree.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_org_container).performClick();
        waitUntil("cameras listed", () -> shown(tree).contains("21A0CAM00002"));
        assertEquals(3, tree.getAdapter().getItemCount());
        // Position 2 is the second camera, which the saved key 21A0CAM00002/0 confirms.
        tree.findViewHolderForAdapterPosition(2).itemView.performClick();
        ActivityController<MsgReminderActivity> page = Robolectric.buildActivity(MsgReminderActivity.class,
                nextStarted("reminder")).setup();
        OptionItemView camera = page.get().findViewById(R.id.new_alarm_message);
        waitUntil("camera switch fetched", camera::isChecked);
        camera.performClick();
        waitUntil("switch saved", () -> me.alarmNotices.containsKey("21A0CAM00002/0"));
        assertEquals("close", me.alarmNotices.get("21A0CAM00002/0").switchValue);
        // Both pages are destroyed, so a request still in flight cannot reach a later test's
        // account.
        page.pause().stop().destroy(); // no late request of these pages reaches a later test's account
        c.pause().stop().destroy();
    }

    /**
     * Lays the list out 4000 pixels tall so enough rows are bound to read their texts, then
     * returns the texts visibleTexts finds in it.
     */
    private static List<String> shown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return visibleTexts(list);
    }
}
