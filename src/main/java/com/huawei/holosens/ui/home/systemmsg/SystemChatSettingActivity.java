/*
 * Settings screen for system chat: after the base activity is created, it puts a "more" icon on
 * the top bar's right button and attaches a click listener to the right-side view, which does
 * nothing when tapped.
 */
package com.huawei.holosens.ui.home.systemmsg;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

public class SystemChatSettingActivity extends BaseActivity {
    private void initTopbar() {
        getTopBarView().setRightButtonRes(R.drawable.ic_24px_more);
        getTopBarView().findViewById(R.id.event_track_fl_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopbar();
    }
}
