package com.huawei.holosens.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.home.HomeFragment;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.home.adapter.ShortcutMenuAdapter;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.MessageRoutes;
import stub.cloud.OnboardRoutes;

/** Pinning a channel's conversation from the home page's channel menu (MsgSettingViewModel.setTop). */
public class MsgTopTest extends AppTestCase {

    @Test
    public void channelPinnedFromHomeMenuIsStoredOnServerAndLocally() {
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
        waitUntil("channel stored", () -> AppDatabase.getInstance().getChannelDao().loadAll().size() == 1);
        // The home reloads its view at most every 300 ms; coming back to it shows what was stored.
        SystemClock.sleep(300);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        controller.pause().resume();
        RecyclerView channels = home[0].getView().findViewById(R.id.channel_rv);
        waitUntil("channel listed", () -> {
            channels.measure(0, 0);
            channels.layout(0, 0, 1080, 1920);
            return channels.getChildCount() == 1;
        });
        String channelId = AppDatabase.getInstance().getChannelDao().loadAll().get(0).getDeviceChannelId();

        channels.getChildAt(0).findViewById(R.id.channel_view_more).performClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        ShortcutMenuAdapter items = (ShortcutMenuAdapter) menu.getAdapter();
        int pin = -1;
        for (int i = 0; i < items.getItemCount(); i++) {
            if (main.getString(R.string.set_top).equals(items.getItem(i).getTitle())) {
                pin = i;
            }
        }
        assertTrue("a pin item is offered", pin >= 0);
        items.getOnItemClickListener().onItemClick(items, menu, pin);

        waitUntil("pinned on server", () -> !MessageRoutes.topsOf(CloudServer.state(), me).isEmpty());
        assertEquals("CHANNEL", MessageRoutes.topsOf(CloudServer.state(), me).get(channelId.replace("/", "_")));
        waitUntil("pinned locally", () -> AppDatabase.getInstance().getChannelDao().loadAll().get(0).isTop());
        assertEquals(main.getString(R.string.topped), ShadowToast.getTextOfLatestToast());
    }
}
