package com.huawei.holosens.ui.devices.organization;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Page transition of the organization tree: the page coming in slides over the one going out,
 * which stays in place and fades.
 */
public class CustomPageTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1 + position);
            page.setTranslationX(-page.getWidth() * position);
            page.setTranslationZ(-1f);
        } else {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setTranslationZ(0f);
        }
    }
}
