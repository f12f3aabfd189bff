// Stand-in for HMS in-app purchase's cashier page (not served; a billing service). It takes no
// payment: it closes at once, answering "cancelled" (60000), unless a test's own call
// (Iap.setOwnedPurchasesForTest) holds a purchase of the product, which it then hands back.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.util.IapClientHelper;

import org.json.JSONException;

import java.util.List;

public class CashierStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String productId = getIntent().getStringExtra("productId");
        List<String> data = Iap.ownedPurchaseData();
        List<String> signatures = Iap.ownedSignatures();
        for (int i = 0; i < data.size() && i < signatures.size(); i++) {
            try {
                if (productId != null && productId.equals(new InAppPurchaseData(data.get(i)).getProductId())) {
                    setResult(RESULT_OK, new Intent().putExtra("returnCode", 0)
                            .putExtra("inAppPurchaseData", data.get(i))
                            .putExtra("inAppDataSignature", signatures.get(i)));
                    finish();
                    return;
                }
            } catch (JSONException e) {
                // Not a purchase of this product.
            }
        }
        setResult(RESULT_CANCELED, new Intent().putExtra("returnCode", IapClientHelper.CANCELED));
        finish();
    }
}
