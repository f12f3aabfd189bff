package com.huawei.holosens;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Host configuration (robolectric.properties): an album picture is decoded from the content
 * resolver's stream, as MediaStore.Images.Media.getBitmap does on a device; the host's own answer
 * is a blank bitmap.
 */
@Implements(MediaStore.Images.Media.class)
public class AlbumPictureShadow {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
