/*
 * startDownload reports onStart on the caller's thread, then runs download on a new thread. That
 * thread fetches the URL with OkHttp and streams the body into a file named after the URL, hashing
 * the same bytes as it goes. It then compares the hex digest with the checksum given in the
 * constructor. Every listener call after onStart is posted through one Handler on the main looper,
 * so the listener may touch views.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.secure.DigestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an app update into AppConsts.DOWNLOAD on a background thread, reporting to the
 * listener on the main thread. A file whose digest matches the checksum
 * (DownloadFileUtils.isMd5Match) is handed to the installer; any other outcome is onFailed.
 */
public class DownloadHelper {
    private final Context mContext;
    private final String mChecksum;
    private final String mUrl;
    private final DownloadListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface DownloadListener {
        void onStart();

        void onProgress(long current, long total);

        void onFinish(String filePath, long total);

        void onFailed();
    }

    public DownloadHelper(Context context, String checksum, String url, DownloadListener listener) {
        mContext = context;
        mChecksum = checksum;
        mUrl = url;
        mListener = listener;
    }

    public void startDownload() {
        mListener.onStart();
        new Thread(this::download, "apk-download").start();
    }

    private void download() {
        String fileName = DownloadFileUtils.getFileNameFromUrl(mUrl);
        File dir = new File(AppConsts.DOWNLOAD);
        // An empty file name, or a folder that cannot be made, ends the download before any
        // request is sent.
        if (StringUtils.isEmpty(fileName) || (!dir.exists() && !dir.mkdirs())) {
            fail();
            return;
        }
        File file = new File(dir, fileName);
        Request request = new Request.Builder().url(mUrl).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                fail();
                return;
            }
            // contentLength is -1 when the server sends no length.
            long total = body.contentLength();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            long current = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    digest.update(buffer, 0, read);
                    current += read;
                    // The copies exist because the posted lambda may only capture effectively
                    // final values. With no known length, the total reported equals the bytes so
                    // far, e.g. onProgress(16384, 16384) after two full buffers.
                    long progress = current;
                    long length = total > 0 ? total : current;
                    // One progress post per buffer read, each up to 8192 bytes.
                    mHandler.post(() -> mListener.onProgress(progress, length));
                }
            }
            String fileDigest = DigestUtils.toHex(digest.digest());
            if (!DownloadFileUtils.isMd5Match(mChecksum, fileDigest)) {
                file.delete();
                fail();
                return;
            }
            // size is the count of bytes actually read, not contentLength.
            long size = current;
            mHandler.post(() -> {
                mListener.onFinish(file.getPath(), size);
                DownloadFileUtils.openApkFile(mContext, file.getPath());
            });
        } catch (IOException | NoSuchAlgorithmException | IllegalArgumentException e) {
            // Any of these failures, including a URL that Request.Builder rejects with
            // IllegalArgumentException, ends in onFailed.
            fail();
        }
    }

    private void fail() {
        mHandler.post(mListener::onFailed);
    }
}
