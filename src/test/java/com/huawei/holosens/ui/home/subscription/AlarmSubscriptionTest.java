/*
 * Walks from the settings screen to alarm subscription. A device_offline alarm is stored for the
 * logged-in account, the subscription entry in settings starts the subscription screen, and the
 * test ticks the first alarm type and confirms. The result is read straight from the stub server's
 * subscription map for the account, so the check covers the request the screen sends and not only
 * its views.
 */
package com.huawei.holosens.ui.home.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.mine.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.MessageRoutes;

/** Alarm subscription, opened from the settings: the chosen alarm type is subscribed on the server. */
public class AlarmSubscriptionTest extends AppTestCase {

    @Test
    public void chosenAlarmTypeIsSubscribedForAllChannels() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        JsonObject alarm = new JsonObject();
        alarm.addProperty("alarm_uuid", "a1");
        alarm.addProperty("alarm_type", "device_offline");
        alarm.addProperty("alarm_time", "2026-12-16T09:30:00+08:00");
        alarm.addProperty("device_id", "dev1");
        alarm.addProperty("sort", "device_alarm");
        // The alarm is stored in the stub cloud before any screen opens.
        MessageRoutes.addAlarm(CloudServer.state(), me, alarm);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(App.getContext(), SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.oiv_subscription_settings).performClick();
        Intent next = nextStarted("subscription screen");
        AlarmSubscriptionActivity screen = Robolectric.buildActivity(AlarmSubscriptionActivity.class, next).setup().get();
        RecyclerView types = screen.findViewById(R.id.subscription_recycler);
        // Waits for the types to load; a nonzero adapter count alone does not create row views.
        waitUntil("alarm types listed", () -> types.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list at exactly 1080 by 4000 px makes it create its rows,
        // so getChildAt(0) returns the first type's row instead of null.
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1080, 4000);

        // Device offline comes first; it is not subscribed yet.
        View finish = screen.findViewById(R.id.subscription_finish_btn);
        types.getChildAt(0).findViewById(R.id.subscription_sel_btn).performClick();
        // After the tick, the finish button is enabled.
        assertTrue(finish.isEnabled());
        finish.performClick();
        waitUntil("subscribed", screen::isFinishing);
        // The server keeps the subscription under the account's "|*" key, with device_offline
        // mapped to "ALL", which is what the test's name calls all channels.
        assertEquals("ALL", me.alarmSubscriptions.get("|*").get("device_offline"));
    }
}
