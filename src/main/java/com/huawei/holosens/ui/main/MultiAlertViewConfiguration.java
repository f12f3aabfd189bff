/*
 * Holds the display settings of one alert (style, priority, icon resource and its texts), filled
 * through a chained Builder whose build() hands itself to the constructor, which reads each value
 * through the Builder's static access methods. Configurations sort by descending priority. Two
 * configurations are equal, with equal hash codes, exactly when their styles match, whatever their
 * other fields.
 */
package com.huawei.holosens.ui.main;

import androidx.annotation.Nullable;

import java.util.Objects;

public class MultiAlertViewConfiguration implements Comparable<MultiAlertViewConfiguration> {
    public int style;
    public int priority;
    public int iconRes;
    public String title;
    public String message;
    public String buttonText;
    public String cancelText;

    /**
     * Each field is assigned from the builder at construction time, so later setter calls on the
     * same builder do not change an already built configuration.
     */
    public MultiAlertViewConfiguration(Builder builder) {
        this.style = Builder.accessStyle(builder);
        this.priority = Builder.accessPriority(builder);
        this.iconRes = Builder.accessIconRes(builder);
        this.title = Builder.accessTitle(builder);
        this.message = Builder.accessMessage(builder);
        this.cancelText = Builder.accessCancelText(builder);
        this.buttonText = Builder.accessButtonText(builder);
        Builder.accessHint(builder);
        Builder.accessCancelable(builder);
    }

    @Override
    public int compareTo(MultiAlertViewConfiguration other) {
        if (this.getPriority() < other.getPriority()) {
            return 1;
        } else if (this.getPriority() > other.getPriority()) {
            return -1;
        } else {
            return 0;
        }
    }

    public int getStyle() {
        return style;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonText() {
        return buttonText;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MultiAlertViewConfiguration)) {
            return false;
        }
        MultiAlertViewConfiguration other = (MultiAlertViewConfiguration) obj;
        return this.getStyle() == other.getStyle();
    }

    public int getPriority() {
        return priority;
    }

    public String getMessage() {
        return message;
    }

    public String getCancelText() {
        return cancelText;
    }

    @Override
    public int hashCode() {
        // Hashes style alone to stay consistent with equals; if equals starts comparing more
        // fields, this must include them too.
        return Objects.hash(getStyle());
    }

    /**
     * Unset numeric fields stay 0 and unset texts stay null, except hint, which starts empty, and
     * cancelable, which starts false. Every setter returns this same builder so calls can be
     * chained before build().
     */
    public static class Builder {
        public String title;
        public int style;
        public int priority;
        public int iconRes;
        public String buttonText;
        public String message;
        public String hint = "";
        public boolean cancelable = false;
        public String cancelText;

        public Builder() {
        }

        /**
         * These static accessors are how the configuration constructor reads the builder's fields,
         * one per field.
         */
        public static int accessStyle(Builder builder) {
            return builder.style;
        }

        public static int accessPriority(Builder builder) {
            return builder.priority;
        }

        public static int accessIconRes(Builder builder) {
            return builder.iconRes;
        }

        public static String accessTitle(Builder builder) {
            return builder.title;
        }

        public static String accessMessage(Builder builder) {
            return builder.message;
        }

        public static String accessCancelText(Builder builder) {
            return builder.cancelText;
        }

        public static String accessButtonText(Builder builder) {
            return builder.buttonText;
        }

        public static String accessHint(Builder builder) {
            return builder.hint;
        }

        public static boolean accessCancelable(Builder builder) {
            return builder.cancelable;
        }

        /**
         * Each call creates a new configuration from the builder's current values, so one builder
         * can produce several configurations.
         */
        public MultiAlertViewConfiguration build() {
            return new MultiAlertViewConfiguration(this);
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }
    }
}
