/*
 * Displays the text of one version entry, passed in by the list screen under the "content_text"
 * extra, below a top bar whose back item closes the screen.
 */
package com.huawei.holosens.ui.mine.settings.versioninfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

public class VersionInfoDetailActivity extends BaseActivity {

    @Override
    @PageTrackPoint
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info_detail);
        initTopBarView();
        initView();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The top bar registers this activity as its click listener in initTopBarView, so its back
        // item lands here.
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    private void initTopBarView() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.version_info, this);
    }

    private void initView() {
        TextView textView = (TextView) $(R.id.tv_content);
        // If the extra is missing, getStringExtra returns null and the text view is left empty.
        String contentStr = getIntent().getStringExtra("content_text");
        textView.setText(contentStr);
    }
}
