/*
 * Runs one in-app purchase in a transparent, portrait, dialog-style activity and reports the
 * outcome to its caller through setResult. onCreate reads the extras that startBuy set and calls
 * doBuy2. When AppUtils.isHmsCoreInstalled() is false, doBuy2 first fetches an access token.
 * checkIsEnvReady2 then checks the IAP environment and may open a login page under request code
 * 1006; placeOrderRequest creates a server order; startPurchase opens the cashier page under
 * request code 6666. onActivityResult handles both pages: a paid order goes to
 * uploadPurchaseRecord, and several return codes fall back to checkOwnedPurchase, which searches
 * owned purchases for this product.
 */
package com.huawei.holosens.ui.buy.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyReq;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.login.HwATBean;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageViewModel;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.OrderResultBean;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;

import rx.functions.Action1;

import timber.log.Timber;

public class BuyActivity extends BaseActivity {
    public ImageView loadingImage;
    public TextView loadingMessage;
    /**
     * Set to true only by onBackPressed in this class; the guards in the flow methods and in most
     * of their callbacks return early when it is true or mActivity is null, so no further step
     * starts after the user backs out.
     */
    public boolean isFinishing = false;

    /**
     * Purchase parameters copied from the intent extras by readIntentExtras; productId is also
     * matched against owned purchases, productType picks the price type and shiftType the payload
     * code.
     */
    public String deviceId;
    public String channelId;
    public String shiftType;
    public String productId;
    public String discountCode;
    public String productType;

    public PayViewModel payViewModel;
    /**
     * Filled only in doBuy2 when AppUtils.isHmsCoreInstalled() is false, then wrapped into
     * reserved info by CloudStorageViewModel.buildReservedInfo for the environment check, the
     * purchase intent and the owned-purchase query; otherwise it stays null.
     */
    public String accessToken;
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced on every SDK level except API 26; the SuppressLint on this method
        // covers the fixed orientation.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        FileUtil.writeLog("purchase_log", "BuyActivity - onCreate.");
        // Touching outside the dialog-style window does not close it, so the purchase is left only
        // through the back key or the flow itself.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_activity_buy);

        // Extras must be read before doBuy2 runs at the end of onCreate, because the order and
        // purchase requests read these fields.
        readIntentExtras();

        payViewModel = new ViewModelProvider(this, new PayViewModelFactory()).get(PayViewModel.class);
        loadingImage = findViewById(R.id.iv_loading);
        // The project's own ProgressBar serves as the drawable of loadingImage, so the spinner is
        // drawn inside that image view.
        ProgressBar progressBar = new ProgressBar(this, loadingImage, true);
        loadingImage.setImageDrawable(progressBar);
        loadingMessage = findViewById(R.id.tv_loading_msg);
        loadingMessage.setText(R.string.paying);

