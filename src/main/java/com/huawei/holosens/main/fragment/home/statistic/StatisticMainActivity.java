/*
 * Statistics entry screen with a back-arrow top bar; the activity itself handles clicks, so the
 * back button calls onBackPressed and the people-statistics row opens StatisticAnalysisActivity.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

/**
 * 统计页面
 */

public class StatisticMainActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic_main);

        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.home_statistical, this);
        findViewById(R.id.layout_people_statistic).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.layout_people_statistic:
                startActivity(new Intent(this,StatisticAnalysisActivity.class));
                break;
            default:
                break;
        }
    }
}
