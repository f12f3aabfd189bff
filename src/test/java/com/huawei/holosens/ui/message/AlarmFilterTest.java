/*
 * Tests the personal alarm filter reached from the message tab. The tests cover narrowing the
 * tab's list to one alarm type, the enterprise tab's title tap, the device row with its search,
 * the group rows of the device tree and the week day strip. The type test runs the whole round
 * trip by hand: the filter's confirm sets a result, which the test feeds to the tab through
 * onActivityResult and then onResume, so the tab reloads under the new condition. openFilter and
 * last are helpers shared by the later tests.
 */
package com.huawei.holosens.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.ApiForPersonalHome;
import com.huawei.holosens.ui.devices.list.DeviceJobsTest;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.ui.home.search.SearchVideoAndDeviceActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.message.data.CalendarDayWithStatus;
import com.huawei.holosens.ui.message.devicemsg.AlarmFilterPersonalActivity;
import com.huawei.holosens.ui.message.devicemsg.adapter.AlarmTypesSubAdapter;
import com.huawei.holosens.utils.AppUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** The message tab's alarm filter (the personal one, as this build opens): one alarm type picked, and the tab lists only it. */
public class AlarmFilterTest extends AppTestCase {

    @Test
    public void alarmTypePickedInTheFilterLeavesOnlyItsAlarmsListed() {
        CloudState.Account me = ProjectTransferTest.login();
        // Takes the first two event_alarm types from the app's type source. The two alarms get one
        // each, so the filter must keep a1 and drop a2.
        String wanted = AlarmTypeSource.INSTANCE.getAlarmTypesFromTag("event_alarm").get(0).getAlarmType();
        String other = AlarmTypeSource.INSTANCE.getAlarmTypesFromTag("event_alarm").get(1).getAlarmType();
        // Each alarm's type is overwritten on the object that MessageTabTest.alarm returns, giving
        // a1 the wanted type and a2 the other.
        JsonObject kept = MessageTabTest.alarm(me, "a1", "Gate", "2026-12-15T08:00:00+08:00", "event_alarm");
        kept.addProperty("alarm_type", wanted);
        MessageTabTest.alarm(me, "a2", "Yard", "2026-12-16T09:30:00+08:00", "event_alarm").addProperty("alarm_type", other);
        EventAlarmFragmentPersonal tab = (EventAlarmFragmentPersonal) MessageTabTest.messageTab("event_alarm");
        // Both alarms are listed before filtering, so a later count of 1 shows the filter took
        // effect.
        waitUntil("alarms listed", () -> tab.messageAdapter.getMessages().size() == 2);

        tab.openAlarmFilter();
        Intent open = nextStarted("alarm filter");
        assertEquals(AlarmFilterPersonalActivity.class.getName(), open.getComponent().getClassName());
        AlarmFilterPersonalActivity filter = Robolectric.buildActivity(AlarmFilterPersonalActivity.class, open).setup().get();
        AlarmTypesSubAdapter types = filter.alarmTypesAdapter.subAdapter;
        waitUntil("alarm types shown", () -> types.getData().size() > 1);
        // Finds the wanted type's index in the adapter data. The loop has no bound, so a missing
        // type ends in an IndexOutOfBoundsException.
        int at = 0;
        while (!wanted.equals(types.getData().get(at).getAlarmType())) {
            at++;
        }
        RecyclerView tree = filter.findViewById(R.id.rv_device_tree);
        // Calls the adapter's item click listener directly, with the tree as the view argument,
        // instead of tapping a drawn row.
        types.getOnItemClickListener().onItemClick(types, tree, at);
        // The title bar's right-hand button confirms, and the filter answers with result code 101.
        filter.getTitleBar().findViewById(R.id.event_track_fl_right).performClick();
        assertEquals(101, shadowOf(filter).getResultCode());

        // The result reaches the tab by hand with request code 100, and onResume then reloads its
        // list.
        tab.onActivityResult(100, 101, shadowOf(filter).getResultIntent());
        tab.onResume();
        waitUntil("only the picked type", () -> tab.messageAdapter.getMessages().size() == 1
                && "a1".equals(tab.messageAdapter.getMessages().get(0).getMsgId()));
    }

    /** An enterprise user's tap on the message page's title opens the alarm tab's filter. */
    @Test
    public void titleTapOfTheEnterpriseAlarmTabOpensItsFilter() {
        ProjectTransferTest.login();
        // The activity is only created and started, so the user type can be stored before it
        // resumes.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getContext(), MainActivity.class).putExtra("main_tab", 1)).create().start();
        // The enterprise build's screens store user_type 1 as they start; this personal package stores 0.
        LocalStore.INSTANCE.putInt("user_type", 1);
        main.resume().visible();
        EventAlarmFragmentBase[] tab = new EventAlarmFragmentBase[1];
        // Looks the fragment up by its "event_alarm" tag until it exists; the one-slot array
        // carries it out of the lambda.
        waitUntil("alarm tab", () -> (tab[0] = MessageTabTest.find(main.get().getSupportFragmentManager(), "event_alarm")) != null);
        // With user_type 1 stored, the tab is the enterprise variant.
        assertTrue(tab[0] instanceof EventAlarmFragmentEnterprise);
        tab[0].getParentTopBar().findViewById(R.id.tv_top_bar_title).performClick();
        assertEquals(AlarmFilterPersonalActivity.class.getName(), nextStarted("alarm filter").getComponent().getClassName());
    }

