/*
 * Three subscription states for an alarm type, each pairing the server's state string with its
 * checkbox icon, along with parsing and the transitions a tap uses.
 */
package com.huawei.holosens.ui.home.subscription.data.model;

import androidx.annotation.DrawableRes;

import com.huawei.holosens.R;

public enum AlarmSubscriptionState {
    UNSUBSCRIBED("NONE", R.mipmap.icon_checkbox_normal),
    SUBSCRIBED("ALL", R.mipmap.icon_checkbox_checked),
    PORTION("PORTION", R.mipmap.ico_24px_sub_portion);

    private final String mDescription;
    private int resourceID;

    /**
     * Unknown strings fall back to UNSUBSCRIBED, so NONE and any other value read the same; a null
     * description throws NullPointerException.
     */
    public static AlarmSubscriptionState getState(String description) {
        if (description.equals("PORTION")) {
            return PORTION;
        } else if (description.equals("ALL")) {
            return SUBSCRIBED;
        } else {
            return UNSUBSCRIBED;
        }
    }

    AlarmSubscriptionState(String description, @DrawableRes int resource) {
        mDescription = description;
        resourceID = resource;
    }

    public int getResourceID() {
        return resourceID;
    }

    public String getmDescription() {
        return mDescription;
    }

    /**
     * Three-way cycle for items that can be partial: UNSUBSCRIBED goes to PORTION, then
     * SUBSCRIBED, then back to UNSUBSCRIBED.
     */
    public AlarmSubscriptionState nextState() {
        switch (this) {
            case UNSUBSCRIBED:
                return PORTION;
            case SUBSCRIBED:
                return UNSUBSCRIBED;
            default:
                return SUBSCRIBED;
        }
    }

    /**
     * Two-way toggle: only UNSUBSCRIBED turns into SUBSCRIBED, while SUBSCRIBED and PORTION both
     * clear to UNSUBSCRIBED.
     */
    public AlarmSubscriptionState otherState() {
        switch (this) {
            case UNSUBSCRIBED:
                return SUBSCRIBED;
            default:
                return UNSUBSCRIBED;
        }

    }

    /**
     * The constant is shared, so this changes its icon for every user of that state.
     */
    public void setResourceID(int resourceID) {
        this.resourceID = resourceID;
    }
}
