/*
 * Lets the user choose the cancel alarm duration from the fixed options 1, 3, 5, 8 and 10. The
 * choice is kept in LocalStore under "cancel_alarm_time", with 3 as the default. The list is built
 * as (value, selected) pairs. A tap saves the tapped value and rebuilds the whole list, so exactly
 * that option shows as selected.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.message.setting.adapter.CancelAlarmTimeAdapter;

import java.util.ArrayList;

public class CancelAlarmSettingActivity extends BaseActivity {
    public CancelAlarmTimeAdapter timeAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_cancel_alarm_setting);

        getTitleBar().setTitle(R.string.cancel_alarm_duration);

        RecyclerView rvCancelTime = (RecyclerView) findView(R.id.rv_cancel_time);
        rvCancelTime.setHasFixedSize(true);
        rvCancelTime.setLayoutManager(new LinearLayoutManager(mActivity));

        timeAdapter = new CancelAlarmTimeAdapter(R.layout.item_enterprise);
        timeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The first value of the pair is the option value and the second is the selected
                // flag.
                int time = timeAdapter.getItem(position).first;
                LocalStore.INSTANCE.putInt("cancel_alarm_time", time);
                // The whole list is rebuilt instead of flipping two flags, which clears the
                // earlier selection as well.
                timeAdapter.setList(buildTimeItems(time));
            }
        });
        rvCancelTime.setAdapter(timeAdapter);

        // With nothing stored, 3 is used and shown as selected.
        int time = LocalStore.INSTANCE.getInt("cancel_alarm_time", 3);
        timeAdapter.setList(buildTimeItems(time));
    }

    @NonNull
    public final ArrayList<Pair<Integer, Boolean>> buildTimeItems(int time) {
        ArrayList<Pair<Integer, Boolean>> timeItems = new ArrayList<>();
        int[] timeArray = new int[]{1, 3, 5, 8, 10};
        for (int i = 0; i < timeArray.length; i++) {
            // For time 5 this gives (1,false), (3,false), (5,true), (8,false), (10,false). A
            // stored value not in the array leaves every option unselected.
            timeItems.add(new Pair<>(timeArray[i], timeArray[i] == time));
        }
        return timeItems;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CancelAlarmSettingActivity.class);
        context.startActivity(intent);
    }
}
