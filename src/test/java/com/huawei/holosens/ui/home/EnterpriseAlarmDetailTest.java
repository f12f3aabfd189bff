/*
 * Checks that in the enterprise build an alarm tapped in the message tab opens the enterprise
 * alarm detail, which then shows the alarm's device name and formatted time. The test seeds one
 * alarm on the stub server for the logged-in account and opens the main screen on the message tab.
 * It finds the alarm fragment by walking the fragment tree, sets the stored user type before the
 * tap, and calls the adapter's click listener. The detail is built from the started intent and
 * then taken through pause, stop and destroy.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.message.EventAlarmFragmentBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.MessageRoutes;

/** In the enterprise build, an alarm of the message tab opens in the enterprise alarm detail. */
public class EnterpriseAlarmDetailTest extends EnterpriseSession {

    /**
     * Depth-first search over the fragments and their child fragment managers; returns the first
     * alarm fragment that has a view, or null when none has one yet.
     */
    private static EventAlarmFragmentBase find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            // A fragment without a view has not built its list, so it is passed over and the
            // polling tries again later.
            if (f instanceof EventAlarmFragmentBase && f.getView() != null) {
                return (EventAlarmFragmentBase) f;
            }
            // Only added fragments are searched inside, since getChildFragmentManager throws on a
            // fragment that is not attached to a host.
            EventAlarmFragmentBase inner = f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void alarmOfTheEnterpriseOpensItsEnterpriseDetail() {
        loggedIn();
        // The server account is looked up by the phone number that loggedIn used, so the alarm is
        // filed under the account that is logged in.
        CloudState.Account me = CloudServer.state().account("13800000004");
        JsonObject alarm = new JsonObject();
        // The alarm's uuid and message id are the same value, so whichever one the list or the
        // detail keys on refers to this alarm.
        alarm.addProperty("alarm_uuid", "a1");
        alarm.addProperty("msg_id", "a1");
        alarm.addProperty("alarm_type", "motion_detect");
        alarm.addProperty("alarm_time", "2026-12-16T09:30:00+08:00");
        alarm.addProperty("device_id", "dev1");
        alarm.addProperty("channel_id", 0);
        alarm.addProperty("device_name", "Gate camera");
        alarm.addProperty("channel_name", "Gate camera");
        alarm.addProperty("sort", "event_alarm");
        MessageRoutes.addAlarm(CloudServer.state(), me, alarm);

        Intent intent = new Intent(App.getContext(), MainActivity.class);
        // Tab index 1 makes the main screen open on the message tab, where the alarm fragment
        // lives.
        intent.putExtra("main_tab", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A one-element array lets the lambda store the fragment it finds, because a lambda can
        // only capture effectively final locals.
        EventAlarmFragmentBase[] tab = new EventAlarmFragmentBase[1];
        // The wait needs exactly one message, the seeded alarm, so the first message below is that
        // alarm.
        waitUntil("alarm listed", () -> (tab[0] = find(main.getSupportFragmentManager())) != null
                && tab[0].messageAdapter.getMessages().size() == 1);
        // The enterprise build stores this account type on every start (AppUtils.setUserType); the
        // personal build, this one, stores the personal type.
        LocalStore.INSTANCE.putInt("user_type", 1);
        // The adapter's listener is called directly with the first message, the same call a row
        // tap makes.
        tab[0].messageAdapter.clickListener.onAlarmClicked(tab[0].messageAdapter.getMessages().get(0));
        Intent next = nextStarted("alarm detail");
        assertEquals(EnterpriseAlarmDetailActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<EnterpriseAlarmDetailActivity> screen =
                Robolectric.buildActivity(EnterpriseAlarmDetailActivity.class, next).setup();
        EnterpriseAlarmDetailActivity detail = screen.get();
        waitUntil("detail shown", () -> visibleTexts(detail).contains("Gate camera"));
        // The ISO time with its offset must show as a date and a time separated by a space.
        assertTrue(visibleTexts(detail).contains("2026-12-16 09:30:00"));
        // The user leaves the detail, which ends its pending work.
        screen.pause().stop().destroy();
    }
}
