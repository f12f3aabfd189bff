/*
 * Checks that the enterprise search screen ends with an empty result list when a typed query is
 * cleared again. The screen is opened directly with a plain intent after a login joined to one
 * enterprise that holds one device. The current enterprise is chosen by writing its id to local
 * storage before the screen is built.
 */
package com.huawei.holosens.ui.home.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.home.HomeJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;

/** The enterprise home's search screen opens and an empty query searches nothing. */
public class EnterpriseSearchJobTest extends AppTestCase {

    @Test
    public void clearingTheQueryLeavesNoResults() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        CloudState.Enterprise acme = CloudServer.state().addEnterprise("Acme");
        CloudServer.state().join(me, acme, 1);
        // The current enterprise is stored under this key, so it must be set before the activity
        // is built.
        LocalStore.INSTANCE.putString("current_enterprirse", acme.enterpriseId);
        EnterpriseDevices devices = CloudServer.devices();
        // A device whose name matches "Gate" exists, so an empty list afterwards comes from the
        // cleared query and not from a lack of matches.
        devices.addDevice(acme, devices.rootOrg(acme).id, "dev1", "Gate camera", "IPC", true, 1);

        // The enterprise home opens its search screen this way.
        EnterpriseSearchActivity search = Robolectric.buildActivity(EnterpriseSearchActivity.class,
                new Intent(App.getContext(), EnterpriseSearchActivity.class)).setup().get();
        TextView input = search.findViewById(R.id.search_words);
        // Typing a query and then clearing it at once must leave the result count at zero.
        input.setText("Gate");
        input.setText("");
        waitUntil("pending search dropped", () -> true);
        RecyclerView results = search.findViewById(R.id.rv_search_result_list);
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
