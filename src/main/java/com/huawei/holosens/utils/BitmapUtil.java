/*
 * Converts images between Bitmap objects, Base64 text, Drawables, content or file URIs and files
 * on disk, all through static methods that keep no shared state. Base64 output is stripped of the
 * line breaks that Android's default encoding inserts. URI decoding runs two passes over one
 * Options object: readBitmapScale reads only the bounds, decodeUri picks a sample size from them,
 * then readBitmapData decodes the scaled pixels. The save methods encode into a file and report
 * failure by printing or logging the error, by returning false, or both.
 */
package com.huawei.holosens.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

public class BitmapUtil {
    /**
     * 将base64转换成bitmap图片
     */
    public static Bitmap base64ToBitmap(String base64String) {
        // Base64.DEFAULT decoding accepts wrapped input as well as the single line bitmapToBase64
        // produces; malformed text throws IllegalArgumentException.
        byte[] decode = Base64.decode(base64String, Base64.DEFAULT);
        for (int i = 0; i < decode.length; ++i) {
            if (decode[i] < 0) {// 调整异常数据
                decode[i] += 256;
            }
        }
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * 将bitmap转化成base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        // Stays null for a null bitmap or an IOException, and the method then returns null.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 is still lossy JPEG, and any alpha channel is dropped.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // ByteArrayOutputStream keeps its bytes after close, so reading them here still
                // works.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            return null;
        }
        // DEFAULT wraps output every 76 characters; removing the breaks gives one continuous line.
        return result.replaceAll("\r\n", "").replaceAll("\n", "");
    }

    /**
     * 根据Uri返回Bitmap对象
     */
    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // 获取图片的宽 高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixel memory.
        options.inJustDecodeBounds = true;
        readBitmapScale(context, uri, options);
        // Width is checked before height. The divisor grows by one until both dimensions, after
        // integer division, are at most 1.4 times their targets. For example, with outWidth 4000
        // and reqWidth 1000, 4000/2 = 2000 exceeds 1400 but 4000/3 = 1333 does not, so width stops
        // at 3. Height is then tested against the same divisor.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if (options.outWidth / inSampleSize > reqWidth
                    && (options.outWidth / inSampleSize) > reqWidth * 1.4) {
                inSampleSize = inSampleSize + 1;
            } else if (options.outHeight / inSampleSize > reqHeight
                    && (options.outHeight / inSampleSize) > reqHeight * 1.4) {
                inSampleSize = inSampleSize + 1;
            } else {
                break;
            }
        }
        options.inSampleSize = inSampleSize;
        // The flag must be cleared for the second pass, or no pixels are returned.
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel instead of four and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtil.readBitmapData(context, uri, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Bounds-only pass. Schemes other than content or file leave the options as they were, and
     * open or decode exceptions are swallowed.
     */
    private static void readBitmapScale(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("Unable to open content: ").append(uri);
            }
        } else {
            if (android.content.ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                StringBuilder sb = new StringBuilder();
                sb.append("Unable to close content: ").append(uri);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("Unable to close content: ").append(uri);
            }
        }
    }

    /**
     * Full decode with the options prepared by decodeUri. Returns null for a null URI, for a
     * scheme other than content or file, or when opening or decoding fails.
     */
    private static Bitmap readBitmapData(Context context, Uri uri,
                                         BitmapFactory.Options options) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("Unable to open content: ").append(uri);
            }
        } else {
            if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                StringBuilder sb = new StringBuilder();
                sb.append("Unable to close content: ").append(uri);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("Unable to close content: ").append(uri);
            }
        }
        return bitmap;
    }

    /**
     * 保存bitmap进SD卡
     */
    public static void saveBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return;
        // APP_PATH is joined to the name without a separator, so it must already end with one.
        String path = AppConsts.APP_PATH;
        String fileName = "scanqr" + ".jpg";
        File f = new File(path + fileName);
        // Any earlier scanqr.jpg is replaced, so the file holds only this bitmap.
        if (f.exists()) {
            f.delete();
        }
        try (FileOutputStream fOut = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 将Driable对象转化为Bitmap对象
     */
    public static Bitmap getBitmap(Drawable drawable) {
        // A drawable with no intrinsic size reports -1, which createBitmap rejects with
        // IllegalArgumentException.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A non-opaque drawable gets ARGB_8888 to keep its transparency; an opaque one uses the
        // smaller RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; otherwise the drawable paints into its previous or empty
        // bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 将图片文件转换成base64
     */
    public static String imageToBase64(String path) {
        // A null or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String result = null;
        try (InputStream is = new FileInputStream(path)) {
            // The buffer is sized from available(), which for a local FileInputStream is the
            // remaining file length, and is then read once.
            byte[] data = new byte[is.available()];
            is.read(data);
            // NO_CLOSE only matters for stream wrappers. Without NO_WRAP the output is still
            // wrapped, which is why it is stripped below.
            result = Base64.encodeToString(data, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            return null;
        }
        return result.replaceAll("\r\n", "").replaceAll("\n", "");
    }

    /**
     * 图片的缩放方法
     * 将图片缩小成30KB
     */
    public static Bitmap zoomImage(Bitmap bgimage) {
        // 用于存储压缩后图片
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bgimage.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The size is the JPEG-at-100 length in whole kilobytes, rounded down by integer division
        // before it widens to double.
        double sourceFileSize = out.toByteArray().length / 1024;

        // An image at or under 30 KB is returned as the same instance, unscaled.
        if (sourceFileSize > 30) {
            double rate = sourceFileSize / 30;
            Bitmap zoomBitmap = null;
            float newWidth = 0;
            float newHeight = 0;
            zoomBitmap = bgimage;
            float width = zoomBitmap.getWidth();
            float height = zoomBitmap.getHeight();

            Matrix matrix = new Matrix();
            // Dividing each side by the square root of the ratio shrinks the pixel count by the
            // ratio itself. For example, 120 KB gives rate 4, so an 800 by 600 image becomes 400
            // by 300, a quarter of the pixels.
            newWidth = (float) (bgimage.getWidth() / Math.sqrt(rate));
            newHeight = (float) (bgimage.getHeight() / Math.sqrt(rate));

            float scaleWidth = newWidth / width;
            float scaleHeight = newHeight / height;
            matrix.postScale(scaleWidth, scaleHeight);

            // Filtering smooths the downscale. The source bitmap is not recycled here, so the
            // caller holds both.
            zoomBitmap = Bitmap.createBitmap(zoomBitmap, 0, 0,
                    (int) width, (int) height, matrix, true);
            return zoomBitmap;
        }
        return bgimage;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // The path must contain a separator; otherwise lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        String dirPath = path.substring(0, path.lastIndexOf(File.separator));
        // The parent directory is prepared before the stream opens, because FileOutputStream
        // cannot create missing directories.
        FileUtil.createDirectory(dirPath);
        File file = new File(path);
        try (FileOutputStream fos = new FileOutputStream(path)) {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    Timber.e("createNewFile false, path : %s", path);
                    return false;
                }
            }
            // Returns true after a full JPEG write, or false with a log line on a missing-file or
            // other I/O error.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        } catch (FileNotFoundException e) {
            Timber.e("FileNotFoundException");
            return false;
        } catch (IOException e) {
            Timber.e("IOException");
            return false;
        }
    }

    /**
     * 保存图片到本地
     *
     * @param context    上下文
     * @param bitmap     图片
     * @param targetPath 本地绝对路径
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String targetPath) {
        File targetFile = new File(targetPath);
        // On success a toast confirms the save. An IOException is logged at debug level and
        // returns false without the toast.
        try (OutputStream outputStream = FileUtil.getOutputStream(context, targetFile, true)) {
            // The file is created explicitly only below Android 10; from Q on, the stream from
            // FileUtil is used as is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!targetFile.exists()) {
                    if (!targetFile.createNewFile()) {
                        Timber.e("create new file dirs fail!");
                        return false;
                    }
                }
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (IOException exception) {
            Timber.d(exception);
            return false;
        }
        ToastUtils.show(context, R.string.file_save_to_album);
        return true;
    }

    /**
     * The largest power of two that keeps the decoded image at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Halving first keeps the result from shrinking below the request. For 4000x3000 with a
        // 1000x750 request, the halves 2000x1500 pass at 1 and at 2 (1000x750) but fail at 4, so 4
        // is returned and the image decodes to 1000x750.
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // A zero or negative request leaves the size at 1. outWidth and outHeight must first come
        // from a bounds-only decode.
        while (reqWidth > 0 && reqHeight > 0 && halfHeight / inSampleSize >= reqHeight
                && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
