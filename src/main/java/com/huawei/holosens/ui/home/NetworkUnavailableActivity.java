/*
 * Shows a static network-unavailable screen under a white status bar; tapping the close icon
 * finishes the activity and returns to the previous screen.
 */
package com.huawei.holosens.ui.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.StatusBarUtil;

public class NetworkUnavailableActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setWhiteStatusBar(this);
        setContentView(R.layout.activity_network_unavailable);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUnavailableActivity.this.finish();
            }
        });
    }
}
