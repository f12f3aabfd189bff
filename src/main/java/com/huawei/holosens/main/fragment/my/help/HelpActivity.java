/*
 * Help menu screen: one entry opens WebViewActivity on a fixed help page with the problem title,
 * the other opens FeedBackActivity, and the top bar back button closes the screen.
 */
package com.huawei.holosens.main.fragment.my.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.WebViewActivity;

public class HelpActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_help);
        this.initTopBarView();
        this.initView();
    }

    private void initTopBarView() {
        this.getTopBarView().setTopBarBackgroundResource(R.color.white);
        this.getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.help_and_feedback, this);
        this.getTopBarView().setTitleColor(this.getResources().getColor(R.color.subtitle));
    }

    private void initView() {
        this.findViewById(R.id.problem).setOnClickListener(this);
        this.findViewById(R.id.feedback).setOnClickListener(this);
    }

    /**
     * left_btn belongs to the top bar, which received this activity as its listener in
     * initTopBarView.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: {
                this.finish();
                break;
            }
            case R.id.problem: {
                Intent intent = new Intent(this, WebViewActivity.class);
                // An existing WebViewActivity is brought forward instead of a new one being
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The title is passed as a string resource id rather than as text, so the
                // receiving screen has to resolve it.
                intent.putExtra("web_name", R.string.problem);
                intent.putExtra("url", "http://download.app.example/question.html");
                this.startActivity(intent);
                break;
            }
            case R.id.feedback: {
                this.startActivity(new Intent(this, FeedBackActivity.class));
            }
        }

    }
}
