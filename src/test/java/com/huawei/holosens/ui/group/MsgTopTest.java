/*
 * Tests the home page of MainActivity against stub accounts, cameras, alarms and channel groups.
 * The cases are: pinning a channel from its shortcut menu, pinning a channel group from the
 * message list's long-press bubble, storing every alarm on a first start, opening the conversation
 * of a group that is not stored, and deleting a conversation. Pins have to reach both the stub's
 * tops for the account and the local database. The helpers seed stub data, find the home fragment,
 * force a layout to count a list's rows, and wait past the home's 300 ms reload window before
 * steps that follow a reload. One test logs in through the inherited loggedIn(); the others use
 * HomeJobsTest.loggedIn().
 */
package com.huawei.holosens.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.home.ChatActivity;
import com.huawei.holosens.ui.home.HomeFragment;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.home.adapter.ShortcutMenuAdapter;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.MessageRoutes;
import stub.cloud.OnboardRoutes;

/** The home page's conversations: pinned from the channel menu or the message list's bubble, deleted from the bubble. */
public class MsgTopTest extends EnterpriseSession {

    /** The home page of a started main screen, once its view is there. */
    private static HomeFragment home(MainActivity main) {
        // Scans the main screen's fragments on each poll; the one-element array carries the match
        // out of the lambda.
        HomeFragment[] home = new HomeFragment[1];
        waitUntil("home page", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && f.getView() != null) {
                    home[0] = (HomeFragment) f;
                }
            }
            return home[0] != null;
        });
        return home[0];
    }

    /** The home reloads its lists at most every 300 ms: a user's next step comes later than that. */
    private static void later() {
        // Advances both clocks: SystemClock.sleep moves Robolectric's clock and Thread.sleep the
        // wall clock. A 300 ms limit measured on either clock has then passed.
        SystemClock.sleep(300);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than letting it continue early.
            throw new AssertionError(e);
        }
    }

    /** An alarm on the one channel ("0") of a camera, ago ms before now, as the home's message store loads it. */
    private static void alarm(CloudState.Account me, String id, String deviceId, long ago) {
        JsonObject alarm = new JsonObject();
        alarm.addProperty("alarm_uuid", id);
        alarm.addProperty("alarm_type", "motion_detect");
        alarm.addProperty("classification", "INTELLIGENT");
        alarm.addProperty("alarm_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+08:00'", Locale.ROOT)
                .format(System.currentTimeMillis() - ago));
        alarm.addProperty("device_id", deviceId);
        alarm.addProperty("channel_id", "0");
        // ago = 3_600_000 makes the alarm one hour old when it is seeded.
        MessageRoutes.addAlarm(CloudServer.state(), me, alarm);
    }

    /** A channel group of an account holding the one channel ("0") of a camera; its conversation takes alarms since 2020. */
    private static void group(CloudState.Account me, String id, String name, String deviceId) {
        JsonObject group = new JsonObject();
        group.addProperty("group_id", id);
        group.addProperty("group_name", name);
        group.addProperty("reset_time", "2020-01-01T00:00:00+08:00");
        JsonObject channel = new JsonObject();
        channel.addProperty("device_id", deviceId);
        channel.addProperty("channel_id", "0");
        JsonArray channels = new JsonArray();
        channels.add(channel);
        group.add("channels", channels);
        MessageRoutes.addChannelGroup(CloudServer.state(), me, group);
    }

    /**
     * measure(0, 0) passes unspecified specs; the fixed 1080×1920 layout then makes the list bind
     * its rows, so the child count follows the adapter even when no frame has been drawn.
     */
    private static int rows(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    @Test
    public void channelPinnedFromHomeMenuIsStoredOnServerAndLocally() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00001", "ABC123", "Admin1234", "IPC", 1);
        OnboardRoutes.bindPersonal(CloudServer.state(), me, "21A0CAM00001");
        // visible() attaches the window so the home's lists can lay out.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getContext(), MainActivity.class)).setup().visible();
        MainActivity main = controller.get();
        HomeFragment home = home(main);
        // The bound camera's channel has to reach the local database before it can be listed.
        waitUntil("channel stored", () -> AppDatabase.getInstance().getChannelDao().loadAll().size() == 1);
        // The home reloads its view at most every 300 ms; coming back to it shows what was stored.
        later();
        controller.pause().resume();
        RecyclerView channels = home.getView().findViewById(R.id.channel_rv);
        waitUntil("channel listed", () -> rows(channels) == 1);
        // This channel id keys the stub's tops, where a slash in it is stored as an underscore.
        String channelId = AppDatabase.getInstance().getChannelDao().loadAll().get(0).getDeviceChannelId();

        channels.getChildAt(0).findViewById(R.id.channel_view_more).performClick();
        // The more control of the first row opens a dialog that holds the shortcut menu.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        ShortcutMenuAdapter items = (ShortcutMenuAdapter) menu.getAdapter();
        // Finds the item titled set_top by scanning every item, the last match winning; -1 means
        // no such item, which the assertion reports.
        int pin = -1;
        for (int i = 0; i < items.getItemCount(); i++) {
            if (main.getString(R.string.set_top).equals(items.getItem(i).getTitle())) {
                pin = i;
            }
        }
        assertTrue("a pin item is offered", pin >= 0);
        items.getOnItemClickListener().onItemClick(items, menu, pin);

        waitUntil("pinned on server", () -> !MessageRoutes.topsOf(CloudServer.state(), me).isEmpty());
        // The pin is stored under the channel's key with type "CHANNEL".
        assertEquals("CHANNEL", MessageRoutes.topsOf(CloudServer.state(), me).get(channelId.replace("/", "_")));
        waitUntil("pinned locally", () -> AppDatabase.getInstance().getChannelDao().loadAll().get(0).isTop());
        assertEquals(main.getString(R.string.topped), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelGroupPinnedFromTheEnterpriseMessageListIsStoredAndListedFirst() {
        loggedIn();
        // The account the inherited login uses, read from the stub so groups and alarms can be
        // seeded for it.
        CloudState.Account me = CloudServer.state().account("13800000004");
        group(me, "g1", "Entrance", "21A0CAM00001");
        group(me, "g2", "Yard", "21A0CAM00002");
        // Entrance's alarm is two hours old and Yard's one hour, so before any pin Yard is
        // expected first and Entrance second.
        alarm(me, "a1", "21A0CAM00001", 7_200_000L);
        alarm(me, "a2", "21A0CAM00002", 3_600_000L);
        // Channel-group conversations are listed for an enterprise account only. The enterprise
        // build stores that account type on each start and always shows the home's message list;
        // the personal build, this one, stores the personal type.
        LocalStore.INSTANCE.putInt("message_view_type", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getContext(), MainActivity.class)).create().start();
        // Written after start and before postCreate and resume, so this value, not the one the
        // start stored, is in place when the screen resumes.
        LocalStore.INSTANCE.putInt("user_type", 1);
        controller.postCreate(null).resume().visible();
        RecyclerView chats = home(controller.get()).getView().findViewById(R.id.message_rv);
        waitUntil("both groups listed", () -> rows(chats) == 2
                && "Entrance".equals(((TextView) chats.getChildAt(1).findViewById(R.id.tv_title)).getText().toString()));

        later();
        // The long press opens a popup whose tv_msg_top item pins the Entrance row.
        chats.getChildAt(1).performLongClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_msg_top).performClick();

        waitUntil("pinned on server", () -> !MessageRoutes.topsOf(CloudServer.state(), me).isEmpty());
        assertEquals("CHANNEL_GROUP", MessageRoutes.topsOf(CloudServer.state(), me).get("g1"));
        // Chats are looked up by id and type: the group with type 1 here, the channel with type 0
        // in the delete test.
        waitUntil("pinned locally", () -> AppDatabase.getInstance().getChatDao().loadByIdAndType("g1", 1).isTop());
        // The user comes back to the home; a reload the home made itself within 300 ms drops the
        // resumed one's, and the user comes back again.
        long[] back = {0};
        // back starts at 0, so the first poll resumes the screen at once; after that the screen is
        // paused and resumed at most every 2 s until the pinned group leads the list.
        waitUntil("pinned group first", () -> {
            if (System.currentTimeMillis() - back[0] > 2000) {
                back[0] = System.currentTimeMillis();
                controller.pause().resume();
            }
            return rows(chats) == 2
                    && "Entrance".equals(((TextView) chats.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        });
        // Only the pinned row shows its top mark.
        assertEquals(View.VISIBLE, chats.getChildAt(0).findViewById(R.id.iv_top).getVisibility());
        assertEquals(View.GONE, chats.getChildAt(1).findViewById(R.id.iv_top).getVisibility());
    }

    @Test
    public void everyAlarmOfTheFirstStartIsStoredPastTheFirstPage() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        // Seeds 201 alarms one second apart, all over an hour old; the wait requires every one of
        // them to be stored, not just a first page.
        for (int i = 0; i < 201; i++) {
            alarm(me, "a" + i, "21A0CAM00001", 3_600_000L + i * 1000L);
        }
        // Only the wait for the home view matters here; its result is not used.
        home(Robolectric.buildActivity(MainActivity.class, new Intent(App.getContext(), MainActivity.class))
                .setup().visible().get());
        waitUntil("201 alarms stored", () -> AppDatabase.getInstance().getMessageDao().loadAll().size() == 201);
    }

    @Test
    public void theConversationOfAGroupNoLongerStoredOpensEmpty() {
        HomeJobsTest.loggedIn();
        // Nothing seeds or stores a group "g1" in this test, so the conversation opens showing its
        // empty view.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(App.getContext(), ChatActivity.class)
                .putExtra("id", "g1").putExtra("type", 1)).setup().get();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_chat_empty).getVisibility());
    }

    @Test
    public void conversationDeletedFromTheMessageListLeavesItAndTheLocalStore() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00001", "ABC123", "Admin1234", "IPC", 1);
        OnboardRoutes.bindPersonal(CloudServer.state(), me, "21A0CAM00001");
        alarm(me, "a1", "21A0CAM00001", 3_600_000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getContext(), MainActivity.class)).setup().visible().get();
        HomeFragment home = home(main);
        waitUntil("alarm stored", () -> AppDatabase.getInstance().getMessageDao().loadAll().size() == 1);
        // This channel id keys both the chat and the messages checked after the delete.
        String channelId = AppDatabase.getInstance().getMessageDao().loadAll().get(0).getDeviceChannelId();
        // The user switches the home from its channel view to its message list.
        later();
        home.getView().findViewById(R.id.add_button).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.home_to_switch_view).performClick();
        // One conversation for the channel of the one seeded alarm.
        RecyclerView chats = home.getView().findViewById(R.id.message_rv);
        waitUntil("conversation listed", () -> rows(chats) == 1);

        chats.getChildAt(0).performLongClick();
        // The long-press bubble's delete item opens a confirmation dialog.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_msg_delete).performClick();
        // Waits past the home's reload window before confirming with the dialog's positive button.
        later();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();

        waitUntil("conversation gone", () -> rows(chats) == 0);
        // The delete has to remove both the channel's chat row (type 0) and its stored messages.
        assertNull(AppDatabase.getInstance().getChatDao().loadByIdAndType(channelId, 0));
        assertTrue(AppDatabase.getInstance().getMessageDao().loadAllByDeviceInfo(channelId).isEmpty());
    }
}
