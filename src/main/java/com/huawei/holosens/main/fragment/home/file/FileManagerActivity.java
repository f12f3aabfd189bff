/*
 * Shows how many captured photos and recorded videos exist on disk, and opens the photo, video or
 * download screens. onResume recomputes both counts by walking each storage folder recursively, so
 * files added or removed elsewhere show up on return. Both walks add into counter fields rather
 * than returning sums, so those fields must be zeroed before each walk.
 */
package com.huawei.holosens.main.fragment.home.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobasic.consts.AppConsts;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.home.file.download.FileDownloadActivity;
import com.huawei.holosens.main.fragment.home.file.photo.FilePhotoActivity;
import com.huawei.holosens.main.fragment.home.file.video.FileVideoActivity;

import java.io.File;

/**
 * 文件管理界面
 */
public class FileManagerActivity extends BaseActivity {
    private TextView mVideo;
    private TextView mPhoto;
    /**
     * Running totals filled by the traverse methods. They are only meaningful right after onResume
     * has reset and refilled them.
     */
    private int videoNum;
    private int photoNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        initTopBarView();
        initView();
    }
    private void initTopBarView(){
        // Registers this activity as the top-bar listener, which is how left_btn clicks reach
        // onClick.
        getTopBarView().setTopBar(R.drawable.selector_back_icon,-1,R.string.home_file,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without this reset, each resume would add the folder's count on top of the previous
        // total.
        photoNum=0;
        videoNum=0;
        // Shows the folder count followed by the localized unit string; for example, 12 files
        // gives "12" followed by the photo unit.
        mPhoto.setText(traverseFolderPhoto(AppConsts.CAPTURE_PATH)+getResources().getString(R.string.file_photo_unit));
        mVideo.setText(traverseFolderVideo(AppConsts.VIDEO_PATH)+getResources().getString(R.string.file_video_unit));
    }

    private void initView() {
        findViewById(R.id.file_photo).setOnClickListener(this);
        findViewById(R.id.file_video).setOnClickListener(this);
        findViewById(R.id.file_download).setOnClickListener(this);
        mPhoto= $(R.id.photo_num);
        mVideo= $(R.id.video_num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.file_photo:
                startActivity(new Intent(FileManagerActivity.this, FilePhotoActivity.class));
                break;
            case R.id.file_video:
                startActivity(new Intent(FileManagerActivity.this, FileVideoActivity.class));
                break;
            case R.id.file_download:
                startActivity(new Intent(FileManagerActivity.this, FileDownloadActivity.class));
                break;
        }
    }

    /**
     * Counts every non-directory file under path at any depth, whatever its type. Nested calls add
     * to the same photoNum, so only the outer return value matters. A missing or empty folder adds
     * nothing, which gives "0" after a reset.
     */
    private String traverseFolderPhoto(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (null == files || files.length == 0) {
                System.out.println("文件夹是空的!");
            } else {
                for (File file2 : files) {
                    if (file2.isDirectory()) {
                        System.out.println("文件夹:" + file2.getAbsolutePath());
                        traverseFolderPhoto(file2.getAbsolutePath());
                    } else {
                        System.out.println("文件:" + file2.getAbsolutePath());
                        photoNum++;
                    }
                }
            }
        } else {
            System.out.println("文件不存在!");
        }
        return String.valueOf(photoNum);
    }

    /**
     * Performs the same walk as the photo count, rooted at the video folder, and counts into
     * videoNum.
     */
    private String traverseFolderVideo(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (null == files || files.length == 0) {
                System.out.println("文件夹是空的!");
            } else {
                for (File file2 : files) {
                    if (file2.isDirectory()) {
                        System.out.println("文件夹:" + file2.getAbsolutePath());
                        traverseFolderVideo(file2.getAbsolutePath());
                    } else {
                        System.out.println("文件:" + file2.getAbsolutePath());
                        videoNum++;
                    }
                }
            }
        } else {
            System.out.println("文件不存在!");
        }
        return String.valueOf(videoNum);
    }
}
