package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** The personal home, the first tab of the main screen, lists the account's device channels. */
public class PersonalHomeTest extends AppTestCase {

    @Test
    public void homeListsTheChannelsOfTheAccountsDevices() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00001", "ABC123", "Admin1234", "IPC", 1);
        OnboardRoutes.bindPersonal(CloudServer.state(), me, "21A0CAM00001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getContext(), MainActivity.class)).setup().visible();
        MainActivity main = controller.get();
        HomeFragment[] home = new HomeFragment[1];
        waitUntil("home page", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && f.getView() != null) {
                    home[0] = (HomeFragment) f;
                }
            }
            return home[0] != null;
        });
        waitUntil("channels stored", () -> AppDatabase.getInstance().getChannelDao().loadAllChannelView().size() == 1);
        // The home reloads its view at most every 300 ms; coming back to it later shows what was stored.
        SystemClock.sleep(300);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        controller.pause().resume();
        // The personal version opens on the channel view.
        RecyclerView channels = home[0].getView().findViewById(R.id.channel_rv);
        waitUntil("channel listed", () -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 1);
        channels.measure(0, 0);
        channels.layout(0, 0, 1080, 1920);
        assertTrue(visibleTexts(channels).toString(), visibleTexts(channels).contains("21A0CAM00001"));
    }
}
