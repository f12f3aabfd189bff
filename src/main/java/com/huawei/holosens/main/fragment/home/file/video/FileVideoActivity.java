/*
 * Shows the videos stored under the app's video folder as a grid with sticky headers, and lets the
 * user play, select, delete or copy them to the album. show() walks the folder tree into mFiles,
 * turns each file into a GridItem, sorts the items and gives each date-and-device group its own
 * section id before building a FileAdapter. Edit mode is a shared flag: the top bar toggles it,
 * and item clicks and the delete bar read it. Selections live in mSelectMap, keyed by grid
 * position, so they are only valid until the next show() rebuilds mGirdList.
 */
package com.huawei.holosens.main.fragment.home.file.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.consts.AppConsts;
import com.huawei.holobasic.utils.FileUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.bean.FileBean;
import com.huawei.holosens.main.fragment.home.file.FileAdapter;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.holosens.view.stickygridheaders.view.GridItem;
import com.huawei.holosens.view.stickygridheaders.view.YMComparator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileVideoActivity extends BaseActivity
        implements AdapterView.OnItemLongClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Grid items in display order after sorting; positions in mSelectMap, and the adapter's
     * positions, index into this list.
     */
    private final ArrayList<GridItem> mGirdList = new ArrayList<>();
    /**
     * Date string to the section id first handed out for that date; after show() finishes, every
     * item's final section comes from sectionFileMap.
     */
    private final Map<String, Integer> sectionMap = new HashMap<>();
    /**
     * One entry per date-and-device pair, mapping it to that group's header section id; it is
     * searched by value fields, not by key lookup.
     */
    private final Map<FileBean, Integer> sectionFileMap = new HashMap<>();
    /**
     * Positions currently checked; entries are removed on uncheck, so its size is the number of
     * selected items.
     */
    private final HashMap<Integer, Boolean> mSelectMap = new HashMap<>();
    private final List<File> mFiles = new ArrayList<>();
    /**
     * Static, so section ids keep counting up across show() calls and activity instances instead
     * of restarting at 1.
     */
    private static int section = 1;
    private GridView mGridView;
    private int width;
    private FileAdapter mAdapter;
    private boolean isEdit = false;
    private RelativeLayout mDeleteLay;
    private LinearLayout mNoVideoLayout;
    private ImageView mNoPhotoIV;
    private TextView mNoPhotoTV;
    /**
     * Running count of checked items, kept in step with clicks and select-all but not read in this
     * class.
     */
    private int checkNum;
    private TopBarLayout mTopBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_video);
        initTopBarView();
        initView();
    }

    private void initTopBarView() {
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.file_video, this);
        mTopBarView.setTitleColor(getResources().getColor(R.color.main));
        mTopBarView.setRightTextRes(R.string.edit);
    }

    private void initView() {
        mGridView = this.findViewById(R.id.asset_grid);
        mGridView.setOnItemLongClickListener(this);
        mGridView.setOnItemClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, passed to the adapter, which uses it for cell sizing.
        width = dm.widthPixels;
        mDeleteLay = findViewById(R.id.delete_layout);
        mDeleteLay.setOnClickListener(this);
        findViewById(R.id.select_all).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        mNoVideoLayout = $(R.id.no_video_layout);
        mNoPhotoIV = $(R.id.image_empty);
        mNoPhotoTV = $(R.id.tv_empty);
        mNoPhotoIV.setImageResource(R.mipmap.icon_no_video);
        mNoPhotoTV.setText(R.string.file_no_video);
        show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                // The left button acts as a close button in edit mode and leaves edit mode,
                // clearing the selection; outside edit mode it closes the screen.
                if (isEdit) {
                    isEdit = false;
                    mSelectMap.clear();
                    mDeleteLay.setVisibility(View.GONE);
                    mAdapter.updateData(isEdit);
                    mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
                    mTopBarView.setRightTextRes(R.string.edit);
                } else {
                    finish();
                }
                break;
            case R.id.right_btn:
                // Edit mode cannot start on an empty grid; this also keeps mAdapter from being
                // used before show() has created one.
                if (mGirdList.size() <= 0) {
                    return;
                }
                if (!isEdit) {
                    isEdit = true;
                    mDeleteLay.setVisibility(View.VISIBLE);
                    mAdapter.updateData(isEdit);
                    mTopBarView.setLeftButtonRes(R.mipmap.icon_file_edit_close);
                    mTopBarView.setRightButtonRes(-1);
                }
                break;
            case R.id.select_all:
                selectAll();
                break;
            case R.id.download:
                saveToAlbum();
                break;
            case R.id.delete:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog() {
        TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle(getResources().getString(R.string.file_delete_sure))
                .setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                // Deletion runs only after the user confirms; cancelling just closes the dialog.
                delete();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 检索显示文件
     */
    private void show() {
        // Resets to non-edit mode first, so every caller (start-up, save, delete) ends with a
        // fresh, unselected grid.
        mSelectMap.clear();
        mDeleteLay.setVisibility(View.GONE);
        isEdit = false;
        mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
        mTopBarView.setRightTextRes(R.string.edit);
        mFiles.clear();
        // 获取视频路径下的文件绝对路径
        traverseFolder2(AppConsts.VIDEO_PATH);
        mGirdList.clear();
        sectionMap.clear();
        sectionFileMap.clear();
        mSelectMap.clear();
        if (mFiles.size() <= 0) {
            mNoVideoLayout.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        } else {
            mNoVideoLayout.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            // 把新的文件添加到mGridList中
            File videoRoot = new File(AppConsts.VIDEO_PATH).getAbsoluteFile();
            for (File mFile : mFiles) {
                if (mFile.isFile()) {
                    String mImagePath = mFile.getAbsolutePath();
                    // 得到视频分组名
                    String dvrName = mFile.getParentFile().getParentFile().getName();
                    // A file one level under the root has the root's last folder as grandparent,
                    // so the day folder is used as the group name. The grandparent folder itself
                    // is compared with the root and its parent, not its name.
                    File grandFolder = mFile.getParentFile().getParentFile().getAbsoluteFile();
                    // Example: for root/devA/day1/v.mp4 the group is devA and the date is day1;
                    // for root/day1/v.mp4 the grandparent is the root, so both the group and the
                    // date become day1.
                    if (grandFolder.equals(videoRoot) || grandFolder.equals(videoRoot.getParentFile())) {
                        dvrName = mFile.getParentFile().getName();
                    }
                    String dayTime = mFile.getParentFile().getName();
                    long modifyTime = mFile.lastModified();
                    // The modification time is stored so the comparator can order items within and
                    // across dates.
                    GridItem mImage = new GridItem(mImagePath, dvrName, dayTime, modifyTime);
                    mGirdList.add(mImage);
                }
            }
            // 把视频按日期排序
            Collections.sort(mGirdList, new YMComparator());
            // 设置分块显示时的位置索引
            for (GridItem item : mGirdList) {
                String time = item.getTime();
                String devName = item.getDevName();
                // This date-based id is always replaced below, but it still uses up a section
                // number.
                if (!sectionMap.containsKey(time)) {
                    item.setSection(section);
                    sectionMap.put(time, section);
                    ++section;
                } else {
                    item.setSection(sectionMap.get(time));
                }
                // Example with section starting at 1 and sorted items (day1, A), (day1, B), (day2,
                // A): the first gets section 2 with its date shown; the second gets 3 with its
                // date hidden, since day1 already has a header; the third gets 5 with its date
                // shown.
                if (!checkFileHeaderExist(time, devName)) {
                    item.setSection(section);
                    //日期头是否显示
                    if (!checkDateExist(time)) {
                        item.setHideDate(false);
                    } else {
                        item.setHideDate(true);
                    }
                    sectionFileMap.put(new FileBean(time, devName), section);
                    ++section;
                } else {
                    // A later file from the same date and device joins that group's existing
                    // header section.
                    item.setHideDate(true);
                    item.setSection(getFileBean(time, devName));
                }
            }

            // 显示视频
            mAdapter = new FileAdapter(this, mGirdList, mGridView, mSelectMap, width, true);
            mGridView.setAdapter(mAdapter);
        }
    }

    /**
     * Linear scan for a header with the same date and device name; cost grows with the number of
     * groups for each item placed.
     */
    private boolean checkFileHeaderExist(String time, String devName) {
        for (Map.Entry<FileBean, Integer> entry : sectionFileMap.entrySet()) {
            int section = entry.getValue();
            FileBean fileBean = entry.getKey();
            if (fileBean.getTime().equals(time) && fileBean.getName().equals(devName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any device already has a header for this date, which decides whether the date
     * label is hidden.
     */
    private boolean checkDateExist(String time) {
        for (Map.Entry<FileBean, Integer> entry : sectionFileMap.entrySet()) {
            int section = entry.getValue();
            FileBean fileBean = entry.getKey();
            if (fileBean.getTime().equals(time)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the section id for the date and device pair, or 0 when no header has been made for
     * it yet.
     */
    private int getFileBean(String time, String devName) {
        for (Map.Entry<FileBean, Integer> entry : sectionFileMap.entrySet()) {
            int section = entry.getValue();
            FileBean fileBean = entry.getKey();
            if (fileBean.getTime().equals(time) && fileBean.getName().equals(devName)) {
                return section;
            }
        }
        return 0;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning false leaves long presses unconsumed, so nothing happens on them.
        return false;
    }

    /**
     * 获取指定目录下的所有的文件（不包括文件夹）
     *
     * @param path
     */
    private void traverseFolder2(String path) {
        // Depth-first walk; files are appended to mFiles in directory listing order, and a missing
        // or empty folder just logs and adds nothing.
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (null == files || files.length == 0) {
                System.out.println("文件夹是空的!");
                return;
            } else {
                for (File file2 : files) {
                    if (file2.isDirectory()) {
                        System.out.println("文件夹:" + file2.getAbsolutePath());
                        traverseFolder2(file2.getAbsolutePath());
                    } else {
                        System.out.println("文件:" + file2.getAbsolutePath());
                        mFiles.add(file2);
                        System.out.println("文件: mFiles.size =" + mFiles.size());
                    }
                }
            }
        } else {
            System.out.println("文件不存在!");
        }
    }

    private void selectAll() {
        // Acts as a toggle: when every item is already selected it clears them all, otherwise it
        // selects them all.
        if (mSelectMap.size() == mGirdList.size()) {
            checkNum = 0;
            mSelectMap.clear();
            for (int i = 0; i < mGirdList.size(); i++) {
                // The adapter's static selection map is updated alongside mSelectMap so the
                // checkboxes redraw in step with the selection.
                FileAdapter.getIsSelected().put(i, false);
                mGridView.setItemChecked(i, false);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            checkNum = mAdapter.getCount();
            mSelectMap.clear();
            for (int i = 0; i < mGirdList.size(); i++) {
                FileAdapter.getIsSelected().put(i, true);
                mGridView.setItemChecked(i, true);
                mSelectMap.put(i, true);
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    private void saveToAlbum() {
        // Nothing is copied when no item is selected; the user is asked to pick files.
        if (mSelectMap.size() <= 0) {
            ToastUtils.show(this, "请选择文件");
            return;
        }
        boolean saveFailed = false;
        for (int selectedPosition : mSelectMap.keySet()) {
            // Only entries with true count, so a position stored as false is skipped.
            if (mSelectMap.get(selectedPosition)) {
                // A media scan is requested for each copy so it shows up in the gallery; items
                // that fail to copy are skipped but mark the whole save as failed.
                Intent scanBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                String newFileName = copyToAlbum(mGirdList.get(selectedPosition).getPath());
                if (newFileName == null) {
                    saveFailed = true;
                    continue;
                }
                File newFile = new File(newFileName);
                Uri uri = Uri.fromFile(newFile);
                scanBroadcast.setData(uri);
                sendBroadcast(scanBroadcast);
            }
        }
        if (saveFailed) {
            ToastUtils.show(mActivity, R.string.save_failed_retry);
        } else {
            ToastUtils.show(mActivity, R.string.file_save_to_album);
        }
        // Rebuilding also leaves edit mode and clears the selection after saving.
        show();
    }

    private String copyToAlbum(String image) {
        File oldFile = new File(image);
        FileUtil.createDirectory(AppConsts.CAPTURE_ALBUM_VIDEO_PATH);
        // The file keeps its original name; the album path is joined directly, so it must end with
        // a separator.
        String newFileName = AppConsts.CAPTURE_ALBUM_VIDEO_PATH + oldFile.getName();
        File newFile = new File(newFileName);
        try {
            // A copy failure is printed, the partial file is removed and null is returned.
            newFile.createNewFile();
            if (!FileUtil.copyFile(image, newFileName)) {
                throw new IOException("copy failed: " + image);
            }
        } catch (IOException e) {
            e.printStackTrace();
            newFile.delete();
            return null;
        }
        return newFileName;
    }

    /**
     * Confirmation has already happened in the dialog; this only checks that something is
     * selected.
     */
    private void delete() {
        if (mSelectMap.size() <= 0) {
            ToastUtils.show(this, R.string.file_please_select);
            return;
        }
        for (int selectedPosition : mSelectMap.keySet()) {
            // Files are deleted by position before show() rebuilds mGirdList, because afterwards
            // those positions would point to different files.
            if (mSelectMap.get(selectedPosition)) {
                File oldFile = new File(mGirdList.get(selectedPosition).getPath());
                oldFile.delete();
            }
        }
        // Rescans the folder, so the deleted files disappear from the grid; the later lines repeat
        // the edit-mode reset on the adapter.
        show();
        isEdit = false;
        mSelectMap.clear();
        checkNum = 0;
        mDeleteLay.setVisibility(View.GONE);
        mAdapter.updateData(isEdit);
        mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
        mTopBarView.setRightTextRes(R.string.edit);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap toggles selection; otherwise it opens the video.
        if (isEdit) {
            // 得到viewHolder
            FileAdapter.ViewHolder holder = (FileAdapter.ViewHolder) view.getTag();
            // 改变CheckBox的选中状态
            holder.checkBox.toggle();
            // 将CheckBox的选中状况记录下来
            FileAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
            // 调整选定条目
            if (holder.checkBox.isChecked()) {
                checkNum++;
                mGridView.setItemChecked(position, true);
                mSelectMap.put(position, true);
            } else {
                // Unchecking removes the position, so mSelectMap holds only checked items and its
                // size matches the number selected.
                checkNum--;
                mGridView.setItemChecked(position, false);
                mSelectMap.put(position, false);
                mSelectMap.remove(position);
            }
        } else {
            String path = mGirdList.get(position).getPath();
            File file = new File(path);
            tryPlayVideo(file, path);
        }
    }

    private void tryPlayVideo(File file, String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        final int SDK_INT = Build.VERSION.SDK_INT;
        // From Android N on, the file is shared through a FileProvider content URI with a read
        // grant, using the package name plus ".provider" as the authority.
        if (SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(uri, "video/mp4");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse(path);
            if (uri.getScheme() == null || uri.getScheme().isEmpty() || uri.getPath() == null || uri.getPath().isEmpty()) {
                uri = Uri.parse("file://" + path);
            }
            intent.setDataAndType(uri, "video/mp4");
        }
        // Starts playback only if some app can handle the intent; otherwise the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

}
