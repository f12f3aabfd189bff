package com.huawei.holosens.utils;

import java.math.BigDecimal;

public class MathUtils {
    /**
     * 比较浮点数x与y大小
     *
     * @param x 比较值
     * @param y 比较值
     * @return x &lt; y, 返回-1; x == y, 返回0; x &gt; y, 返回1.
     */
    public static int compareFloats(float x, float y) {
        // Compares the printed decimal forms, so 0.1f compares as 0.1. NaN or infinite input
        // throws NumberFormatException.
        BigDecimal bx = new BigDecimal("" + x);
        BigDecimal by = new BigDecimal("" + y);
        return bx.compareTo(by);
    }

    /**
     * 将数钳制在最大值与最小值范围内
     *
     * @param value 数值
     * @param min   最小允许值
     * @param max   最大允许值
     * @return 钳制后的值
     */
    public static int clamp(int value, int min, int max) {
        // If min exceeds max, max is returned.
        return Math.min(Math.max(value, min), max);
    }

    /**
     * 判断一串数的乘积的符号
     *
     * @param products 乘数
     * @return 如果有一个数为0, 返回0;
     * 如果有一个负数, 返回-1;
     * 如果有二个负数, 返回1;
     * 三个负数及以上, 则重复本条规则.
     */
    public static int signOfProduct(final long... products) {
        // Empty input returns 1; any zero returns 0 at once.
        int sign = 1;
        for (long product : products) {
            if (product == 0L) {
                return 0;
            }
            if (product < 0L) {
                sign *= -1;
            }
        }
        return sign;
    }
}
