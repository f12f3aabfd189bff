/*
 * Collects every regular file under the capture directory tree, turns each into a grid item
 * grouped under date and device headers, and shows them in a GridView, or an empty-state layout
 * when no file is found. show() rebuilds this whole state and runs at startup and after each save
 * or delete, so the positions used as mSelectMap keys match the rebuilt mGirdList. The right
 * top-bar button enters edit mode, in which taps toggle selection instead of opening
 * ImageActivity. The left button leaves edit mode or closes the screen. Selected positions are
 * either copied into the album directory and announced to the media scanner, or deleted after a
 * confirmation dialog.
 */
package com.huawei.holosens.main.fragment.home.file.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class FilePhotoActivity extends BaseActivity
    implements AdapterView.OnItemLongClickListener, View.OnClickListener, AdapterView.OnItemClickListener {

  private TopBarLayout mTopBarView;
  private GridView mGridView;
  private RelativeLayout mDeleteLay;
  private FileAdapter mAdapter;
  /**
   * Screen width in pixels, read once in initView and handed to FileAdapter.
   */
  private int width;

  /**
   * Items in sorted order; an item's index is its grid position and the key used in mSelectMap and
   * FileAdapter.getIsSelected().
   */
  private ArrayList<GridItem> mGirdList = new ArrayList<>();
  /**
   * Maps a date folder name to the first section number handed out for that date.
   */
  private final Map<String, Integer> sectionMap = new HashMap<>();
  /**
   * Static, so the counter is shared by every instance and keeps counting across calls to show()
   * instead of restarting at 1.
   */
  private static int section = 1;
  private static int subSection = 1;
  /**
   * Maps a date plus device pair to its header section number; the helper methods scan it entry by
   * entry rather than looking keys up.
   */
  private final Map<FileBean, Integer> sectionFileMap = new HashMap<>();

  /**
   * Grid position to selected flag. Unchecking removes the entry, so size() is the number of
   * selected items that selectAll, saveToAlbum and delete rely on.
   */
  private final HashMap<Integer, Boolean> mSelectMap = new HashMap<>();
  private int checkNum;

  // 图片数据为空时显示图片布局
  private LinearLayout mNoPhotoLayout;
  private TextView mNoPhotoTV;
  private ImageView mNoPhotoIV;

  /**
   * Filled by traverseFolder2 and cleared at the start of each show().
   */
  private final List<File> mFiles = new ArrayList<>();
  private boolean isEdit = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_file_photo_old);
    // The top bar must be set up first, because initView ends in show(), which changes the top-bar
    // buttons.
    initTopBarView();
    initView();
  }

  private void initTopBarView() {
    mTopBarView = getTopBarView();
    mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.file_photo, this);
    mTopBarView.setTitleColor(getResources().getColor(R.color.main));
    mTopBarView.setRightTextRes(R.string.edit);
  }

  private void initView() {
    mGridView = findViewById(R.id.asset_grid);
    mGridView.setOnItemLongClickListener(this);
    mGridView.setOnItemClickListener(this);
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    width = dm.widthPixels;

    mDeleteLay = findViewById(R.id.delete_layout);
    mDeleteLay.setOnClickListener(this);
    findViewById(R.id.select_all).setOnClickListener(this);
    findViewById(R.id.delete).setOnClickListener(this);
    findViewById(R.id.download).setOnClickListener(this);

    // The empty-state views use the shared video layout ids, with the photo icon and text put in
    // below.
    mNoPhotoLayout = $(R.id.no_video_layout);
    mNoPhotoIV = $(R.id.image_empty);
    mNoPhotoTV = $(R.id.tv_empty);
    mNoPhotoIV.setImageResource(R.mipmap.icon_no_photo);
    mNoPhotoTV.setText(R.string.file_no_photo);
    // Runs last, since show() touches mDeleteLay, the empty-state layout and mGridView, which are
    // all looked up above.
    show();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_btn:
        // In edit mode the left button becomes a close button: it drops the selection and hides
        // the delete bar instead of finishing.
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
      case R.id.select_all:
        selectAll();
        break;
      case R.id.delete:
        showDeleteDialog();
        break;
      case R.id.download:
        saveToAlbum();
        break;
      case R.id.right_btn:
        // Editing an empty list is refused; mAdapter is only created when files exist, so this
        // also keeps mAdapter from being used before it is set.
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
      default:
        break;
    }
  }

  private void showDeleteDialog() {
    TipDialog dialog = new TipDialog(mActivity);
    dialog.setTitle(getResources().getString(R.string.file_delete_sure))
        .setSingle(false)
        .setOnClickBottomListener(
            new TipDialog.OnClickBottomListener() {
              @Override
              public void onPositiveClick() {
                // The dialog is dismissed before delete(), which rebuilds the grid through show().
                dialog.dismiss();
                delete();
              }

              @Override
              public void onNegtiveClick() {
                dialog.dismiss();
              }
            })
        .show();
  }

  private void show() {
    // Resets edit mode and the top bar before rescanning, so each rebuild starts outside edit mode
    // with nothing selected.
    mSelectMap.clear();
    isEdit = false;
    mDeleteLay.setVisibility(View.GONE);
    isEdit = false;
    mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
    mTopBarView.setRightTextRes(R.string.edit);
    mFiles.clear();
    // The scan comes before the grid state is cleared; only mFiles feeds the rebuild below.
    traverseFolder2(AppConsts.CAPTURE_PATH);
    mGirdList.clear();
    sectionMap.clear();
    sectionFileMap.clear();
    mSelectMap.clear();

    if (mFiles.size() <= 0) {
      mNoPhotoLayout.setVisibility(View.VISIBLE);
      mGridView.setVisibility(View.GONE);
    } else {
      mNoPhotoLayout.setVisibility(View.GONE);
      mGridView.setVisibility(View.VISIBLE);
      for (File file : mFiles) {
        if (file.isFile()) {
          String path = file.getAbsolutePath();
          String devId = file.getParentFile().getParentFile().getName();
          if (AppConsts.CAPTURE_PATH.contains(devId)) {
            devId = file.getParentFile().getName();
          }
          String time = file.getParentFile().getName();
          long modifiedTime = file.lastModified();
          final GridItem item = new GridItem(path, devId, time, modifiedTime);
          mGirdList.add(item);
        }
      }

      // Sorted by YMComparator before section numbers are given out, so headers follow the sorted
      // order.
      Collections.sort(mGirdList, new YMComparator());

      // Each item first gets its date's section, then has it replaced by a date-plus-device
      // section. With counter s: (d1,A) gets s+1 with the date shown; (d1,B) gets s+2 with the
      // date hidden, because d1 already has a header; a later (d1,A) reuses s+1 with the date
      // hidden.
      for (GridItem gridItem : mGirdList) {
        String date = gridItem.getTime();
        String devName = gridItem.getDevName();
        if (!sectionMap.containsKey(date)) {
          gridItem.setSection(section);
          sectionMap.put(date, section);
          section++;
        } else {
          gridItem.setSection(sectionMap.get(date));
        }
        if (!checkFileHeaderExist(date, devName)) {
          gridItem.setSection(section);

          if (!checkDateExist(date)) {
            gridItem.setHideDate(false);
          } else {
            gridItem.setHideDate(true);
          }

          sectionFileMap.put(new FileBean(date, devName), section);
          section++;
        } else {
          gridItem.setHideDate(true);
          // Only reached after checkFileHeaderExist found the pair, so the fallback value 0 from
          // getFileBean does not apply here.
          gridItem.setSection(getFileBean(date, devName));
        }
      }
      // The adapter gets the same mSelectMap instance, so selection changes made here are visible
      // to it.
      mAdapter = new FileAdapter(this, mGirdList, mGridView, mSelectMap, width, false);
      mGridView.setAdapter(mAdapter);
    }
  }

  // 检查是否有相同的部分
  private boolean checkFileHeaderExist(String time, String devName) {
    // Returns true as soon as any stored header has both the same time and the same device name.
    for (Map.Entry<FileBean, Integer> entry : sectionFileMap.entrySet()) {
      int headerSection = entry.getValue();
      FileBean fileBean = entry.getKey();

      if (fileBean.getTime().equals(time)) {
        if (fileBean.getName().equals(devName)) {
          return true;
        }
      }
    }
    return false;
  }

  // 检查日期是否存在相同的部分
  private boolean checkDateExist(String time) {
    // Matches on time alone, with any device, so it tells whether this date already has a header.
    for (Map.Entry<FileBean, Integer> entry : sectionFileMap.entrySet()) {
      int headerSection = entry.getValue();
      FileBean fileBean = entry.getKey();

      if (fileBean.getTime().equals(time)) {
        return true;
      }
    }
    return false;
  }

  private int getFileBean(String time, String devName) {
    // Returns the section of the header with this time and device name, or 0 when there is none.
    for (Map.Entry<FileBean, Integer> entry : sectionFileMap.entrySet()) {
      int headerSection = entry.getValue();
      FileBean fileBean = entry.getKey();

      if (fileBean.getTime().equals(time)) {
        if (fileBean.getName().equals(devName)) {
          return headerSection;
        }
      }
    }
    return 0;
  }

  // 遍历"文件夹"
  private void traverseFolder2(String path) {
    // Recurses depth-first into every subfolder and adds every non-directory file at any depth. A
    // missing folder, or a listFiles() result that is null or empty, only prints a message and
    // adds nothing.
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

  // 选择全部
  private void selectAll() {
    // Acts as a toggle: when every item is selected it clears all, otherwise it selects all. With
    // 5 items and 3 selected, one press selects all 5 and a second press clears them. Each branch
    // updates the adapter's static map, the GridView check state and mSelectMap together.
    if (mSelectMap.size() == mGirdList.size()) {
      checkNum = 0;
      mSelectMap.clear();
      for (int j = 0; j < mGirdList.size(); j++) {
        FileAdapter.getIsSelected().put(j, false);
        mGridView.setItemChecked(j, false);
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
    // Nothing selected shows a toast and leaves edit mode on.
    if (mSelectMap.size() <= 0) {
      ToastUtils.show(this, "请选择文件");
      return;
    }
    boolean saved = true;
    // A failed copy only clears saved and moves on, so the other files are still copied; one
    // failure switches the final toast to the retry message.
    for (int position : mSelectMap.keySet()) {
      if (mSelectMap.get(position)) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        String path = copyToAlbum(mGirdList.get(position).getPath());
        if (path == null) {
          saved = false;
          continue;
        }
        // The media-scan broadcast makes the copied file appear in the device gallery.
        mediaScanIntent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(mediaScanIntent);
      }
    }
    if (saved) {
      ToastUtils.show(mActivity, R.string.file_save_to_album);
    } else {
      ToastUtils.show(mActivity, R.string.save_failed_retry);
    }
    // Rebuilds the grid and leaves edit mode after saving.
    show();
  }

  private String copyToAlbum(String sourcePath) {
    File sourceFile = new File(sourcePath);
    FileUtil.createDirectory(AppConsts.CAPTURE_ALBUM_PATH);
    // The source file name is appended directly to CAPTURE_ALBUM_PATH without adding a separator.
    String newPath = AppConsts.CAPTURE_ALBUM_PATH + sourceFile.getName();
    try {
      File newFile = new File(newPath);
      newFile.createNewFile();
      if (!FileUtil.copyFile(sourcePath, newPath)) {
        throw new IOException("copy failed: " + sourcePath);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Null tells saveToAlbum that this file was not copied.
      return null;
    }
    return newPath;
  }

  // 删除选中的文件
  private void delete() {
    // Nothing selected shows a toast and leaves the list unchanged.
    if (mSelectMap.size() <= 0) {
      ToastUtils.show(this, R.string.file_please_select);
      return;
    }
    for (int position : mSelectMap.keySet()) {
      if (mSelectMap.get(position)) {
        deleteFile(mGirdList.get(position).getPath());
      }
    }
    // The grid is rebuilt from disk, so deleted files disappear and the positions are renumbered.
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
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    if (isEdit) {
      // The tapped view's tag holds the adapter's ViewHolder; its checkbox is toggled, then the
      // new state is written to the adapter's static map, the GridView and mSelectMap.
      final FileAdapter.ViewHolder holder = (FileAdapter.ViewHolder) v.getTag();
      holder.checkBox.toggle();
      FileAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
      if (holder.checkBox.isChecked()) {
        checkNum++;
        mGridView.setItemChecked(position, true);
        mSelectMap.put(position, true);
        int a = checkNum;
        int b = mGirdList.size();
      } else {
        checkNum--;
        mGridView.setItemChecked(position, false);
        mSelectMap.put(position, false);
        // The entry is removed rather than kept as false, so mSelectMap holds only selected
        // positions.
        mSelectMap.remove(position);
        int a = checkNum;
        int b = mGirdList.size();
      }
    } else {
      // Outside edit mode, all paths go to the viewer in grid order together with the tapped
      // position, so it opens on that picture and can page through the rest.
      urls.clear();
      for (GridItem item : mGirdList) {
        String path = item.getPath();
        urls.add(path);
      }
      Intent intent = new Intent(FilePhotoActivity.this, ImageActivity.class);
      intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
      intent.putExtra("position", position);
      startActivity(intent);
    }
  }

  private final List<String> urls = new ArrayList<>();

  // 删除单个文件
  @Override
  public boolean deleteFile(String fileName) {
    File fileTmp = new File(fileName);
    // 判断目录或文件是否存在
    if (!fileTmp.exists() || !fileTmp.isFile()) { // 不存在返回 false
      System.out.println("删除单个文件失败：" + fileName + "不存在！");
      return false;
    } else {
      if (fileTmp.delete()) { // 删除
        System.out.println("删除单个文件" + fileName + "成功！");
        return true;
      } else {
        System.out.println("删除单个文件" + fileName + "失败！");
        return false;
      }
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
    // Returning false leaves the long press unconsumed; it has no action here.
    return false;
  }
}
