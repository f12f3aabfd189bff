/*
 * Narrows the shared device-channel picker for intelligent applications. It opens the picker with
 * the application type and passes 4 as max_length. It refuses a channel that carries shared powers
 * unless one of them has the power id required by that type. initView sets that required id after
 * the base setup, and selectChannel checks it on every pick.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.heatmap.SelectDeviceChannelActivity;
import com.huawei.holosens.ui.mine.intelligent.Application;
import com.huawei.holosens.ui.mine.share.data.model.SharedPower;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;

public class SmartFuncSelectDeviceActivity extends SelectDeviceChannelActivity {
    public int sharedPowerId;

    public static void openSelectDevice(Activity activity, ArrayList<String> deviceChannelIdList,
                                        @Application.Type int applicationType, int requestCode) {
        Intent intent = new Intent(activity, SmartFuncSelectDeviceActivity.class);
        intent.putExtra("device_channel_id", deviceChannelIdList);
        intent.putExtra("max_length", 4);
        intent.putExtra("application_type", applicationType);
        // Only detail and summary types add a fixed search_type extra; other types send none.
        if (Application.isDetailType(applicationType) || Application.isSummaryType(applicationType)) {
            intent.putExtra("search_type", "视频");
        }

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initView(Intent intent) {
        super.initView(intent);
        int type = getApplicationType();
        if (Application.isDetailType(type)) {
            // Detail types require power id 5 and summary types 4; every other type sets -1, so a
            // channel with shared powers then passes only if one of them reports -1.
            sharedPowerId = 5;
        } else if (Application.isSummaryType(type)) {
            sharedPowerId = 4;
        } else {
            sharedPowerId = -1;
        }
    }

    @Override
    public void handleIndexableEntity(@NonNull IndexableEntity indexableEntity) {
        super.handleIndexableEntity(indexableEntity);
    }

    @Override
    public void selectChannel(Channel channel) {
        // A channel with no shared-power list is not restricted and goes straight to the base
        // selection.
        if (channel.getSharedPowers() == null) {
            super.selectChannel(channel);
            return;
        }

        boolean shared = false;
        for (SharedPower s : channel.getSharedPowers()) {
            if (s.getPowerId() == this.sharedPowerId) {
                shared = true;
                break;
            }
        }

        // Without a matching power the pick is rejected with a toast, and the base selection is
        // not called.
        if (!shared) {
            ToastUtils.show(context, getString(R.string.the_power_is_not_shared));
            return;
        }

        super.selectChannel(channel);
    }
}
