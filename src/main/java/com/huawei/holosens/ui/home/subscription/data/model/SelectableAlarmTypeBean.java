/*
 * Alarm type entry for the subscription screen that adds a tap-driven subscription state to
 * AlarmTypeBean. The bean-and-string constructor copies the type's fields and parses the server
 * state, and switchState then advances that state.
 */
package com.huawei.holosens.ui.home.subscription.data.model;

import android.os.Parcel;

import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;

public class SelectableAlarmTypeBean extends AlarmTypeBean {
    private AlarmSubscriptionState mState;
    private boolean mPortion = false; // 是否为混合选中

    public SelectableAlarmTypeBean(Parcel in) {
        super(in);
    }

    public SelectableAlarmTypeBean(int imageId, String alarmType, String alarmTypeChinese) {
        super(imageId, alarmType, alarmTypeChinese);
    }

    public SelectableAlarmTypeBean(int imageId, String alarmType, String alarmTypeChinese,
                                   String alarmClassification, String alarmClassificationPersonal) {
        super(imageId, alarmType, alarmTypeChinese, alarmClassification, alarmClassificationPersonal);
    }

    public SelectableAlarmTypeBean(AlarmTypeBean bean, String stateString) {
        super(bean.getAlarmImgRes(), bean.getAlarmType(), bean.getAlarmTypeChinese(), bean.getAlarmClassification(), bean.getAlarmClassificationPersonal());
        mState = AlarmSubscriptionState.getState(stateString);
        // The partial flag is fixed by the initial state, so only a type that the server reported
        // as PORTION can return to partial later.
        mPortion = mState == AlarmSubscriptionState.PORTION;
    }


    public AlarmSubscriptionState getmState() {
        return mState;
    }

    public boolean ismPortion() {
        return mPortion;
    }

    public void setmPortion(boolean mPortion) {
        this.mPortion = mPortion;
    }

    public void setmState(AlarmSubscriptionState mState) {
        this.mState = mState;
    }

    /**
     * mState must be set first, because the other constructors leave it null. For example, a
     * PORTION item goes to SUBSCRIBED, then UNSUBSCRIBED, then PORTION again, while an ALL item
     * toggles to NONE and back.
     */
    public void switchState() {
        if (mPortion) {
            mState = mState.nextState();
        } else {
            mState = mState.otherState();
        }
    }
}
