package com.huawei.holosens;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.login.LoginActivity;

/**
 * First-start guide of the older version: a few pages introducing the app; the button on the
 * last page marks the guide as seen ("guide_page") and opens the login screen with the alarm
 * extras the splash received.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private View mStart;
    private String[] mPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        getTopBarView().setVisibility(View.GONE);
        mPages = getResources().getStringArray(R.array.guide_pages);
        mViewPager = findViewById(R.id.view_pager);
        mStart = findViewById(R.id.btn_start);
        mStart.setOnClickListener(this);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setText(mPages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mStart.setVisibility(position == mPages.length - 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mStart.setVisibility(mPages.length == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            MySharedPreference.putBoolean("guide_page", true);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("alarm_id", getIntent().getStringExtra("alarm_id"));
            intent.putExtra("alarm_type", getIntent().getStringExtra("alarm_type"));
            startActivity(intent);
            finish();
        }
    }
}
