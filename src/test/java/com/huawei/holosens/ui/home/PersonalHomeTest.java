/*
 * Tests the personal home tab: its channel list, pull to refresh, opening live view and device
 * playback, a channel's menu, and the search screens reached from the home or from the alarm
 * filter. Devices are manufactured and bound on the stub server first. home then opens the main
 * screen and waits for the home fragment and for the channel rows in the local database. It waits
 * out the reload throttle and pauses and resumes the screen so the list shows them. Several public
 * static helpers are shared with other test classes to reach a camera's live view or the device
 * search. shown lays a list out at a fixed size before reading its texts, because rows exist only
 * once the list is laid out.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.devices.list.CloudStorageDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceJobsTest;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.home.adapter.ChannelViewAdapter;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.home.live.PlayViewModel;
import com.huawei.holosens.ui.home.live.PlayViewModelFactory;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.search.SearchActivity;
import com.huawei.holosens.ui.home.search.SearchVideoAndDeviceActivity;
import com.huawei.holosens.ui.home.search.SpecificSearchActivity;
import com.huawei.holosens.ui.home.search.SpecificSearchOptionalActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.LoadingProgressView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.LiveRoutes;
import stub.cloud.OnboardRoutes;

/**
 * The personal home, the first tab of the main screen: it lists the channels of the account's
 * devices, and its search finds them.
 */
public class PersonalHomeTest extends AppTestCase {

    /** The home of an account with one camera, once the home has stored the camera's channel. */
    private static HomeFragment homeWithCamera() {
        // One camera with one channel, so home waits for exactly one stored channel.
        return homeWith("IPC", 1, "21A0CAM00001");
    }

    /** The home of an account with these devices, once the home has stored their channels. */
    public static HomeFragment homeWith(String type, int channels, String... serials) {
        // Every serial is made with the same verification code and password and bound to the
        // account that just logged in.
        CloudState.Account me = HomeJobsTest.loggedIn();
        for (String serial : serials) {
            OnboardRoutes.bindPersonal(CloudServer.state(), me,
                    OnboardRoutes.manufacture(CloudServer.state(), serial, "ABC123", "Admin1234", type, channels));
        }
        // The expected count is channels per device times the number of devices: three
        // single-channel cameras give 3, and one NVR with 4 channels gives 4.
        return home(channels * serials.length);
    }

    /** The home, opened once the account's devices are bound, after it has stored their channels. */
    private static HomeFragment home(int channels) {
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
        // The count must match exactly, so the wait also fails if more channels are stored than
        // were bound.
        waitUntil("channels stored", () -> AppDatabase.getInstance().getChannelDao().loadAllChannelView().size() == channels);
        // The home reloads its view at most every 300 ms; coming back to it later shows what was stored.
        SystemClock.sleep(300);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Pausing and resuming is the coming back that makes the home reload from the stored
        // channels.
        controller.pause().resume();
        return home[0];
    }

