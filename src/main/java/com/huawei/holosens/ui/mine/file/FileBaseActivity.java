/*
 * Shows locally stored media files in a three-column grid, grouped into sections by date, device
 * and folder, with an edit mode for selecting, deleting and copying files to the album. show()
 * walks every root returned by getPath() and builds one GridItem per file into dataList. It sorts
 * that list, then puts a header item before each group to form girdList, which the adapter
 * displays. Selection is kept in mSelectMap by girdList position. Delete and save run on a pool
 * thread and report through the "delete_files" and "save_files" LiveEventBus channels, whose
 * observers rebuild the grid and dismiss the loading dialog. Subclasses supply getPath, isVideo,
 * play, deleteFile, getFilesType and the title; the base versions return empty or false values.
 */
package com.huawei.holosens.ui.mine.file;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.download.RecordFileChecker;
import com.huawei.holosens.ui.mine.file.data.model.FileBean;
import com.huawei.holosens.ui.mine.file.data.model.GridItem;
import com.huawei.holosens.ui.mine.file.utils.AudioUtil;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import timber.log.Timber;

public class FileBaseActivity extends BaseActivity {
  /**
   * Request code for the storage permission, matched in onPermissionsGranted so that saving
   * resumes once the user grants it.
   */
  private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 123;
  /**
   * One item per listed file, in display order; play() receives indexes into this list, not
   * adapter positions.
   */
  private final List<GridItem> dataList = new ArrayList<>();
  /**
   * The sorted dataList with a header item before each group; adapter positions and the keys of
   * mSelectMap refer to this list.
   */
  private final List<GridItem> girdList = new ArrayList<>();
  /**
   * Maps a date string to the dataList index of its first item, so only the first header of each
   * day shows the date.
   */
  private final Map<String, Integer> timeMap = new HashMap<>();
  /**
   * Maps girdList positions to true for selected files; unchecked entries are removed, so size()
   * is the number of selected files. The same map is handed to the adapter.
   */
  private final Map<Integer, Boolean> mSelectMap = new HashMap<>();
  /**
   * Raw files gathered by traverseFolder2 during a rescan; it is cleared before each walk.
   */
  public final List<File> mFiles = new ArrayList<>();
  /**
   * Keyed by (date, device, id) so that show() inserts one header per distinct group; the value is
   * the dataList index of the group's first item.
   */
  private final Map<FileBean, Integer> fileBeans = new HashMap<>();
  private CheckBox cbSelect;
  private ImageView ivDelete;
  private ImageView ivDownload;
  private RelativeLayout mDeleteLay;
  private TopBarLayout mTopBarView;
  public String userId;
  public String enterpriseId;
  RecyclerView mGridView;
  private CustomAdapter mAdapter;
  private LinearLayout mNoFileLayout;
  /** true: the file list is read again from storage on the next show */
  private boolean mNeedReload;
  /** true: edit state with selection boxes and the bottom action bar; false: normal state */
  private boolean isEdit = false;

  /**
   * Day format for section dates; its shape matches the yyyy-MM-dd folder names that show() looks
   * for.
   */
  private DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * Nineteen-character timestamp format, used to read the start and end times embedded in video
   * file names.
   */
  private DateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

  /**
   * Shows a long-timeout loading dialog, then deletes each selected girdList path on a pool
   * thread. It stops at the first failure and posts the result to "delete_files", whose observer
   * rebuilds the grid. An empty selection posts nothing.
   */
  private void delete() {
    loading(false, 300000L, 10000L, getString(R.string.wait_for_too_many_files), null);
    ThreadPoolManager.getInstance().submit(new Runnable() {
      @Override
      public void run() {
        boolean success = true;
        if (mSelectMap == null || mSelectMap.isEmpty()) {
          return;
        }

        for (Integer position : mSelectMap.keySet()) {
          if (!mSelectMap.get(position)) {
            continue;
          }
          // Breaking out keeps success false, so the posted result reports failure even though
          // files handled earlier are already gone.
          success = deleteFile(girdList.get(position).getPath());
          if (!success) {
            break;
          }
        }

        LiveEventBus.get("delete_files", Boolean.class).post(success);
      }
    });
  }

