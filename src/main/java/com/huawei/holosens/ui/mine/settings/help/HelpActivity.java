/*
 * Help screen with a back button in the top bar and two entries: one opens the FAQ page in
 * WebViewActivity, the other opens FeedBackActivity. The activity is the click listener for the
 * top bar and both entries, and onClick picks the action by view id.
 */
package com.huawei.holosens.ui.mine.settings.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.mine.feedback.FeedBackActivity;

/**
 * HelpActivity.
 */
public class HelpActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initTopBarView();
        initView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back button id belongs to the top bar set up in initTopBarView; pressing it closes
        // this screen.
        if (id == R.id.event_track_fl_left) {
            finish();
            return;
        }
        if (id == R.id.problem) {
            Intent intent = new Intent(HelpActivity.this, WebViewActivity.class);
            // REORDER_TO_FRONT brings a WebViewActivity that is already running to the front
            // instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The page title is passed as a string resource id, not as text.
            intent.putExtra("web_name", R.string.problem);
            intent.putExtra("url", Url.MENU_LEFT_FAQ);
            startActivity(intent);
            return;
        }
        if (id == R.id.feedback) {
            startActivity(new Intent(HelpActivity.this, FeedBackActivity.class));
        }
    }

    private void initTopBarView() {
        getTopBarView().setTopBar(
                R.drawable.selector_back_icon,
                -1,
                R.string.help_and_feedback,
                HelpActivity.this);
    }

    private void initView() {
        findViewById(R.id.problem).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
    }
}