        // Starts the chain; each later step replaces loadingMessage with the name of its stage.
        doBuy2();
    }

    /**
     * Gives the passed status view a transparent background, in line with the transparent window
     * set in onStart.
     */
    public void Y0(View status) {
        status.setBackgroundColor(getColor(R.color.transparent));
    }

    public int e0() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Packs the arguments under the same extra keys that readIntentExtras reads back and starts
     * this activity for a result, so the caller receives codes such as 1002 after a successful
     * upload, 1001 when no purchase can be confirmed and 60000 on a cancelled payment. A null
     * argument is read back as null.
     */
    public static void startBuy(Activity activity, String deviceId, String channelId, String shiftType, String productId, String discountCode, String productType, int requestCode) {
        Intent intent = new Intent(activity, BuyActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("shift_type", shiftType);
        intent.putExtra("product_id", productId);
        intent.putExtra("discount_code", discountCode);
        intent.putExtra("product_type", productType);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Clears the window background each time the activity starts, so only the layout's own
        // views are drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6666 is the request code that startPurchase passes to startResolutionForResult when it
        // opens the cashier page.
        if (requestCode == 6666) {
            // Without data there is nothing to parse, so the caller gets 1001, the same code used
            // when no owned purchase can be found.
            if (data == null) {
                FileUtil.writeLog("purchase_log", "BuyActivity:onActivityResult - REQUEST_CODE_PURCHASE: 返回data为null.");
                Timber.e("onActivityResult - data is null");
                setResult(1001);
                finish();
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(BuyActivity.this).parsePurchaseResultInfoFromIntent(data);
            Timber.d(new Gson().toJson(purchaseResultInfo));
            FileUtil.writeLog("purchase_log", "BuyActivity:onActivityResult() - purchaseResultInfo: " + new Gson().toJson(purchaseResultInfo));

            // Code 0 carries purchase data and its signature, which go straight to upload. 60051,
            // -1 and 1 carry none, so the owned purchases are queried to recover an order that may
            // already be paid. 60000 and 30002 are also passed back as result codes. 60005 and
            // unknown codes close with a toast and set no result.
            switch (purchaseResultInfo.getReturnCode()) {
                case 0:
                    uploadPurchaseRecord(purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature());
                    break;
                case 60051:
                    checkOwnedPurchase();
                    break;
                case 60000:
                    Timber.e("user cancel payment.");
                    setResult(60000);
                    ToastUtils.show(mActivity, R.string.cancel_payment);
                    finish();
                    break;
                case 60005:
                    ToastUtils.show(mActivity, R.string.check_network_configuration);
                    finish();
                    break;
                case -1:
                    checkOwnedPurchase();
                    break;
                case 1:
                    checkOwnedPurchase();
                    break;
                case 30002:
                    Timber.e("query payment result timeout.");
                    setResult(30002);
                    ToastUtils.show(mActivity, R.string.query_payment_result_timeout);
                    finish();
                    break;
                default:
                    ToastUtils.show(mActivity, "error: " + purchaseResultInfo.getReturnCode());
                    Timber.v("purchase result code: %s", purchaseResultInfo.getReturnCode());
                    finish();
                    break;
            }
        }

        // 从华为帐号登录页面返回
        if (requestCode == 1006 && data != null) {
            int respCode = IapClientHelper.parseRespCodeFromIntent(data);
            if (respCode == 0) {
                checkIsEnvReady2();
            } else if (respCode == 60000) {
                Timber.e("login canceled.");
                ToastUtils.show(mActivity, R.string.login_canceled);
                finish();
            } else {
                Timber.d("登录失败");
                setResult(2001);
                ToastUtils.show(mActivity, R.string.login_failed);
                finish();
            }
        }
    }

    /**
     * 检查是否存在已购买但是未发货的商品
     */
    public final void checkOwnedPurchase() {
        FileUtil.writeLog("purchase_log", "checkOwnedPurchase - mActivity == null: " + (mActivity == null) + ", mIsFinishing: " + isFinishing);
        if (mActivity == null || isFinishing) {
            return;
        }
        loadingMessage.setText(R.string.checking_owned_purchase);
        // The request asks for the purchases the account already owns.
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // Mirrors startPurchase. When AppUtils.isHmsCoreInstalled() is false, the request carries reserved info
        // built from accessToken, which doBuy2 fetched beforehand.
        if (!AppUtils.isHmsCoreInstalled()) {
            req.setReservedInfor(CloudStorageViewModel.buildReservedInfo("", accessToken));
        }
        // Uses the same price type as the purchase intent, so a subscription is looked up among
        // subscriptions and any other product among consumables.
        req.setPriceType(getPriceType());
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                FileUtil.writeLog("purchase_log", "obtainOwnedPurchases success - mActivity == null: " + (mActivity == null) + ", mIsFinishing: " + isFinishing);
                Timber.e("obtainOwnedPurchases success.");
                if (mActivity == null || isFinishing) {
                    return;
                }
                // A null result or an empty data or signature list leaves nothing to upload, so
                // the caller gets 1001.
                if (result == null || ArrayUtil.isEmpty(result.getInAppPurchaseDataList()) || ArrayUtil.isEmpty(result.getInAppSignature())) {
                    // 失败
                    Timber.d("支付失败");
                    loadingMessage.setText(R.string.payment_failed);
                    setResult(1001);
                    finish();
                    FileUtil.writeLog("purchase_log", "obtainOwnedPurchases success, but data empty.");
                } else {
                    List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                    List<String> inAppSignature = result.getInAppSignature();
                    // Data and signatures are paired by index, and the loop stops at the end of
                    // the shorter list. Only the first entry whose product id equals productId and
                    // whose purchase state is 0 is uploaded, and the method returns right after
                    // that.
                    for(int i=0; i<inAppPurchaseDataList.size() && i<inAppSignature.size(); i++){
                        String purchaseData = inAppPurchaseDataList.get(i);
                        String dataSignature = inAppSignature.get(i);
                        FileUtil.writeLog("purchase_log", "checkOwnedPurchase success - inAppPurchaseData: " + purchaseData + "; inAppSignature: " + dataSignature);
                        Timber.e("checkOwnedPurchase success - inAppPurchaseData: %s; inAppSignatures: %s", purchaseData, dataSignature);
                        // One entry that fails to parse ends the whole search with 1001, even if a
                        // later entry would have matched.
                        try {
                            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(purchaseData);
                            Timber.d("purchase 商品ID：%s，购买状态：%s", inAppPurchaseData.getProductId(), inAppPurchaseData.getPurchaseState());
                            FileUtil.writeLog("purchase_log", "purchase result 商品ID：" + inAppPurchaseData.getProductId() + "，本次购买的商品ID: " + productId + "，购买状态：" + inAppPurchaseData.getPurchaseState());

                            // 判断是否本次购买的商品还未发货
                            if(Objects.equals(inAppPurchaseData.getProductId(), productId) && inAppPurchaseData.getPurchaseState() == 0) {
                                // 上报购买信息
                                Timber.e("是本次购买的商品，即将上传购买数据。");
                                FileUtil.writeLog("purchase_log", "是本次购买的商品，即将上传购买数据。");
                                uploadPurchaseRecord(purchaseData, dataSignature);
                                return;
                            }
                        } catch (JSONException e) {
                            Timber.d("purchase JSON 解析异常 %s", e.getMessage());
                            FileUtil.writeLog("purchase_log", "obtainOwnedPurchases success - purchase JSON 解析异常 " + e.getMessage());
                            setResult(1001);
                            finish();
                            return;
                        }
                    }
                    // Reached only when no entry matched this product in purchase state 0.
                    FileUtil.writeLog("purchase_log", "补单列表里面没有找到本次购买的商品订单");
                    Timber.d("支付失败");
                    setResult(1001);
                    finish();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(final Exception e) {
                FileUtil.writeLog("purchase_log", "obtainOwnedPurchases fail. mActivity == null: " + (mActivity == null) + ", mIsFinishing: " + isFinishing);
                Timber.e("obtainOwnedPurchases fail.");
                if (mActivity == null || isFinishing) {
                    return;
                }
                Timber.d(e);
                // Only an IapApiException carries a status worth logging; every failure path here
                // ends with 1001.
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    int returnCode = iapApiException.getStatusCode();
                    Timber.d("purchase 查询未发货商品异常，status: %s, returnCode : %s", status, returnCode);
                    FileUtil.writeLog("purchase_log", "purchase 查询未发货商品异常，status: " + status.toString() + ", returnCode : " + returnCode);
                }
                setResult(1001);
                finish();
            }
        });
    }

    /**
     * Formats the payload string resource with the user id, deviceId, channelId and the shift
     * code; for example, shiftType "NEXT" puts -1 in the fourth argument.
     */
    public final String getDeveloperPayload() {
        return getString(R.string.purchase_intent_developer_payload, AppUtils.getUserId(), deviceId, channelId, getShiftTypeCode());
    }

    /**
     * Closes without setting a result of its own, so the caller sees any result set earlier, or
     * RESULT_CANCELED if none was set.
     */
    public final void showErrorAndClose(@StringRes int resId) {
        ToastUtils.show(mActivity, resId);
        finish();
    }

    /**
     * Builds the purchase intent from the reserved information of the server order. With HMS Core
     * that information is passed as is; without it, CloudStorageViewModel.buildReservedInfo wraps
     * it with accessToken.
     */
    public final void startPurchase(String reservedInformation) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(getPriceType());
        req.setDeveloperPayload(getDeveloperPayload());
        FileUtil.writeLog("purchase_log", "developerPayload send to iap: " + req.getDeveloperPayload());
        Timber.e("developerPayload send to iap: %s", req.getDeveloperPayload());
        if (AppUtils.isHmsCoreInstalled()) {
            req.setReservedInfor(reservedInformation);
        } else {
            req.setReservedInfor(CloudStorageViewModel.buildReservedInfo(reservedInformation, accessToken));
        }
        // Requests this signature scheme for the returned purchase data. The data and its
        // signature are then handed to payViewModel.uploadPurchaseData by uploadPurchaseRecord.
        req.setSignatureAlgorithm("SHA256WithRSA/PSS");
        // Written to Timber and purchase_log before the call, so the exact request is on record
        // even if it fails.
        logPurchaseIntent(req);
        Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(final PurchaseIntentResult result) {
                FileUtil.writeLog("purchase_log", "createPurchaseIntent success. mActivity == null: " + (mActivity == null) + ", mIsFinishing: " + isFinishing);
                Timber.e("createPurchaseIntent success.");
                if (mActivity == null || isFinishing) {
                    return;
                }

                Status status = result.getStatus();
                FileUtil.writeLog("purchase_log", status.toString());
                // Only a status with a resolution can open the cashier page; its result comes back
                // to onActivityResult under 6666.
                if (status.hasResolution()) {
                    try {
                        FileUtil.writeLog("purchase_log", "start payment page.");
                        loadingMessage.setText(R.string.starting_cashier_page);
                        status.startResolutionForResult(mActivity, 6666);
                    } catch (IntentSender.SendIntentException exp) {
                        FileUtil.writeLog("purchase_log", "start payment page get exception: " + exp);
                        Timber.d(exp);
                        loadingMessage.setText(ResUtils.getString(R.string.cashier_start_fail));
                        showErrorAndClose(R.string.cashier_start_fail);
                    }
                } else {
                    FileUtil.writeLog("purchase_log", "no resolution.");
                    Timber.e("no resolution.");
                    loadingMessage.setText(ResUtils.getString(R.string.create_purchase_failed));
                    showErrorAndClose(R.string.create_purchase_failed);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(final Exception e) {
                FileUtil.writeLog("purchase_log", "createPurchaseIntent fail. mActivity == null: " + (mActivity == null) + ", mIsFinishing: " + isFinishing);
                Timber.e("createPurchaseIntent fail.");
                if (mActivity == null || isFinishing) {
                    return;
                }
                Timber.d(e);

                Timber.e("createPurchaseIntent - onFailure");
                loadingMessage.setText(ResUtils.getString(R.string.create_purchase_failed));
                showErrorAndClose(R.string.create_purchase_failed);
            }
        });
    }

    /**
     * Serializes the whole request with Gson into both Timber and the purchase_log file.
     */
    public final void logPurchaseIntent(PurchaseIntentReq req){
        Timber.d("PurchaseIntentReq : %s", new Gson().toJson(req));
        FileUtil.writeLog("purchase_log", "PurchaseIntentReq: " + new Gson().toJson(req));
    }

    /**
     * Any productType other than exactly "SUBSCRIPTION", null included, is treated as consumable.
     */
    public final int getPriceType() {
        return "SUBSCRIPTION".equals(productType) ? IapClient.PriceType.IN_APP_SUBSCRIPTION : IapClient.PriceType.IN_APP_CONSUMABLE;
    }

    /**
     * Maps "NOW" to 1, "NEXT" to -1, and anything else, null included, to 0.
     */
    public final int getShiftTypeCode(){
        if("NOW".equals(shiftType)){
            return 1;
        }else if("NEXT".equals(shiftType)){
            return -1;
        }else {
            return 0;
        }
    }

    /**
     * Sends the purchase data and signature through payViewModel. Only an IVM success sets 1002
     * and shows the success toast. An error code that ErrorUtil.checkIVMError recognises shows its
     * own message; any other failure shows the generic upload error. Neither failure path sets a
     * result.
     */
    public final void uploadPurchaseRecord(String purchaseData, String dataSignature) {
        FileUtil.writeLog("purchase_log", "uploadPurchaseData - mActivity == null: " + (mActivity == null) + ", mIsFinishing: " + isFinishing);
        if (mActivity == null || isFinishing) {
            return;
        }

        loadingMessage.setText(R.string.uploading_order_data);
        payViewModel.uploadPurchaseData(purchaseData, dataSignature)
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> responseData) {
                        FileUtil.writeLog("purchase_log", "uploadPurchase resp: " + responseData.toString());
                        if (responseData.hasIVMSuccess()) {
                            setResult(1002);
                            ToastUtils.show(mActivity, R.string.purchase_success);
                            finish();
                        } else {
                            if(ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                                finish();
                            }else {
                                showErrorAndClose(R.string.upload_purchase_data_failed);
                            }
                        }
                    }
                });
    }

    /**
     * Reached from doBuy2 and again after a successful login; on success it goes straight to
     * placeOrderRequest, whose own guard stops a finished activity.
     */
    public final void checkIsEnvReady2(){
        FileUtil.writeLog("purchase_log", "BuyActivity:checkIsEnvReady() - mActivity == null:" + (mActivity == null) + ", mIsFinishing: " + isFinishing);
        if (mActivity == null || isFinishing) {
            return;
        }

        loadingMessage.setText(R.string.checking_payment_env);
        IapClient iapClient = Iap.getIapClient(mActivity);
        Task<IsEnvReadyResult> task;
        // Without HMS Core, the check needs a request that carries reserved info built from
        // accessToken, so doBuy2 must have stored the token first.
        if (AppUtils.isHmsCoreInstalled()) {
            task = iapClient.isEnvReady();
        } else {
            IsEnvReadyReq isEnvReadyReq = new IsEnvReadyReq();
            isEnvReadyReq.setReservedInfor(CloudStorageViewModel.buildReservedInfo("", accessToken));
            task = iapClient.isEnvReady(isEnvReadyReq);
        }

        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                FileUtil.writeLog("purchase_log", "BuyActivity:checkIsEnvReady() - isEnvReady success.");
                Timber.e("isEnvReady success.");
                placeOrderRequest();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(final Exception err) {
                FileUtil.writeLog("purchase_log", "BuyActivity:checkIsEnvReady() - isEnvReady fail. mActivity == null:" + (mActivity == null) + ", mIsFinishing: " + isFinishing);
                Timber.e("isEnvReady fail.");
                if (mActivity == null || isFinishing) {
                    return;
                }
                Timber.d(err);
                FileUtil.writeLog("purchase_log", "BuyActivity:checkIsEnvReady() - isEnvReady fail. exception: " + err.toString());
                if (err instanceof IapApiException) {
                    final Status status = ((IapApiException) err).getStatus();
                    // 60050 opens the login page through the status resolution when there is one;
                    // the result returns to onActivityResult under 1006, which repeats this check.
                    if (status.getStatusCode() == 60050) {
                        FileUtil.writeLog("purchase_log", "ORDER_HWID_NOT_LOGIN");
                        if (status.hasResolution()) {
                            try {
                                FileUtil.writeLog("purchase_log", "start login activity.");
                                status.startResolutionForResult(mActivity, 1006);
                            } catch (IntentSender.SendIntentException exp) {
                                FileUtil.writeLog("purchase_log", "start login activity get exception: " + exp);
                                Timber.e("isEnvReady fail, code: %s", status.getStatusCode());
                                showErrorAndClose(R.string.hms_core_login_start_failed);
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        FileUtil.writeLog("purchase_log", "ORDER_ACCOUNT_AREA_NOT_SUPPORTED");
                        showErrorAndClose(R.string.iap_not_support_current_account_area);
                    } else {
                        FileUtil.writeLog("purchase_log", "other status code: " + status.getStatusCode());
                        Timber.e("isEnvReady fail, code: %s", status.getStatusCode());
                        showErrorAndClose(R.string.iap_not_support);
                    }
                } else {
                    FileUtil.writeLog("purchase_log", "not IapApiException.");
                    showErrorAndClose(R.string.iap_not_support);
                }
            }
        });
    }

    /**
     * Asks the server to create an order for the device, channel, shift, product and discount
     * code; only a successful response with data goes on to startPurchase, carrying the order's
     * reserved information.
     */
    public final void placeOrderRequest() {
        FileUtil.writeLog("purchase_log", "BuyActivity:placeOrder() - mActivity == null: " + (mActivity == null) + ", mIsFinishing: " + isFinishing);
        if (mActivity == null || isFinishing) {
            return;
        }

        loadingMessage.setText(R.string.placing_order);
        payViewModel.placeOrder(deviceId, channelId, shiftType, productId, discountCode)
                .subscribe(new Action1<ResponseData<OrderResultBean>>() {
                    @Override
                    public void call(ResponseData<OrderResultBean> responseData) {
                        FileUtil.writeLog("purchase_log", "BuyActivity:placeOrder() - resp: " + responseData.toString());
                        if(responseData.isSuccess() && !responseData.isDataNull()){
                            startPurchase(responseData.getData().getReservedInformation());
                            return;
                        }

                        handleOrderResult(responseData);
                    }
                });
    }

    /**
     * A failed response is passed to showErrorToastIfNeed. If ErrorUtil classes its code or error
     * code as an account error, the activity stays open; otherwise it closes. A successful
     * response with null data reaches the last line and shows the place-order failure.
     */
    public final void handleOrderResult(ResponseData<OrderResultBean> responseData) {
        if(!responseData.isSuccess()) {
            showErrorToastIfNeed(responseData);
            if(ErrorUtil.INSTANCE.isAccountErrorCode(responseData.getCode()) || ErrorUtil.INSTANCE.isAccountErrorMessage(responseData.getErrorCode())) return;
            finish();
            return;
        }
        showErrorAndClose(R.string.place_order_failed);
    }

    /**
     * Without an intent the activity finishes instead of reading extras; any extra that is missing
     * leaves its field null.
     */
    public final void readIntentExtras() {
        if (getIntent() == null) {
            Timber.d("should start buyActivity by static function startBuy");
            finish();
            return;
        }

        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        shiftType = getIntent().getStringExtra("shift_type");
        productId = getIntent().getStringExtra("product_id");
        discountCode = getIntent().getStringExtra("discount_code");
        productType = getIntent().getStringExtra("product_type");
    }

    @Override
    public void onBackPressed() {
        // The flag is set before super.onBackPressed so that callbacks arriving after the back
        // press see it and stop.
        isFinishing = true;
        FileUtil.writeLog("purchase_log", "BuyActivity - onBackPressed.");
        super.onBackPressed();
    }

    /**
     * With HMS Core, the environment check starts at once. Otherwise an access token is fetched
     * first and stored in accessToken, because the later IAP requests wrap their reserved info
     * with it.
     */
    public final void doBuy2(){
        // HMS 已安装，调用iap的购买接口
        FileUtil.writeLog("purchase_log", "BuyActivity:doBuy() - isHmsCoreInstalled: " + AppUtils.isHmsCoreInstalled());
        if (AppUtils.isHmsCoreInstalled()) {
            checkIsEnvReady2();
        } else {
            // HMS 未安装，需要获取AccessToken
            ApiForSetting
                    .INSTANCE.getHwAt()
                    .subscribe(new Action1<ResponseData<HwATBean>>() {
                        @Override
                        public void call(ResponseData<HwATBean> responseData) {

                            FileUtil.writeLog("purchase_log", "BuyActivity:queryHwAccountAT() - success: " + responseData.isSuccess());
                            // Same failure handling as handleOrderResult: on account errors the
                            // activity stays open, and on any other failure it closes.
                            if (!responseData.isSuccess()) {
                                showErrorToastIfNeed(responseData);
                                if(ErrorUtil.INSTANCE.isAccountErrorCode(responseData.getCode()) || ErrorUtil.INSTANCE.isAccountErrorMessage(responseData.getErrorCode())) return;
                                finish();
                                return;
                            }
                            accessToken = responseData.getData().getAt();
                            checkIsEnvReady2();
                        }
                    });
        }
    }
}