  /**
   * Overrides the Context method so the delete loop can call it with full paths; the base class
   * always reports failure, and subclasses supply the real deletion.
   */
  @Override
  public boolean deleteFile(String path) {
    return false;
  }

  /**
   * Returns a duration label for videos whose name carries start and end timestamps, and "" for
   * anything else, including photos and names that don't match.
   */
  private String getTextValue(String path, String name) {
    if (isVideo() && name.endsWith(".mp4")) {
      // Expects video_yyyy-MM-dd-HH-mm-ss_yyyy-MM-dd-HH-mm-ss.mp4 (start and end time)
      if (Pattern.matches("(video)?(_[0-9]{4}(-[0-9]{2}){5}){2}.mp4", name)) {
        Date start = null;
        Date end = null;
        // With the "video_" prefix, indexOf gives 5 and beginIndex is 6: the start time is chars 6
        // to 24, char 25 is the separating underscore, and the end time is chars 26 to 44. Without
        // the prefix, which the pattern allows, beginIndex is 1.
        int beginIndex = name.indexOf("_") + 1;
        try {
          start = mDateTimeFormat.parse(name.substring(beginIndex, beginIndex + 19));
          end = mDateTimeFormat.parse(name.substring(beginIndex + 19 + 1, beginIndex + 19 + 20));
        } catch (Exception e) {
          Timber.d("parse dateTime error");
        }

        if (start != null && end != null) {
          return AudioUtil.getDurationDescription(end.getTime() - start.getTime());
        }
      }
    }

    return "";
  }

