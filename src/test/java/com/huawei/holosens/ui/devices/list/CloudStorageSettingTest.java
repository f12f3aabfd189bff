package com.huawei.holosens.ui.devices.list;

import static com.huawei.holosens.ui.devices.list.DeviceJobsTest.NVR;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.buy.base.BuyActivity;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.hms.iap.CashierStandInActivity;
import com.huawei.hms.iap.Iap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The cloud-storage setting of an NVR channel whose package the test's own purchase paid for. */
public class CloudStorageSettingTest extends AppTestCase {

    @After
    public void noPurchase() {
        // Both lists are emptied together, because the purchase data and the signatures are given
        // as parallel lists that must stay the same length.
        Iap.setOwnedPurchasesForTest(Collections.emptyList(), Collections.emptyList());
    }

    /** The setting as the channel's cloud-storage detail opens it (for result). */
    private static CloudStorageSettingActivity setting(CloudStorageDetailActivity detail) {
        detail.findViewById(R.id.tv_cloud_storage_setting).performClick();
        // The tap starts the setting for result, so the intent is taken from the for-result queue,
        // not from getNextStartedActivity. Each call consumes one entry, which lets the second
        // test open a second setting from the same detail.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CloudStorageSettingActivity.class, intent).setup().get();
    }

    @Test
    public void withoutAPackageTheSettingOffersNoRow() {
        DeviceJobsTest.withNvr();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CloudStorageDetailActivity.startAction(caller, NVR, "1", "NVR");
        CloudStorageDetailActivity detail = Robolectric.buildActivity(CloudStorageDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        String none = detail.getString(R.string.cloud_storage_product_list_empty);
        // The package name reads the empty-product string only once the detail's lookup has
        // answered, so the setting opens after the detail knows there is no package.
        waitUntil("no package", () -> none.equals(((TextView) detail.findViewById(R.id.tv_package_name)).getText().toString()));
        CloudStorageSettingActivity setting = setting(detail);
        // The rows' absence has no event to wait on, so the test lets a fixed second of wall-clock
        // time pass for the setting's own lookup before it asserts.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil("looked up", () -> System.currentTimeMillis() > settled);
        // Neither the recording switch (which acts on the package) nor auto-pay shows.
        assertFalse(setting.isFinishing());
        assertFalse(setting.findViewById(R.id.oiv_cloud_switch).isShown());
        assertFalse(setting.findViewById(R.id.oiv_cloud_auto_pay).isShown());
    }

    @Test
    public void pausingTheRecordingIsSavedOnThePackage() {
        DeviceJobsTest.withNvr();
        // One purchase and its one signature, at the same index in the two lists. The product id
        // is the one bought below.
        Iap.setOwnedPurchasesForTest(
                Collections.singletonList("{\"productId\":\"cs_normal_7_month\",\"purchaseState\":0}"),
                Collections.singletonList("signature"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the buy flow for channel "1" of the NVR with the product id that the stubbed
        // purchase owns.
        BuyActivity.startBuy(caller, NVR, "1", "NOW", "cs_normal_7_month", "", "CONSUMABLE", 1);
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The buy screen starts the cashier page itself, and the test picks that intent up from
        // the started-activity queue.
        Intent cashierIntent = nextStarted("cashier page");
        CashierStandInActivity cashier = Robolectric.buildActivity(CashierStandInActivity.class, cashierIntent).setup().get();
        // Robolectric does not pass results between activities it builds separately, so the
        // cashier's result code and intent are handed to the buy screen by hand.
        shadowOf(buy).receiveResult(cashierIntent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        waitUntil("package bought", buy::isFinishing);

        CloudStorageDetailActivity.startAction(caller, NVR, "1", "NVR");
        CloudStorageDetailActivity detail = Robolectric.buildActivity(CloudStorageDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The state reads OPEN once the detail has found the package that was just bought.
        waitUntil("package shown", () -> "OPEN".equals(((TextView) detail.findViewById(R.id.tv_package_state)).getText().toString()));
        CloudStorageSettingActivity setting = setting(detail);
        OptionItemView recording = setting.findViewById(R.id.oiv_cloud_switch);
        // The switch starts checked once the setting has read the package, so the later click is a
        // pause and not a resume.
        waitUntil("recording on", recording::isChecked);
        recording.performClick();
        String done = setting.getString(R.string.opration_success);
        // The success toast marks the server's answer to the pause. The unchecked switch alone
        // would not show that the save finished.
        waitUntil("paused", () -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recording.isChecked());

        // A new setting screen from the same detail has nothing left over from the first one's
        // views, so its switch can only come from what the package now holds.
        OptionItemView again = setting(detail).findViewById(R.id.oiv_cloud_switch);
        // Waits a fixed second because an unchecked switch is also the state before the read, so
        // there is no change to wait for.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil("read again", () -> System.currentTimeMillis() > settled);
        // Read back from the package as paused (the first screen showed it on once read).
        assertFalse(again.isChecked());
    }
}
