/*
 * Tests the cloud-storage package selection for a personal account's camera. cameraSynced() binds
 * one camera through the cloud stub and stores its channels in the app's database. The channel
 * pickers read their channels from there. One test goes from the device list through
 * SelectPackageActivity to the purchase intent. The other test finds the channel by search and
 * opens package selection.
 */
package com.huawei.holosens.ui.buy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.buy.base.BuyActivity;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSearchDeviceActivity;
import com.huawei.holosens.ui.buy.cloudstorage.SelectDeviceForCloudStorageActivity;
import com.huawei.holosens.ui.buy.cloudstorage.SelectPackageActivity;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.utils.JumpLiveBroadUtil;


import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.OnboardRoutes;

/** Choosing a camera's channel and a cloud-storage package for it. */
public class PackageSelectionTest extends AppTestCase {

    /** A personal account with one camera, its channels synced into the app's database. */
    static void cameraSynced() {
        // The steps run in order: login, create the camera in the stub, bind it through the app's
        // API and wait for the stub to record the binding. Only then are the channels synced into
        // the database.
        ManualAddDeviceTest.login();
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00002", "ABC123", "Admin1234", "IPC", 1);
        // The subscription result is ignored; the following wait polls the stub instead.
        Api.Imp.personalAddHoloDevice("21A0CAM00002", "ABC123").subscribe();
        waitUntil("bound", () -> OnboardRoutes.bound("21A0CAM00002") != null);
        // A one-element array lets the subscriber lambda flag completion, since a local variable
        // it captures must be effectively final.
        boolean[] done = new boolean[1];
        JumpLiveBroadUtil.putChannalListIntoDB().subscribe(r -> done[0] = true);
        waitUntil("channels stored", () -> done[0]);
    }

    /**
     * Calls the item click listener for adapter position 0, so no row has to be laid out.
     */
    private static void tapFirst(RecyclerView list) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
    }

    @Test
    public void chosenChannelGetsAPackageOrdered() {
        cameraSynced();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectDeviceForCloudStorageActivity.start(caller);
        SelectDeviceForCloudStorageActivity devices = Robolectric.buildActivity(SelectDeviceForCloudStorageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = devices.findViewById(R.id.device_recycler);
        // The camera's single channel is the only row expected.
        waitUntil("channel listed", () -> list.getAdapter().getItemCount() == 1);
        tapFirst(list);
        Intent intent = nextStarted("package selection");
        // The channel id has the form device id, slash, channel index; here it is the camera's id
        // and channel 0.
        assertEquals("21A0CAM00002/0", intent.getStringExtra("device_channel_id"));
        SelectPackageActivity packages = Robolectric.buildActivity(SelectPackageActivity.class, intent).setup().get();
        RecyclerView packageList = packages.findViewById(R.id.rv_package_list);
        // The adapter is null until the packages are set, so both conditions are checked.
        waitUntil("packages listed", () -> packageList.getAdapter() != null && packageList.getAdapter().getItemCount() > 0);
        // Nothing in use: the subscription package is chosen first, at its price.
        assertEquals(packages.getString(R.string.cny_price, "9.90"),
                ((TextView) packages.findViewById(R.id.tv_pay_amount)).getText().toString());
        View pay = packages.findViewById(R.id.btn_pay);
        // Pay stays disabled until the protocol checkbox is ticked, as the next two clicks show.
        assertEquals(false, pay.isEnabled());
        packages.findViewById(R.id.cb_protocol_checkbox).performClick();
        pay.performClick();
        Intent buy = nextStarted("purchase");
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        // The product ordered is the subscription package chosen by default, whose price was
        // checked above.
        assertEquals("cs_motion_7_month", buy.getStringExtra("product_id"));
        assertEquals("21A0CAM00002", buy.getStringExtra("device_id"));
    }

    @Test
    public void searchFindsTheChannelByName() {
        cameraSynced();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CloudStorageSearchDeviceActivity.start(caller);
        CloudStorageSearchDeviceActivity search = Robolectric.buildActivity(CloudStorageSearchDeviceActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_search);
        ((TextView) search.findViewById(R.id.et_search_words)).setText("nothing like it");
        waitUntil("no match", () -> list.getAdapter().getItemCount() == 0);
        ((TextView) search.findViewById(R.id.et_search_words)).setText("CAM00002");
        waitUntil("channel found", () -> list.getAdapter().getItemCount() == 1);
        tapFirst(list);
        assertEquals(SelectPackageActivity.class.getName(), nextStarted("package selection").getComponent().getClassName());
    }
}
