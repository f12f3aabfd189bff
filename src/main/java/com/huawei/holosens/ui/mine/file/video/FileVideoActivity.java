/*
 * Video screen of the local file browser: fills the shared file list from the launching intent and
 * supplies the video-specific settings and actions that FileBaseActivity calls back into.
 * startAction packs a file list into the extras under "file_list", and onCreate reads it back
 * before handing control to the base class. Selecting a grid item opens its path in
 * LocalVideoActivity, while copying goes through FileUtil and deleting works directly on the path.
 */
package com.huawei.holosens.ui.mine.file.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.common.LocalVideoActivity;
import com.huawei.holosens.ui.mine.file.FileBaseActivity;
import com.huawei.holosens.ui.mine.file.data.model.GridItem;
import com.huawei.holosens.utils.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 本地设备/文件/视频界面
 *
 */
public class FileVideoActivity extends FileBaseActivity {

    @PageTrackPoint(title = "本地设备-视频文件")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read and mFiles is filled before super.onCreate, so the base setup already
        // sees the passed list; the key must match the one startAction writes.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("file_list")) {
            // 获取要查看的文件夹
            mFiles.addAll((List<File>) bundle.get("file_list"));
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 启动本地文件查看界面
     *
     * @param context 上下文
     * @param files   要查看的文件夹
     */
    public static void startAction(Context context, List<File> files) {
        Intent intent = new Intent(context, FileVideoActivity.class);
        // A null or empty list adds no extras, so onCreate then leaves mFiles untouched.
        if (files != null && !files.isEmpty()) {
            Bundle bundle = new Bundle();
            // The cast requires the caller's List implementation to be serializable, such as
            // ArrayList.
            bundle.putSerializable("file_list", (Serializable) files);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 尝试播放本地视频
     *
     * @param absolutePath 视频绝对路径
     */
    private void tryPlayVideo(String absolutePath) {
        Intent intent = LocalVideoActivity.newIntent(mActivity, absolutePath);
        mActivity.startActivity(intent);
    }

    @Override
    public int getTitleText() {
        return R.string.file_video;
    }

    @Override
    public String getCaptureFilePath() {
        return AppConsts.CAPTURE_ALBUM_VIDEO_PATH;
    }

    @Override
    public void play(int position, List<GridItem> gridItems) {
        // position indexes the grid list handed in by the base class, and that item's stored path
        // is played.
        tryPlayVideo(gridItems.get(position).getPath());
    }

    @Override
    public String getPath() {
        // Returns two directories joined by a semicolon: the video folder and the record download
        // folder, each scoped by userId then enterpriseId and ending in a separator.
        return AppConsts.VIDEO_PATH + userId + File.separator + enterpriseId + File.separator + ";" + AppConsts.DIR_RECORD_DOWNLOAD + userId + File.separator + enterpriseId + File.separator;
    }

    @Override
    public int getFilesType() {
        return 100;
    }

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    public boolean copyFile(String oldPath, String newPath) {
        return FileUtil.copyFile(this, oldPath, newPath, false);
    }

    @Override
    public boolean deleteFile(String path) {
        // A null or empty path returns false without touching the file system; otherwise the
        // result is File.delete's, which is false when the file is missing or cannot be removed.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.delete();
    }
}
