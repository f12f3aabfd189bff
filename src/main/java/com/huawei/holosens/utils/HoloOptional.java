/*
 * Holds a nullable value and supports present or empty checks. All empty results from empty() and
 * ofNullable(null) share the EMPTY object, while of() and ofNullable() with a non-null argument
 * build new instances. ifPresent passes a present value to an RxJava Action1.
 */
package com.huawei.holosens.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import rx.functions.Action1;

public final class HoloOptional<T> {
    /**
     * empty() casts this one shared instance to any element type. The cast is sound because the
     * instance holds no value of any type.
     */
    public static final HoloOptional<?> EMPTY = new HoloOptional<>();
    public final T value;

    public HoloOptional() {
        this.value = null;
    }

    public static <T> HoloOptional<T> empty() {
        @SuppressWarnings("unchecked") HoloOptional<T> t = (HoloOptional<T>) EMPTY;
        return t;
    }

    public HoloOptional(T value) {
        // Because of this check, of(null) throws NullPointerException. ofNullable tests for null
        // first and returns the shared EMPTY instead.
        this.value = Objects.requireNonNull(value);
    }

    public static <T> HoloOptional<T> of(@NonNull T value) {
        return new HoloOptional<>(value);
    }

    public static <T> HoloOptional<T> ofNullable(@Nullable T value) {
        return value == null ? empty() : of(value);
    }

    public void ifPresent(Action1<? super T> consumer) {
        if (value != null) {
            consumer.call(value);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The instanceof test ignores the type parameter, so two instances with equal values are
        // equal whatever their declared element types.
        if (!(obj instanceof HoloOptional)) {
            return false;
        }

        HoloOptional<?> other = (HoloOptional<?>) obj;
        // Any two empty instances are equal, including one built with the public no-argument
        // constructor and the shared EMPTY.
        return Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }
}
