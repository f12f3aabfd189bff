/*
 * Shows the enterprise build's main screen and checks its device tree against the stub's
 * organizations. enterpriseHome swaps the enterprise page adapter and tab strategy into a freshly
 * created MainActivity and returns the enterprise home fragment once its view exists. shown lays a
 * list out at phone size and returns its texts, and rowOf picks the laid-out row that shows a
 * text. The test expects the top organization's devices and sub-organizations, the online count,
 * and a sub-organization's device only after that organization is opened.
 */
package com.huawei.holosens.ui.home.enterprise;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.ui.main.EnterpriseTabConfigStrategy;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;

/** The enterprise home's device tree: organizations with their devices. */
public class EnterpriseDeviceTreeTest extends EnterpriseSession {

    /**
     * The main screen as the enterprise build shows it: its page adapter and tab strategy in place of
     * the personal ones, the enterprise home on the first page.
     */
    public static EnterpriseHomeFragment enterpriseHome() {
        // Only created, not started, so the adapter and tabs are swapped before any page fragment
        // is made.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getContext(), MainActivity.class)).create();
        MainActivity main = controller.get();
        ViewPager2 pager = main.findViewById(R.id.pager);
        try {
            // The adapter is loaded by name through reflection and built with the activity; any
            // reflective failure fails the test as an AssertionError.
            Constructor<?> pages = Class.forName("com.huawei.holosens.ui.main.EnterpriseMainFragmentAdapter")
                    .getConstructor(FragmentActivity.class);
            // Lets the constructor be called even where it or its class is not public.
            pages.setAccessible(true);
            pager.setAdapter((FragmentStateAdapter) pages.newInstance(main));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        EnterpriseTabConfigStrategy tabs = new EnterpriseTabConfigStrategy(main);
        // The strategy is given to the activity and to the mediator below, so that tabs and pages
        // use the same strategy.
        main.setStrategy(tabs);
        // The personal tabs are cleared before the mediator adds one tab per enterprise page.
        main.getTabLayout().removeAllTabs();
        new TabLayoutMediator(main.getTabLayout(), pager, tabs).attach();
        // Starting only now makes the pager create its pages from the enterprise adapter.
        controller.start().resume().visible();
        EnterpriseHomeFragment[] home = new EnterpriseHomeFragment[1];
        waitUntil("enterprise home", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its view exists; the last one that matches is kept.
                if (f instanceof EnterpriseHomeFragment && f.getView() != null) {
                    home[0] = (EnterpriseHomeFragment) f;
                }
            }
            return home[0] != null;
        });
        return home[0];
    }

    /** The texts of the rows laid out on a phone-sized screen. */
    public static List<String> shown(RecyclerView list) {
        // An exact 1080 by 4000 measure and layout makes the RecyclerView create rows; without a
        // layout it would have no child views to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return visibleTexts(list);
    }

    public static View rowOf(RecyclerView list, String text) {
        // Only rows that are laid out are children, so the list must be laid out first, as shown()
        // does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists what is shown, so a wrong text is easy to spot.
        throw new AssertionError("no row shows " + text + ": " + shown(list));
    }

    @Test
    public void treeListsOrganizationsAndTheDevicesOfAnOpenedOne() {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        EnterpriseDevices.Org north = devices.addOrg(acme, devices.rootOrg(acme).id, "North site");
        devices.addDevice(acme, north.id, "dev1", "Gate camera", "IPC", true, 1);
        // dev2 sits under the root organization and is added offline, so one of the two cameras is
        // online.
        devices.addDevice(acme, devices.rootOrg(acme).id, "dev2", "Lobby camera", "IPC", false, 1);

        EnterpriseHomeFragment home = enterpriseHome();
        RecyclerView tree = home.getView().findViewById(R.id.rv);
        waitUntil("top organization's rows", () -> shown(tree).contains("Lobby camera"));
        assertTrue(shown(tree).contains("North site"));
        // The online count shows as "1" and "/2": dev1 online, dev2 offline.
        assertTrue("one of two cameras online", shown(tree).containsAll(java.util.Arrays.asList("1", "/2")));
        // dev1 lives under North site and stays hidden until that organization is opened.
        assertFalse(shown(tree).contains("Gate camera"));

        // The tap must land on the row's organization container to open it.
        rowOf(tree, "North site").findViewById(R.id.rl_org_container).performClick();
        waitUntil("opened organization's device", () -> shown(tree).contains("Gate camera"));
    }
}
