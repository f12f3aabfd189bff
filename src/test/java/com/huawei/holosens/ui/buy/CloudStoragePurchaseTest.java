/*
 * Runs the cloud-storage purchase through BuyActivity and the cashier page that BuyActivity
 * starts. It checks the purchase's result code, its toast and what the orders page lists
 * afterwards. buy() logs in and starts BuyActivity the way a caller would. It then runs
 * CashierStandInActivity and hands that page's result back to BuyActivity. What Iap reports as
 * owned decides the path taken. Empty lists give the cancelled path, and an owned purchase of
 * PRODUCT gives the delivered path.
 */
package com.huawei.holosens.ui.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.buy.base.BuyActivity;
import com.huawei.holosens.ui.mine.order.OrderDetailActivity;
import com.huawei.holosens.ui.mine.order.OrderListActivity;
import com.huawei.holosens.ui.mine.settings.MineSettingsTest;
import com.huawei.hms.iap.CashierStandInActivity;
import com.huawei.hms.iap.Iap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The cloud-storage purchase behind the in-app purchase stand-in, which answers unpaid. */
public class CloudStoragePurchaseTest extends AppTestCase {
    /**
     * The same product id goes into the order and into the owned purchase JSON of the delivered
     * test.
     */
    private static final String PRODUCT = "cs_normal_7_month";

    /**
     * Iap's owned purchases are set through a static call, so they are reset to empty after each
     * test. Otherwise one test's purchase would carry into the next.
     */
    @After
    public void noPurchase() {
        Iap.setOwnedPurchasesForTest(Collections.emptyList(), Collections.emptyList());
    }

    /** Places the order as SelectPackageActivity does and runs the cashier page it opens. */
    private BuyActivity buy() {
        MineSettingsTest.loggedIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // startBuy starts BuyActivity from the caller; the intent it fired is read back from the
        // caller's shadow to build the real screen.
        BuyActivity.startBuy(caller, "dev-1", "0", "NOW", PRODUCT, "", "CONSUMABLE", 1);
        Intent buyIntent = shadowOf(caller).getNextStartedActivity();
        ActivityController<BuyActivity> controller = Robolectric.buildActivity(BuyActivity.class, buyIntent).setup();
        BuyActivity buy = controller.get();
        // BuyActivity starts the cashier page during setup, so the next started intent must be
        // that page.
        Intent cashierIntent = nextStarted("cashier page");
        assertEquals(CashierStandInActivity.class.getName(), cashierIntent.getComponent().getClassName());
        CashierStandInActivity cashier = Robolectric.buildActivity(CashierStandInActivity.class, cashierIntent).setup().get();
        ShadowActivity shadowCashier = shadowOf(cashier);
        // Delivers whatever result and data the cashier page set during its setup back to
        // BuyActivity, as onActivityResult would receive them.
        shadowOf(buy).receiveResult(cashierIntent, shadowCashier.getResultCode(), shadowCashier.getResultIntent());
        return buy;
    }

    @Test
    public void unpaidPurchaseIsCancelledAndListsNoOrder() {
        BuyActivity buy = buy();
        waitUntil("purchase closed", buy::isFinishing);
        // 60000 is the result code this test expects BuyActivity to finish with on the unpaid
        // path.
        assertEquals(60000, shadowOf(buy).getResultCode());
        assertEquals(buy.getString(R.string.cancel_payment), ShadowToast.getTextOfLatestToast());
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(App.getContext(), OrderListActivity.class)).setup().get();
        // The orders page shows its empty view, which means no order was recorded for the
        // cancelled purchase.
        waitUntil("orders loaded", () -> orders.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void purchaseSetByTheTestIsDelivered() {
        // One owned purchase, with purchaseState 0, and its signature; the two lists pair up by
        // index.
        Iap.setOwnedPurchasesForTest(
                Collections.singletonList("{\"productId\":\"" + PRODUCT + "\",\"purchaseState\":0}"),
                Collections.singletonList("signature"));
        BuyActivity buy = buy();
        waitUntil("purchase closed", buy::isFinishing);
        // 1002 is the result code expected on the delivered path.
        assertEquals(1002, shadowOf(buy).getResultCode());
        assertEquals(buy.getString(R.string.purchase_success), ShadowToast.getTextOfLatestToast());
        // The paid order is what the orders page lists.
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(App.getContext(), OrderListActivity.class)).setup().get();
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        // Exactly one order is expected, namely the one just paid.
        waitUntil("order listed", () -> list.getAdapter().getItemCount() == 1);
        // Its detail shows what was bought, for how much, under which order.
        // The drawn row, as tall as its content.
        waitUntil("order drawn", () -> list.getChildCount() == 1);
        // The drawn row must be shorter than the list, so a row that filled the whole list height
        // fails here.
        assertTrue(list.getChildAt(0).getHeight() < list.getHeight());
        list.getChildAt(0).performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                nextStarted("order detail")).setup().get();
        assertEquals("All-day recording, 7 days, one month",
                ((TextView) detail.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals(detail.getString(R.string.cny_price, "19.90"),
                ((TextView) detail.findViewById(R.id.tv_actual_payment)).getText().toString());
        // Only the prefix is checked because the rest of the order id is not fixed by the test.
        assertTrue(((TextView) detail.findViewById(R.id.tv_order_id)).getText().toString().startsWith("order-"));
    }
}
