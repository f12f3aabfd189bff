/*
 * Gathers static helpers for the app's files on device and shared storage. They cover recursive
 * size, count and delete walks over folders, name and path parsing, and turning content Uris into
 * paths through provider queries. They also write into the shared media store and append
 * timestamped text to a few fixed log files. A one-time migration runs on the shared thread pool:
 * it merges the capture, video, scene and download folders from their previous paths with
 * moveData, rewrites the download list to point at the new folder, stores a done flag in
 * LocalStore, then emits one value. Log files are picked by type through getLogFile, written by
 * save or writeLog, and dropped when oversized by init.
 */
package com.huawei.holosens.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.prefs.LocalStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * Holds only static members and a constant; callers never create an instance.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Any file already at localPath is deleted first, so the decoded bytes replace it rather than
     * extend it. Returns null only when the empty file can't be created; an IOException while
     * writing is printed and the file is still returned.
     */
    public static File base64ToFile(String base64str,String localPath){
        deleteFile(localPath);
        File toFile=new File(localPath);
        try {
            toFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try (
            FileOutputStream fos = new FileOutputStream(toFile)
        ){
            toFile.createNewFile();
            byte[] binary= Base64.decode(base64str, Base64.DEFAULT);
            fos.write(binary,0,binary.length);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return toFile;
    }

    /**
     * Returns at once while the work runs on the shared pool. The ReplaySubject keeps the single
     * "finish" value, so a subscriber that attaches after the work has ended still receives it. No
     * onCompleted is sent. If any step throws, the flag is not stored and nothing is emitted.
     */
    public static Observable<Object> cacheFileMigration() {
        ReplaySubject<Object> observable = ReplaySubject.create();
        ThreadPoolManager.getInstance().submit(() -> {
            movePhoto();
            moveVideo();
            moveScene();
            moveDownLoad();
            // Runs after moveDownLoad so that the paths stored in the list match the folder the
            // recordings now sit in.
            modifyDownLoadFile();
            // The flag is stored before the value is emitted, so a subscriber reacting to "finish"
            // already sees the migration marked done.
            LocalStore.INSTANCE.putBoolean("migration_done", true);
            observable.onNext("finish");
        });
        return observable.asObservable();
    }

    /**
     * Sums the three alarm image caches and the scene folder, then scales by integer division with
     * one unit step per test. Example: 3,500,000 bytes is above 1024, so it becomes 3417 KB, then
     * is above 1024 again and becomes "3MB". Exactly 1024 bytes stays "1024B" because the test is
     * strict. Fractions are dropped, and sizes beyond 1024 MB are still shown in MB.
     */
    public static String calcAllFileSize() {
        long capatureSize = FileUtil.calcSize(new File(AppConsts.ALARM_IMG_PATH));
        long imgSize = FileUtil.calcSize(new File(AppConsts.ALARM_IMG_PATH_E));
        long imgSizeForDetail = FileUtil.calcSize(new File(AppConsts.ALARM_IMG_PATH_DETAIL));
        long dataSize = FileUtil.calcSize(new File(AppConsts.SCENE_PATH));
        long allSize = capatureSize + imgSize + imgSizeForDetail + dataSize;
        String result = allSize + "B";
        if (allSize > 1024) {
            allSize = allSize / 1024;
            result = allSize + "KB";
        }
        if (allSize > 1024) {
            allSize = allSize / 1024;
            result = allSize + "MB";
        }
        return result;
    }

    /**
     * Recursive byte total: a plain file gives its length and a folder gives the sum of its
     * children. A missing path or a listing that returns null gives 0.
     */
    private static long calcSize(File dir) {
        if (dir == null) {
            return 0;
        }
        if (!dir.exists()) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return dir.length();
        } else {
            long totalSize = 0;
            File[] fileArr = dir.listFiles();
            if (fileArr == null) {
                return 0;
            }
            for (File f : fileArr) {
                totalSize += calcSize(f);
            }
            return totalSize;
        }
    }

    /**
     * The source must exist, be a regular file and be readable; each failed check is logged and
     * returns false. The destination comes from getOutputStream, so from Android Q only newPath's
     * file name is used and the copy lands in DCIM/HoloSens as a JPEG or MP4 entry; below Q it is
     * written at newPath itself. Any IOException, including a failed media store insert, returns
     * false.
     */
    public static boolean copyFile(Context context, String oldPath, String newPath, boolean isImage) {
        // 创建文件旧文件
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            Timber.e("copyFile:  oldFile not exist.");
            return false;
        } else if (!oldFile.isFile()) {
            Timber.e("copyFile:  oldFile not file.");
            return false;
        } else if (!oldFile.canRead()) {
            Timber.e("copyFile:  oldFile cannot read.");
            return false;
        }
        File newFile = new File(newPath);
        try (InputStream inputStream = new FileInputStream(oldPath);
             OutputStream fs = getOutputStream(context, newFile, isImage)) {
            // Copies in 1 KB chunks. read returns -1 at end of stream, and only byteRead bytes of
            // each chunk are written because the last read may fill the buffer only partly.
            byte[] buffer = new byte[1024];
            int byteRead;
            while (-1 != (byteRead = inputStream.read(buffer))) {
                fs.write(buffer, 0, byteRead);
            }
            fs.flush();
        } catch (IOException e) {
            Timber.d(e);
            return false;
        }
        return true;
    }

    /**
     * Builds the missing folders of dirPath from the top down. When the parent exists, the folder
     * is made directly; otherwise the method first recurses on the parent's canonical path. Blank
     * input and an existing path return at once. Failures are not reported, so a caller that needs
     * the folder must check it afterwards.
     */
    public static void createDirectory(String dirPath) {
        if (isSpace(dirPath)) return;
        File dir = new File(dirPath);
        if (dir.exists()) {
            return;
        }
        File baseDir = dir.getParentFile();
        if (null != baseDir && baseDir.exists()) {
            // A parent that exists as a plain file is deleted and replaced by a folder, so that
            // the mkdir below has somewhere to go.
            if (!baseDir.isDirectory()) {
                baseDir.delete();
                if (!baseDir.mkdir()) {
                    baseDir.delete();
                }
            }
            if (!dir.mkdir()) {
                dir.delete();
            }
            return;
        }
        // Parent missing: it is created first, recursing up to an existing ancestor, then this
        // level is made. getCanonicalPathOf throws IllegalArgumentException if the path can't be
        // resolved.
        createDirectory(getCanonicalPathOf(dir.getParentFile()));
        if (!dir.mkdir()) {
            dir.delete();
        }
    }

    /**
     * Depth-first delete: children are removed before their folder, because File.delete fails on a
     * folder that still holds entries. Each delete result is ignored, so an entry that can't be
     * removed stays in place without notice.
     */
    public static void deleteDirOrFile(File file) {
        if (null == file || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            // 处理目录
            File[] files = file.listFiles();
            if (null == files || files.length == 0) {
                // 如果目录中没有文件则直接删除
                file.delete();
            } else {
                // 递归删除目录中的文件
                for (File f : files) {
                    deleteDirOrFile(f);
                }
                // 删除当前目录
                file.delete();
            }
        }
    }

    /**
     * Deletes only a regular file. Returns false for null, a missing path or a folder; otherwise
     * it returns the result of delete.
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        } else if (!file.isFile()) {
            return false;
        }
        return file.delete();
    }

    /**
     * Removes the whole file once it grows past maxSize bytes; a file of exactly maxSize is kept.
     */
    private static void deleteFileIfNeeded(File file, long maxSize) {
        if (!file.exists()) {
            return;
        }
        long fileSize = file.length();
        Timber.d("%s size :%s ", file.getName(), fileSize);
        if (fileSize > maxSize) {
            file.delete();
        }
    }

    /**
     * Walks the tree and deletes every file whose bare name is not in files, at any depth. Each
     * folder delete is tried after its children and only succeeds if nothing was kept inside, so
     * folders holding a kept file survive. srcFile itself is removed too when it ends up empty.
     */
    public static void deleteFilesExceptTargetFiles(File srcFile, String[] files) {
        if (srcFile == null || !srcFile.exists()) {
            return;
        }
        if (srcFile.isDirectory()) {
            File[] srcFileList = srcFile.listFiles();
            if (srcFileList == null || srcFileList.length <= 0) {
                srcFile.delete();
                return;
            }
            for (File file : srcFileList) {
                deleteFilesExceptTargetFiles(file, files);
            }
            srcFile.delete();
        } else {
            if (!ArrayUtil.contains(files, srcFile.getName())) {
                srcFile.delete();
            }
        }
    }

    /**
     * Empties the folder but keeps it: each child goes through deleteDirOrFile and srcFile is not
     * deleted. A plain file or a missing path is left alone.
     */
    public static void deleteFilesInDir(File srcFile) {
        if (srcFile == null || !srcFile.exists()) {
            return;
        }
        if (!srcFile.isDirectory()) {
            return;
        }
        File[] srcFileList = srcFile.listFiles();
        if (null == srcFileList || srcFileList.length == 0) {
            return;
        } else {
            // 递归删除目录中的文件
            for (File f : srcFileList) {
                deleteDirOrFile(f);
            }
        }
    }

    /**
     * Takes the file name up to its first dot and deletes the first entry in the same folder whose
     * name starts with that prefix, file or folder, then stops. Example: for /a/rec_01.mp4 the
     * prefix is rec_01; if the folder holds rec_01.jpg and rec_01.mp4, only the one listed first
     * is removed. File.list returns entries in no set order.
     */
    public static void deleteRelateFile(String filePath) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        String parentPath = file.getParent();
        String fileName = file.getName();
        String[] fileNameArr = fileName.split("\\.");
        String fileFirstName = fileNameArr[0];
        if (parentPath == null) {
            return;
        }
        File parentFile = new File(parentPath);
        String[] fileNameList = parentFile.list();
        if (null == fileNameList || fileNameList.length == 0) {
            return;
        }
        for (String name : fileNameList) {
            if (name.startsWith(fileFirstName)) {
                deleteDirOrFile(new File(parentFile, name));
                return;
            }
        }
    }

    /**
     * Counterpart of deleteFilesExceptTargetFiles: only files whose bare name is listed are
     * deleted, at any depth. Then each visited folder is tried, and that succeeds only once it is
     * empty. An empty srcFile folder is removed straight away.
     */
    public static void deleteTargetFiles(File srcFile, String[] files) {
        if (srcFile == null || !srcFile.exists()) {
            return;
        }
        if (srcFile.isDirectory()) {
            File[] srcFileList = srcFile.listFiles();
            if (srcFileList == null || srcFileList.length <= 0) {
                srcFile.delete();
                return;
            }
            for (File file : srcFileList) {
                deleteTargetFiles(file, files);
            }
            srcFile.delete();
        } else {
            if (ArrayUtil.contains(files, srcFile.getName())) {
                srcFile.delete();
            }
        }
    }

    /**
     * Resolves "." and ".." segments and symbolic links. An IOException is turned into an
     * unchecked IllegalArgumentException, so callers need no try block but can still see it
     * thrown.
     */
    public static String getCanonicalPathOf(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid file path");
        }
    }

    /**
     * Reads the MediaStore _data column, which holds a file path, from the first row that matches
     * selection. Returns null when the query gives no cursor or no rows, lacks the column, or
     * throws; every exception is swallowed. The cursor is closed in finally on every path.
     */
    private static String getDataColumn(Context context, Uri uri
            , String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        String path = null;
        try {
            cursor = context.getContentResolver()
                    .query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(projection[0]);
                path = cursor.getString(index);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Canonical path of the app's own folder on external storage.
     */
    public static String getExternalFilesDir() {
        File file = App.getContext().getExternalFilesDir(null);
        return getCanonicalPathOf(file);
    }

    /**
     * Returns the text after the last dot, searched over the full path with folder names included.
     * A path with no dot, or whose only dot is its first character, gives "". Example: "clip.mp4"
     * gives "mp4" and "a.tar.gz" gives "gz".
     */
    public static String getFileExtension(String filePath) {
        if (isSpace(filePath)) return "";
        if (filePath.lastIndexOf(".") == -1 || filePath.lastIndexOf(".") == 0) {
            return "";
        }
        return filePath.substring(filePath.lastIndexOf(".") + 1);
    }

    /**
     * Splits only on '/'; a string without one is returned whole as the name.
     */
    public static String getFileName(String filePath) {
        if (isSpace(filePath)) return "";
        int lastSep = filePath.lastIndexOf("/");
        return lastSep == -1 ? filePath : filePath.substring(lastSep + 1);
    }

    /**
     * Strips only the last extension. A name with no dot, or one that starts with its only dot,
     * gives "" rather than the name. Example: "/x/clip.v1.mp4" gives "clip.v1" and ".nomedia"
     * gives "".
     */
    public static String getFileNameWithoutExtension(String filePath) {
        if (isSpace(filePath)) return "";
        String fileName = getFileName(filePath);
        if (fileName.lastIndexOf(".") == -1 || fileName.lastIndexOf(".") == 0) {
            return "";
        }
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * Chooses by scheme: content Uris go to a provider query (the document-aware one from KitKat,
     * API 19), file Uris give their path part, and any other scheme, or none at all, gives null.
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return getRealPathFromUriAboveApi19(context, uri);
            } else {
                return getRealPathFromUriBelowAPI19(context, uri);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for a missing path, a folder or any exception. Otherwise it returns the count from
     * the opened stream's available().
     */
    public static long getFileSize(String filePath) {
        File file = new File(filePath);
        long size = 0L;
        try {
            if (file.exists() && file.isFile()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    size = fis.available();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Returns null unless folder is an existing directory; listFiles itself can also return null
     * on an I/O error.
     */
    public static File[] getFilesByFolder(String folder) {
        File f = new File(folder);
        if (f.isDirectory()) {
            return f.listFiles();
        }
        return null;
    }

    /**
     * @param path 文件夹路径
     * @return 目录中最新的图片
     */
    public static String getLastModifiedImagePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return "";
        } else if (files.length == 1) {
            return getCanonicalPathOf(files[0]);
        }

        List<File> list = getListFilesByOrder(path);
        if (list.isEmpty()) {
            return "";
        }
        return getCanonicalPathOf(list.get(0));
    }

    /**
     * Keys each visible regular file by its modification time in milliseconds. getMilliseconds
     * rewrites times ending in 000 using the file's index, so files stamped on the same whole
     * second get different keys. The map's own order does not matter; orderFile sorts the keys to
     * give the final order.
     */
    public static List<File> getListFilesByOrder(String srcFilePath) {
        File srcDir = new File(srcFilePath);
        File[] files = srcDir.listFiles();
        Map<String, File> map = new LinkedHashMap<>();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isHidden() && files[i].isFile()) {
                    String timeKey = getMilliseconds(String.valueOf(files[i].lastModified()), i);
                    File fileOnly = files[i];
                    map.put(timeKey, fileOnly);
                }
            }
        }
        // 按修改时间降序排列
        return orderFile(map.size(), map);
    }

    /**
     * Like getFilesByFolder, but it also returns null for blank input or a missing path.
     */
    public static File[] getListFilesInDir(String folder) {
        if (isSpace(folder)) return null;
        File file = new File(folder);
        if (!file.exists() || !file.isDirectory()) return null;
        return file.listFiles();
    }

    /**
     * @param type 0: 网络请求错误, 1: 播放接口调用, 2: 崩溃异常, 3: 推送
     */
    public static File getLogFile(int type) {
        // Each type maps to one fixed name appended directly to LOG_APP_PATH, so that constant
        // must end with a separator. The folder is created if missing, but the file is not; any
        // type outside 0 to 3 throws IllegalArgumentException.
        String basePath = AppConsts.LOG_APP_PATH;
        File logDir = new File(basePath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        File targetFile;
        if (type == 0) {
            targetFile = new File(basePath + "network_request_err_log.txt");

        } else if (type == 1) {
            targetFile = new File(basePath + "play_util.txt");

        } else if (type == 2) {
            targetFile = new File(basePath + "crash_exception.txt");

        } else if (type == 3) {
            targetFile = new File(basePath + "push_log.txt");

        } else {
            throw new IllegalArgumentException("invalid log file type");
        }
        return targetFile;
    }

    /**
     * Inserts a new row into the shared image or video collection, chosen by isImage, and opens a
     * stream to it. From Android Q, RELATIVE_PATH puts the entry under DCIM/HoloSens; below Q that
     * column is not set. A null insert Uri becomes FileNotFoundException, so callers handle it
     * like a missing file.
     */
    private static OutputStream getMediaStoreOutputStream(Context context, String fileName, boolean isImage) throws FileNotFoundException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DESCRIPTION, fileName);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        // The media store takes concrete types only; the app writes JPEG pictures and MP4 recordings.
        values.put(MediaStore.Video.Media.MIME_TYPE, isImage ? "image/jpeg" : "video/mp4");
        values.put(MediaStore.Video.Media.TITLE, fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/HoloSens");
        }
        Uri uriExternal = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Uri insertUri = resolver.insert(uriExternal, values);
        Timber.d("insertUri: %s", insertUri);
        if (insertUri == null) {
            String msg = "insertUri is null";
            Timber.e(msg);
            throw new FileNotFoundException(msg);
        }
        return resolver.openOutputStream(insertUri);
    }

    /**
     * Makes a time key unique within a listing. Only when the last three digits are "000" are they
     * replaced by position, padded to three digits; other timestamps pass through unchanged.
     * Example: "5000" at position 7 becomes "5007" and at position 42 becomes "5042"; from
     * position 1000 on, the suffix is "001". The string needs at least three characters, or
     * substring throws.
     */
    public static String getMilliseconds(String timestampString, int position) {
        String result = timestampString;
        String mss = result.substring(result.length() - 3);
        if (mss.equals("000")) {
            String timestamp = result.substring(0, result.length() - 3);
            if (!(position < 10)) {
                if (!(position < 100)) {
                    if (!(position < 1000)) {
                        mss = "001";
                    } else {
                        mss = String.valueOf(position);
                    }
                } else {
                    mss = "0" + position;
                }
            } else {
                mss = "00" + position;
            }
            result = timestamp + mss;
        }
        return result;
    }

    /**
     * From Android Q the write goes through the media store and only the file's name is used; its
     * folder part is ignored. Below Q the file is opened at its own path and any old content is
     * overwritten. Its folder must already exist, or FileNotFoundException is thrown.
     */
    public static OutputStream getOutputStream(Context context, File file, boolean isImage) throws FileNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getMediaStoreOutputStream(context, file.getName(), isImage);
        }
        return new FileOutputStream(file);
    }

    /**
     * Appends the user id and the enterprise id as two nested folders, each followed by a
     * separator, so prevPath must itself end with one. Example: "base/" with ids u1 and e1 gives
     * "base/u1/e1/".
     */
    private static String getPath(String prevPath) {
        StringBuilder sb = new StringBuilder();
        sb.append(prevPath).append(AppUtils.getUserId()).append(File.separator).append(AppUtils.getEnterpriseId()).append(File.separator);
        return sb.toString();
    }

    /**
     * Resolves document Uris by provider authority. Media document ids have the form "type:id" and
     * are looked up by _ID in the matching image, video or audio collection. Download ids are
     * appended to the public downloads Uri. Documents on the primary external volume map to a path
     * under the storage root. Any other provider or a secondary volume gives null. Other content
     * Uris are queried directly for _data, and file Uris give their path.
     */
    @SuppressLint("NewApi")
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) { // MediaProvider
                // 使用':'分割
                String mediaType = documentId.split(":")[0];
                String id = documentId.split(":")[1];

                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                Uri contentUri = null;
                if ("image".equals(mediaType)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(mediaType)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(mediaType)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                filePath = getDataColumn(context, contentUri, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                // A non-numeric document id makes Long.valueOf throw NumberFormatException; it is
                // caught here and leaves the path null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(documentId));
                    filePath = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException ignored) {
                }
            } else if (isExternalStorageDocument(uri)) {
                // ExternalStorageProvider
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    // Only the primary volume is mapped. Example: "primary:DCIM/a.jpg" becomes the
                    // external storage root followed by "/DCIM/a.jpg".
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的 Uri
            filePath = getDataColumn(context, uri, null, null);

        } else if ("file".equals(uri.getScheme())) {
            //如果是file类型的Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Narrower variant of the lookup above. Every media document is queried in the image
     * collection whatever its type prefix, and external storage documents are not handled.
     * Download document ids must be numeric; otherwise Long.valueOf throws NumberFormatException,
     * which reaches the caller.
     */
    @SuppressLint("NewApi")
    public static String getRealPathFromUriAboveApiAndroidK(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            //如果是document类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) { //MediaProvider
                // 使用':'分割
                String id = documentId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(documentId));
                filePath = getDataColumn(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的 Uri
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            //如果是file类型的Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Queries the Uri directly for its _data path, with no document id handling.
     */
    private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Space available to the app on the shared storage volume, in whole megabytes: available
     * blocks times block size, then divided by 1024 twice with the remainder dropped. Example:
     * 250,000 blocks of 4096 bytes is 1,024,000,000 bytes, which gives 976 MB. Both values are
     * held as long before multiplying, so large volumes don't overflow.
     */
    public static long getSDFreeSize() {
        //取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = statFs.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = statFs.getAvailableBlocks();
        // 返回SD卡空闲大小
        return (freeBlocks * blockSize) / 1024 / 1024; //单位MB
    }

    /**
     * The checks run on a separate thread named log_file_size_test, so the caller returns without
     * waiting on the disk. Each log over its limit is deleted whole and starts fresh with the next
     * write.
     */
    public static void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 日志文件超过上限(10MB / 5MB)时删除
                deleteFileIfNeeded(getLogFile(0), 10485760L);
                deleteFileIfNeeded(getLogFile(1), 5242880L);
                deleteFileIfNeeded(getLogFile(2), 10485760L);
                deleteFileIfNeeded(getLogFile(3), 5242880L);
            }
        }, "log_file_size_test").start();
    }

    /**
     * These three tests tell document providers apart by Uri authority alone; a Uri from any other
     * provider matches none of them.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * True for null, for the empty string and for strings made only of characters that
     * Character.isWhitespace accepts; the path helpers use it as their blank-input guard.
     */
    private static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Photos first, then videos, are gathered from their old and previous folders into per-user
     * temporary folders, which then take over the previous paths.
     */
    public static void migrateFiles() {
        traverseFolderPhoto();
        traverseFolderVideo();
    }

    /**
     * Replaces every occurrence of the previous download folder path inside the download record
     * list with the new folder path.
     */
    private static void modifyDownLoadFile() {
        replaceStrInFile(AppConsts.DOWNLOAD_RECORD_LIST_FILE, AppConsts.DIR_RECORD_DOWNLOAD_PREV, AppConsts.DIR_RECORD_DOWNLOAD);
    }

    /**
     * 移动目录下得文件项到另一个目录中
     *
     * @param src          原路径
     * @param target       目标路径
     * @param skipExisting 目标已存在同名文件项时是否跳过; 为 false 时重命名后移动
     * @note 这里可能会将原目录下的空文件夹也会随之移动到目标文件夹下面
     */
    public static List<String> moveData(File src, File target, boolean skipExisting) {
        // Returns null for null arguments or identical paths. Otherwise it returns the destination
        // paths actually moved, which is empty when nothing moved.
        if (src == null || target == null) {
            return null;
        }
        // 当移动一个目录到本身则不做任何事情
        if (src.getPath().equals(target.getPath())) {
            return null;
        }
        // 检查目标文件夹是否存在
        if (!target.exists()) {
            // A missing target is created together with its parents. An existing target that is
            // not a folder throws, because items are placed inside it.
            target.mkdirs();
        } else if (!target.isDirectory()) {
            throw new IllegalArgumentException("target must is directory!!!");
        }

        String srcDirPath = src.getPath();
        String targetDirPath = target.getPath();
        String[] items;
        // A single-file source is treated as a one-item listing of its parent folder, so the same
        // loop moves it into target.
        if (src.isDirectory()) {
            items = src.list();
        } else {
            srcDirPath = src.getParent();
            items = new String[]{src.getName()};
        }
        String srcFilePath;
        String targetFilePath;

        List<String> result = new ArrayList<>();
        // 遍历原文件
        for (String item : items) {
            srcFilePath = srcDirPath + File.separator + item;
            targetFilePath = targetDirPath + File.separator + item;

            // The labelled block lets each case leave with break and go on to the next item, as
            // continue would.
            File_Move_Flag:
            {
                File srcFile = new File(srcFilePath);
                File desFile = new File(targetFilePath);
                List<String> temp;
                // Subfolders are merged recursively first. Only when that moves nothing, for
                // example because all entries were skipped or the subfolder is empty, does the
                // code fall through to the same-name handling below.
                if (srcFile.isDirectory() && !(temp = moveData(srcFile, desFile, skipExisting)).isEmpty()) {
                    // 如果是目录和子目录也处理完了，那么就不用在这里重命名了
                    result.addAll(temp);
                    break File_Move_Flag;
                }
                if (!desFile.exists()) {
                    // 目标目录不存在同名文件项可以直接移动
                    String moveFileResult = moveFileCompat(srcFile, desFile);
                    if (moveFileResult != null && moveFileResult.length() != 0) {
                        result.add(moveFileResult);
                    }
                    break File_Move_Flag;
                }
                // 目标地址存在同名文件项则根据skipExisting参数进行处理
                if (skipExisting) {
                    // 跳过重名项
                    break File_Move_Flag;
                }
                // 获取一个新命名并移动
                int copyNumber = 1;
                String newName;
                while (true) {
                    String shortName = item.split("\\.")[0];
                    newName = shortName + "(" + copyNumber + ")";
                    if (item.split("\\.").length > 1) {
                        newName = newName + "." + item.split("\\.")[1];
                    }
                    File file = new File(target, newName);
                    if (!file.exists()) {
                        // 找到新命名,则跳出
                        String movePathResult = moveFileCompat(srcFile, file);
                        if (movePathResult != null && movePathResult.length() != 0) {
                            result.add(movePathResult);
                        }
                        break;
                    }
                    copyNumber++;
                }
            }
        }
        // After the loop, the source folder is deleted only if it is now empty, so a folder with
        // skipped or failed items stays in place.
        if (src.isDirectory() && (src.list() == null || src.list().length == 0)) {
            src.delete();
        }
        return result;
    }

    /**
     * Merges recordings into the new folder with skipExisting set, so files already in the target
     * are kept and same-named sources stay behind.
     */
    private static void moveDownLoad() {
        File src = new File(AppConsts.DIR_RECORD_DOWNLOAD_PREV);
        File target = new File(AppConsts.DIR_RECORD_DOWNLOAD);
        moveData(src, target, true);
    }

    /**
     * Returns the destination path on success and null on failure. From Android O, Files.move is
     * used; without a replace option it fails on an existing destination and prints the
     * IOException. Older versions use renameTo, whose failure gives no reason.
     */
    private static String moveFileCompat(File src, File des) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Files.move(src.toPath(), des.toPath());
                return des.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        if (src.renameTo(des)) {
            return des.getPath();
        }
        return null;
    }

    /**
     * Same merge as moveDownLoad, for captured pictures.
     */
    private static void movePhoto() {
        File src = new File(AppConsts.CAPTURE_PATH_PREV);
        File target = new File(AppConsts.CAPTURE_PATH);
        moveData(src, target, true);
    }

    /**
     * Same merge as moveDownLoad, for scene data.
     */
    private static void moveScene() {
        File src = new File(AppConsts.SCENE_PATH_PREV);
        File target = new File(AppConsts.SCENE_PATH);
        moveData(src, target, true);
    }

    /**
     * Same merge as moveDownLoad, for recorded videos.
     */
    private static void moveVideo() {
        File src = new File(AppConsts.VIDEO_PATH_PREV);
        File target = new File(AppConsts.VIDEO_PATH);
        moveData(src, target, true);
    }

    /**
     * Sorts the numeric keys in ascending order and reads them from the end, so the list runs
     * newest first. num must equal map.size(); a larger value leaves null slots that Arrays.sort
     * can't compare, and a smaller one overruns the array. Keys must be plain decimal longs,
     * because each one is looked up again by its re-formatted string.
     */
    public static List<File> orderFile(int num, Map<String, File> map) {
        List<File> newList = new ArrayList<>();
        Long times[] = new Long[num];
        int i = 0;
        //将Map中的所有文件时间放到Long数组中,并将数组排序
        for (String string1 : map.keySet()) {
            times[i] = Long.parseLong(string1);
            i++;
        }
        Arrays.sort(times);
        for (int k = num - 1; k >= 0; k--) {
            //循环数组，并添加到新的集合中
            newList.add(map.get("" + times[k]));
        }
        return newList;
    }

    /**
     * A regular file at the new path is deleted before the rename; a folder there is left in
     * place. Returns false when the old path is missing, the rename fails or anything throws.
     */
    public static boolean reNameFile(String oldFilePath, String newFilePath) {
        boolean isRename = false;
        try {
            File oldFile = new File(oldFilePath);
            File newFile = new File(newFilePath);

            new StringBuilder().append("reNameFile:文件存在状态：oldFile=").append(oldFile.exists())
                    .append(";newFile=").append(newFile.exists());
            if (oldFile.exists()) {
                if (newFile.exists()) {
                    deleteFile(newFile);
                }
                new StringBuilder().append("reNameFile:oleFile=").append(oldFile).append(";renameTo newFile=")
                        .append(newFile);
                isRename = oldFile.renameTo(newFile);
                new StringBuilder().append("reNameFile:rename Res =").append(isRename);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRename;
    }

    /**
     * Unlike reNameFile, whatever is at the new path, whole folder trees included, is deleted
     * through deleteDirOrFile before the rename. The old item then takes its place. renameTo only
     * works within a single volume.
     */
    public static boolean renameFile(String oldFilePath, String newFilePath) {
        boolean isRename = false;
        try {
            File oldFile = new File(oldFilePath);
            File newFile = new File(newFilePath);

            new StringBuilder().append("reNameFile:文件存在状态：oldFile.exists=").append(oldFile.exists())
                    .append(";newFile.exists=").append(newFile.exists());
            if (oldFile.exists()) {
                if (newFile.exists()) {
                    FileUtil.deleteDirOrFile(newFile);
                }
                isRename = oldFile.renameTo(newFile);
                new StringBuilder().append("reNameFile:rename Res =").append(isRename);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRename;
    }

    /**
     * Renames only, without removing anything at the new path first, so the outcome depends on
     * renameTo alone. A missing old path returns false.
     */
    public static boolean renameFileNotDeleteOldFile(String oldFilePath, String newFilePath) {
        boolean isRename = false;
        try {
            File oldFile = new File(oldFilePath);
            File newFile = new File(newFilePath);

            new StringBuilder().append("reNameFileNotDeleteOldFile:文件存在状态：oldFile.exists=")
                    .append(oldFile.exists()).append(";newFile.exists=").append(newFile.exists());
            if (oldFile.exists()) {
                isRename = oldFile.renameTo(newFile);
                new StringBuilder().append("reNameFileNotDeleteOldFile:rename Res =").append(isRename);
            } else {
                new StringBuilder().append("reNameFileNotDeleteOldFile:oleFile=").append(oldFile)
                        .append(";old file not exist do nothing");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRename;
    }

    /**
     * A missing file counts as success. The text is read line by line into memory with every match
     * replaced, then written back over the file. Afterwards every line, the last one included,
     * ends with the system line separator. Read or write errors return false. Both sides use the
     * platform default charset.
     */
    public static boolean replaceStrInFile(String pathStr, String matchStr, String replaceStr) {
        File file = new File(pathStr);
        if (!file.exists()) {
            return true;
        }
        try {
            CharArrayWriter tempStream = new CharArrayWriter();
            try (FileReader fis = new FileReader(file);
                 BufferedReader rdr = new BufferedReader(fis)) {
                String line;
                while ((line = rdr.readLine()) != null) {
                    line = line.replace(matchStr, replaceStr);
                    tempStream.write(line);
                    tempStream.append(System.getProperty("line.separator"));
                }
            }
            // The reader is already closed when this opens; FileWriter truncates the file as it
            // opens, so the content has to be fully buffered first.
            try (FileWriter fos = new FileWriter(file)) {
                tempStream.writeTo(fos);
            }
            tempStream.close();
        } catch (Exception e) {
            Timber.d(e);
            return false;
        }
        return true;
    }

    /**
     * Opens in append mode and adds a block made of the current time, the content, a "=========="
     * line and a blank line, encoded as GBK. Closing through try-with-resources flushes the
     * buffer; errors are only printed.
     */
    public static void save(String content, File file) {
        try (
                FileOutputStream fos = new FileOutputStream(file, true);
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, "GBK"));
        ) {
            bw.write(DateUtil.getCurrentDateAndTime());
            bw.write("\n");
            bw.write(content);
            bw.write("\n==========");
            bw.write("\n\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Crash text is appended to the type 2 log through save.
     */
    public static void saveCrashException(String log) {
        File logFile = FileUtil.getLogFile(2);
        save(log, logFile);
    }

    /**
     * The message is formatted once with String.format, sent to Timber at debug level, then
     * appended to the type 1 log. A mismatch between the format and its arguments throws before
     * anything is written.
     */
    public static void saveJniFunction(String logFormat, Object... args) {
        String log = String.format(logFormat, args);
        Timber.d(log);
        File logFile = FileUtil.getLogFile(1);
        save(log, logFile);
    }

    /**
     * Network error text is appended to the type 0 log.
     */
    public static void saveNetworkErr(String errorInfo) {
        File logFile = FileUtil.getLogFile(0);
        FileUtil.save(errorInfo, logFile);
    }

    /**
     * Push text is appended to the type 3 log.
     */
    public static void savePushLog(String info) {
        File logFile = FileUtil.getLogFile(3);
        FileUtil.save(info, logFile);
    }

    /**
     * Returns {file count, total bytes}: index 0 counts regular files and index 1 sums their
     * lengths, while folders add to neither. Null, missing or empty input gives {0, 0}. Example: a
     * folder holding a 10-byte file and a subfolder with a 5-byte file gives {2, 15}.
     */
    public static long[] scanSizeAndCount(File src) {
        long[] result = new long[2];
        if (src == null) {
            return result;
        }
        if (!src.exists()) {
            return result;
        }
        if (!src.isDirectory()) {
            result[0] += 1;
            result[1] += src.length();
            return result;
        } else {
            File[] fileArr = src.listFiles();
            if (null == fileArr || fileArr.length == 0) {
                return result;
            }
            // 遍历目录下的文件,并统计
            for (File file : fileArr) {
                long[] dchild = scanSizeAndCount(file);
                result[0] += dchild[0];
                result[1] += dchild[1];
            }
            return result;
        }
    }

    /**
     * The previous folder is merged first, then the old one, into the per-user folder under
     * CAPTURE_PATH_TEMP, skipping names already there; so for a name in both, the previous-folder
     * copy wins. CAPTURE_PATH_TEMP as a whole, per-user subfolders included, is then renamed onto
     * the previous path, replacing whatever remains there.
     */
    private static void traverseFolderPhoto() {
        File oldDir = new File(AppConsts.CAPTURE_PATH_OLD);

        File prevDir = new File(AppConsts.CAPTURE_PATH_PREV);
        File nowDir = new File(getPath(AppConsts.CAPTURE_PATH_TEMP));
        moveData(prevDir, nowDir, true);
        moveData(oldDir, nowDir, true);
        renameFile(AppConsts.CAPTURE_PATH_TEMP, AppConsts.CAPTURE_PATH_PREV);
    }

    /**
     * Same steps as traverseFolderPhoto, except that the old folder is merged first, so for a name
     * in both the old-folder copy is kept.
     */
    private static void traverseFolderVideo() {
        File oldDir = new File(AppConsts.VIDEO_PATH_OLD);

        File prevDir = new File(AppConsts.VIDEO_PATH_PREV);
        File nowDir = new File(getPath(AppConsts.VIDEO_PATH_TEMP));
        moveData(oldDir, nowDir, true);
        moveData(prevDir, nowDir, true);
        renameFile(AppConsts.VIDEO_PATH_TEMP, AppConsts.VIDEO_PATH_PREV);
    }

    /**
     * Appends to LOG_APP_PATH + fileName + ".txt" after creating the folder. Each entry starts on
     * a new line with a timestamp that has milliseconds. An IOException is printed and the entry
     * is dropped.
     */
    public static void writeLog(String fileName, String content) {
        try {
            String logfilepath = AppConsts.LOG_APP_PATH;
            String file = logfilepath + fileName + ".txt";
            FileUtil.createDirectory(logfilepath);
            FileWriter writer = new FileWriter(file, true);
            content = "\n" + DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss SSS ") + content;
            writer.write(content);
            writer.flush();
            writer.close();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blank paths return false without touching the file system.
     */
    public static boolean deleteFile(String filePath) {
        if (isSpace(filePath)) return false;
        return deleteFile(new File(filePath));
    }

    public static String getFileExtension(File file) {
        if (file == null) return "";
        return getFileExtension(file.getPath());
    }

    /**
     * Unlike the other File overloads, this one canonicalises first, so "." and ".." segments and
     * links are resolved before the name is taken. A path that can't be resolved throws
     * IllegalArgumentException.
     */
    public static String getFileName(File file) {
        if (file == null) return "";
        return getFileName(getCanonicalPathOf(file));
    }

    public static String getFileNameWithoutExtension(File file) {
        if (file == null) return "";
        return getFileNameWithoutExtension(file.getPath());
    }

    /**
     * Blank paths are ignored; anything else is deleted recursively.
     */
    public static void deleteDirOrFile(String dirPath) {
        if (isSpace(dirPath)) return;
        deleteDirOrFile(new File(dirPath));
    }

    /**
     * Null is ignored; otherwise the canonical path goes to the String overload.
     */
    public static void createDirectory(File dir) {
        if (dir == null) return;
        createDirectory(getCanonicalPathOf(dir));
    }

    /**
     * Takes ownership of fis: it is closed in finally whether the copy works or not. The target at
     * newPath is created or overwritten, and its folder must exist. Errors while closing are
     * logged but don't change the result.
     */
    public static boolean copyFile(InputStream fis, String newPath) {
        OutputStream fs = null;
        try {
            fs = new FileOutputStream(new File(newPath));
            byte[] buffer = new byte[1024];
            int byteRead;
            while (-1 != (byteRead = fis.read(buffer))) {
                fs.write(buffer, 0, byteRead);
            }
            fs.flush();
        } catch (IOException e) {
            Timber.d(e);
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                Timber.d(e);
            }
        }

        return true;

    }



    public static File getFile(String filePath) {
        return new File(filePath);
    }

    /**
     * False for names with characters no file name may hold: \ / : * ? " < > |
     */
    public static boolean isValidFileName(String fileName) {
        // null is rejected, but an empty string passes because it holds none of the characters. A
        // path containing '/' is rejected as a whole.
        return fileName != null && !fileName.matches(".*[\\\\/:*?\"<>|].*");
    }

    /**
     * Tells the user that the update download failed; type is the failed step (0: no file).
     */
    public static void showDownloadError(int type) {
        ToastUtils.show(App.getContext(), R.string.update_download_failed);
    }

    /**
     * Appends content to the general app log (app_log.txt under LOG_APP_PATH).
     */
    public static void writeLog(String content) {
        writeLog("app_log", content);
    }

    /**
     * Logs an error code of a live action that could not run (0: call on an unconnected
     * player, 1: no current play item).
     */
    public static void logErrorCode(int code) {
        // The "error code", "event" and "flag" prefixes keep entries from logErrorCode, sendEvent
        // and writeFlag apart in the shared log.
        writeLog("error code: " + code);
    }

    /**
     * Logs a player event that was dropped (1: no current play item).
     */
    public static void sendEvent(int event) {
        writeLog("event: " + event);
    }

    /**
     * Copies file into the public Download folder (through MediaStore from Android Q); false when
     * the file can't be read or written.
     */
    public static boolean saveToPublicStorage(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        // Both streams are closed by try-with-resources, the output first. The copy runs in 4 KB
        // chunks and writes only the bytes each read returned.
        try (InputStream in = new FileInputStream(file);
             OutputStream out = getPublicDownloadStream(file.getName())) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * From Android Q, a Downloads row is inserted with the file name and opened for writing, and a
     * null insert Uri throws FileNotFoundException. Below Q, the file is written straight into the
     * public Download folder, which is created first, and a file of the same name is overwritten.
     */
    private static OutputStream getPublicDownloadStream(String fileName) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            ContentResolver resolver = App.getContext().getContentResolver();
            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new FileNotFoundException("insert download failed");
            }
            return resolver.openOutputStream(uri);
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        createDirectory(dir);
        return new FileOutputStream(new File(dir, fileName));
    }

    /**
     * Logs a step flag of a screen that could not go on (0: required arguments missing).
     */
    public static void writeFlag(int flag) {
        writeLog("flag: " + flag);
    }

    /**
     * Writes the text to the file (its folder made first), replacing what it held. False when
     * the write fails.
     */
    public static boolean writeToFile(String filePath, String content) {
        File file = new File(filePath);
        // A bare name has no parent, so no folder is made and the file is written relative to the
        // process's working directory.
        if (file.getParentFile() != null) {
            createDirectory(file.getParentFile());
        }
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, false))) {
            writer.write(content);
            // Returning inside try is fine: the writer is closed, and its buffer flushed, before
            // the value reaches the caller. A close failure is an IOException and also gives
            // false.
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
