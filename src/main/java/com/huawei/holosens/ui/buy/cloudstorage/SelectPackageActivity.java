/*
 * Lets the user pick a cloud storage package for one device channel and start its purchase.
 * onCreate reads a "device/channel" id, loads the Channel from the local database, records which
 * package is in use or waiting to take effect, builds the views and asks the view model for
 * products matching the channel model. The product list is split into subscription and other
 * packages, each sorted, with subscriptions shown first, and the chosen one is kept in
 * selectedProduct. Paying checks the network, may show an NVR recording-plan tip, may ask when the
 * package should take effect, then opens BuyActivity with request code 1, whose result comes back
 * through onActivityResult.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.base.BuyActivity;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProduct;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProductList;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.SubscriptionProductList;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 云存储套餐选择界面.
 */
public class SelectPackageActivity extends BaseActivity {
    private RecyclerView packageListView;
    private TextView payAmountView;
    private CheckBox protocolCheckBox;
    private TextView payButton;
    /**
     * Both ids come from splitting the "device/channel" extra in readIntentData.
     */
    private String deviceId;
    private String channelId;
    private String channelModel;
    private CloudStorageProductAdapter productAdapter;
    private CloudStorageViewModel viewModel;
    /**
     * Null until the product list arrives; while null the pay button stays disabled.
     */
    private CloudStorageProduct selectedProduct;
    private TipDialog tipDialog;
    private Channel channel;
    private SelectTakeEffectTimeDialog takeEffectDialog;
    /**
     * Holds "NOW", "NEXT" or null and is passed to BuyActivity as the take-effect type.
     */
    private String takeEffectType;
    private String inUseProductId;
    private String inUseTypeCode;
    /**
     * -1 means no in-use resource was passed in, which makes isResourceChanged ignore the storage
     * day.
     */
    private int inUseStorageDay = -1;
    private boolean fromCloudStorageDetail = false;
    /**
     * True if any passed resource is waiting to take effect; this forces the take-effect dialog on
     * every payment.
     */
    private boolean waitEffect;
    /**
     * The last in-use or waiting resource in list order, compared against the selection by
     * isSameAsCurrentResource.
     */
    private ResourcesBean currentResource;

