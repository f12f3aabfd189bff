/*
 * Shows the detail page for one cloud-storage system message about a channel. launch packs a
 * Message as a Serializable extra and a HoloChannelInfo as a Parcelable extra. onCreate inflates
 * the layout and sets the top bar, then calls bindViews and initData. initData reads both extras
 * back, toasts and finishes if either is missing, and otherwise fills the status block, package,
 * order and device rows. The check-package click reuses the stored channelInfo to open the package
 * summary for that device and channel.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

public class CloudStorageSysMsgActivity extends BaseActivity {
    public RelativeLayout rlSuccess;
    public TextView tvSuccessState;
    public RelativeLayout rlDue;
    public TextView tvDueLabel;
    public TextView tvDueTip;
    public TextView tvPackageName;
    public TextView tvOrderId;

    public ImageView ivDeviceImg;
    public TextView tvChannelName;
    public TextView tvSN;
    public TextView tvDeviceChannelName;

    /**
     * Kept as a field, not a local, because onCheckPackageDetailClick needs the device and channel
     * IDs after initData has run.
     */
    public HoloChannelInfo channelInfo;

    /**
     * The extra keys "message" and "channel_info" must match the keys initData reads, or initData
     * treats the data as missing and closes the page.
     */
    public static void launch(@NonNull Context context, Message message, HoloChannelInfo channel) {
        Intent intent = new Intent(context, CloudStorageSysMsgActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("channel_info", channel);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage_sys_msg);
        getTopBarView().setTopBar(R.drawable.ic_login_back_normal, -1, R.string.cloud_storage_sys_msg_detail_title, this);

        // Order matters: initData writes into the view fields that bindViews assigns, so reversing
        // the two calls would leave those fields null.
        bindViews();
        initData();
    }

    public final void bindViews() {
        rlSuccess = findViewById(R.id.rl_success);
        tvSuccessState = findViewById(R.id.tv_success_state);
        rlDue = findViewById(R.id.rl_due);
        tvDueLabel = findViewById(R.id.tv_due_label);
        tvDueTip = findViewById(R.id.tv_due_tip);
        tvPackageName = findViewById(R.id.tv_package_name);
        tvOrderId = findViewById(R.id.tv_order_id);

        ivDeviceImg = findViewById(R.id.iv_device_img);
        tvChannelName = findViewById(R.id.tv_channel_name);
        tvSN = findViewById(R.id.tv_sn);
        tvDeviceChannelName = findViewById(R.id.tv_device_channel_name);
    }

    public final void initData() {
        Intent intent = getIntent();
        Message message = (Message) intent.getSerializableExtra("message");
        channelInfo = intent.getParcelableExtra("channel_info");

        // Either extra missing means the page cannot be filled, so it shows a data-error toast,
        // finishes, and returns before any field below is dereferenced.
        if (null == message || null == channelInfo) {
            ToastUtils.show(mActivity, R.string.data_error);
            finish();
            return;
        }

        updateStatusView(message);

        tvPackageName.setText(message.getCloudStoragePackageName());
        tvOrderId.setText(message.getCloudStorageOrderId());
        ivDeviceImg.setImageResource(IPCProductPictureMap.INSTANCE.getProductPicResId(channelInfo.getModel()));

        tvChannelName.setText(message.getChannelName());
        tvSN.setText(getString(R.string.sn_number, channelInfo.getDeviceId()));
        // The favor_name format receives the device name and the channel ID, with the channel ID
        // converted to text by String.valueOf first.
        String name = getString(R.string.favor_name, message.getDeviceName(), String.valueOf(channelInfo.getChannelId()));
        tvDeviceChannelName.setText(name);
    }

    public final void updateStatusView(Message message) {
        // Each known event type makes exactly one block visible: the due block for the two due
        // cases, or the success block for renewal and opening. An unknown type only logs, so both
        // blocks keep the visibility set in the layout.
        switch (message.getEventType()) {
            case "cloud_storage_package_due_soon" -> {
                rlDue.setVisibility(View.VISIBLE);
                tvDueLabel.setText(R.string.cloud_storage_due_soon_notification);
                tvDueTip.setText(R.string.cloud_storage_due_soon_tip);
            }
            case "cloud_storage_package_due" -> {
                rlDue.setVisibility(View.VISIBLE);
                tvDueLabel.setText(R.string.cloud_storage_due_notification);
                tvDueTip.setText(R.string.cloud_storage_due_tip);
            }
            case "cloud_storage_package_automatic_renewal" -> {
                rlSuccess.setVisibility(View.VISIBLE);
                tvSuccessState.setText(R.string.cloud_storage_renewal_success);
            }
            case "cloud_storage_package_opening" -> {
                rlSuccess.setVisibility(View.VISIBLE);
                tvSuccessState.setText(R.string.cloud_storage_open_success);
            }
            default -> Timber.e("un excepted case.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens the package summary with false as its flag and this channel's device and channel IDs.
     * channelInfo is set here because initData finishes the page when it is null.
     */
    @SingleClick
    @SuppressWarnings("all")
    public void onCheckPackageDetailClick(View view) {
        CloudStorageSummaryActivity.startForChannel(mActivity, false, channelInfo.getDeviceId(), channelInfo.getChannelId());
    }
}
