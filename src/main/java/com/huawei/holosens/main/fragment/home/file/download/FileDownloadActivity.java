/*
 * Lists every file under the download folder in a sticky-header grid, with one header per parent
 * folder name. show() gathers the files recursively and wraps each as a GridItem carrying its
 * path, folder name and modification time. It then sorts the items, numbers the groups, and hands
 * the list and selection map to FileAdapter in non-video mode. Only the back button is handled
 * here; clicks on grid items do nothing.
 */
package com.huawei.holosens.main.fragment.home.file.download;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.huawei.holobasic.consts.AppConsts;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.home.file.FileAdapter;
import com.huawei.holosens.view.stickygridheaders.view.GridItem;
import com.huawei.holosens.view.stickygridheaders.view.YMComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 下载文件界面
 */
public class FileDownloadActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView mGridView;
    private ArrayList<GridItem> mGirdList = new ArrayList<GridItem>();
    /**
     * Static, so section numbers keep rising across show() calls and across instances of this
     * screen. They only need to be distinct for each folder name.
     */
    private static int section = 1;
    /**
     * Maps each folder name to the section number it was first given.
     */
    private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
    private FileAdapter mAdapter;
    private int width;
    /**
     * Shared by reference with FileAdapter, which reads it to set each checkbox.
     */
    private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
    private List<File> mFiles = new ArrayList<File>();
    private RelativeLayout mDeleteLay;
    private int checkNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download);
        initTopBarView();
        initView();
    }

    private void initTopBarView() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.file_download, this);
    }

    private void initView() {
        mGridView = findViewById(R.id.asset_grid);
        mGridView.setOnItemLongClickListener(this);
        mGridView.setOnItemClickListener(this);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Full screen width in pixels; FileAdapter sizes each cell to a third of it.
        width = outMetrics.widthPixels;
        mDeleteLay = findViewById(R.id.delete_layout);
        mDeleteLay.setOnClickListener(this);
        show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    private void show() {
        mSelectMap.clear();
        mDeleteLay.setVisibility(View.GONE);
        // Cleared before the walk because traverseFolder2 only appends.
        mFiles.clear();
        traverseFolder2(AppConsts.DOWNLOAD_VIDEO_PATH);
        mGirdList.clear();
        sectionMap.clear();
        mSelectMap.clear();
        for (File f : mFiles) {
            if (f.isFile()) {
                String path = f.getAbsolutePath();
                // The parent folder's name serves as the item's date text and group key, so each
                // header reads whatever that folder is called.
                String time = f.getParentFile().getName();
                long d = f.lastModified();
                GridItem mGridItem = new GridItem(path, time, d);
                mGirdList.add(mGridItem);
            }
        }
        // YMComparator sets the order, and section numbers are assigned only after sorting.
        Collections.sort(mGirdList, new YMComparator());
        ListIterator<GridItem> iterator = mGirdList.listIterator();
        while (iterator.hasNext()) {
            GridItem item = iterator.next();
            String time = item.getTime();
            // The first time a folder name appears it takes the next section number, and later
            // items with that name reuse it. For example, with section at 1 and names A, B, A in
            // that order, the sections are 1, 2, 1.
            if (!sectionMap.containsKey(time)) {
                item.setSection(section);
                sectionMap.put(time, section);
                section++;
            } else {
                item.setSection(sectionMap.get(time));
            }


        }
        // Passing false selects non-video mode: no play marker, and a placeholder shows while each
        // thumbnail loads.
        mAdapter = new FileAdapter(this, mGirdList, mGridView, mSelectMap, width, false);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Appends each non-directory file under path at any depth to mFiles, recursing into
     * subfolders. A missing or empty folder adds nothing and only logs.
     */
    private void traverseFolder2(String path) {
        File file = new File(path);
        if (file.exists()) {

            File[] files = file.listFiles();
            if (null == files || files.length == 0) {
                System.out.println("文件夹是空的!");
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
