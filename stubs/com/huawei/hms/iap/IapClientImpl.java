// Stand-in for HMS in-app purchase's client implementation (not served); see Iap.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.IsEnvReadyReq;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;

/**
 * Answers each call at once: the environment is always ready (code 0), owned purchases come from
 * Iap's test lists, and purchases open CashierStandInActivity, whereas HMS checks sign-in and
 * queries its servers.
 */
class IapClientImpl implements IapClient {

    private final Context context;

    IapClientImpl(Context context) {
        this.context = context;
    }

    @Override
    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult(new Status(0)));
    }

    @Override
    public Task<IsEnvReadyResult> isEnvReady(IsEnvReadyReq req) {
        return isEnvReady();
    }

    @Override
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent cashier = new Intent(context, CashierStandInActivity.class)
                .putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return Task.forResult(new PurchaseIntentResult(new Status(0, null, cashier)));
    }

    @Override
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.forResult(new OwnedPurchasesResult(Iap.ownedPurchaseData(), Iap.ownedSignatures()));
    }

    @Override
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(IapClientHelper.parseRespCodeFromIntent(data),
                data == null ? null : data.getStringExtra("inAppPurchaseData"),
                data == null ? null : data.getStringExtra("inAppDataSignature"));
    }
}
