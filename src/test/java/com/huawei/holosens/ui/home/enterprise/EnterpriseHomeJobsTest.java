/*
 * The enterprise favorites list: a logged-in account is made manager of one enterprise, chosen as
 * current in local storage. One camera channel is added as a favorite on the stub server. The test
 * opens the list, waits for the one row, then selects all, deletes and confirms. It checks both
 * the server's favorites and the list's rows.
 */
package com.huawei.holosens.ui.home.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.home.HomeJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;

/** Jobs of the enterprise home: the favorites list and deleting from it. */
public class EnterpriseHomeJobsTest extends AppTestCase {

    /** A logged-in manager of one enterprise, chosen as the current one (as the chooser stores it). */
    static CloudState.Enterprise inEnterprise(CloudState.Account me) {
        // The enterprise and the membership exist only on the stub server; the local store is what
        // the app reads as the current choice.
        CloudState.Enterprise acme = CloudServer.state().addEnterprise("Acme");
        CloudServer.state().join(me, acme, 1);
        // The key string must match the stored key exactly, spelling included.
        LocalStore.INSTANCE.putString("current_enterprirse", acme.enterpriseId);
        return acme;
    }

    @Test
    public void favoritesAreListedAndDeletedOnTheServer() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        CloudState.Enterprise acme = inEnterprise(me);
        EnterpriseDevices devices = CloudServer.devices();
        EnterpriseDevices.Org root = devices.rootOrg(acme);
        devices.addDevice(acme, root.id, "dev1", "Gate camera", "IPC", true, 1);
        // The favorite is the device's channel "0".
        devices.addFavorite(me, acme, "dev1", "0");

        FavoriteListActivity list = Robolectric.buildActivity(FavoriteListActivity.class,
                new Intent(App.getContext(), FavoriteListActivity.class)).setup().get();
        RecyclerView recycler = list.findViewById(R.id.favorite_recycler);
        // The adapter is null until the list is filled, hence the null check before the count.
        waitUntil("favorite listed", () -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 1);

        // The right button of the top bar, then select-all and delete, lead to a confirm dialog.
        list.findViewById(R.id.event_track_fl_right).performClick();
        list.findViewById(R.id.all_selected_whole).performClick();
        list.findViewById(R.id.delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        // The deletion must reach the server before the list is expected to empty.
        waitUntil("favorite deleted", () -> devices.favoritesOf(me, acme).isEmpty());
        waitUntil("list emptied", () -> recycler.getAdapter().getItemCount() == 0);
        assertTrue(devices.favoritesOf(me, acme).isEmpty());
    }
}
