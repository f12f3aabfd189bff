/*
 * Null-tolerant helpers for arrays, collections, maps and lists: removing one array element by
 * copying, finding an element by equality, emptiness and size checks that treat null as empty,
 * index bounds checks, defaulted lookup and replacing a null list. Many methods are aliases that
 * only delegate to a base method, so changing a base method changes its aliases too.
 */
package com.huawei.holosens.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 工具类
 */

public class ArrayUtil {
    /**
     * Returns a new array one element shorter, a null origin gives null, and an out-of-range
     * position returns the same origin instance. For example, removing index 1 from [a, b, c]
     * copies front [a] and back [c] into [a, c].
     */
    public static <T> T[] arrayRemoveAt(T[] origin, int position) {
        if (origin == null) {
            return null;
        } else if (position >= 0 && position < origin.length) {
            if (position == origin.length - 1) {
                // Removing the last element only needs a truncated copy.
                return Arrays.copyOf(origin, position);
            } else if (position == 0) {
                // Removing the first element copies everything after it.
                return Arrays.copyOfRange(origin, position + 1, origin.length);
            } else {
                T[] front = Arrays.copyOf(origin, position);
                T[] back = Arrays.copyOfRange(origin, position + 1, origin.length);
                // Copying from front keeps the array's runtime component type; back is then placed
                // right after the kept prefix.
                T[] result = Arrays.copyOf(front, front.length + back.length);
                System.arraycopy(back, 0, result, front.length, back.length);
                return result;
            }
        } else {
            // Callers can tell nothing was removed by reference equality with origin.
            return origin;
        }
    }

    public static <T> boolean contains(T[] origin, T target) {
        // origin must not be null, since a for-each over a null array throws NullPointerException.
        for (T item : origin) {
            // && binds tighter than ||, so a non-null target matches by equals, and a null target
            // matches a null element by reference.
            if (target != null && target.equals(item) || item == target) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(Object[] origin) {
        return origin == null || origin.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmptyArray(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isArrayEmpty(Object[] origin) {
        return isEmpty(origin);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isEmpty(map);
    }

    /**
     * 0 for null.
     */
    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Collection<?> collection) {
        return getSize(collection);
    }

    public static boolean isValidIndex(List<?> list, int index) {
        // Valid indexes run from 0 to size - 1; a null list has none.
        return list != null && index >= 0 && index < list.size();
    }

    public static boolean isValidIndex(Object[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isIndexValid(List<?> list, int index) {
        return isValidIndex(list, index);
    }

    /**
     * The item at index, or defaultValue when there is none.
     */
    public static <T> T getOrDefault(List<T> list, int index, T defaultValue) {
        // A stored null element is returned as null, not replaced by defaultValue.
        return isValidIndex(list, index) ? list.get(index) : defaultValue;
    }

    public static <T> T getOrDefault(T[] array, int index, T defaultValue) {
        return isValidIndex(array, index) ? array[index] : defaultValue;
    }

    /**
     * The list itself, or a new empty list for null.
     */
    public static <T> List<T> nullToEmpty(List<T> list) {
        // A fresh list is made on each call, so items added to it are not kept anywhere else.
        return list == null ? new ArrayList<>() : list;
    }

    public static <T> List<T> nonNull(List<T> list) {
        return nullToEmpty(list);
    }

    public static <T> List<T> toList(List<T> list) {
        return nullToEmpty(list);
    }
}
