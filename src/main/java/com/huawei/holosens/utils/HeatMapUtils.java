/*
 * Turns a heat-map byte array into an ARGB bitmap, one byte per pixel in row-major order. Each
 * byte's unsigned value is mapped through a fixed table of one transparent band and 21 translucent
 * colour bands. Null data or a non-positive width or height yields null instead of a bitmap.
 */
package com.huawei.holosens.utils;

import android.graphics.Bitmap;

import timber.log.Timber;

public class HeatMapUtils {
    private static final int SQUARE_256 = 65536;

    /**
     * 把热力图数据转为bitMap
     *
     * @param e 热力图数据，一个byte数组
     *
     * @return 转换得到的Bitmap, 如果转换失败则为null
     */
    public static Bitmap createBitmap(byte[] e, int width, int height) {
        if (e != null && width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The array must hold at least width*height bytes. Pixel i takes byte i, so row r
            // starts at byte r*width.
            int size = width * height;
            int[] ints = new int[size];
            int i = 0;
            while (i < size) {
                ints[i] = getRGBValue(e[i]);
                i++;
            }
            // The stride equals the width, so rows are packed with no padding between them.
            bitmap.setPixels(ints, 0, width, 0, 0, width, height);
            return bitmap;
        }

        return null;
    }

    /**
     * 根据byte的值返回对应的RGB值
     *
     * @param value byte的值
     *
     * @return 对应的RGB值
     */
    public static int getRGBValue(int value) {
        // The mask reads the byte as unsigned: byte -1 arrives as int -1, becomes 255 and lands in
        // the last band, 0x55FF0000; byte 20 gives 0x550000FF.
        int b = value & 0xFF;
        // Values 0 to 11 map to fully transparent 0, so low readings leave whatever is beneath the
        // bitmap visible.
        if (b <= 11) {
            return 0;
        } else if (b <= 23) {
            // Each band spans about 11 or 12 values and all share alpha 0x55. As the value rises,
            // the hue steps from blue through cyan and green to yellow and red.
            return 0x550000FF;
        } else if (b <= 34) {
            return 0x550033FF;
        } else if (b <= 46) {
            return 0x550066FF;
        } else if (b <= 57) {
            return 0x550099FF;
        } else if (b <= 69) {
            return 0x5500CCFF;
        } else if (b <= 81) {
            return 0x5500FFFF;
        } else if (b <= 92) {
            return 0x5500FFCC;
        } else if (b <= 104) {
            return 0x5500FF99;
        } else if (b <= 115) {
            return 0x5500FF66;
        } else if (b <= 127) {
            return 0x5500FF33;
        } else if (b <= 139) {
            return 0x5500FF00;
        } else if (b <= 150) {
            return 0x5533FF00;
        } else if (b <= 162) {
            return 0x5566FF00;
        } else if (b <= 173) {
            return 0x5599FF00;
        } else if (b <= 185) {
            return 0x55CCFF00;
        } else if (b <= 197) {
            return 0x55FFFF00;
        } else if (b <= 208) {
            return 0x55FFCC00;
        } else if (b <= 220) {
            return 0x55FF9900;
        } else if (b <= 231) {
            return 0x55FF6600;
        } else if (b <= 243) {
            return 0x55FF3300;
        } else if (b <= 255) {
            return 0x55FF0000;
        } else {
            Timber.d("getRGBValue: b = %s", b);
        }

        return 0x55FF0000;
    }
}
