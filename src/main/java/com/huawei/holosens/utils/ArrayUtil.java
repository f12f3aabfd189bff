package com.huawei.holosens.utils;

import java.util.Arrays;

/**
 * 工具类
 */

public class ArrayUtil {
    /**
     * Returns a new array without the element at position, e.g. [a,b,c] at 1 gives [a,c]. Null
     * gives null, and an out-of-range position returns the same array instance.
     */
    public static <T> T[] arrayRemoveAt(T[] origin, int position) {
        if (origin == null) {
            return null;
        } else if (position >= 0 && position < origin.length) {
            if (position == origin.length - 1) {
                return Arrays.copyOf(origin, position);
            } else if (position == 0) {
                return Arrays.copyOfRange(origin, position + 1, origin.length);
            } else {
                T[] front = Arrays.copyOf(origin, position);
                T[] back = Arrays.copyOfRange(origin, position + 1, origin.length);
                T[] result = Arrays.copyOf(front, front.length + back.length);
                System.arraycopy(back, 0, result, front.length, back.length);
                return result;
            }
        } else {
            return origin;
        }
    }

    /**
     * Matches by equals or when both are null. A null origin throws NullPointerException.
     */
    public static <T> boolean contains(T[] origin, T target) {
        for (T item : origin) {
            if (target != null && target.equals(item) || item == target) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(Object[] origin) {
        return origin == null || origin.length == 0;
    }
}
