/*
 * Wraps an alarm type with a checked flag and a saved-selection flag, and exposes the type's image
 * and display name. Equality and hashing use only the alarm type string, so two beans for the same
 * type are equal whatever their flags. Parcelling writes only the checked flag and the wrapped
 * type, so the saved-selection flag comes back false after unparcelling.
 */
package com.huawei.holosens.ui.home.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;

import java.util.Objects;

public class AlarmEventViewBean implements Parcelable {
    private boolean isChecked;
    private AlarmTypeBean mAlarmTypeBean;
    // The choice last confirmed in the filter dialog, restored when the dialog is left unconfirmed.
    private boolean isSavedSelected;

    public AlarmEventViewBean(boolean isChecked, AlarmTypeBean alarmTypeBean) {
        this.isChecked = isChecked;
        mAlarmTypeBean = alarmTypeBean;
    }

    /**
     * Beans built this way start checked.
     */
    public static AlarmEventViewBean of(AlarmTypeBean alarmTypeBean) {
        return new AlarmEventViewBean(true, alarmTypeBean);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlarmEventViewBean)) {
            return false;
        }
        AlarmEventViewBean bean = (AlarmEventViewBean) obj;
        return mAlarmTypeBean.getAlarmType().equals(bean.mAlarmTypeBean.getAlarmType());
    }

    public int getImgRes() {
        return mAlarmTypeBean.getAlarmImgRes();
    }

    public String getName() {
        return mAlarmTypeBean.getAlarmTypeChinese();
    }

    /**
     * Returns false for an unchecked bean even when the types match; for example, an unchecked
     * bean of type "X" asked about "X" gives false.
     */
    public boolean hasAlarmType(String alarmType) {
        return isChecked && mAlarmTypeBean.getAlarmType().equals(alarmType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAlarmTypeBean.getAlarmType());
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isSavedSelected() {
        return isSavedSelected;
    }

    public void setSavedSelected(boolean savedSelected) {
        isSavedSelected = savedSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel holds one byte, 1 when checked and 0 otherwise, then the alarm type. The Parcel
     * constructor must read them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mAlarmTypeBean, flags);
    }

    /**
     * Any nonzero byte reads back as checked.
     */
    public AlarmEventViewBean(Parcel in) {
        this.isChecked = in.readByte() != 0;
        this.mAlarmTypeBean = in.readParcelable(AlarmTypeBean.class.getClassLoader());
    }

    /**
     * Parcelable requires this creator to rebuild beans through the Parcel constructor and to size
     * typed arrays.
     */
    public static final Creator<AlarmEventViewBean> CREATOR = new Creator<AlarmEventViewBean>() {
        @Override
        public AlarmEventViewBean createFromParcel(Parcel source) {
            return new AlarmEventViewBean(source);
        }

        @Override
        public AlarmEventViewBean[] newArray(int size) {
            return new AlarmEventViewBean[size];
        }
    };
}