    /**
     * 启动套餐选择页面.
     *
     * @param activity            activity
     * @param deviceChannelId     设备ID实例通道ID
     * @param storageResourcesBen 当前使用的云存储套餐信息
     */
    public static void startForResult(@NonNull Activity activity, String deviceChannelId,
                          @Nullable ArrayList<ResourcesBean> storageResourcesBen, boolean isFromCloudStorageDetail, int requestCode) {
        // The extra keys must match the ones readIntentData and parseStorageResources read; a null
        // list just leaves the in-use fields unset.
        Intent intent = new Intent(activity, SelectPackageActivity.class);
        intent.putExtra("device_channel_id", deviceChannelId);
        intent.putExtra("device_cloud_storage_resources", storageResourcesBen);
        intent.putExtra("is_from_cloud_storage_detail", isFromCloudStorageDetail);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动套餐选择页面.
     *
     * @param context             context
     * @param deviceChannelId     设备ID实例通道ID
     * @param storageResourcesBen 当前使用的云存储套餐信息
     */
    public static void start(@NonNull Context context, String deviceChannelId,
                          @Nullable ArrayList<ResourcesBean> storageResourcesBen, boolean isFromCloudStorageDetail) {
        // Same extras as startForResult, but without a request code the setResult call in
        // handlePaymentResult has no caller to receive it.
        Intent intent = new Intent(context, SelectPackageActivity.class);
        intent.putExtra("device_channel_id", deviceChannelId);
        intent.putExtra("device_cloud_storage_resources", storageResourcesBen);
        intent.putExtra("is_from_cloud_storage_detail", isFromCloudStorageDetail);
        context.startActivity(intent);
    }

    /**
     * Picks the product whose id matches the in-use one, or else the first sorted subscription
     * product, or else the first sorted normal one. For example, with a 30-day normal package and
     * a 7-day subscription package and no in-use id, the subscription package is preselected.
     */
    private void showProducts(CloudStorageProductList productList) {
        // 设置套餐列表
        List<CloudStorageProduct> products = productList.getProducts();
        if (ArrayUtil.isEmpty(products)) {
            // 列表为空
            ToastUtils.show(this.mActivity, R.string.cloud_storage_product_list_empty);
            return;
        }
        CloudStorageProduct inUseProduct = null;
        ArrayList<CloudStorageProduct> normalCloudStorageProducts = new ArrayList<>();
        ArrayList<CloudStorageProduct> motionCloudStorageProducts = new ArrayList<>();
        for (CloudStorageProduct product : products) {
            // If several products share the in-use id, the last one in the list wins.
            if (TextUtils.equals(inUseProductId, product.getProductId())) {
                inUseProduct = product;
            }
            if (product.isSubscriptionProduct()) {
                motionCloudStorageProducts.add(product);
            } else {
                normalCloudStorageProducts.add(product);
            }
        }
        sortProducts(motionCloudStorageProducts);
        sortProducts(normalCloudStorageProducts);
        // 默认选中当前使用的套餐
        if (inUseProduct == null) {
            if (motionCloudStorageProducts.size() > 0) {
                inUseProduct = motionCloudStorageProducts.get(0);
            } else {
                // Safe because the list is non-empty, so at least one of the two groups holds a
                // product.
                inUseProduct = normalCloudStorageProducts.get(0);
            }
        }
        inUseProduct.setSelected(true);
        ArrayList<Object> productObjects = new ArrayList<>();
        // 订阅套餐要放在最前面
        if (motionCloudStorageProducts.size() != 0) {
            // All subscription products become one list item wrapped in SubscriptionProductList,
            // while each normal product is its own item.
            productObjects.add(new SubscriptionProductList(motionCloudStorageProducts));
        }
        productObjects.addAll(normalCloudStorageProducts);
        productAdapter.setData(productObjects, inUseProduct);
        payAmountView.setText(getString(R.string.cny_price, inUseProduct.getPrice()));
        // Keeps the preselected product so that paying without touching the list buys it.
        selectedProduct = inUseProduct;
    }

    private void submitOrder() {
        // Request code 1 is the only code onActivityResult passes to handlePaymentResult;
        // takeEffectType may be null here.
        BuyActivity.startBuy(this.mActivity, deviceId, channelId, takeEffectType, selectedProduct.getProductId(),
                selectedProduct.getDiscountCode(), selectedProduct.getProductType(), 1);
    }

    private void handlePaymentResult(int resultCode, Intent data) {
        // 1001 is treated as failure, 1002 as success and 30002 as a payment-query timeout, while
        // other codes are only logged.
        if (resultCode == 1001) {
            ToastUtils.show(this.mActivity, R.string.payment_failed);
        } else if (resultCode == 1002) {
            if (fromCloudStorageDetail) {
                // When opened from the cloud storage detail page the caller gets RESULT_OK and
                // refreshes itself; otherwise the summary page for this channel is opened after
                // ActivityManager finishes activities.
                setResult(RESULT_OK);
                finish();
            } else {
                ActivityManager.getInstance().finishActivities(true, this, true);
                CloudStorageSummaryActivity.startForChannel(this.mActivity, false, deviceId, channelId);
                finish();
            }
        } else if (resultCode == 30002) {
            Timber.e("query payment result timeout.");
        } else {
            Timber.e("unknown result code: %s", resultCode);
        }
    }

    private void onPayClick() {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtils.show(this.mActivity, R.string.error_no_net);
            return;
        }
        //如果是nvr、购买动态云存储且该通道未设置不再提示，则弹框提示
        if (DeviceType.isNvr(channel.getParentDeviceType()) && selectedProduct.isMotionStorage()
            && shouldShowRecordingPlanTip()) {
            showRecordingPlanTip();
        } else {
            payOrSelectTime();
        }
    }

