/*
 * Supplies the photo side of the file browser: the capture directory for the current user and
 * enterprise, deletion of single files on disk, and opening an image viewer over the shown list.
 */
package com.huawei.holosens.ui.mine.file.photo;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.ui.mine.file.FileBaseActivity;
import com.huawei.holosens.ui.mine.file.data.model.GridItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FilePhotoActivity extends FileBaseActivity {

    /**
     * Reused on each play call and rebuilt from the list every time.
     */
    private final List<String> urls = new ArrayList<>();

    @Override
    public boolean deleteFile(String fileAbsolutePath) {
        if (TextUtils.isEmpty(fileAbsolutePath)) {
            return false;
        }
        File file = new File(fileAbsolutePath);
        // A directory or a missing path returns false without any deletion.
        if (file.exists() && file.isFile()) {
            boolean deleted = file.delete();
            if (deleted) {
                Timber.d("删除单个文件" + fileAbsolutePath + "成功！");
            } else {
                Timber.d("删除单个文件" + fileAbsolutePath + "失败！");
            }
            return deleted;
        } else {
            Timber.d("删除单个文件失败：" + fileAbsolutePath + "不存在！");
            return false;
        }
    }

    @Override
    public String getPath() {
        // Ends with a separator, so file names can be appended directly.
        return AppConsts.CAPTURE_PATH + userId + File.separator + enterpriseId + File.separator;
    }

    @Override
    public void play(int position, List<GridItem> list) {
        // Clearing first stops paths from an earlier call being added again.
        urls.clear();
        for (GridItem gridItem : list) {
            String path = gridItem.getPath();
            urls.add(path);
        }
        Intent intent = new Intent(this, ImageActivity.class);
        intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
        // urls keeps the list's order, so position 2 opens the third item's path.
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
