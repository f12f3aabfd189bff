/*
 * Shows counts of locally stored photos and videos for the signed-in user and enterprise, and
 * opens the photo, video and download screens. onCreate reads the user and enterprise ids used to
 * build every folder path. onResume recounts from scratch each time the screen returns, walking
 * the capture folder for photos and the video and record-download folders for videos. The video
 * walk collects matching files into mVideoFiles, which the video button hands to
 * FileVideoActivity, so that list is only as fresh as the last onResume.
 */
package com.huawei.holosens.ui.mine.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.download.DownloadTaskActivity;
import com.huawei.holosens.ui.home.download.RecordFileChecker;
import com.huawei.holosens.ui.mine.file.photo.FilePhotoActivity;
import com.huawei.holosens.ui.mine.file.video.FileVideoActivity;
import com.huawei.holosens.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import timber.log.Timber;

public class FileManagerActivity extends BaseActivity {
    private TextView mPhoto;
    private TextView mVideo;
    /**
     * Filled by traverseFolderVideo and cleared at the start of each onResume, so files found on
     * an earlier visit are not counted twice.
     */
    private final List<File> mVideoFiles = new ArrayList<>();
    private String userId;
    private String enterpriseId;
    private int photoNum;
    private int videoNum;

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, FileManagerActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        LocalStore loginStore = LocalStore.INSTANCE;
        userId = loginStore.getString("user_id");
        enterpriseId = loginStore.getString("current_enterprirse");
        initTopBarView();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counters and the list are reset before the walks because each walk only adds to them.
        photoNum = 0;
        videoNum = 0;
        mVideoFiles.clear();
        traverseFolderPhoto(getPath(AppConsts.CAPTURE_PATH));
        traverseFolderVideo(getPath(AppConsts.VIDEO_PATH));
        //check files in RecordFileChecker
        RecordFileChecker.INSTANCE.reset();
        traverseFolderVideo(getPath(AppConsts.DIR_RECORD_DOWNLOAD));
        mPhoto.setText(photoNum + getResources().getString(R.string.file_photo_unit));
        mVideo.setText(videoNum + getResources().getString(R.string.file_video_unit));
    }

    /**
     * Builds the prefix, userId, a separator, enterpriseId and a trailing separator, so each user
     * and enterprise pair gets its own subfolder under the prefix.
     */
    private String getPath(String mt) {
        return mt + userId + File.separator + enterpriseId + File.separator;
    }

    private void initTopBarView() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.home_file, this);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        findViewById(R.id.file_photo).setOnClickListener(this);
        findViewById(R.id.file_video).setOnClickListener(this);
        findViewById(R.id.file_download).setOnClickListener(this);
        mPhoto = (TextView) $(R.id.photo_num);
        mVideo = (TextView) $(R.id.video_num);
    }

    /**
     * Counts every regular file at any depth below path into photoNum, whatever its extension,
     * recursing through canonical paths. A missing or empty folder only logs.
     */
    private String traverseFolderPhoto(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                Timber.d("图片文件夹是空的!");
            } else {
                for (File child : files) {
                    if (child.isDirectory()) {
                        Timber.d("文件夹:%s", FileUtil.getCanonicalPathOf(child));
                        traverseFolderPhoto(FileUtil.getCanonicalPathOf(child));
                    } else {
                        Timber.d("文件:%s", FileUtil.getCanonicalPathOf(child));
                        photoNum++;
                    }
                }
            }
        } else {
            Timber.d("照片文件不存在!");
        }
        return String.valueOf(photoNum);
    }

    private String traverseFolderVideo(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                Timber.d("视频文件夹是空的!");
            } else {
                for (File child : files) {
                    if (child.isDirectory()) {
                        Timber.d("文件夹:%s", FileUtil.getCanonicalPathOf(child));
                        traverseFolderVideo(FileUtil.getCanonicalPathOf(child));
                    } else {
                        // A file counts only if its name ends in .mp4 and the whole name matches
                        // the pattern. That pattern is an optional video prefix, then two blocks
                        // each made of an underscore, four digits and five hyphen-plus-two-digit
                        // groups, then the extension.
                        if (child.getName().endsWith(".mp4") && Pattern.matches("(video)?(_[0-9]{4}(-[0-9]{2}){5}){2}.mp4", child.getName())) {
                            // Files whose canonical path contains downloads count only when
                            // RecordFileChecker reports the recording complete; matching files
                            // elsewhere count directly.
                            if (!FileUtil.getCanonicalPathOf(child).contains("downloads") || RecordFileChecker.INSTANCE.isRecordComplete(child)) {
                                Timber.d("文件:%s", FileUtil.getCanonicalPathOf(child));
                                videoNum++;
                                mVideoFiles.add(child);
                            }
                        } else {
                            Timber.d("忽略文件:%s", FileUtil.getCanonicalPathOf(child));
                        }
                    }
                }
            }
        } else {
            Timber.d("视频文件不存在!");
        }
        return String.valueOf(videoNum);
    }

    @Override
    public void onClick(View view) {
        // The ids given listeners in initView open their screens. event_track_fl_left finishes the
        // activity, and any other id only logs.
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.file_photo:
                startActivity(new Intent(this, FilePhotoActivity.class));
                break;
            case R.id.file_video:
                // Passes the list collected during the last onResume, not a fresh scan.
                FileVideoActivity.startAction(this, mVideoFiles);
                break;
            case R.id.file_download:
                DownloadTaskActivity.startAction(this);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }
}
