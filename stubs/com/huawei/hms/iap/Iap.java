// Stand-in for HMS in-app purchase (com.huawei.hms.iap, not served): a billing service. It takes
// no payment. The environment is ready, a purchase intent opens CashierStandInActivity, and the
// owned purchases are those a test set: none by default, so every purchase ends unpaid. Only a
// test's own call may use setOwnedPurchasesForTest.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Iap {

    private static List<String> sOwnedPurchaseData = Collections.emptyList();
    private static List<String> sOwnedSignatures = Collections.emptyList();

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClientImpl(activity);
    }

    public static IapClient getIapClient(Context context) {
        return new IapClientImpl(context);
    }

    /** For tests only: the purchase data (JSON) and signatures that obtainOwnedPurchases answers. */
    public static void setOwnedPurchasesForTest(List<String> purchaseData, List<String> signatures) {
        sOwnedPurchaseData = new ArrayList<>(purchaseData);
        sOwnedSignatures = new ArrayList<>(signatures);
    }

    static List<String> ownedPurchaseData() {
        return sOwnedPurchaseData;
    }

    static List<String> ownedSignatures() {
        return sOwnedSignatures;
    }
}