  /**
   * Both observers are bound to this activity's lifecycle. Each calls show(), which leaves edit
   * mode and rescans storage, before it dismisses the loading dialog started by saveFile or
   * delete.
   */
  private void initObserver() {
    LiveEventBus.get("save_files", Boolean.class).observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean activity) {
        show();
        dismissLoading();
        if (activity) {
          ToastUtils.show(mActivity, R.string.file_save_to_album);
        } else {
          ToastUtils.show(mActivity, R.string.save_error);
        }
      }
    });

    LiveEventBus.get("delete_files", Boolean.class).observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean activity) {
        show();
        dismissLoading();
        if (activity) {
          ToastUtils.show(mActivity, R.string.file_delete_done);
        } else {
          ToastUtils.show(mActivity, R.string.file_delete_error);
        }
      }
    });
  }

  /**
   * Initialize the top navigation bar view.
   */
  private void initTopBarView() {
    // The activity is the bar's click listener; its left and right buttons arrive in onClick.
    mTopBarView = getTopBarView();
    mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, getTitleText(), this);
    mTopBarView.setRightTextResAndColor(R.string.edit, getColor(R.color.customer_blue_1));
  }

  /**
   * Initialize view.
   */
  private void initView() {
    mGridView = (RecyclerView) findViewById(R.id.asset_grid);
    mDeleteLay = findViewById(R.id.delete_layout);
    mDeleteLay.setOnClickListener(this);
    // The select-all box calls selectAll() itself rather than going through onClick.
    cbSelect = findViewById(R.id.select_all);
    cbSelect.setOnClickListener(
            new View.OnClickListener() {
              @Override
              @IgnoreClick
              public void onClick(View v) {
                selectAll();
              }
            });
    ivDelete = findViewById(R.id.delete);
    ivDelete.setOnClickListener(this);
    ivDownload = findViewById(R.id.download);
    ivDownload.setOnClickListener(this);
    // Enterprise users who are neither type 0 nor managers cannot copy files to the album, so the
    // download action is hidden.
    if (isEnterpriseCommonUser()) {
      ivDownload.setVisibility(View.GONE);
    }
    mNoFileLayout = (LinearLayout) $(R.id.no_video_layout);
  }

  /**
   * True when the stored user type is 1 and the enterprise manager flag is not set.
   */
  private boolean isEnterpriseCommonUser() {
    return LocalStore.INSTANCE.getInt("user_type") == 1
            && !LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false);
  }

  /**
   * A position of -1 means RecyclerView could not map the view to an adapter position. In edit
   * mode a tap toggles that item's selection; otherwise it plays the file. The girdList position
   * is mapped back to a dataList index because headers take extra positions: in [header, A, B],
   * position 2 is B, which is dataList index 1.
   */
  final void onItemClick(View view, int position) {
    if (position == -1) {
      return;
    }

    if (isEdit) {
      CustomAdapter.ViewHolderItem holder = (CustomAdapter.ViewHolderItem) mGridView.getChildViewHolder(view);
      holder.getCheckBox().toggle(); // Toggle the selection state
      // The adapter's own selection map is kept in step so rebinding the row shows the same check
      // state.
      mAdapter.getIsSelectedMap().put(position, holder.getCheckBox().isChecked());
      if (holder.getCheckBox().isChecked()) {
        mSelectMap.put(position, true);
      } else {
        mSelectMap.put(position, false);
        mSelectMap.remove(position);
      }
      // mSelectMap holds only file positions, so the select-all box is checked when its size
      // equals dataList's size; girdList's size would include headers.
      cbSelect.setChecked(mSelectMap.size() == dataList.size());
      ivDelete.setEnabled(mSelectMap.size() != 0);
      ivDownload.setEnabled(mSelectMap.size() != 0);
      if (mSelectMap.size() == 0) {
        mTopBarView.setLeftText(getString(R.string.not_selected));
      } else {
        mTopBarView.setLeftText(
                String.format(Locale.ROOT, getString(R.string.has_selected), mSelectMap.size()));
      }
    } else {
      play(dataList.indexOf(girdList.get(position)), dataList);
    }
  }

  /**
   * A long press outside edit mode selects the pressed file and switches to edit mode. It returns
   * true to consume the event. In edit mode it returns false, so the normal click path handles the
   * press.
   */
  private boolean onItemLongClick(View view, int position) {
    if (position == -1) {
      return false;
    }

    if (!isEdit) {
      CustomAdapter.ViewHolderItem holder = (CustomAdapter.ViewHolderItem) mGridView.getChildViewHolder(view);
      holder.getCheckBox().toggle(); // Toggle the selection state
      mAdapter.getIsSelectedMap().put(position, holder.getCheckBox().isChecked());
      if (holder.getCheckBox().isChecked()) {
        mSelectMap.put(position, true);
      } else {
        mSelectMap.put(position, false);
        mSelectMap.remove(position);
      }

      isEdit = true;
      mDeleteLay.setVisibility(View.VISIBLE);
      mAdapter.updateData(isEdit);
      // -1 is passed as "no resource", as in initTopBarView, which clears the title and the Edit
      // button while items are being selected.
      mTopBarView.setTitle(-1);
      mTopBarView.setRightButtonRes(-1);
      cbSelect.setChecked(mSelectMap.size() == dataList.size());
      ivDelete.setEnabled(mSelectMap.size() != 0);
      ivDownload.setEnabled(mSelectMap.size() != 0);
      if (mSelectMap.size() == 0) {
        mTopBarView.setLeftText(getString(R.string.not_selected));
      } else {
        mTopBarView.setLeftText(
                String.format(Locale.ROOT, getString(R.string.has_selected), mSelectMap.size()));
      }
      return true;
    }
    return false;
  }

  /**
   * On a pool thread, copies each selected file with a non-empty path to the album through
   * copyToAlbum. It stops at the first failure and posts the result to "save_files" for the
   * observer.
   */
  private void saveFile() {
    loading(false, 300000L, 10000L, getString(R.string.wait_for_too_many_files), null);
    ThreadPoolManager.getInstance().submit(new Runnable() {
      @Override
      public void run() {
        boolean success = true;
        int i = 0;
        for (Integer position : mSelectMap.keySet()) {
          if (!mSelectMap.get(position)) {
            continue;
          }
          String path = girdList.get(position).getPath();
          if (TextUtils.isEmpty(path)) {
            continue;
          }
          success = copyToAlbum(path);
          // The counter counts copy attempts; it is logged before success is checked, so a failed
          // copy is counted as well.
          Timber.d("copy file success : %d", ++i);
          if (!success) {
            Timber.d("copy file error");
            break;
          }
        }
        Timber.d("%s to copy all files", success ? "success" : "fail");
        LiveEventBus.get("save_files", Boolean.class).post(success);
      }
    });
  }

  /**
   * Requires at least one selected file. Without WRITE_EXTERNAL_STORAGE it only requests the
   * permission, and saveFile runs later from onPermissionsGranted.
   */
  private void saveToAlbum() {
    if (mSelectMap.size() <= 0) {
      ToastUtils.show(this, R.string.select_file_tip);
      return;
    }

    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    if (hasPermissions(permissions)) {
      saveFile();
    } else {
      requestPermissions(REQUEST_WRITE_EXTERNAL_STORAGE, permissions);
    }
  }

  /**
   * Acts as a toggle. If every file is selected, it clears the selection; otherwise it selects
   * every girdList item of view type 1, which are the files, since headers are skipped.
   */
  final void selectAll() {
    if (mSelectMap.size() == dataList.size()) {
      mSelectMap.clear();
      mAdapter.notifyDataSetChanged();
      mTopBarView.setLeftTextRes(R.string.not_selected);
    } else {
      mSelectMap.clear();
      for (int i = 0; i < girdList.size(); i++) {
        if (girdList.get(i).getViewType() == 1) {
          mAdapter.getIsSelectedMap().put(i, true);
          mSelectMap.put(i, true);
        }
      }
      mAdapter.notifyDataSetChanged();
      mTopBarView.setLeftText(
              String.format(Locale.ROOT, getString(R.string.has_selected), mSelectMap.size()));
    }
    cbSelect.setChecked(mSelectMap.size() == dataList.size());
    ivDelete.setEnabled(mSelectMap.size() != 0);
    ivDownload.setEnabled(mSelectMap.size() != 0);
  }

  /**
   * Title shown in the top bar; subclasses override it for their file type.
   */
  public int getTitleText() {
    return R.string.file_photo;
  }

  public boolean isVideo() {
    return false;
  }

  /**
   * Leaves edit mode, rescans storage when mNeedReload is set, and rebuilds dataList, girdList and
   * a new adapter from the files found.
   */
  private void show() {
    mDeleteLay.setVisibility(View.GONE);
    isEdit = false;
    mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);

    // onCreate sets mNeedReload on a fresh activity and every call sets it again below, so each
    // call to show() rescans from empty lists.
    if (mNeedReload) {
      mFiles.clear();
      dataList.clear();
      girdList.clear();
      timeMap.clear();
      fileBeans.clear();
      mSelectMap.clear();

      String[] downloadPaths = {""};
      if (getPath() != null) {
        // getPath() may name several roots separated by ';', and each one is walked in turn.
        downloadPaths = getPath().split(";");
      }

      for (String downloadPath : downloadPaths) {
        traverseFolder2(downloadPath);
      }
    }
    mNeedReload = true;

    if (mFiles.size() <= 0) {
      switchToNoContentView();
    } else {
      mNoFileLayout.setVisibility(View.GONE);
      mGridView.setVisibility(View.VISIBLE);
      mTopBarView.setRightTextRes(R.string.edit);
      String devName;
      String id;
      GridItem gridItem;
      int addedCount = 0;

      // The checker is reset once per scan, before the isRecordComplete checks on files under
      // downloads.
      RecordFileChecker.INSTANCE.reset();
      for (File file : mFiles) {
        Timber.d("file path : %s", file.getAbsolutePath());
        if (!file.isFile()) {
          continue;
        }
        String path = FileUtil.getCanonicalPathOf(file);

        // Incomplete record files under the downloads directory are skipped
        if (path.contains("downloads")) {
          if (!RecordFileChecker.INSTANCE.isRecordComplete(file)) {
            continue;
          }
        }

        // The device name is the path segment right after "/<enterpriseId>/". For
        // "/a/E1/cam01/x.jpg" with id "E1", indexOf gives 2, first = 2 + 2 + 2 = 6, the next slash
        // is at 11, and devName is "cam01".
        int first = path.indexOf("/" + enterpriseId) + enterpriseId.length() + 2;
        int last = path.substring(first).indexOf("/") + first;
        devName = path.substring(first, last);

        // The section date comes from one of several places. Downloads use the file's
        // last-modified day. Other files use the grandparent folder's name if it looks like
        // yyyy-MM-dd. Failing that, the code climbs from the parent toward the folder named userId
        // and takes the first date-shaped name, and otherwise keeps the parent's name.
        File tmpFile = file.getParentFile();
        String sDate = tmpFile.getParentFile().getName();
        if (path.contains("downloads")) {
          sDate = mDateFormat.format(new Date(file.lastModified()));
        } else if (!Pattern.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}", sDate)) {
          sDate = tmpFile.getName();

          // The upward walk needs an ancestor folder named exactly userId to stop on.
          while (!tmpFile.getName().equals(userId)) {
            String _sDate = tmpFile.getName();
            if (Pattern.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}", _sDate)) {
              sDate = _sDate;
              break;
            }
            tmpFile = tmpFile.getParentFile();
          }
        }
        // A parent folder whose name contains the resolved date plus extra text replaces it, so
        // such folders form their own sections.
        if (file.getParentFile().getName().contains(sDate)) {
          sDate = file.getParentFile().getName();
        }
        // The parent folder name is the third sort key and part of the section key.
        id = file.getParentFile().getName();

        long lastModify = file.lastModified();

        String textInfo = getTextValue(path, file.getName());

        gridItem = new GridItem(path, sDate, id, devName, lastModify, textInfo);
        dataList.add(gridItem);
        addedCount++;
      }

      // Every file may have been skipped as an incomplete download, so the empty view is shown
      // even though mFiles was not empty.
      if (addedCount == 0) {
        switchToNoContentView();
        return;
      }

      // Dates sort descending, device names ascending and ids descending. All comparisons are on
      // strings; yyyy-MM-dd strings still sort in date order.
      Collections.sort(dataList, new Comparator<GridItem>() {
        @Override
        public int compare(GridItem object1, GridItem object2) {
          if (object1.getDate().compareTo(object2.getDate()) > 0) { // Dates in descending order
            return -1;
          } else if (object1.getDate().equals(object2.getDate())) {
            if (object1.getDevName().compareTo(object2.getDevName()) < 0) {
              return -1; // Device names in ascending order
            } else if (object1.getDevName().equals(object2.getDevName())) {
              // IDs in descending order
              if (object1.getId().compareTo(object2.getId()) < 0) {
                return 1;
              } else if (object1.getId().compareTo(object2.getId()) > 0) {
                return -1;
              } else {
                return 0;
              }
            } else {
              return 1;
            }
          } else {
            return 1;
          }
        }
      });

      // Walks the sorted list and adds a header before the first item of each (date, device, id)
      // group. A header's date is hidden when that day was already seen. For example, A(day1,
      // cam1) and B(day1, cam2) give [header A with date, A, header B without date, B].
      int size = dataList.size();
      for (int i = 0; i < size; i++) {
        gridItem = dataList.get(i);
        FileBean fileBean = new FileBean(gridItem.getDate(), gridItem.getDevName(), gridItem.getId());
        if (!fileBeans.containsKey(fileBean)) {
          fileBeans.put(fileBean, i);

          // A header item is inserted before each new section
          GridItem value = new GridItem(gridItem, 0);
          if (timeMap.containsKey(gridItem.getDate())) {
            value.setHideDate(true);
          } else {
            timeMap.put(gridItem.getDate(), i);
          }
          girdList.add(value);
        }
        girdList.add(gridItem);
      }
      GridLayoutManager manager = new GridLayoutManager(this, 3);
      // The adapter shares mSelectMap and the girdList built above, so selection changes made here
      // appear in its rows.
      mAdapter = new CustomAdapter(this, girdList, mSelectMap, isVideo(), getFilesType());
      mAdapter.setOnClickListener(
              new View.OnClickListener() {
                @Override
                @IgnoreClick
                public void onClick(View view) {
                  // Adapter position of the clicked child view
                  int position = mGridView.getChildAdapterPosition(view);
                  onItemClick(view, position);
                }
              });
      mAdapter.setOnLongClickListener(
              new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                  int position = mGridView.getChildAdapterPosition(view);
                  return onItemLongClick(view, position);
                }
              });
      mGridView.setLayoutManager(manager);
      mGridView.setAdapter(mAdapter);
    }
  }

  public int getFilesType() {
    return 0;
  }

  /**
   * Receives the dataList index of the tapped file together with dataList; the base class does
   * nothing.
   */
  public void play(int position, List<GridItem> gridItems) {
  }

  /**
   * Roots to scan, separated by ';'; subclasses return their own folders.
   */
  public String getPath() {
    return "";
  }

  /**
   * Asks for confirmation before deleting. On confirm it starts the background delete and restores
   * the title. The selection stays in mSelectMap until the observer's show() clears it.
   */
  private void showDeleteDialog() {
    if (mSelectMap.size() <= 0) {
      ToastUtils.show(this, R.string.select_file_tip);
      return;
    }
    TipDialog dialog = new TipDialog(mActivity);
    dialog
            .setTitle(getResources().getString(R.string.file_delete_sure))
            .setPositive(getResources().getString(R.string.delete))
            .setPositiveResId(getColor(R.color.red_1))
            .setSingle(false)
            .setOnClickBottomListener(
                    new TipDialog.OnClickBottomListener() {
                      @Override
                      public void onPositiveClick() {
                        dialog.dismiss();
                        delete();
                        mTopBarView.setTitle(getTitleText());
                      }

                      @Override
                      public void onNegativeClick() {
                        dialog.dismiss();
                      }
                    })
            .show();
  }

  /**
   * Shows the empty-state layout and clears the Edit text, so edit mode cannot be entered with no
   * files.
   */
  private void switchToNoContentView() {
    mNoFileLayout.setVisibility(View.VISIBLE);
    mGridView.setVisibility(View.GONE);
    // Edit button
    mTopBarView.setRightTextRes(-1);
  }

  /**
   * Recurses depth-first and adds every regular file under path to mFiles. Folders that are
   * missing, empty, or for which listFiles returns null add nothing. The order follows listFiles,
   * and show() sorts the results later.
   */
  private void traverseFolder2(String path) {

    File file = new File(path);
    if (file.exists()) {
      File[] files = file.listFiles();
      if ((files == null) || (files.length == 0)) {
        Timber.d("Folder is empty!");
        return;
      } else {
        for (File child : files) {
          if (child.isDirectory()) {
            Timber.d("Folder:%s", FileUtil.getCanonicalPathOf(child));
            traverseFolder2(FileUtil.getCanonicalPathOf(child));
          } else {
            Timber.d("file:%s", FileUtil.getCanonicalPathOf(child));
            mFiles.add(child);
            Timber.d("file: mFiles.size =%s", mFiles.size());
          }
        }
      }
    } else {
      Timber.d("file not exist!");
    }
  }

  /**
   * Delegates to FileUtil, using this activity as the context; copyToAlbum uses it for the actual
   * copy.
   */
  public boolean copyFile(String oldPath, String newPath) {
    return FileUtil.copyFile(this, oldPath, newPath, true);
  }

  public String getCaptureFilePath() {
    return AppConsts.CAPTURE_ALBUM_PATH;
  }

  /**
   * Copies srcPath into the capture album under the same file name, then broadcasts a media-scan
   * request so the gallery indexes it. Below Android Q the target is created first. createNewFile
   * returns false when the file already exists, so a same-named file there stops the copy and the
   * method returns false.
   */
  public boolean copyToAlbum(String srcPath) {
    File srcFile = new File(srcPath);
    FileUtil.createDirectory(getCaptureFilePath());
    String destPath = getCaptureFilePath() + srcFile.getName();

    // create destination file if needed
    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        boolean result = new File(destPath).createNewFile();
        if (!result) {
          Timber.e("createNewFile failed");
          return false;
        }
      }
    } catch (IOException e) {
      Timber.d(e);
      return false;
    }

    if (copyFile(srcPath, destPath)) {
      // The scan broadcast runs only after a successful copy, so no half-written file is indexed.
      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      intent.setData(Uri.fromFile(new File(destPath)));
      sendBroadcast(intent);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_file_photo);
    // The user and enterprise ids must be read before show() runs, because they anchor the
    // device-name and date parsing of each path.
    userId = LocalStore.INSTANCE.getString("user_id");
    enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
    initTopBarView();
    initView();
    initObserver();

    // On a fresh activity mFiles is empty, so the first show() in onResume performs a full scan.
    if (mFiles.isEmpty()) {
      mNeedReload = true;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // While a delete or save is still running, the refresh is skipped; that operation's observer
    // calls show() when it finishes.
    if (!isLoading()) {
      show();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // In edit mode the back button leaves edit mode and clears the selection without a rescan;
      // otherwise it closes the screen.
      case R.id.event_track_fl_left:
        if (isEdit) {
          isEdit = false;
          mSelectMap.clear();
          mDeleteLay.setVisibility(View.GONE);
          mAdapter.updateData(isEdit);

          mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
          mTopBarView.setRightTextRes(R.string.edit);
          mTopBarView.setTitle(getTitleText());
        } else {
          finish();
        }
        break;

      case R.id.event_track_fl_right:
        // Edit mode is only entered when files are listed, because mAdapter exists only after a
        // non-empty show().
        if (dataList.size() <= 0) {
          return;
        }
        if (!isEdit) {
          isEdit = true;
          mDeleteLay.setVisibility(View.VISIBLE);
          mAdapter.updateData(isEdit);

          mTopBarView.setLeftTextRes(R.string.not_selected);
          mTopBarView.setTitle(-1);
          mTopBarView.setRightButtonRes(-1);
          cbSelect.setChecked(false);
          ivDelete.setEnabled(false);
          ivDownload.setEnabled(false);
        }
        break;

      case R.id.delete:
        showDeleteDialog();
        break;

      case R.id.download:
        saveToAlbum();
        // The title is restored at once, even while the copy is still running or the permission
        // request is pending.
        mTopBarView.setTitle(getTitleText());
        break;

      default:
        Timber.d("unknown condition");
        break;
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {
    super.onPermissionsGranted(requestCode, perms);
    switch (requestCode) {
      case REQUEST_WRITE_EXTERNAL_STORAGE:
        // Resumes the save that saveToAlbum deferred while waiting for the storage permission.
        saveFile();
        break;

      default:
        break;
    }
  }
}
