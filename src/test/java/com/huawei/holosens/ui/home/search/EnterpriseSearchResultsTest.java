/*
 * Tests the enterprise home search and the alarm filter's channel search against devices in the
 * stub cloud, reusing the row and text helpers of the enterprise device tree test. Both take the
 * same path: open the search type menu, choose its device row, type part of a name and wait for
 * the matching row. The second test also ticks that row, confirms and checks the result handed
 * back. typeMenu reaches the menu through its popupWindow field, because the menu's rows live in a
 * PopupWindow's content view, not in the activity's view tree.
 */
package com.huawei.holosens.ui.home.search;

import static com.huawei.holosens.ui.home.enterprise.EnterpriseDeviceTreeTest.rowOf;
import static com.huawei.holosens.ui.home.enterprise.EnterpriseDeviceTreeTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.EnterpriseSession;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashSet;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;

/** The enterprise searches find devices and channels by part of their names. */
public class EnterpriseSearchResultsTest extends EnterpriseSession {

    /**
     * Reads the private popupWindow field of the menu and returns its content view. A renamed or
     * missing field fails the test as an AssertionError instead of a checked exception.
     */
    static View typeMenu(EnterpriseSearchTypePopupWindow menu) {
        try {
            Field window = EnterpriseSearchTypePopupWindow.class.getDeclaredField("popupWindow");
            window.setAccessible(true);
            return ((PopupWindow) window.get(menu)).getContentView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeSearchFindsTheDeviceByPartOfItsName() {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        // Two devices sit under the root organization, and only one name contains "gate".
        devices.addDevice(acme, devices.rootOrg(acme).id, "dev1", "Gate camera", "IPC", true, 1);
        devices.addDevice(acme, devices.rootOrg(acme).id, "dev2", "Lobby camera", "IPC", true, 1);

        EnterpriseSearchActivity search = Robolectric.buildActivity(EnterpriseSearchActivity.class,
                new Intent(App.getContext(), EnterpriseSearchActivity.class)).setup().get();
        // The user picks devices in the search type menu, then types part of a name.
        search.findViewById(R.id.ll_cur_search_type).performClick();
        // Chooses devices as the search type, so the query typed below is matched against device
        // names.
        typeMenu(search.searchTypePopup).findViewById(R.id.rl_dev).performClick();
        ((TextView) search.findViewById(R.id.search_words)).setText("gate");
        RecyclerView results = search.findViewById(R.id.rv_search_result_list);
        // The lowercase "gate" finds "Gate camera", so the match here ignores case.
        waitUntil("device found", () -> shown(results).contains("Gate camera"));
        assertFalse(shown(results).contains("Lobby camera"));
    }

    @Test
    public void alarmFilterSearchPicksTheFoundChannel() {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        devices.addDevice(acme, devices.rootOrg(acme).id, "dev1", "Gate camera", "IPC", true, 1);

        // The enterprise build's alarm filter opens the channel search this way.
        Activity filter = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the channel search for selection with no channels preselected and request code
        // 1001; nextStarted captures the intent instead of it being launched.
        EnterpriseMsgDeviceSearchActivity.startForSelection(filter, new HashSet<>(), 1001);
        Intent next = nextStarted("channel search");
        EnterpriseMsgDeviceSearchActivity search = Robolectric.buildActivity(EnterpriseMsgDeviceSearchActivity.class, next)
                .setup().get();
        search.findViewById(R.id.ll_cur_search_type).performClick();
        typeMenu(search.searchTypePopup).findViewById(R.id.rl_dev).performClick();
        ((TextView) search.findViewById(R.id.search_words)).setText("gate");
        RecyclerView results = search.findViewById(R.id.rv_search_result_list);
        waitUntil("device found", () -> shown(results).contains("Gate camera"));
        // Ticks the found row, and tv_sure then confirms the choice.
        rowOf(results, "Gate camera").performClick();
        search.findViewById(R.id.tv_sure).performClick();
        // Confirming finishes the screen and sets a result intent whose SELECTED_CHANNEL list
        // holds the one ticked entry.
        assertTrue(search.isFinishing());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals(1, picked.getStringArrayListExtra("SELECTED_CHANNEL").size());
    }
}
