/*
 * Carries a space heat-map image as width, height and raw bytes, encoded either as Base64 text or
 * as hex text. getDecodedBytes turns whichever encoding is present into a byte array.
 */
package com.huawei.holosens.ui.devices.heatmap.data.model;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.huawei.agconnect.config.impl.Hex;

import java.io.Serializable;

public class SpaceTable implements Serializable {
    private static final long serialVersionUID = -8426654817427414851L;

    @SerializedName("width")
    private int mWidth;

    @SerializedName("height")
    private int mHeight;

    @SerializedName("rawBase64")
    private String mRawBase64;

    /**
     * The JSON key hotMapImage fills the hex form.
     */
    @SerializedName("hotMapImage")
    private String mRawHex;

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public String getRawBase64() {
        return mRawBase64;
    }

    public void setRawBase64(String rawBase64) {
        mRawBase64 = rawBase64;
    }

    public String getRawHex() {
        return mRawHex;
    }

    public void setRawHex(String rawHex) {
        mRawHex = rawHex;
    }

    /**
     * True only when both encodings are null or empty.
     */
    public boolean isImageEmpty() {
        return TextUtils.isEmpty(mRawBase64) && TextUtils.isEmpty(mRawHex);
    }

    /**
     * Base64 takes precedence when both are set, and hex is decoded only when Base64 is empty.
     * When both are empty the result is a zero-length array.
     */
    public byte[] getDecodedBytes() {
        if (isImageEmpty()) {
            return new byte[0];
        }
        if (TextUtils.isEmpty(mRawBase64)) {
            return Hex.decodeHexString(mRawHex);
        } else {
            return Base64.decode(mRawBase64, Base64.DEFAULT);
        }
    }
}