    @Test
    public void theFiltersDeviceRowCountsThemAndOpensTheirSearch() {
        AlarmFilterPersonalActivity filter = openFilter();
        RecyclerView tree = filter.findViewById(R.id.rv_device_tree);
        // The row under the alarm types, scrolled to and drawn: the count of devices chosen, and its search.
        tree.scrollToPosition(filter.selectTitlePosition);
        DeviceJobsTest.itemShowing(tree, filter.getString(R.string.selected_device_count, 0));
        // After the scroll, waits until no layout is pending, so findViewByPosition returns the
        // laid-out row instead of null.
        waitUntil("list settled", () -> !tree.isLayoutRequested());
        tree.getLayoutManager().findViewByPosition(filter.selectTitlePosition).findViewById(R.id.tv_search_device).performClick();
        Intent search = nextStarted("device search");
        assertEquals(SearchVideoAndDeviceActivity.class.getName(), search.getComponent().getClassName());
        // Building the search screen from the intent checks that it sets up without failing.
        Robolectric.buildActivity(SearchVideoAndDeviceActivity.class, search).setup();
    }

    /** The filter's device tree draws a row per group of the user's home, past the first. */
    @Test
    public void deviceTreeDrawsEachGroupRow() {
        CloudState.Account me = ManualAddDeviceTest.login();
        // Reading the scene list stores the home's scene id, which addScene and getScenes need;
        // the wait covers the asynchronous answer.
        ApiForPersonalHome.INSTANCE.getSceneList().subscribe();
        waitUntil("home read", () -> !TextUtils.isEmpty(AppUtils.getSceneId()));
        ApiForPersonalHome.INSTANCE.addScene(AppUtils.getSceneId(), "Garage", null).subscribe();
        // The home starts with one group, and after Garage is added the stub holds 2.
        waitUntil("group made", () -> OnboardRoutes.groupsOf(me).size() == 2);
        GroupListBean[] groups = new GroupListBean[1];
        // Reads the groups from the server and waits for the answer before the filter opens.
        ApiForPersonalHome.INSTANCE.getScenes(AppUtils.getSceneId()).subscribe(r -> groups[0] = r.getData());
        waitUntil("groups read", () -> groups[0] != null);
        EventAlarmFragmentPersonal tab = (EventAlarmFragmentPersonal) MessageTabTest.messageTab("event_alarm");
        tab.openAlarmFilter();
        AlarmFilterPersonalActivity filter = Robolectric.buildActivity(AlarmFilterPersonalActivity.class,
                nextStarted("alarm filter")).setup().visible().get();
        RecyclerView tree = filter.findViewById(R.id.rv_device_tree);
        // Each poll measures and lays the tree out again at 1080 by 1920 px, so rows that arrived
        // since the last poll are drawn and their texts can be read.
        waitUntil("both groups drawn", () -> {
            tree.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
            tree.layout(0, 0, 1080, 1920);
            return visibleTexts(tree).contains("Garage");
        });
    }

    /** The filter's day strip runs from the Monday of the day's week, also when that Monday lies in the month before. */
    @Test
    public void dayStripStartsOnTheMondayOfTheWeekAcrossAMonthChange() {
        AlarmFilterPersonalActivity filter = openFilter();
        // The screen's own query for this week answers first, so it cannot replace the strip asked for below.
        waitUntil("this week's strip", () -> filter.messageViewModel.getCalendarDays().getValue() != null);
        // Wednesday 2 December 2026: its week began on Monday 30 November.
        filter.messageViewModel.queryTargetWeek(CalendarDay.from(2026, 11, 2), "event_alarm",
                filter.messageViewModel.loadFilterCondition("event_alarm", false), "");
        // The requested strip is in place once its first page ends on the asked day.
        waitUntil("that week's strip", () -> CalendarDay.from(2026, 11, 2).equals(last(filter.dateAdapter.getData().get(0))));
        List<CalendarDayWithStatus> days = filter.dateAdapter.getData().get(0);
        // The strip runs from the Monday to the asked Wednesday, so Monday, Tuesday and Wednesday
        // make 3 days. The first has month index 10, one below the asked day's 11.
        assertEquals(3, days.size());
        assertEquals(CalendarDay.from(2026, 10, 30), days.get(0).getCalendarDay());
    }

    /** The filter as the event alarm tab's filter button opens it, for a logged-in user. */
    private static AlarmFilterPersonalActivity openFilter() {
        // Logs in, opens the personal event alarm tab, taps its filter and builds the filter from
        // the started intent.
        ProjectTransferTest.login();
        EventAlarmFragmentPersonal tab = (EventAlarmFragmentPersonal) MessageTabTest.messageTab("event_alarm");
        tab.openAlarmFilter();
        return Robolectric.buildActivity(AlarmFilterPersonalActivity.class, nextStarted("alarm filter")).setup().get();
    }

    private static CalendarDay last(List<CalendarDayWithStatus> days) {
        // An empty page gives null, so equals in the wait returns false instead of throwing.
        return days.isEmpty() ? null : days.get(days.size() - 1).getCalendarDay();
    }
}
