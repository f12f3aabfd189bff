/*
 * Holds one alarm type's display data: an icon resource, a type code, a Chinese label and two
 * classification strings. It can travel between Android components as a Parcelable, but only the
 * icon, type and label are written to the parcel. A bean rebuilt from a parcel therefore has null
 * classifications. getTag then never reports the device tab for it. clone copies all five fields
 * into a new instance.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.ui.message.data.AlarmTag;

/*
 * 报警类型实体类
 */
public class AlarmTypeBean implements Parcelable {

    //报警类型图标
    private int alarmImgRes;

    //报警类型
    private String alarmType;

    //报警类型中文描述
    private String alarmTypeChinese;

    //报警分类
    private String alarmClassification;

    //报警分类（个人）
    private String alarmClassificationPersonal;

    /**
     * Both classification fields stay null here, so getTag can only return the system or event tab
     * for a bean built this way.
     */
    public AlarmTypeBean(int alarmImgRes, String alarmType, String alarmTypeChinese) {
        this.alarmImgRes = alarmImgRes;
        this.alarmType = alarmType;
        this.alarmTypeChinese = alarmTypeChinese;
    }

    public AlarmTypeBean(int alarmImgRes, String alarmType, String alarmTypeChinese,
                         String alarmClassification, String alarmClassificationPersonal) {
        this.alarmImgRes = alarmImgRes;
        this.alarmType = alarmType;
        this.alarmTypeChinese = alarmTypeChinese;
        this.alarmClassification = alarmClassification;
        this.alarmClassificationPersonal = alarmClassificationPersonal;
    }

    public String getAlarmClassification() {
        return alarmClassification;
    }

    public String getAlarmClassificationPersonal() {
        return alarmClassificationPersonal;
    }

    public int getAlarmImgRes() {
        return alarmImgRes;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getAlarmTypeChinese() {
        return alarmTypeChinese;
    }

    public void setAlarmClassification(String alarmClassification) {
        this.alarmClassification = alarmClassification;
    }

    public void setAlarmClassificationPersonal(String alarmClassificationPersonal) {
        this.alarmClassificationPersonal = alarmClassificationPersonal;
    }

    public void setAlarmImgRes(int alarmImgRes) {
        this.alarmImgRes = alarmImgRes;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public void setAlarmTypeChinese(String alarmTypeChinese) {
        this.alarmTypeChinese = alarmTypeChinese;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Write order (int, type, label) must match the read order in the Parcel constructor
        // below, or fields land in the wrong slots; the classification fields are not written.
        dest.writeInt(alarmImgRes);
        dest.writeString(alarmType);
        dest.writeString(alarmTypeChinese);
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order; alarmClassification and
     * alarmClassificationPersonal are left null.
     */
    public AlarmTypeBean(Parcel source) {
        alarmImgRes = source.readInt();
        alarmType = source.readString();
        alarmTypeChinese = source.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild beans, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<AlarmTypeBean> CREATOR = new Creator<AlarmTypeBean>() {
        @Override
        public AlarmTypeBean createFromParcel(Parcel source) {
            return new AlarmTypeBean(source);
        }

        @Override
        public AlarmTypeBean[] newArray(int size) {
            return new AlarmTypeBean[size];
        }
    };

    @NonNull
    @Override
    public AlarmTypeBean clone() throws CloneNotSupportedException {
        // Builds a new bean through the full constructor instead of calling super.clone, so no
        // CloneNotSupportedException is actually thrown; the String fields are shared, which is
        // harmless because Strings are immutable.
        return new AlarmTypeBean(this.alarmImgRes, this.alarmType, this.alarmTypeChinese,
                this.alarmClassification, this.alarmClassificationPersonal);
    }

    /**
     * The message tab (an AlarmTag value, the list's sort type) this type is listed under, as
     * AlarmTypeSource.getAlarmTypesFromTag sorts the types: DEVICE alarms, system messages, else
     * event alarms.
     */
    public String getTag() {
        // The device check runs first, so a type with classification "DEVICE" gets the device tab
        // even if it is also in the system list; a null classification just fails equals without
        // throwing.
        if ("DEVICE".equals(alarmClassification)) {
            return AlarmTag.DEVICE_ALARM.getValue();
        }
        // Only types not classified as DEVICE reach this membership test; anything not in the
        // system set falls through to the event tab.
        if (AlarmTypeSource.INSTANCE.getSystemAlarmTypes().contains(alarmType)) {
            return AlarmTag.SYSTEM_ALARM.getValue();
        }
        return AlarmTag.EVENT_ALARM.getValue();
    }
}
