/*
 * Shows two QR images and lets a long press on either one save it as a JPEG under
 * AppConsts.QR_PATH. initView creates that directory and installs long-press listeners that open a
 * one-item dialog through showTipDialog with id 1 or 2. Choosing the item decodes the matching
 * mipmap and passes it to saveBitmap, which writes the file, asks the media scanner to index it
 * and shows a toast. The top bar's back button finishes the activity.
 */
package com.huawei.holosens.main.fragment.my.gzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.huawei.holobasic.consts.AppConsts;
import com.huawei.holobasic.utils.FileUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GzhActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mQr;
    private ImageView mJiQi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gzh);
        // Passing this as the listener routes the top bar's left_btn click to onClick.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.activity_about_gzh, this);
        initView();
    }

    private void initView() {
        mQr = findViewById(R.id.haiwang_qr);
        mJiQi = findViewById(R.id.jiqi_qr);
        // Created up front so saveBitmap can create its files inside this directory.
        FileUtil.createDirectory(AppConsts.QR_PATH);
        mQr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTipDialog(1);
                // Returning false marks the long click as not consumed, so the view's normal click
                // handling may still follow.
                return false;
            }
        });
        mJiQi.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTipDialog(2);
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    private void showTipDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // There is only one item, so which is ignored and the captured id alone picks the image.
        String[] items = {getResources().getString(R.string.qr_save)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Id 1 saves the haowang image; any other id, including 2, saves the jiqishijue
                // image.
                if (id == 1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_haowang_qr);
                    String fileName = AppConsts.QR_PATH + "haowang_qr.jpg";
                    saveBitmap(bitmap, fileName);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_jiqishijue_qr);
                    String fileName = AppConsts.QR_PATH + "jiqishijue_qr.jpg";
                    saveBitmap(bitmap, fileName);
                }
            }
        });

        builder.show();
    }

    /**
     * Returns false when creating, opening or writing the file throws an IOException
     * (FileNotFoundException is one of them); in that case no broadcast or toast follows.
     */
    public boolean saveBitmap(Bitmap bitmap, String fileName) {
        File file = new File(fileName);
        try {
            if (!file.exists()) {
                // An existing file is not deleted; the stream below overwrites its contents.
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(fileName);
            // Quality 100 is the highest JPEG setting; JPEG keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // The scan broadcast asks the media scanner to index the new file, so gallery apps can
        // list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(fileName));
        intent.setData(uri);
        sendBroadcast(intent);
        ToastUtils.show(mActivity, R.string.file_save_to_album);
        return true;
    }

}
