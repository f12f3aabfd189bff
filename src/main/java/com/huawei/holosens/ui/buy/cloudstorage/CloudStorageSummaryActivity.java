/*
 * Shows cloud-storage packages in one of two modes chosen by the "is_summary" intent extra: a
 * summary of expired, not-opened and in-use package counts with a horizontal list of recommended
 * channels, or the package detail of one channel identified by device and channel ids.
 * CloudStorageViewModel supplies the data through four LiveData streams observed in onCreate:
 * summary counts, channels, the channel's package resources and a loading flag. bindResources
 * turns the first resource into status text, day counters, the title-bar settings icon and the buy
 * and more-action buttons, and applyAutoPayState then adjusts them. Each purchase-related tap
 * first passes checkAccountThenRun. Results from the settings, package-selection and buy screens
 * come back through onActivityResult and reload the resources.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.base.BuyActivity;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CSPackageSummaryBean;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.list.CloudStorageSettingActivity;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.login.utils.AccountCenterRouter;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

public class CloudStorageSummaryActivity extends BaseActivity {

    /**
     * Read once in onCreate (default true) and never changed; it decides which layout block is
     * shown, what the buy button opens and whether onResume reloads channels.
     */
    private boolean isSummary;

    private View summaryView;
    private View deviceCloudStorageView;
    private View advantageCloudStorageView;

    // summary
    private TextView overdueCountText;
    private TextView notOpenCountText;
    private TextView usingCountText;
    private RecyclerView recommendDeviceRecycler;

    // device cloud storage
    private ImageView channelImageView;
    private TextView channelNameText;
    private TextView channelSnText;
    private TextView deviceAndChannelNoText;
    private ImageView helpIconView;
    private TextView packageStatusText;
    private View consumeStatusLayout;
    private TextView consumeDaysText;
    private TextView totalDaysText;
    private TextView useAndTotalText;
    private TextView packageNameText;
    private TextView packageTypeText;
    private TextView expireTimeText;
    private TextView activeTimeText;
    private TextView moreActionText;
    private TextView morePackageText;
    private View packageDetailLayout;
    private View packageEmptyView;
    // package list
    private RecyclerView packageListRecycler;

    // buy button
    private View buyNowButton;

    // other
    private CloudStorageViewModel viewModel;
    private ArrayList<ResourcesBean> resourceList;
    private ResourcesBean currentResource;
    private String deviceId;
    private String channelId;
    private Channel currentChannel;
    private int savedBuyNowVisibility;

    /**
     * Handles the result of addDeviceToCloudStorage in channel mode. A null response or null data
     * only shows a toast and leaves the screen as it was.
     */
    private final Observer<ResponseData<AddDeviceBean>> resourceObserver = new Observer<ResponseData<AddDeviceBean>>() {
        @Override
        public void onChanged(ResponseData<AddDeviceBean> response) {
            if (response == null) {
                ToastUtils.showText(mActivity, ResUtils.getString(R.string.data_error));
                return;
            }
            if (response.isSuccess()) {
                AddDeviceBean bean = response.getData();
                if (bean == null) {
                    ToastUtils.showText(mActivity, ResUtils.getString(R.string.data_error));
                    return;
                }
                // bindResources must run before applyAutoPayState, because applyAutoPayState reads
                // the more-action text and the more-package visibility that bindResources sets.
                bindResources(bean.getResources());
                applyAutoPayState(bean.isAutoPayCanceled());
            } else {
                showErrorToastIfNeed(response);
            }
        }
    };

    /**
     * Fills the recommended-channel strip in summary mode. A null list is treated as a failure and
     * closes the screen.
     */
    private final Observer<ArrayList<Channel>> channelsObserver = new Observer<ArrayList<Channel>>() {
        @Override
        public void onChanged(ArrayList<Channel> channels) {
            if (channels != null) {
                RecommendChannelAdapter recommendChannelAdapter = new RecommendChannelAdapter(channels);
                recommendChannelAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // Drops the second of two quick taps so the same channel screen is not
                        // started twice.
                        if (XClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        if (adapter.getData().get(position) == null) {
                            return;
                        }
                        Channel channel = (Channel) adapter.getData().get(position);
                        // Opens another instance of this activity in channel mode (false) for the
                        // tapped channel, keyed by its parent device id and channel id.
                        startForChannel(CloudStorageSummaryActivity.this, false, channel.getParentDeviceId(), channel.getChannelId());
                    }
                });
                recommendDeviceRecycler.setAdapter(recommendChannelAdapter);
            } else {
                Timber.e("channels is empty");
                finish();
            }
        }
    };

    /**
     * Writes the three counts as plain numbers into the summary header.
     */
    private final Observer<CSPackageSummaryBean> summaryObserver = new Observer<CSPackageSummaryBean>() {
        @Override
        public void onChanged(CSPackageSummaryBean summary) {
            overdueCountText.setText(String.valueOf(summary.getExpireCount()));
            notOpenCountText.setText(String.valueOf(summary.getNotOpenCount()));
            usingCountText.setText(String.valueOf(summary.getUsingCount()));
        }
    };

    /**
     * 开启购买总览界面
     */
    public static void startSummary(Context context, boolean isOpen) {
        Intent intent = new Intent(context, CloudStorageSummaryActivity.class);
        intent.putExtra("is_summary", isOpen);
        context.startActivity(intent);
    }

    /**
     * Channel-mode entry: with isOpen false, onCreate reads device_id and channel_id and initViews
     * looks the channel up under the key "deviceId/channelId".
     */
    public static void startForChannel(Context context, boolean isOpen, String deviceId, String channelId) {
        Intent intent = new Intent(context, CloudStorageSummaryActivity.class);
        intent.putExtra("is_summary", isOpen);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage);

        // A missing extra counts as summary mode, so only callers that pass false reach the
        // single-channel screen.
        isSummary = getIntent().getBooleanExtra("is_summary", true);
        if (!isSummary) {    // 单个通道的云存储套餐界面
            deviceId = getIntent().getStringExtra("device_id");
            channelId = getIntent().getStringExtra("channel_id");
        }

        // The title needs isSummary, and initViews must run before the observers are attached,
        // because each observer writes into views that initViews finds.
        setupTitleBar();
        initViews();

        // The observers are registered before addDeviceToCloudStorage is called below, so the
        // first resource result already has a listener.
        viewModel = new ViewModelProvider(this, new CloudStorageViewModelFactory()).get(CloudStorageViewModel.class);
        viewModel.getPackageSummary().observe(this, summaryObserver);
        viewModel.getChannels().observe(this, channelsObserver);
        viewModel.getAddDeviceResult().observe(this, resourceObserver);
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                // Shows the loading indicator while a ViewModel request is running and hides it
                // when the flag turns false.
                if (isLoading) {
                    showLoading(false);
                } else {
                    dismissLoading();
                }
            }
        });

        if (!isSummary) {
            viewModel.addDeviceToCloudStorage(deviceId, channelId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading in onResume, not onCreate, refreshes the recommended channels each time the
        // user comes back to the summary, such as after buying.
        if (isSummary) {
            viewModel.loadCloudStorageChannels();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before any request code, so this result code always ends in a toast, whichever
        // screen sent it.
        if (resultCode == 1001) {  // 支付失败
            ToastUtils.showTextRes(this, R.string.payment_failed);
            return;
        }

        // Request 1003 comes from CloudStorageSettingActivity, started by the title-bar right
        // button. Turning off auto-pay reloads the whole resource list, while an open or close of
        // storage only patches the motion state of the current resource in memory.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            boolean cancelAutoPay = data != null && data.getBooleanExtra("action_close_auto_pay", false);
            boolean isOpen = data != null && data.getBooleanExtra("is_cloud_storage_open", false);

            if (cancelAutoPay) { // 关闭了自动支付，刷新界面
                viewModel.addDeviceToCloudStorage(deviceId, channelId);
            }

            if (currentResource != null) {     // 打开或关闭了云存储，更新资源列表里的云存储状态
                // Writes "RESUME" for open and "SUSPEND" otherwise; this state object is passed
                // back to the settings screen on its next launch.
                currentResource.setMotionState(isOpen ? "RESUME" : "SUSPEND");
            }

            return;
        }

        // Request 1002 comes from the buy-now path in channel mode; a successful purchase reloads
        // the package list.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            viewModel.addDeviceToCloudStorage(deviceId, channelId);
            return;
        }

        if (requestCode == 1004 && resultCode == RESULT_OK) {  // 续订了新套餐
            viewModel.addDeviceToCloudStorage(deviceId, channelId);
            return;
        }

        // Request 1005 is the reopen-auto-pay purchase from onMoreActionClick; this branch reacts
        // only to result code 1002, not RESULT_OK.
        if (requestCode == 1005 && resultCode == 1002) { // 重新开启自动支付后返回
            viewModel.addDeviceToCloudStorage(deviceId, channelId);
        }
    }

    @Override
    public void onBackPressed() {
        // While the extra-package list opened by onMorePackageClick is showing, back returns to
        // the detail view and restores the buy button's earlier visibility instead of closing the
        // screen.
        if (packageListRecycler != null && packageListRecycler.getVisibility() == View.VISIBLE) {
            advantageCloudStorageView.setVisibility(View.VISIBLE);
            packageDetailLayout.setVisibility(View.VISIBLE);
            packageListRecycler.setVisibility(View.GONE);
            updateBuyNowButton(savedBuyNowVisibility == View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.event_track_fl_right) {
            // Reads currentChannel and currentResource without checks; the title-bar icon that
            // sends this click is only set after bindResources has chosen a current resource in
            // the OPEN state, or in STOP for a non-consumable product.
            CloudStorageSettingActivity.launchWithPackage(this, deviceId, channelId, currentChannel.getChannelName(),
                    currentResource, 1003, currentChannel.getChannelModel());
        }
    }

    @SingleClick
    public void onBuyNowClick(View view) {
        // The account check runs first; only an account that passes every check reaches the
        // lambda. Summary mode opens device selection, and channel mode opens package selection
        // for this "deviceId/channelId" with the current resource list, request 1002.
        checkAccountThenRun(view, v -> {
            if (isSummary) {
                SelectDeviceForCloudStorageActivity.start(mActivity);
            } else {
                SelectPackageActivity.startForResult(mActivity, deviceId + "/" + channelId, resourceList, true, 1002);
            }
        });
    }

    /**
     * 校验账号类型、实名和年龄后再执行操作
     */
    private void checkAccountThenRun(View clickView, Action1<View> action) {
        // Fetches account info and checks in a fixed order: an account of type "HOLO" gets an
        // upgrade prompt; a real-name status other than "VERIFIED" gets a verify prompt; an age
        // flag of "MINOR" or "CHILD" gets a single-button refusal; "UNKNOWN" gets a prompt to fill
        // in the birthday. Only when none of these match is action called with the tapped view.
        showLoading(false);
        viewModel.getAccountInfo().subscribe(new CatchErrorSubscriber<ResponseData<AccountInfoBean>>() {
            @Override
            public void onNext(ResponseData<AccountInfoBean> data) {
                // The subscriber's callback may not be on the main thread, and the body below
                // builds dialogs and touches views, so it is posted to the UI thread.
                runOnUi(() -> {
                    if (!data.isSuccess()) {
                        showErrorToastIfNeed(data);
                    } else {
                        // Builds the upgrade-prompt text from two strings: a bold span starting at
                        // index 0 ends just before hint1.length(), and a color span and a 14sp
                        // size span start at hint1.length() on the upgrade hint. With hint1 of 10
                        // characters, the bold span is set from 0 to 9, the other two from 10
                        // onward.
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        String hint1 = ResUtils.getString(R.string.package_purchase_not_support);
                        String hint2 = ResUtils.getString(R.string.account_upgrade_hint);
                        spannableStringBuilder.append(hint1).append(hint2);
                        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, hint1.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.black_A6)), hint1.length(), spannableStringBuilder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(ResUtils.getDimen(R.dimen.sp_14)), hint1.length(), spannableStringBuilder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        AccountInfoBean accountInfo = data.getData();
                        String accountType = accountInfo.getAccountType();
                        // An account of type "HOLO" is always stopped here, whatever its real-name
                        // and age data say, and Upgrade opens MainActivity for the account
                        // upgrade.
                        if ("HOLO".equals(accountType)) {
                            TipDialog dialog = new TipDialog(mActivity);
                            dialog.setIcon(R.mipmap.account_type_head).setWidth(ResUtils.getDimen(R.dimen.dp_312)).setSpannedContent(spannableStringBuilder).setContentGravity(Gravity.START)
                                    .setPositiveText(ResUtils.getString(R.string.package_upgrade)).setPositiveColor(R.color.blue_12).setNegativeText(ResUtils.getString(R.string.package_not_buy_now))
                                    .setNegativeColor(R.color.black).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                        @Override
                                        public void onNegativeClick() {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onPositiveClick() {
                                            dialog.dismiss();
                                            MainActivity.startForAccountUpgrade(mActivity);
                                        }
                                    });
                            dialog.show();
                        } else if (!"VERIFIED".equals(accountInfo.getHwRealName())) {    // 未实名
                            TipDialog dialog = new TipDialog(mActivity);
                            dialog.setIcon(R.mipmap.account_type_head).setContent(ResUtils.getString(R.string.package_purchase_not_support_verify))
                                    .setPositiveText(ResUtils.getString(R.string.package_goto_verify)).setPositiveColor(R.color.blue_12).setNegativeText(ResUtils.getString(R.string.package_not_buy_now)).setNegativeColor(R.color.black)
                                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                        @Override
                                        public void onNegativeClick() {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onPositiveClick() {
                                            dialog.dismiss();
                                            openAccountCenter();
                                        }
                                    });
                            dialog.show();
                        } else {
                            String birthFlag = accountInfo.getHwAgeFlag();
                            // Minors and children get no way forward from this dialog: both
                            // buttons only dismiss it.
                            if ("MINOR".equals(birthFlag) || "CHILD".equals(birthFlag)) {        // 未成年或儿童
                                TipDialog dialog = new TipDialog(mActivity);
                                dialog.setIcon(R.mipmap.account_type_head).setContent(ResUtils.getString(R.string.package_purchase_not_support_minor)).setSingleButton(true)
                                        .setPositiveText(ResUtils.getString(R.string.package_not_buy_now)).setPositiveColor(R.color.black)
                                        .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                            @Override
                                            public void onNegativeClick() {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onPositiveClick() {
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.show();
                            } else if ("UNKNOWN".equals(birthFlag)) {
                                // 未填写生日信息
                                TipDialog dialog = new TipDialog(mActivity);
                                dialog.setIcon(R.mipmap.account_type_head).setContent(ResUtils.getString(R.string.package_purchase_not_support_birthday))
                                        .setPositiveText(ResUtils.getString(R.string.package_goto_account_center)).setPositiveColor(R.color.blue_12).setNegativeText(ResUtils.getString(R.string.package_not_buy_now))
                                        .setNegativeColor(R.color.black).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                            @Override
                                            public void onNegativeClick() {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onPositiveClick() {
                                                dialog.dismiss();
                                                openAccountCenter();
                                            }
                                        });
                                dialog.show();
                            } else {
                                // The single path that runs the caller's action; clickView is
                                // handed through so the action can read the tapped view's tag.
                                action.call(clickView);
                            }
                        }
                    }
                });
            }
        });
    }

    @SingleClick
    public void onExplainClick(View view) {
        // Single-button dialog that explains package-to-channel binding, opened from the help icon
        // that initViews shows only for channels whose parent is not an IPC.
        TipDialog dialog = new TipDialog(mActivity);
        dialog.setContent(CloudStorageSummaryActivity.this.getResources().getString(R.string.package_bind_channel)).setContentSize(14)
                .setPositiveText(CloudStorageSummaryActivity.this.getResources().getString(R.string.I_know)).setPositiveColor(R.color.black).setSingleButton(true)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    @SingleClick
    public void onMoreActionClick(View view) {
        // The tag was set by bindResources: "continue_pay" for consumable packages while further
        // purchase is allowed, "reopen_auto_pay" for a stopped subscription. Any other tag, or
        // none, does nothing after the account check.
        checkAccountThenRun(view, v -> {
            Object tag = v.getTag();
            if (!(tag instanceof String)) {
                return;
            }
            String action = (String) tag;
            if ("reopen_auto_pay".equals(action)) {
                // Reopening auto-pay buys the same product again as a "NEXT" "SUBSCRIPTION"
                // purchase for this channel, request 1005, whose result onActivityResult handles.
                BuyActivity.startBuy(mActivity, deviceId, channelId, "NEXT", currentResource.getProductId(), "", "SUBSCRIPTION", 1005);
            } else if ("continue_pay".equals(action)) {
                // Continuing to pay opens package selection with request 1004, and a successful
                // result reloads the resource list.
                SelectPackageActivity.startForResult(mActivity, deviceId + "/" + channelId, resourceList, true, 1004);
            }
        });
    }

    @SingleClick
    public void onMorePackageClick(View view) {
        // Switches to list mode: hides the advantage block and detail, shows the list, and stores
        // the buy button's current visibility so onBackPressed can restore it.
        advantageCloudStorageView.setVisibility(View.GONE);
        packageDetailLayout.setVisibility(View.GONE);
        packageListRecycler.setVisibility(View.VISIBLE);

        savedBuyNowVisibility = buyNowButton.getVisibility();
        updateBuyNowButton(false);

        // The tag is resources.subList(1, size) set in bindResources, so the list shows every
        // package except the current first one; with three resources it shows the second and
        // third.
        Object tag = view.getTag();
        if (!(tag instanceof List)) {
            return;
        }
        List<ResourcesBean> list = (List<ResourcesBean>) tag;
        PackageListAdapter adapter = new PackageListAdapter(list);
        packageListRecycler.setAdapter(adapter);
    }

    private void openAccountCenter() {
        // Both the real-name and the birthday dialogs reach the account center through this router
        // call.
        AccountCenterRouter.create(this).logout();
    }

    /**
     * The button is shown only if the caller asks for it and purchase is enabled in AppUtils. The
     * advantage block's bottom padding is then raised so its content can scroll clear of the
     * button; without it the padding stays dp_16 on all sides.
     */
    private void updateBuyNowButton(boolean isVisible) {
        isVisible &= AppUtils.isPurchaseEnabled();
        int left = ResUtils.getDimen(R.dimen.dp_16);
        int bottom = left;
        if (isVisible) {
            buyNowButton.setVisibility(View.VISIBLE);
            // A button that has just turned visible may not be laid out yet and report height 0,
            // so it is measured to get a usable measured height.
            if (buyNowButton.getHeight() == 0) {
                // measure for getMeasuredHeight
                buyNowButton.measure(0, 0);
            }
            // Example: a measured height of 120 px plus a dp_44 of 132 px gives a bottom padding
            // of 252 px.
            bottom = buyNowButton.getMeasuredHeight() + ResUtils.getDimen(R.dimen.dp_44);
        } else {
            buyNowButton.setVisibility(View.GONE);
        }
        advantageCloudStorageView.setPadding(left, left, left, bottom);
    }

    private void setupTitleBar() {
        // Title and back icon depend on the mode; this activity receives the title-bar clicks in
        // onClick.
        getTitleBar().setup(R.drawable.ic_login_back_normal, -1, isSummary ? R.string.cloud_storage : R.string.my_cloud_storage, this);
    }

    private void initViews() {
        summaryView = findViewById(R.id.include_summary);
        deviceCloudStorageView = findViewById(R.id.include_device_cloud_storage);
        advantageCloudStorageView = findViewById(R.id.include_advantage_cloud_storage);
        buyNowButton = findViewById(R.id.btn_buy_now);

        // Summary mode shows the buy button at once, while channel mode leaves it to bindResources
        // after the resources arrive.
        if (isSummary) {
            summaryView.setVisibility(View.VISIBLE);
            deviceCloudStorageView.setVisibility(View.GONE);

            initSummaryViews();
            updateBuyNowButton(true);
        } else {
            summaryView.setVisibility(View.GONE);
            deviceCloudStorageView.setVisibility(View.VISIBLE);
            initDeviceViews();

            // Looks the channel up in the local database by the combined "deviceId/channelId" key;
            // if it is not found, a toast is shown and the activity finishes.
            currentChannel = AppDatabase.getInstance().channelDao().loadByDeviceChannelId(deviceId + "/" + channelId);
            if (currentChannel == null) {
                ToastUtils.showText(this, ResUtils.getString(R.string.package_channel_search_fail));
                finish();
                return;
            }
            // Fills the channel header: product picture for the channel model, channel name and
            // the parent device's serial line.
            channelImageView.setImageResource(IPCProductPictureMap.INSTANCE.getProductPicResId(currentChannel.getChannelModel()));
            channelNameText.setText(currentChannel.getChannelName());
            channelSnText.setText(StringUtils.format(R.string.device_sn_no, currentChannel.getParentDeviceId()));

            // An IPC channel hides the device/channel number line and its help icon; any other
            // parent device type shows "device name, channel id" with the help icon.
            if (DeviceType.isIpc(currentChannel.getParentDeviceType())) {
                deviceAndChannelNoText.setVisibility(View.GONE);
                helpIconView.setVisibility(View.GONE);
            } else {
                deviceAndChannelNoText.setVisibility(View.VISIBLE);
                deviceAndChannelNoText.setText(StringUtils.format(R.string.package_device_channel_no,
                        currentChannel.getParentDeviceName(), currentChannel.getChannelId()));
                helpIconView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initSummaryViews() {
        overdueCountText = findViewById(R.id.tv_overdue_count);
        notOpenCountText = findViewById(R.id.tv_not_open_count);
        usingCountText = findViewById(R.id.tv_using_count);
        recommendDeviceRecycler = findViewById(R.id.rv_recommend_device);
        // Recommended channels scroll horizontally.
        recommendDeviceRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    private void initDeviceViews() {
        channelImageView = findViewById(R.id.iv_channel_img);
        channelNameText = findViewById(R.id.tv_channel_name);
        channelSnText = findViewById(R.id.tv_channel_sn);
        deviceAndChannelNoText = findViewById(R.id.tv_device_and_channel_no);
        helpIconView = findViewById(R.id.iv_help);
        packageStatusText = findViewById(R.id.tv_package_status);
        consumeStatusLayout = findViewById(R.id.rl_consume_status);
        consumeDaysText = findViewById(R.id.tv_consume_days);
        totalDaysText = findViewById(R.id.tv_total_days);
        useAndTotalText = findViewById(R.id.tv_use_and_total);
        packageNameText = findViewById(R.id.tv_package_name);
        packageTypeText = findViewById(R.id.tv_package_type);
        expireTimeText = findViewById(R.id.tv_expire_time);
        activeTimeText = findViewById(R.id.tv_active_time);
        moreActionText = findViewById(R.id.tv_more_action);
        morePackageText = findViewById(R.id.tv_more_package);
        packageDetailLayout = findViewById(R.id.ll_package_detail);
        packageEmptyView = findViewById(R.id.tv_package_empty);
        packageListRecycler = findViewById(R.id.rv_package_list);
        packageListRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Empty or null resources show the empty view, clear the right icon, use the lighter
     * background and offer the buy button. Otherwise the first resource becomes currentResource
     * and the whole list is kept in resourceList for later package selection.
     */
    private void bindResources(ArrayList<ResourcesBean> resources) {
        if (ArrayUtil.isEmpty(resources)) {
            packageEmptyView.setVisibility(View.VISIBLE);
            getTitleBar().setRightButtonRes(-1);
            advantageCloudStorageView.setBackgroundColor(ResUtils.getColor(R.color.white_6));
            packageDetailLayout.setVisibility(View.GONE);
            updateBuyNowButton(true);
        } else {
            packageEmptyView.setVisibility(View.GONE);
            packageDetailLayout.setVisibility(View.VISIBLE);
            advantageCloudStorageView.setBackgroundColor(ResUtils.getColor(R.color.white));
            // updateBuyNowButton runs several times in this method; the last call wins. For a
            // non-consumable OPEN or WAIT package it is forced off again after the isPurchasable
            // call.
            updateBuyNowButton(false);

            resourceList = resources;
            currentResource = resources.get(0);

            packageNameText.setText(currentResource.getResourceZhName());
            expireTimeText.setText(StringUtils.format(R.string.package_expire_time, currentResource.getExpireTime()));
            activeTimeText.setText(StringUtils.format(R.string.package_active_time, currentResource.getEffectTime()));
            // The more-package link is set before the state branches, because
            // updateMoreActionVisibility reads its visibility to choose between INVISIBLE and
            // GONE.
            if (resources.size() <= 1) {
                morePackageText.setVisibility(View.GONE);
            } else {
                morePackageText.setVisibility(View.VISIBLE);
                morePackageText.setTag(resources.subList(1, resources.size()));
            }

            // One result from CloudStorageViewModel.isPurchasable over the whole list drives both
            // the buy button and whether consumable packages show "continue pay".
            boolean isPurchasable = CloudStorageViewModel.isPurchasable(resources);
            updateBuyNowButton(isPurchasable);

            // "OPEN" is the one state that always gets the title-bar settings icon. Consumable
            // products show used and total days and may offer continue-pay; other products show
            // the package type line enabled and never the buy button.
            if ("OPEN".equals(currentResource.getResourceState())) {      // 已生效
                packageStatusText.setText(R.string.package_activate);
                packageStatusText.setBackgroundResource(R.drawable.bg_package_status);
                packageStatusText.setTextColor(ResUtils.getColor(R.color.blue_6));
                getTitleBar().setRightButtonRes(R.drawable.ic_24px_more);

                if (currentResource.isConsumableProduct()) {        // 可消耗的产品，显示消耗了多少天，显示再续点
                    consumeStatusLayout.setVisibility(View.VISIBLE);
                    useAndTotalText.setVisibility(View.VISIBLE);
                    totalDaysText.setText(currentResource.getDurationInDayStr());
                    consumeDaysText.setText(String.valueOf(currentResource.getUsedDay()));
                    packageTypeText.setVisibility(View.GONE);
                    if (isPurchasable) {
                        moreActionText.setVisibility(View.VISIBLE);
                        moreActionText.setText(R.string.package_continue_pay);
                        moreActionText.setTag("continue_pay");
                    } else {
                        updateMoreActionVisibility();
                    }
                } else {
                    consumeStatusLayout.setVisibility(View.INVISIBLE);
                    useAndTotalText.setVisibility(View.INVISIBLE);
                    packageTypeText.setVisibility(View.VISIBLE);
                    packageTypeText.setEnabled(true);
                    updateMoreActionVisibility();
                    updateBuyNowButton(false);
                }
            } else if ("STOP".equals(currentResource.getResourceState())) {   // 已停用，暂停（即取消套餐自动支付）的套餐
                packageStatusText.setText(R.string.package_activate);
                packageStatusText.setBackgroundResource(R.drawable.bg_package_status);
                packageStatusText.setTextColor(ResUtils.getColor(R.color.blue_6));
                if (currentResource.isConsumableProduct()) {    // 可消耗的产品，不存在停用的情况
                    ToastUtils.showText(mActivity, "invalid product type");
                } else {
                    consumeStatusLayout.setVisibility(View.INVISIBLE);
                    useAndTotalText.setVisibility(View.INVISIBLE);
                    packageTypeText.setVisibility(View.VISIBLE);
                    packageTypeText.setEnabled(false);
                    if (AppUtils.isPurchaseEnabled()) {
                        moreActionText.setVisibility(View.VISIBLE);
                        moreActionText.setText(R.string.package_reopen_auto_pay);
                        moreActionText.setTag("reopen_auto_pay");
                    } else {
                        updateMoreActionVisibility();
                    }
                    getTitleBar().setRightButtonRes(R.drawable.ic_24px_more);
                }
            } else if ("WAIT".equals(currentResource.getResourceState())) {    // 待生效
                packageStatusText.setText(R.string.package_wait_activate);
                packageStatusText.setBackgroundResource(R.drawable.bg_package_status);
                packageStatusText.setTextColor(ResUtils.getColor(R.color.blue_6));
                getTitleBar().setRightButtonRes(-1);
                if (currentResource.isConsumableProduct()) {        // 可消耗的产品，显示消耗了多少天，显示再续点
                    consumeStatusLayout.setVisibility(View.VISIBLE);
                    useAndTotalText.setVisibility(View.VISIBLE);
                    totalDaysText.setText(currentResource.getDurationInDayStr());
                    consumeDaysText.setText(String.valueOf(currentResource.getUsedDay()));
                    packageTypeText.setVisibility(View.GONE);
                    if (isPurchasable) {
                        moreActionText.setVisibility(View.VISIBLE);
                        moreActionText.setText(R.string.package_continue_pay);
                        moreActionText.setTag("continue_pay");
                    } else {
                        updateMoreActionVisibility();
                    }
                } else {
                    consumeStatusLayout.setVisibility(View.INVISIBLE);
                    useAndTotalText.setVisibility(View.INVISIBLE);
                    packageTypeText.setVisibility(View.VISIBLE);
                    packageTypeText.setEnabled(true);
                    updateMoreActionVisibility();
                    updateBuyNowButton(false);
                }
            } else if ("EXPIRED".equals(currentResource.getResourceState())) {    // 失效的套餐
                packageStatusText.setText(R.string.package_expire);
                packageStatusText.setBackgroundResource(R.drawable.bg_package_status_invalid);
                packageStatusText.setTextColor(ResUtils.getColor(R.color.text_gray_888787));
                getTitleBar().setRightButtonRes(-1);
                if (currentResource.isConsumableProduct()) {        // 可消耗的产品，只显示消耗了多少天
                    consumeStatusLayout.setVisibility(View.VISIBLE);
                    useAndTotalText.setVisibility(View.VISIBLE);
                    totalDaysText.setText(currentResource.getDurationInDayStr());
                    consumeDaysText.setText(String.valueOf(currentResource.getUsedDay()));
                    packageTypeText.setVisibility(View.GONE);
                } else {
                    consumeStatusLayout.setVisibility(View.INVISIBLE);
                    useAndTotalText.setVisibility(View.INVISIBLE);
                    packageTypeText.setVisibility(View.VISIBLE);
                    packageTypeText.setEnabled(false);
                }
                updateMoreActionVisibility();
            } else if ("DELETE".equals(currentResource.getResourceState())) {
                packageStatusText.setText(R.string.package_inactivate);
                packageStatusText.setBackgroundResource(R.drawable.bg_package_status_invalid);
                packageStatusText.setTextColor(ResUtils.getColor(R.color.text_gray_888787));
                getTitleBar().setRightButtonRes(-1);

                if (currentResource.isConsumableProduct()) {        // 可消耗的产品，只显示消耗了多少天
                    consumeStatusLayout.setVisibility(View.VISIBLE);
                    useAndTotalText.setVisibility(View.VISIBLE);
                    totalDaysText.setText(currentResource.getDurationInDayStr());
                    consumeDaysText.setText(String.valueOf(currentResource.getUsedDay()));
                    packageTypeText.setVisibility(View.GONE);
                } else {
                    consumeStatusLayout.setVisibility(View.INVISIBLE);
                    useAndTotalText.setVisibility(View.INVISIBLE);
                    packageTypeText.setVisibility(View.VISIBLE);
                    packageTypeText.setEnabled(false);
                }
                updateMoreActionVisibility();
            } else {
                packageStatusText.setText(R.string.invalid_name);
                packageStatusText.setBackgroundResource(R.drawable.bg_package_status_invalid);
                packageStatusText.setTextColor(ResUtils.getColor(R.color.text_gray_888787));
                getTitleBar().setRightButtonRes(-1);
                moreActionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the more-action link. When the more-package link is visible, INVISIBLE keeps the
     * hidden link's space in the layout; otherwise GONE removes it.
     */
    private void updateMoreActionVisibility() {
        if (morePackageText.getVisibility() == View.VISIBLE) {
            moreActionText.setVisibility(View.INVISIBLE);
        } else {
            moreActionText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after bindResources. A canceled auto-pay hides the buy button, and the more-action is
     * also hidden unless it currently reads "reopen auto pay", so that link survives as the way to
     * restart the subscription.
     */
    private void applyAutoPayState(boolean autoPayCanceled) {
        if (!autoPayCanceled) {
            return;
        }
        updateBuyNowButton(false);
        if (TextUtils.equals(moreActionText.getText(), getString(R.string.package_reopen_auto_pay))) {
            return;
        }
        updateMoreActionVisibility();
    }
}
