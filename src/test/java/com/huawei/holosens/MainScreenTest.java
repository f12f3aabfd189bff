/*
 * Checks the main screen of a logged-in user: its five tabs and the page each one shows, tab
 * switching through LiveEventBus, and the store tab that opens a web page. It also checks logout
 * from the settings, and the forced logout when the server no longer knows the token. logIn is
 * public and static, so other test classes can reuse it. It leaves the session in LocalStore and
 * takes the main screen it started off the queue. Which tab page shows is judged by the resumed
 * fragment.
 */
package com.huawei.holosens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.discovery.DiscoveryFragment;
import com.huawei.holosens.ui.home.HomeFragment;
import com.huawei.holosens.ui.login.activity.LoginActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.message.MessageFragmentPersonal;
import com.huawei.holosens.ui.mine.MineFragment;
import com.huawei.holosens.ui.mine.settings.SettingsActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ScreenUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import stub.cloud.CloudServer;

/** The main screen of a logged-in user: its tabs, logout, and the forced logout on a token error. */
public class MainScreenTest extends AppTestCase {
    public static final String PHONE = "13800000002";

    /** Logs in by password through the login screen, as the user does. */
    public static void logIn() {
        CloudServer.addAccount(PHONE, "Passw0rd!");
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText(PHONE);
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        // The started main screen is only taken off the queue. Each test builds its own with
        // openMain, and later nextStarted calls see only newer screens.
        nextStarted("main screen after login");
    }

    private static MainActivity openMain(Intent intent) {
        // visible() attaches the window so views are laid out and measured, which the tab size
        // checks need.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    /** Whether a page of this class is the resumed one (the tab pages share the activity's fragments). */
    private static boolean shown(MainActivity main, Class<?> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A page counts as shown only when resumed, not when merely added to the fragment
            // manager.
            if (page.isInstance(f) && f.isResumed()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachTabShowsItsPage() {
        logIn();
        MainActivity main = openMain(new Intent(App.getContext(), MainActivity.class));
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        // Each tab's image holds the icon and, 4 dp below it, the tab's name that its drawable draws.
        Paint label = new Paint();
        // The label paint uses 10 sp, the size the tab names are checked against. Its font metrics
        // give one line's height as bottom minus top.
        label.setTextSize(ScreenUtils.sp2px(10));
        Paint.FontMetrics line = label.getFontMetrics();
        // The smart tab's normal icon gives the icon height used for all five tabs.
        int icon = BitmapFactory.decodeResource(main.getResources(), R.mipmap.ic_tab_smart_normal).getHeight();
        String[] names = main.getResources().getStringArray(R.array.tab_personal);
        // Sizes stay zero until layout, so the test waits for the tab layout to have a height.
        waitUntil("tabs laid out", () -> tabs.getHeight() > 0);
        for (int i = 0; i < 5; i++) {
            ImageView image = tabs.getTabAt(i).getCustomView().findViewById(R.id.imageview);
            // Each image must be at least as wide as its name and as tall as the icon, the 4 dp
            // gap and one text line. For example, a 48 px icon, a 4 px gap and a 14 px line need
            // 66 px.
            assertTrue(names[i], image.getWidth() >= label.measureText(names[i])
                    && image.getHeight() >= icon + ScreenUtils.dip2px(4) + line.bottom - line.top);
        }
        // Index 3 has no page class: the store tab opens a screen instead of a page.
        Class<?>[] pages = {HomeFragment.class, MessageFragmentPersonal.class, DiscoveryFragment.class, null,
                MineFragment.class};
        // Tabs are visited as 0, 1, 2, 4 and back to 0, so returning to a page already created is
        // checked too. The store tab, 3, is left for later.
        for (int i : new int[] {0, 1, 2, 4, 0}) {
            tabs.getTabAt(i).select();
            Class<?> page = pages[i];
            waitUntil("page " + i, () -> shown(main, page));
        }
        // The home is the program's own: none of the older home's controls.
        assertTrue(Collections.disjoint(visibleTexts(main), Arrays.asList(main.getString(R.string.home_statistical),
                main.getString(R.string.face_alarm), main.getString(R.string.intelligence_alarm), main.getString(R.string.rename))));
        // Other screens switch tabs through the event bus.
        LiveEventBus.get("main_activity_switch_fragment", Integer.class).post(2);
        // Posting 2 on main_activity_switch_fragment selects the discovery page, the same index as
        // its tab.
        waitUntil("page 2 by event", () -> shown(main, DiscoveryFragment.class));
        // The store tab opens the store's web page and leaves the selection where it was.
        dropStarted();
        tabs.getTabAt(3).select();
        assertEquals(WebViewActivity.class.getName(), nextStarted("store page").getComponent().getClassName());
        // The selection stays on tab 2, where the event put it.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertTrue(shown(main, DiscoveryFragment.class));
    }

    private static void dropStarted() {
        // getNextStartedActivity removes each intent it returns, so looping until null empties the
        // queue.
        while (shadowOf(App.getInstance()).getNextStartedActivity() != null) {
            // drop the screens started so far
        }
    }

    @Test
    public void logoutFromSettingsReturnsToTheLoggedOutMainScreen() {
        logIn();
        // The token is read before logout so the server can be checked for that session
        // afterwards.
        String token = LocalStore.INSTANCE.getString("token");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(App.getContext(), SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        // Confirms the logout dialog; the quit dialog below uses the same positive button id.
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        // Screens started before the confirmation are dropped, so the one read next comes from the
        // logout.
        dropStarted();
        Intent next = nextStarted("main screen after logout");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen restarts with logout set to true. Opened with that intent, it lands on
        // the discovery page rather than the home.
        assertTrue(next.getBooleanExtra("logout", false));
        assertFalse(AppUtils.isLogin());
        // A null from accountOfToken shows the session was closed on the server too, not only in
        // the app.
        assertNull("server session closed", CloudServer.state().accountOfToken(token));
        MainActivity main = openMain(next);
        waitUntil("discovery page", () -> shown(main, DiscoveryFragment.class));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsForcesLogout() {
        logIn();
        // The session is closed on the server while the app still holds the token, so the main
        // screen's requests meet a token error.
        CloudServer.state().closeSession(LocalStore.INSTANCE.getString("token"));
        MainActivity main = openMain(new Intent(App.getContext(), MainActivity.class));
        // Waits for a dialog that is showing and contains the alert_info text, so an unrelated
        // latest dialog cannot pass.
        waitUntil("quit dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains(main.getString(R.string.alert_info)));
        Dialog quit = ShadowDialog.getLatestDialog();
        // Screens started before the quit dialog is confirmed are dropped, so the next two read
        // come from the forced logout.
        dropStarted();
        quit.findViewById(R.id.event_track_positive).performClick();
        assertFalse(AppUtils.isLogin());
        // The logged-out main screen and, above it, the SMS-code login (newest first).
        assertEquals(VerifyCodeLoginActivity.class.getName(), nextStarted("SMS login").getComponent().getClassName());
        // The logged-out main screen, with logout set to true, follows the SMS login in the queue.
        Intent main2 = nextStarted("main screen");
        assertEquals(MainActivity.class.getName(), main2.getComponent().getClassName());
        assertTrue(main2.getBooleanExtra("logout", false));
    }
}
