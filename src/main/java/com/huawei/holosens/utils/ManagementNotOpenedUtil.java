/*
 * Shows a confirm dialog built from the management_not_opened strings for a channel. Its confirm
 * button opens the device detail screen when the channel's parent is an IPC and the channel detail
 * screen otherwise. The confirm text is chosen by the same IPC test, so the label matches the
 * destination.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.widget.TipDialog;

public class ManagementNotOpenedUtil {
    public static void showManagementNotOpenedDialog(Context context, Channel channel) {
        // A null context or channel shows nothing.
        if (null == context) {
            return;
        }
        if (null == channel) {
            return;
        }

        TipDialog dialog = new TipDialog(context);
        dialog.setTitleText(context.getString(R.string.management_not_opened_dialog_title))
                .setTitleTypeface(Typeface.DEFAULT_BOLD).setMessage(context.getString(R.string.management_not_opened_dialog_content))
                .setMessageGravity(Gravity.CENTER_VERTICAL).setNegativeText(context.getString(R.string.cancel))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Channels whose parent is an IPC are converted to a device bean and
                        // opened on the device detail screen.
                        if (DeviceType.isIpc(channel.getParentDeviceType())) {
                            // Only an Activity can start a screen for a result; other contexts use
                            // the plain start.
                            if (context instanceof Activity) {
                                int sensorId = 65534;
                                Activity activity = (Activity) context;
                                DeviceDetailActivity.startActionForResult(activity, BeanTransformUtil.transformDirectIpcChannelToDevBean(channel), sensorId, false);
                            } else {
                                DeviceDetailActivity.startAction(context, BeanTransformUtil.transformDirectIpcChannelToDevBean(channel));
                            }
                        } else {
                            ChannelDetailActivity.startAction(context, channel);
                        }
                        // The dialog closes after the detail screen is started, on either branch.
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(false);
        if (DeviceType.isIpc(channel.getParentDeviceType())) {
            dialog.setPositiveText(context.getString(R.string.device_detail_title));
        } else {
            dialog.setPositiveText(context.getString(R.string.channel_detail_title));
        }
        dialog.show();
    }
}
