/*
 * Describes one algorithm on a device channel. Gson fills it from JSON, and it moves between
 * Android components as a Parcelable. Its identity is only its name and version, so entries on
 * different devices or channels with the same name and version are equal. Status is a string whose
 * recognised values are "RUNNING" and "STOP", and isRunning, isStop and toggleStatus read or flip
 * it. mIsOperating is a separate 0/1 flag with no SerializedName, so Gson uses its field name as
 * the JSON key.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import timber.log.Timber;

public class Algorithm implements Parcelable, Serializable {
    /**
     * Rebuilds instances through the Parcel constructor and allocates typed arrays for bulk
     * Parcelable reads.
     */
    public static final Creator<Algorithm> CREATOR = new Creator<Algorithm>() {
        @Override
        public Algorithm createFromParcel(Parcel in) {
            return new Algorithm(in);
        }

        @Override
        public Algorithm[] newArray(int size) {
            return new Algorithm[size];
        }
    };

    /**
     * Device and channel locate the algorithm, but neither takes part in equals or hashCode.
     */
    @SerializedName("deviceId")
    private String mDeviceId;

    @SerializedName("channelId")
    private int mChannelId;

    @SerializedName("algorithmName")
    private String mAlgorithmName;

    @SerializedName("productId")
    private String mProductId;

    @SerializedName("algorithmNameCn")
    private String mAlgorithmNameCn;

    @SerializedName("algorithmVersion")
    private String mAlgorithmVersion;

    @SerializedName("algorithmSource")
    private String mAlgorithmSource;
    @SerializedName("manufacture")
    private String mManufacture;

    @SerializedName("status")
    private String mStatus;

    /**
     * 1 operation ,0 no operation.
     */
    private int mIsOperating;

    /**
     * This key is snake_case, while every other annotated key in the class is camelCase.
     */
    @SerializedName("error_code")
    private String mErrorCode;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with mErrorCode before
     * mIsOperating. Reordering either side would shift every later value into the wrong field.
     */
    public Algorithm(Parcel in) {
        mDeviceId = in.readString();
        mChannelId = in.readInt();
        mAlgorithmName = in.readString();
        mProductId = in.readString();
        mAlgorithmNameCn = in.readString();
        mAlgorithmVersion = in.readString();
        mAlgorithmSource = in.readString();
        mManufacture = in.readString();
        mStatus = in.readString();
        mErrorCode = in.readString();
        mIsOperating = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        Algorithm algorithm = (Algorithm) o;
        // True only when both name and version match, and Objects.equals treats two nulls as
        // equal. For example, name "A" with version null equals another "A" with version null.
        return !(!Objects.equals(mAlgorithmName, algorithm.mAlgorithmName)
                || !Objects.equals(mAlgorithmVersion, algorithm.mAlgorithmVersion));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlgoAvailableName() {
        // Prefers the Chinese name, and a null or empty mAlgorithmNameCn falls back to
        // mAlgorithmName, which may itself be null.
        if (!TextUtils.isEmpty(mAlgorithmNameCn)) {
            return mAlgorithmNameCn;
        }

        return mAlgorithmName;
    }

    public String getAlgorithmName() {
        return mAlgorithmName;
    }

    public String getAlgorithmNameCn() {
        return mAlgorithmNameCn;
    }

    public String getAlgorithmSource() {
        return mAlgorithmSource;
    }

    public String getAlgorithmVersion() {
        return mAlgorithmVersion;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public int getIsOperating() {
        return mIsOperating;
    }

    public String getManufacture() {
        return mManufacture;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getStatus() {
        return mStatus;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal algorithms always produce the
        // same hash.
        return Objects.hash(mAlgorithmName, mAlgorithmVersion);
    }

    public boolean isOperating() {
        // Any value other than 1 reads as not operating.
        return mIsOperating == 1;
    }

    public boolean isRunning() {
        // The constant comes first so that a null status gives false instead of throwing.
        return "RUNNING".equals(mStatus);
    }

    public boolean isStop() {
        return "STOP".equals(mStatus);
    }

    public void setAlgorithmName(String algorithmName) {
        mAlgorithmName = algorithmName;
    }

    public void setAlgorithmNameCn(String algorithmNameCn) {
        mAlgorithmNameCn = algorithmNameCn;
    }

    public void setAlgorithmSource(String algorithmSource) {
        mAlgorithmSource = algorithmSource;
    }

    public void setAlgorithmVersion(String algorithmVersion) {
        mAlgorithmVersion = algorithmVersion;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public void setIsOperating(boolean isOperating) {
        mIsOperating = isOperating ? 1 : 0;
    }

    public void setManufacture(String manufacture) {
        mManufacture = manufacture;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        // Labels use the Java field names, and the int mIsOperating is printed inside quotes like
        // the strings.
        return "Algorithm{"
                + "mDeviceId='"
                + mDeviceId
                + '\''
                + ", mChannelId="
                + mChannelId
                + ", mAlgorithmName='"
                + mAlgorithmName
                + '\''
                + ", mProductId='"
                + mProductId
                + '\''
                + ", mAlgorithmNameCn='"
                + mAlgorithmNameCn
                + '\''
                + ", mAlgorithmVersion='"
                + mAlgorithmVersion
                + '\''
                + ", mAlgorithmSource='"
                + mAlgorithmSource
                + '\''
                + ", mManufacture='"
                + mManufacture
                + '\''
                + ", mStatus='"
                + mStatus
                + '\''
                + ", mIsOperating='"
                + mIsOperating
                + '\''
                + ", mErrorCode='"
                + mErrorCode
                + '\''
                + '}';
    }

    /**
     * Flips "RUNNING" to "STOP" and "STOP" to "RUNNING". Any other value, including null, is left
     * unchanged and logged as an error. For example, a status of "STOP" becomes "RUNNING" after
     * one call and returns to "STOP" after a second.
     */
    public void toggleStatus() {
        if ("RUNNING".equals(mStatus)) {
            mStatus = "STOP";
        } else if ("STOP".equals(mStatus)) {
            mStatus = "RUNNING";
        } else {
            // The %s placeholder shows the current status, so a null status prints as "null".
            Timber.e("status is %s , do nothing", mStatus);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor field by field.
        dest.writeString(mDeviceId);
        dest.writeInt(mChannelId);
        dest.writeString(mAlgorithmName);
        dest.writeString(mProductId);
        dest.writeString(mAlgorithmNameCn);
        dest.writeString(mAlgorithmVersion);
        dest.writeString(mAlgorithmSource);
        dest.writeString(mManufacture);
        dest.writeString(mStatus);
        dest.writeString(mErrorCode);
        dest.writeInt(mIsOperating);
    }

    /**
     * Can only set the flag to 1, and setIsOperating(boolean) is the overload that can also clear
     * it.
     */
    public void setIsOperating() {
        this.mIsOperating = 1;
    }
}
