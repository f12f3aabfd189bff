package com.huawei.holosens.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.huawei.holosens.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shrinks photos for upload: JPEG at falling quality until it fits a size, as a file or Base64.
 */
public class PhotoUtil {
    /**
     * Size limit of uploads that name none: 200 KB.
     */
    private static final int DEFAULT_MAX_BYTES = 200 * 1024;
    private static final int MIN_QUALITY = 10;

    private PhotoUtil() {
    }

    /**
     * JPEG bytes of the bitmap, lowering the quality in steps of 10 until they fit maxBytes or
     * the quality reaches 10.
     */
    public static byte[] compress(Bitmap bitmap, int maxBytes) {
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > MIN_QUALITY) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static String encodeBitmap(Bitmap bitmap) {
        return Base64.encodeToString(compress(bitmap, DEFAULT_MAX_BYTES), Base64.NO_WRAP);
    }

    /**
     * Base64 of the photo at the path; null when it cannot be read.
     */
    public static String compressBitmapToBase64(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : encodeBitmap(bitmap);
    }

    public static String compressBitmapToBase64(Context context, Uri uri) {
        return compressBitmapToBase64(context, uri, DEFAULT_MAX_BYTES);
    }

    /**
     * Base64 of the photo behind the uri in at most maxBytes of JPEG; null when it cannot be read.
     */
    public static String compressBitmapToBase64(Context context, Uri uri, int maxBytes) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            return bitmap == null ? null : Base64.encodeToString(compress(bitmap, maxBytes), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes a shrunk copy of the photo into the cache and returns its path; the original path
     * when it cannot be read or written.
     */
    public static String compressBitmapToFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        File out = new File(App.getContext().getCacheDir(), "compressed_" + new File(path).getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(compress(bitmap, DEFAULT_MAX_BYTES));
            return out.getPath();
        } catch (IOException e) {
            return path;
        }
    }
}
