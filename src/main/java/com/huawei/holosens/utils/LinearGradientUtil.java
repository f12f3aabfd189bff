/*
 * Interpolates between a start and an end colour channel by channel, and precomputes 25 colour
 * stops at construction. getColor can be called later for any progress value. setStartColor and
 * setEndColor affect only later getColor calls, not the stops already stored.
 */
package com.huawei.holosens.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 线性颜色渐变
 */
public class LinearGradientUtil {
    private int mStartColor;
    private int mEndColor;
    // 颜色刻度集合
    private List<Integer> inputColors;

    public LinearGradientUtil(int startColor, int endColor, float offset) {
        mStartColor = startColor;
        mEndColor = endColor;
        inputColors = new ArrayList<>();
        int num = 25;
        // Stop k uses progress k/offset; for example, offset 24 gives 0, 1/24 and so on up to 1
        // across the 25 stops. getColor does not clamp progress, so a smaller offset carries later
        // stops past 1.
        float step = 1.0f / offset;
        float currentStep = 0;
        for (int i = 0; i < num; i++) {
            // 计算实时颜色值
            int color = getColor(currentStep);
            inputColors.add(color);
            // 获取下一颜色刻度步长
            currentStep += step;
        }
    }

    /**
     * 获取实时颜色值
     * 暂不支持三种以上颜色渐变
     *
     * @param step 当前颜色偏移大小即颜色渐变进度，取值范围（0.0～1.0）
     *
     * @return 静态方法 argb() 返回指定值对应的颜色
     */
    public int getColor(float step) {
        // 起始颜色各色彩深度
        int startR = Color.red(mStartColor);
        int startB = Color.blue(mStartColor);
        int startG = Color.green(mStartColor);
        // 终止颜色各色彩深度
        int endR = Color.red(mEndColor);
        int endB = Color.blue(mEndColor);
        int endG = Color.green(mEndColor);
        // 实时颜色各色彩深度
        int redColor = (int) (startR + ((endR - startR) * step + 0.5));
        int blueColor = (int) (startB + ((endB - startB) * step + 0.5));
        int greenColor = (int) (startG + ((endG - startG) * step + 0.5));
        // Alpha is forced to 0xFF, so the alpha of both input colours is ignored.
        return Color.argb(0xFF, redColor, greenColor, blueColor);
    }

    /**
     * 获取颜色刻度值
     */
    public List<Integer> getInputColors() {
        // Returns the internal list itself, so any change a caller makes to it alters this
        // instance's stops.
        return inputColors;
    }

    /**
     * 重设起始颜色
     *
     * @param startColor 起始颜色
     */
    public void setStartColor(int startColor) {
        mStartColor = startColor;
    }

    /**
     * 重设终止颜色
     *
     * @param endColor 终止颜色
     */
    public void setEndColor(int endColor) {
        mEndColor = endColor;
    }
}
