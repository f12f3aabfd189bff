package com.huawei.holosens.ui.home.live.util;

/**
 * Asks the screen whether a node may change to the given check state (e.g. a pick limit).
 */
public interface Checker {
    /**
     * @param checked  the state the node would take
     * @param showTip  whether a refusal should tell the user why
     * @return true when the change is allowed
     */
    boolean canCheck(boolean checked, boolean showTip);
}
