/*
 * Checks two screens reached from the personal home. The first is the network-unavailable screen,
 * opened from the home's banner and closed with its close icon. The second is the record-deletion
 * Flutter screen, whose native bridge must open cloud playback of a picked record with the right
 * extras. Both tests log in with HomeJobsTest.loggedIn, then build each next screen from the
 * intent that nextStarted returns.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.common.LocalPlayActivity;
import com.huawei.holosens.ui.home.recorddeletion.RecordDeletionFlutterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The network-unavailable screen from the home banner; the record-deletion Flutter screen. */
public class HomeScreensTest extends AppTestCase {

    @Test
    public void networkBannerOpensTheUnavailableScreenWhichCloses() {
        HomeJobsTest.loggedIn();
        // visible() comes after setup so the main screen's views are shown before the home is
        // looked up and clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getContext(), MainActivity.class)).setup().visible().get();
        HomeFragment[] home = new HomeFragment[1];
        // Polls the main screen's fragments until a HomeFragment has a view; if there are several,
        // the last one wins.
        waitUntil("home page", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && f.getView() != null) {
                    home[0] = (HomeFragment) f;
                }
            }
            return home[0] != null;
        });
        View banner = home[0].getView().findViewById(R.id.layout_network_unavailable);
        // The banner is shown by hand instead of by cutting the network, so the click reaches its
        // listener.
        banner.setVisibility(View.VISIBLE);
        banner.performClick();
        Intent next = nextStarted("network-unavailable screen");
        assertEquals(NetworkUnavailableActivity.class.getName(), next.getComponent().getClassName());
        NetworkUnavailableActivity screen = Robolectric.buildActivity(NetworkUnavailableActivity.class, next)
                .setup().get();
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recordDeletionScreenOpensPlaybackOfThePickedCloudRecord() {
        HomeJobsTest.loggedIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The device and channel passed here must reach the playback intent; the other arguments
        // are not checked.
        RecordDeletionFlutterActivity.Companion.start(host, "dev5", "1", 7);
        Intent next = nextStarted("record deletion screen");
        assertEquals(RecordDeletionFlutterActivity.class.getName(), next.getComponent().getClassName());
        RecordDeletionFlutterActivity screen = Robolectric.buildActivity(RecordDeletionFlutterActivity.class, next)
                .setup().get();
        Map<String, Object> args = new HashMap<>();
        args.put("route", "CloudRecordPreview");
        // The arguments are a JSON text whose record field is itself JSON text, hence the double
        // escaping; the record id r42 must come out as the playback's record_id extra.
        args.put("arguments", "{\"record\":\"{\\\"record_id\\\":\\\"r42\\\",\\\"start_time\\\":\\\"2026-12-01 10:00:00\\\","
                + "\\\"end_time\\\":\\\"2026-12-01 10:05:00\\\"}\"}");
        // The bridge answers "false" for this route while still starting the playback activity,
        // which the next lines check.
        assertEquals("false", screen.getNativeCaller().get("startNativeActivity").invoke(args));
        Intent play = nextStarted("cloud record playback");
        assertEquals(LocalPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("dev5", play.getStringExtra("device_id"));
        assertEquals("1", play.getStringExtra("channel_id"));
        assertEquals("r42", play.getStringExtra("record_id"));
        // The flag defaults to false, so this passes only when the intent marks the record as a
        // cloud record.
        assertTrue(play.getBooleanExtra("is_cloud_record", false));
    }
}