    /**
     * Measuring at 1080 by 4000 pixels, exactly, before layout makes the list create rows for as
     * many items as fit that height; items beyond it have no views and their texts are not
     * returned.
     */
    public static List<String> shown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return visibleTexts(list);
    }

    @Test
    public void homeListsTheChannelsOfTheAccountsDevices() {
        HomeFragment home = homeWithCamera();
        // The personal version opens on the channel view.
        RecyclerView channels = home.getView().findViewById(R.id.channel_rv);
        // The adapter may still be null before the first load, so it is checked before its count.
        waitUntil("channel listed", () -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 1);
        // The shown texts are the failure message, so a failed run prints what the list did show.
        assertTrue(shown(channels).toString(), shown(channels).contains("21A0CAM00001"));
    }

    @Test
    public void aPullOnTheCameraListListsACameraAddedSince() throws InterruptedException {
        HomeFragment home = homeWithCamera();
        RecyclerView channels = home.getView().findViewById(R.id.channel_rv);
        waitUntil("camera listed", () -> channels.getAdapter().getItemCount() == 1);
        // The second camera is bound after the home has loaded, to the account of the stored
        // token, so only a reload can list it.
        OnboardRoutes.bindPersonal(CloudServer.state(), CloudServer.state().accountOfToken(LocalStore.INSTANCE.getString("token")),
                OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00002", "ABC123", "Admin1234", "IPC", 1));
        // The user pulls once the home's load has ended, later than its 300 ms reload throttle, from the list's top down.
        LoadingProgressView loading = home.getView().findViewById(R.id.loading_progress_view);
        waitUntil("home loaded", () -> !loading.isShowing());
        // Real time passes beyond the 300 ms throttle so the first pull is not dropped by it.
        Thread.sleep(300);
        int[] at = new int[2];
        // The list's position in the window gives the pull's starting point, 20 pixels in and 10
        // down from its top-left corner.
        channels.getLocationInWindow(at);
        // Events go to the root view so they pass down through every parent of the list, as a real
        // touch does.
        View window = channels.getRootView();
        // A reload the home made itself within 300 ms drops the pull's; the user then pulls again.
        long[] pulled = {0};
        waitUntil("added camera listed", () -> {
            if (channels.getAdapter().getItemCount() == 2) {
                return true;
            }
            // A pull is sent at most every 2000 ms of real time; pulled starts at 0, so the first
            // poll pulls at once.
            if (System.currentTimeMillis() - pulled[0] > 2000) {
                pulled[0] = System.currentTimeMillis();
                long down = SystemClock.uptimeMillis();
                // Twelve events, 16 ms apart: a down at step 0, moves at steps 1 to 10, and an up
                // at step 11. y grows by 50 pixels per step up to step 10; step 3 sits 160 pixels
                // below the list's top, and steps 10 and 11 both sit 510 below it.
                for (int step = 0; step <= 11; step++) {
                    int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, action, at[0] + 20, at[1] + 10 + Math.min(step, 10) * 50, 0));
                }
            }
            return false;
        });
        assertTrue(shown(channels).contains("21A0CAM00002"));
    }

    /** Live view of the account's one camera, opened by tapping the picture of its row on the home. */
    public static LiveBroadActivity cameraLiveFromHome(String serial) {
        // No further setup of the camera is made.
        return cameraLiveFromHome(serial, made -> { });
    }

    /** The same, for a camera the given step describes further (model, abilities, Wi-Fi). */
    public static LiveBroadActivity cameraLiveFromHome(String serial, Consumer<OnboardRoutes.Made> camera) {
        OnboardRoutes.bindPersonal(CloudServer.state(), HomeJobsTest.loggedIn(),
                OnboardRoutes.manufacture(CloudServer.state(), serial, "ABC123", "Admin1234", "IPC", 1));
        // The step edits the server's made record before the home loads, so the home and the live
        // view see the changed camera.
        camera.accept(OnboardRoutes.bound(serial).made);
        return liveFromHome(serial);
    }

    /** Live view of the one camera the logged-in account's home lists, opened by tapping its picture. */
    public static LiveBroadActivity liveFromHome(String serial) {
        // home(1) waits for exactly one stored channel, so this fits an account with one
        // single-channel camera.
        RecyclerView channels = home(1).getView().findViewById(R.id.channel_rv);
        waitUntil("channel listed", () -> shown(channels).contains(serial));
        // The thumbnail of the row at adapter position 0 opens live view.
        channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.channel_view_thumbnail).performClick();
        return Robolectric.buildActivity(LiveBroadActivity.class, nextStarted("live view")).setup().get();
    }

    @Test
    public void aCamerasPlaybackFromTheHomeListsAndPlaysTheRecordingOnTheDevice() {
        LiveBroadActivity live = cameraLiveFromHome("21A0CAM00001");
        try {
            // LocalDate's toString gives the year-month-day form the route's times are written in.
            String day = java.time.LocalDate.now().toString();
            // A one-hour recording on channel 0 of the camera, on today's date so the playback's
            // default day finds it.
            LiveRoutes.recordOnDevice(CloudServer.state(), "21A0CAM00001", "0", day + " 08:00:00", day + " 09:00:00");
            // With the activity as the owner, the provider returns the view model instance the
            // screen already uses, so its play data can be watched.
            PlayViewModel vm = new ViewModelProvider(live, new PlayViewModelFactory()).get(PlayViewModel.class);
            // Playback is pressed only once the live view has play data.
            waitUntil("live", () -> vm.getCurrentPlayData().getValue() != null);
            live.findViewById(R.id.tv_playback).performClick();
            assertEquals("Device recordings", ((TextView) live.findViewById(R.id.tv_record_source)).getText().toString());
            // The info line must read as the count text for today with one recording.
            waitUntil("recording listed", () -> live.getString(R.string.live_record_count, day, 1)
                    .equals(((TextView) live.findViewById(R.id.tv_record_info)).getText().toString()));
            PlayItem item = vm.getCurrentPlayData().getValue().getCurrentPlayItem();
            // The item counts as playing once it is in playback and its first I-frame has arrived.
            waitUntil("recording playing", () -> item.isPlayback() && item.isIFrameReceive());
            // The begin time is written with a T, not the space used when the recording was made,
            // and must start at 08:00.
            assertTrue(item.getBeginTime(), item.getBeginTime().startsWith(day + "T08:00:00"));
        } finally {
            // Finishing in finally ends the live view even when an assertion fails.
            live.finish();
        }
    }

    @Test
    public void thePictureOfTheThirdRowOpensLiveViewOfItsChannel() {
        HomeFragment home = homeWith("IPC", 1, "21A0CAM00001", "21A0CAM00002", "21A0CAM00003");
        RecyclerView channels = home.getView().findViewById(R.id.channel_rv);
        // Three laid-out children means every row has a view, so the third row's thumbnail can be
        // clicked.
        waitUntil("three rows laid out", () -> shown(channels).size() > 0 && channels.getChildCount() == 3);
        // The expected id is taken from the adapter's third item, the same row whose thumbnail is
        // clicked.
        String third = ((ChannelViewAdapter) channels.getAdapter()).getChannels().get(2).getDeviceChannelId();
        // Toasts from earlier steps are cleared, so the null check below covers only what the
        // click caused.
        ShadowToast.reset();
        channels.getChildAt(2).findViewById(R.id.channel_view_thumbnail).performClick();
        Intent live = nextStarted("live view");
        assertEquals(LiveBroadActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(third, live.getStringExtra("device_channel_id"));
        // The camera's snapshot-taking consent is read with no toast.
        waitUntil("consent read", () -> AppDatabase.getInstance().getPreferenceDao().getBooleanObj("snapshot_taking_switch") != null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuOfACameraWhoseModelOffersCloudStorageOpensItsCloudStorage() {
        OnboardRoutes.bindPersonal(CloudServer.state(), HomeJobsTest.loggedIn(), OnboardRoutes.manufacture(
                CloudServer.state(), "21A0CAM00001", "ABC123", "Admin1234", "IPC", 1)).made.model = "E20W(2.8MM)";
        RecyclerView channels = home(1).getView().findViewById(R.id.channel_rv);
        waitUntil("channel listed", () -> shown(channels).contains("21A0CAM00001"));
        // The row's more button opens a dialog whose list is the menu.
        channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.channel_view_more).performClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        DeviceJobsTest.itemShowing(menu, channels.getContext().getString(R.string.cloud_storage)).performClick();
        Intent next = nextStarted("cloud storage");
        assertEquals("E20W(2.8MM)", next.getStringExtra("model"));
        CloudStorageDetailActivity page = Robolectric.buildActivity(CloudStorageDetailActivity.class, next).setup().get();
        String none = page.getString(R.string.cloud_storage_product_list_empty);
        // The empty-list text in the package name means the page has read the packages and found
        // none.
        waitUntil("package read", () -> none.equals(((TextView) page.findViewById(R.id.tv_package_name)).getText().toString()));
    }

    @Test
    public void homeSearchFindsTheCameraByPartOfItsName() {
        HomeFragment home = homeWithCamera();
        home.getView().findViewById(R.id.event_track_search_button).performClick();
        Intent next = nextStarted("search screen");
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        ((TextView) search.findViewById(R.id.search_words)).setText("cam0");
        RecyclerView results = search.findViewById(R.id.rv_search_result_list);
        waitUntil("camera found", () -> shown(results).contains("21A0CAM00001"));
    }

    @Test
    public void searchOfOneKindFindsTheCameraAmongVideoSpots() {
        homeWithCamera();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(App.getContext(), SearchActivity.class)).setup().get();
        search.findViewById(R.id.search_video_spot).performClick();
        Intent next = nextStarted("search of one kind");
        assertEquals(SpecificSearchActivity.class.getName(), next.getComponent().getClassName());
        SpecificSearchActivity specific = Robolectric.buildActivity(SpecificSearchActivity.class, next).setup().get();
        ((TextView) specific.findViewById(R.id.search_specific_words)).setText("cam0");
        RecyclerView results = specific.findViewById(R.id.search_specific_result);
        waitUntil("camera found", () -> shown(results).contains("21A0CAM00001"));
    }

    /** The home's search → Search device. */
    public static SpecificSearchActivity deviceSearch(HomeFragment home) {
        home.getView().findViewById(R.id.event_track_search_button).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted("search screen")).setup().get();
        search.findViewById(R.id.search_device).performClick();
        SpecificSearchActivity specific = Robolectric.buildActivity(SpecificSearchActivity.class,
                nextStarted("device search")).setup().get();
        return specific;
    }

    @Test
    public void searchOfDevicesFindsTheCameraWithItsSerial() {
        HomeFragment home = homeWithCamera();
        SpecificSearchActivity specific = deviceSearch(home);
        ((TextView) specific.findViewById(R.id.search_specific_words)).setText("cam0");
        RecyclerView results = specific.findViewById(R.id.search_specific_result);
        waitUntil("camera found", () -> shown(results).contains("21A0CAM00001"));
        // The device row must also show the serial in the device_sn_number format.
        assertTrue(shown(results).toString(), shown(results).contains(specific.getString(R.string.device_sn_number, "21A0CAM00001")));
    }

    @Test
    public void alarmFilterSearchPicksTheFoundCamerasChannel() {
        homeWithCamera();
        // The personal alarm filter opens the search this way, with the channels picked so far.
        SearchVideoAndDeviceActivity.startForResult(Robolectric.buildActivity(Activity.class).setup().get(),
                "Filter", new ArrayList<>(), 100, 1001);
        Intent next = nextStarted("channel search");
        SearchVideoAndDeviceActivity search = Robolectric.buildActivity(SearchVideoAndDeviceActivity.class, next)
                .setup().get();
        ((TextView) search.findViewById(R.id.et_search_words)).setText("cam0");
        RecyclerView results = search.findViewById(R.id.rv_search);
        waitUntil("camera found", () -> shown(results).contains("21A0CAM00001"));
        // The first row found is the camera's channel, under the video spots.
        View name = results.findViewById(R.id.tv_name);
        ((View) name.getParent().getParent()).performClick();
        // The right-hand button confirms the pick, which sets the result and finishes the screen.
        search.findViewById(R.id.event_track_fl_right).performClick();
        assertTrue(search.isFinishing());
        Object picked = shadowOf(search).getResultIntent().getSerializableExtra("SELECTED_CHANNEL");
        // Each picked channel prints as serial/channel, here channel 0 of the camera.
        assertEquals("[21A0CAM00001/0]", String.valueOf(picked));
    }

    @Test
    public void moreResultsOpenTheSearchOfOneKindWhereOneIsPicked() {
        homeWith("NVR", 4, "21A0NVR00009");
        SearchVideoAndDeviceActivity.startForResult(Robolectric.buildActivity(Activity.class).setup().get(),
                "Filter", new ArrayList<>(), 100, 1001);
        SearchVideoAndDeviceActivity search = Robolectric.buildActivity(SearchVideoAndDeviceActivity.class,
                nextStarted("channel search")).setup().get();
        ((TextView) search.findViewById(R.id.et_search_words)).setText("nvr");
        RecyclerView results = search.findViewById(R.id.rv_search);
        // Three of the four channels show; the rest are behind "more".
        waitUntil("channels found", () -> shown(results).contains("21A0NVR00009 3"));
        // The more row leads to the search of one kind, which lists every channel.
        results.findViewById(R.id.rl_load_more_search_result).performClick();
        Intent next = nextStarted("more video spots");
        assertEquals(SpecificSearchOptionalActivity.class.getName(), next.getComponent().getClassName());
        SpecificSearchOptionalActivity more = Robolectric.buildActivity(SpecificSearchOptionalActivity.class, next)
                .setup().get();
        RecyclerView all = more.findViewById(R.id.search_specific_result);
        waitUntil("all four channels", () -> shown(all).contains("21A0NVR00009 4"));

        // The fourth channel is picked there; both screens confirm.
        ((View) textView(all, "21A0NVR00009 4").getParent().getParent()).performClick();
        more.findViewById(R.id.event_track_fl_right).performClick();
        assertTrue(more.isFinishing());
        // Robolectric does not pass results between activities built this way, so the more
        // screen's result intent is handed to the search screen by hand.
        shadowOf(search).receiveResult(next, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        search.findViewById(R.id.event_track_fl_right).performClick();
        Object picked = shadowOf(search).getResultIntent().getSerializableExtra("SELECTED_CHANNEL");
        // Channel 4 picked on the more screen must come back as the search screen's result.
        assertEquals("[21A0NVR00009/4]", String.valueOf(picked));
    }

    /**
     * Depth-first search for the first text view whose text equals the given text; returns null
     * when no view matches.
     */
    private static TextView textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