    private void bindListeners() {
        // Re-evaluates the pay button whenever the agreement box is toggled.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAgreementButton();
            }
        });
        payButton.setOnClickListener(this);
    }

    private void observeViewModel() {
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    // Any true value shows the loading view and false hides it, so each load must
                    // post both values.
                    showLoading(false);
                } else {
                    dismissLoading();
                }
            }
        });
        viewModel.getProductList().observe(this, new Observer<ResponseData<CloudStorageProductList>>() {
            @Override
            public void onChanged(ResponseData<CloudStorageProductList> response) {
                // Failures go to the shared error toast, while a successful response with no data
                // gets its own toast and leaves the list empty.
                if (!response.isSuccess()) {
                    showErrorToastIfNeed(response);
                } else {
                    if (response.getData() == null) {
                        ToastUtils.show(mActivity, R.string.query_cloud_storage_product_list_fail);
                    } else {
                        showProducts(response.getData());
                    }
                }
            }
        });
    }

    private void initViews() {
        packageListView = (RecyclerView) findViewById(R.id.rv_package_list);
        payAmountView = (TextView) findViewById(R.id.tv_pay_amount);
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_protocol_checkbox);
        payButton = (TextView) findViewById(R.id.btn_pay);
        // Runs before any product exists, so the pay button starts disabled.
        updateAgreementButton();
        setupProductList();
    }

    private void setupProductList() {
        packageListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        productAdapter = new CloudStorageProductAdapter(this);
        // Keeps selection, pay button state and shown price in step whenever the user taps a
        // different package.
        productAdapter.setOnProductSelectListener(new OnProductSelectListener() {
            @Override
            public void onProductSelected(CloudStorageProduct product) {
                selectedProduct = product;
                updateAgreementButton();
                payAmountView.setText(getString(R.string.cny_price, product.getPrice()));
            }
        });
        packageListView.setAdapter(productAdapter);
        packageListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only the last adapter position gets extra bottom spacing, so the list does not
                // end flush with the bottom area.
                if (parent.getChildAdapterPosition(view) == productAdapter.getItemCount() - 1) {
                    // 最后一个需要添加一个偏移
                    outRect.bottom = ResUtils.getDimensionPixelSize(R.dimen.dp_13);
                }
            }
        });
    }

    private boolean isSameAsCurrentResource() {
        // True only for a waiting resource whose type code and storage day both equal the selected
        // product's; the product id is not compared.
        return currentResource != null && currentResource.isWaitEffect()
            && TextUtils.equals(currentResource.getTypeCode(), selectedProduct.getTypeCode())
            && currentResource.getStorageDay() == selectedProduct.getStorageDay();
    }

    /**
     * 是否需要提示配置本地录像计划
     */
    private boolean shouldShowRecordingPlanTip() {
        // The opt-out list is one comma-separated string of device channel ids shared by all
        // channels; an empty or missing value means no channel has opted out.
        String channelsStr = LocalStore.INSTANCE.getString("do_not_prompt_local_recording_plan_channels");
        if (TextUtils.isEmpty(channelsStr)) {
            return true;
        }
        String[] channelIds = channelsStr.split(",");
        for (String channelId : channelIds) {
            // Exact match on each piece, so "dev/1" does not match "dev/10".
            if (Objects.equals(channelId, channel.getDeviceChannelId())) {
                return false;
            }
        }
        return true;
    }

    private void showRecordingPlanTip() {
        // Built once and reused; the listeners read fields at click time, so later selections are
        // still honoured.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this.mActivity);
            tipDialog.setTitle(getString(R.string.config_local_recording_plan)).setTitleTypeface(Typeface.DEFAULT_BOLD)
                    .setMessage(getString(R.string.nvr_1800_use_motion_cloud_storage_tips)).setMessageTextSize(16)
                    .setMessageGravity(Gravity.START)
                    .setPositive(getString(R.string.confirm_already_config)).setPositiveColor(R.color.blue_minor_btn)
                    .setNegative(getString(R.string.wait_check)).setNegativeColor(R.color.text_gray_888787)
                    .setShowCheckBox(true)
                    .setCheckBoxText(getString(R.string.this_device_do_not_notify_again))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            // Declining still stores the opt-out if its box is ticked, but does
                            // not continue to payment.
                            saveNoPromptChannel();
                            tipDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            // Confirming continues to payment first, then stores the opt-out.
                            payOrSelectTime();
                            saveNoPromptChannel();
                            tipDialog.dismiss();
                        }
                    });
        }
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    private void initToolBar() {
        getTopBar().setTopBar(R.drawable.ic_login_back_normal, -1, R.string.package_selection, this);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        // The extra has the form "deviceId/channelId"; for example "abc/0" gives deviceId "abc"
        // and channelId "0", while "a/b/c" splits into three parts and is rejected.
        String mDeviceChannelId = intent.getStringExtra("device_channel_id");
        if (TextUtils.isEmpty(mDeviceChannelId)) {
            Timber.e("mDeviceChannelId is empty.");
            ToastUtils.show(this.mActivity, R.string.device_id_invalid);
            // finish() only schedules the close; the rest of onCreate still runs after this method
            // returns.
            finish();
            return;
        }
        // 将设备ID和实例通道ID拼接参数拆分开
        String[] deviceChannel = mDeviceChannelId.split("/");
        if (deviceChannel.length != 2) {
            Timber.e("mDeviceChannelId invalid.");
            ToastUtils.show(this.mActivity, R.string.device_id_invalid);
            finish();
            return;
        }
        deviceId = deviceChannel[0];
        channelId = deviceChannel[1];
        // The channel model loaded here picks which products are requested, and the parent device
        // type steers the NVR tip.
        channel = AppDatabase.getInstance().channelDao().loadByDeviceAndChannelId(deviceId, channelId);
        if (channel == null || TextUtils.isEmpty(channel.getChannelModel())) {
            ToastUtils.show(this.mActivity, R.string.model_not_acquired);
            finish();
            return;
        }
        channelModel = channel.getChannelModel();
        parseStorageResources(intent);
        fromCloudStorageDetail = intent.getBooleanExtra("is_from_cloud_storage_detail", false);
    }

    private void parseStorageResources(Intent intent) {
        Serializable serializableExtra = intent.getSerializableExtra("device_cloud_storage_resources");
        // A missing or non-list extra leaves every in-use field at its default, so no package
        // counts as in use.
        if (!(serializableExtra instanceof ArrayList)) {
            return;
        }
        ArrayList<Object> list = (ArrayList<Object>) serializableExtra;
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (!(o instanceof ResourcesBean)) {
                continue;
            }
            ResourcesBean resourcesBen = (ResourcesBean) o;
            // A resource may be both in use and waiting; the waiting check runs second, so
            // currentResource still ends on the last matching entry.
            if (resourcesBen.isInUse()) {
                inUseProductId = resourcesBen.getProductId();
                inUseStorageDay = resourcesBen.getStorageDay();
                inUseTypeCode = resourcesBen.getTypeCode();
                currentResource = resourcesBen;
            }
            if (resourcesBen.isWaitEffect()) {
                waitEffect = true;
                currentResource = resourcesBen;
            }
        }
    }

    private boolean isResourceChanged() {
        // With nothing in use both tests are skipped and the result is false. Example: in-use 7
        // days, selected 30 days of the same type code gives true.
        return (inUseTypeCode != null && !TextUtils.equals(selectedProduct.getTypeCode(), inUseTypeCode))
                || (inUseStorageDay != -1 && selectedProduct.getStorageDay() != inUseStorageDay);
    }

    private void requestProducts() {
        viewModel.loadProductList(channelModel);
    }

    private void saveNoPromptChannel() {
        // Nothing is stored unless the dialog's "do not notify again" box is ticked.
        if (!tipDialog.isChecked()) {
            return;
        }
        String channelsStr = LocalStore.INSTANCE.getString("do_not_prompt_local_recording_plan_channels");
        // The tip only appears for channels not yet listed, so each id is normally appended once.
        String newChannelsStr = TextUtils.isEmpty(channelsStr) ? channel.getDeviceChannelId()
                : channelsStr + "," + channel.getDeviceChannelId();
        LocalStore.INSTANCE.putString("do_not_prompt_local_recording_plan_channels", newChannelsStr);
    }

    /**
     * 套餐选择
     */
    private void payOrSelectTime() {
        // Asks for a take-effect time when a package is waiting or the selection differs from the
        // in-use one; otherwise orders at once with no take-effect type.
        if (waitEffect || isResourceChanged()) {
            showTakeEffectDialog();
        } else {
            takeEffectType = null;
            submitOrder();
        }
    }

    private void showTakeEffectDialog() {
        if (takeEffectDialog == null) {
            // The mode (1 when a package is waiting, else 0) is fixed when the dialog is first
            // built; only the product name is refreshed on later shows.
            takeEffectDialog = new SelectTakeEffectTimeDialog(this.mActivity, selectedProduct.getProductName(),
                    waitEffect ? 1 : 0);
            takeEffectDialog.setOnSelectListener(new Action1<Boolean>() {
                @Override
                public void call(Boolean takeEffectLater) {
                    // With no waiting package the user's choice maps straight to "NEXT" or "NOW".
                    if (!waitEffect) {
                        takeEffectType = takeEffectLater ? "NEXT" : "NOW";
                        submitOrder();
                        return;
                    }
                    // With a waiting package only the "later" choice orders, sending null if it
                    // repeats the waiting package's type and days and "NEXT" otherwise.
                    if (takeEffectLater) {
                        if (isSameAsCurrentResource()) {
                            takeEffectType = null;
                        } else {
                            takeEffectType = "NEXT";
                        }
                        submitOrder();
                    }
                }
            });
        }
        // Prevents a second show while the dialog is already visible.
        if (takeEffectDialog.isShowing()) {
            return;
        }
        takeEffectDialog.setProductName(selectedProduct.getProductName()).show();
    }

    private void sortProducts(ArrayList<CloudStorageProduct> products) {
        Collections.sort(products, new Comparator<CloudStorageProduct>() {
            @Override
            public int compare(CloudStorageProduct o1, CloudStorageProduct o2) {
                // Within the same storage kind, orders by storage days ascending, then period
                // days; for example 7 days comes before 30 days, and with equal days a 30-day
                // period comes before a 90-day one.
                if ((o1.isMotionStorage() && o2.isMotionStorage())
                        || (o1.isNormalStorage() && o2.isNormalStorage())) {
                    return (o1.getStorageDay() != o2.getStorageDay()) ? (o1.getStorageDay() - o2.getStorageDay())
                            : (o1.getPeriodDay() - o2.getPeriodDay());
                }
                // Across kinds, normal storage goes after the other product.
                return o1.isNormalStorage() ? 1 : -1;
            }
        });
    }

    /**
     * 激活requestCode==1的startActivityForResult回调.
     *
     * @param requestCode requestCode
     * @param resultCode  返回码
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the purchase started by submitOrder uses request code 1.
        if (requestCode == 1) {
            handlePaymentResult(resultCode, data);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The pay button is the only view this activity handles here; other clicks fall through to
        // the base class.
        if (view.getId() == R.id.btn_pay) {
            onPayClick();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must exist before observeViewModel and requestProducts use it.
        viewModel = new ViewModelProvider(this, new CloudStorageViewModelFactory()).get(CloudStorageViewModel.class);
        setContentView(R.layout.activity_select_package);
        initToolBar();
        // Intent data must be read before requestProducts, which sends channelModel.
        readIntentData();
        initViews();
        bindListeners();
        observeViewModel();
        requestProducts();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SingleClick
    public void onProtocolClick(View view) {
        // Opens the cloud storage agreement page in the in-app web view.
        WebViewActivity.start(this.mActivity, Url.getCloudStorageProtocol(),
                getString(R.string.cloud_storage_protocol));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void updateAgreementButton() {
        // Paying needs both the agreement ticked and a package selected.
        payButton.setEnabled(protocolCheckBox.isChecked() && selectedProduct != null);
    }
}
