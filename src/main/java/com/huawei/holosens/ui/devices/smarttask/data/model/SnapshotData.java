package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * A channel snapshot in JSON: the picture, Base64 encoded, in "data".
 */
public class SnapshotData {
    private String data;

    /**
     * The picture of a snapshot JSON, or null when the JSON, its Base64 text or the image can't be
     * read.
     */
    public static Bitmap decodeBitmapFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            SnapshotData snapshot = new Gson().fromJson(json, SnapshotData.class);
            if (snapshot == null || TextUtils.isEmpty(snapshot.data)) {
                return null;
            }
            byte[] bytes = Base64.decode(snapshot.data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (JsonSyntaxException | IllegalArgumentException e) {
            return null;
        }
    }

    public String getData() {
        return data;
    }
}
