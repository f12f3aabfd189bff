package com.huawei.holosens.ui.home;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailItemBean;

import java.util.List;

/**
 * The visits of an alarm's target, opened from the target's "more" entry; the same list as
 * FrequencyVisitDetailActivity.
 */
public class MoreTargetVisitActivity extends FrequencyVisitDetailActivity {
    public static void startAction(Activity activity, List<FrequencyDetailItemBean> visits) {
        Intent intent = new Intent(activity, MoreTargetVisitActivity.class);
        intent.putExtra("detail_list", JSON.toJSONString(visits));
        activity.startActivity(intent);
    }
}
