/*
 * Maps the five contact categories between a stored numeric index, a localized label and an icon.
 * Each constant holds two string resources, and getDescription picks between them from the
 * "user_type" value in LocalStore, so labels, getCode and the label-based getStatus lookup all
 * depend on that setting at call time. Unmatched indexes or labels fall back to UNKNOWN.
 */
package com.huawei.holosens.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;

import timber.log.Timber;

public enum ContactCategory {
    /**
     * 管理员
     */
    MANAGEMENT(0, R.string.management, R.string.management),
    /**
     * 保安
     */
    SECURITY(1, R.string.security, R.string.security_department),
    /**
     * 亲友
     */
    RELATIVES(2, R.string.relativesandfriends, R.string.colleague),
    /**
     * 警察
     */
    POLICE(3, R.string.police, R.string.police),
    /**
     * UNKNOWN
     */
    UNKNOWN(4, R.string.unknown, R.string.unknown);


    /**
     * String resource id used when "user_type" is 0.
     */
    private int description;
    /**
     * String resource id used for any other user type.
     */
    private int enterpriseDescription;
    /**
     * Numeric code matched by getStatus(int).
     */
    private int index;


    /**
     * Arguments come as index, personal label, enterprise label, in the order the constants list
     * them.
     */
    ContactCategory(int index, int description, int enterpriseDescription) {
        this.description = description;
        this.enterpriseDescription = enterpriseDescription;
        this.index = index;
    }

    /**
     * Linear search over the constants, so an index outside 0 to 4, such as 7, returns UNKNOWN
     * instead of null.
     */
    public static ContactCategory getStatus(int index) {
        for (ContactCategory status : ContactCategory.values()) {
            if (index == status.getIndex()) {
                return status;
            }
        }
        return UNKNOWN;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public static Drawable getImg(Context context, ContactCategory status) {
        // UNKNOWN reaches the default branch, which logs and returns the same drawable as POLICE.
        switch (status) {
            case MANAGEMENT:
                return context.getResources().getDrawable(R.drawable.ico_message_management);
            case SECURITY:
                return context.getResources().getDrawable(R.drawable.ic_message__security);
            case RELATIVES:
                return context.getResources().getDrawable(R.drawable.ic_message_friendsnrelatives);
            case POLICE:
                return context.getResources().getDrawable(R.drawable.ic_message_110);
            default:
                Timber.d("unrecognized status");
                return context.getResources().getDrawable(R.drawable.ic_message_110);
        }
    }

    public String getDescription(Context context) {
        // For example, RELATIVES resolves R.string.relativesandfriends when user_type is 0 and
        // R.string.colleague otherwise.
        if (LocalStore.INSTANCE.getInt("user_type") == 0) {
            return context.getString(description);
        } else {
            return context.getString(enterpriseDescription);
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Compares against each label under the current user type, so it only matches the label for
     * that type; description must not be null, and no match gives UNKNOWN.
     */
    public static ContactCategory getStatus(String description, Context context) {
        for (ContactCategory s : ContactCategory.values()) {
            if (description.equals(s.getDescription(context))) {
                return s;
            }
        }
        return UNKNOWN;
    }

    /**
     * The category as contacts store it: the label that adding a contact passes on.
     */
    public String getCode() {
        // Uses the application context, so the result follows the current user type and app
        // resources.
        return getDescription(com.huawei.holosens.App.getContext());
    }
}
