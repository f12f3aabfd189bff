/*
 * Collects a feedback message, an optional phone-or-email contact and up to three photos, then
 * posts them to the server. Three PhotoStatus slots in mList, indexed 0 to 2, line up with the
 * image views add0..add2 and their clear buttons. clickIndex records which slot a tap opened, so
 * the camera or album result lands in that slot. Tapping an empty slot shows SelectPhotoDialog,
 * which checks the camera or storage permission and then starts the capture or pick activity.
 * onActivityResult stores the image path and a compressed copy from PhotoUtil, shows a thumbnail
 * and updates the count, and submit validates the contact before sending each filled slot's
 * compressed path.
 */
package com.huawei.holosens.main.fragment.my.help;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.consts.AppConsts;
import com.huawei.holobasic.utils.FileUtil;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.PhotoUtil;
import com.huawei.holosens.utils.ProviderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.view.CustomEditText;
import com.huawei.holosens.view.SelectPhotoDialog;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class FeedBackActivity extends BaseActivity {
    private ImageView mImg0, mImg1, mImg2;
    /**
     * The same numbers, 100 for camera and 101 for album, are the request codes passed as literals
     * to requestPermissions, startActivityForResult and the two result callbacks.
     */
    private final int PHOTO = 100;
    private final int ALBUM = 101;
    private EditText mContact;
    private CustomEditText mContent;
    private TextView mContentLength;
    private SelectPhotoDialog mSelectDialog;
    /**
     * Slot 0..2 chosen by the last tap on an empty image; takePhoto and onActivityResult both read
     * it, so it has to stay unchanged between launching the picker and receiving its result.
     */
    private int clickIndex = 0;
    /**
     * Filled once in onCreate with exactly three entries; feedback and onClick index 0, 1 and 2
     * directly, so the list must keep that size.
     */
    private final List<PhotoStatus> mList = new ArrayList();
    /**
     * Time and view id of the previous submit tap, kept by isDoubleClick.
     */
    private long lastClickTime;
    private int lastClickId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_feedback);
        this.initTopBarView();
        this.initView();
        this.initPhotoStatus();
    }

    private void initTopBarView() {
        TopBarLayout topBar = this.getTopBarView();
        topBar.setTopBarBackgroundResource(R.color.white);
        topBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.feedback, this);
        topBar.setTitleColor(this.getResources().getColor(R.color.subtitle));
    }

    /**
     * Slot index values run 1..3 while file names run photo0..photo2, which matches the names
     * takePhoto builds from clickIndex. Each slot starts empty with its camera target path preset.
     */
    private void initPhotoStatus() {
        File file = new File(AppConsts.FEEDBACK_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        for (int i = 1; i < 4; ++i) {
            PhotoStatus status = new PhotoStatus();
            status.setIndex(i);
            status.setEmpty(true);
            status.setPath((new File(file, "photo" + (i - 1) + ".jpeg")).getAbsolutePath());
            this.mList.add(status);
        }

    }

    private void initView() {
        TextView mTitle = this.findViewById(R.id.tv_content_title);
        String title = this.getResources().getString(R.string.problem_des);
        // The title's final character is passed as the keyword, so that character is highlighted
        // in the delete colour within the full title.
        mTitle.setText(SpanStringUtil.highLightKeyword(title.substring(title.length() - 1), title, this.getResources().getColor(R.color.delete_color)));
        this.mContact = (EditText) this.$(R.id.contact_info);
        this.mContent = (CustomEditText) this.$(R.id.content);
        this.mContentLength = (TextView) this.$(R.id.input_length);
        this.mImg0 = (ImageView) this.$(R.id.add0);
        this.mImg1 = (ImageView) this.$(R.id.add1);
        this.mImg2 = (ImageView) this.$(R.id.add2);
        this.findViewById(R.id.add0_clear).setOnClickListener(this);
        this.findViewById(R.id.add1_clear).setOnClickListener(this);
        this.findViewById(R.id.add2_clear).setOnClickListener(this);
        this.findViewById(R.id.submit).setOnClickListener(this);
        this.mImg0.setOnClickListener(this);
        this.mImg1.setOnClickListener(this);
        this.mImg2.setOnClickListener(this);
        // Shows the length against 200, e.g. 37 characters give "37/200".
        this.mContent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                FeedBackActivity.this.mContentLength.setText(s.length() + "/200");
            }
        });
        // Submit is enabled only while the message has at least one character, so an empty message
        // cannot be sent.
        this.mContent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                FeedBackActivity.this.findViewById(R.id.submit).setEnabled(s.length() > 0);
            }
        });
    }

    /**
     * The LinkedHashMap keeps the body fields in insertion order, and an empty slot sends ""
     * instead of a path. On code 1000 a success toast appears and the screen closes; any other
     * code shows a mapped message only when ErrorUtil.CheckError accepts it, otherwise nothing is
     * shown.
     */
    private void feedback() {
        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("contact_info", this.mContact.getText().toString());
        map.put("feedback_info", this.mContent.getText().toString());
        map.put("picture_one", this.mList.get(0).isEmpty ? "" : this.mList.get(0).getOutpath());
        map.put("picture_two", this.mList.get(1).isEmpty ? "" : this.mList.get(1).getOutpath());
        map.put("picture_three", this.mList.get(2).isEmpty ? "" : this.mList.get(2).getOutpath());
        params.putAll(map);
        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this.mActivity).feedback(params).subscribe(new Action1<ResponseData<bean>>() {
            public void call(ResponseData<bean> data) {
                if (data.getCode() == 1000) {
                    ToastUtils.show(FeedBackActivity.this.mActivity, R.string.feedback_success);
                    FeedBackActivity.this.finish();
                } else if (ErrorUtil.CheckError(data.getCode())) {
                    ToastUtils.show(FeedBackActivity.this.mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                }

            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // left_btn comes from the top bar, which received this activity as its listener in
        // initTopBarView.
        switch (v.getId()) {
            case R.id.left_btn: {
                this.finish();
                break;
            }
            case R.id.submit: {
                // A second submit within one second is ignored, so one tap sequence does not post
                // the feedback twice.
                if (this.isDoubleClick(R.id.submit)) {
                    return;
                }

                // An empty contact is allowed; a non-empty one must pass the mobile or the email
                // check, otherwise an error toast appears and nothing is sent.
                if (TextUtils.isEmpty(mContact.getText()) || RegularUtil.isMobile(mContact.getText().toString()) || RegularUtil.isEmail(mContact.getText().toString())) {
                    this.feedback();
                } else {
                    ToastUtilsB.show(R.string.erro_1007);
                }
                break;
            }
            case R.id.add0: {
                // A filled slot ignores taps; its clear button must empty it before a new photo
                // can be chosen.
                if (!this.mList.get(0).isEmpty) {
                    return;
                }
                this.clickIndex = 0;
                this.showSelectDialog();
                break;
            }
            case R.id.add1: {
                if (!this.mList.get(1).isEmpty) {
                    return;
                }
                this.clickIndex = 1;
                this.showSelectDialog();
                break;
            }
            case R.id.add2: {
                if (!this.mList.get(2).isEmpty) {
                    return;
                }
                this.clickIndex = 2;
                this.showSelectDialog();
                break;
            }
            case R.id.add0_clear: {
                // Resetting path to "" makes takePhoto rebuild the default photoN.jpeg path the
                // next time this slot is used with the camera.
                this.mList.get(0).setEmpty(true);
                this.mList.get(0).setPath("");
                this.mList.get(0).setOutpath("");
                this.mImg0.setImageResource(R.mipmap.icon_feedback_add);
                v.setVisibility(View.GONE);
                break;
            }
            case R.id.add1_clear: {
                this.mList.get(1).setEmpty(true);
                this.mList.get(1).setPath("");
                this.mList.get(1).setOutpath("");
                this.mImg1.setImageResource(R.mipmap.icon_feedback_add);
                v.setVisibility(View.GONE);
                break;
            }
            case R.id.add2_clear: {
                this.mList.get(2).setEmpty(true);
                this.mList.get(2).setPath("");
                this.mList.get(2).setOutpath("");
                this.mImg2.setImageResource(R.mipmap.icon_feedback_add);
                v.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns true only when the same view id is tapped again less than 1000 ms after the previous
     * recorded tap. Every call records the current time and id, so a steady series keeps being
     * rejected: taps at 0, 600 and 1500 ms give false, true (600 < 1000) and true (1500 - 600 =
     * 900). The very first call, with lastClickTime still 0, always returns false.
     */
    private boolean isDoubleClick(int nowClickId) {
        long curTime = System.currentTimeMillis();
        long lastTime = this.lastClickTime;
        if (lastTime == 0L) {
            this.lastClickId = nowClickId;
            this.lastClickTime = curTime;
            return false;
        } else if (this.lastClickId == nowClickId && curTime - lastTime < 1000L) {
            this.lastClickTime = curTime;
            this.lastClickId = nowClickId;
            return true;
        } else {
            this.lastClickId = nowClickId;
            this.lastClickTime = curTime;
            return false;
        }
    }

    /**
     * The dialog is built once and reused; each button starts the matching permission check and
     * then dismisses the dialog.
     */
    private void showSelectDialog() {
        if (this.mSelectDialog == null) {
            this.mSelectDialog = new SelectPhotoDialog(this);
            this.mSelectDialog.setOnClickBottomListener(new SelectPhotoDialog.OnClickBottomListener() {
                public void onCaptureClick() {
                    FeedBackActivity.this.checkCameraPermission();
                    FeedBackActivity.this.mSelectDialog.dismiss();
                }

                public void onAlbumClick() {
                    FeedBackActivity.this.checkPhotoPermission();
                    FeedBackActivity.this.mSelectDialog.dismiss();
                }
            });
        }

        this.mSelectDialog.show();
    }

    /**
     * Without the grant, the request is made with code 100 and the photo is taken from
     * onRequestPermissionsResult instead.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 100);
        } else {
            this.takePhoto();
        }

    }

    /**
     * Without the grant, the request is made with code 101 and the picker is opened from
     * onRequestPermissionsResult instead.
     */
    private void checkPhotoPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 101);
        } else {
            this.choosePhoto();
        }

    }

    /**
     * A slot cleared earlier has an empty path, so it is rebuilt here; e.g. clickIndex 1 gives
     * photo1.jpeg in the feedback directory. The camera writes the full image to the FileProvider
     * Uri passed as the "output" extra, so onActivityResult reads the picture from the slot path
     * rather than from the returned intent.
     */
    private void takePhoto() {
        if (TextUtils.isEmpty(this.mList.get(this.clickIndex).getPath())) {
            File file = new File(AppConsts.FEEDBACK_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }

            File save = new File(file, "photo" + this.clickIndex + ".jpeg");
            this.mList.get(this.clickIndex).setPath(save.getAbsolutePath());
        }

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri uri = FileProvider.getUriForFile(this, ProviderUtil.getProviderPath(), new File(this.mList.get(this.clickIndex).getPath()));
        intent.putExtra("output", uri);
        this.startActivityForResult(intent, 100);
    }

    private void choosePhoto() {
        // Opens the system picker on external images limited to image types; the chosen item's Uri
        // comes back in onActivityResult under code 101.
        Intent intent = new Intent("android.intent.action.PICK", (Uri) null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        this.startActivityForResult(intent, 101);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // The camera starts only when the first result is a grant; a denial leaves the
                // slot untouched.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.takePhoto();
                }
                break;
            }
            case 101: {
                this.choosePhoto();
            }
        }

    }

    /**
     * Only RESULT_OK is handled, so a cancelled capture or pick leaves the slot as it was.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                Uri uri = data.getData();
                // The picked Uri is resolved to a file path; when that gives an empty path the
                // slot stays empty and no thumbnail is set.
                String path = FileUtil.getFilePathByUri(this, uri);
                if (!TextUtils.isEmpty(path)) {
                    this.mList.get(this.clickIndex).setEmpty(false);
                    this.mList.get(this.clickIndex).setPath(path);
                    // The thumbnail loads the original path, while outpath holds the compressed
                    // file that feedback uploads.
                    this.mList.get(this.clickIndex).setOutpath(PhotoUtil.compressBitmapToFile(this.mList.get(this.clickIndex).getPath()));
                    switch (this.clickIndex) {
                        case 0: {
                            Glide.with(this).load(this.mList.get(this.clickIndex).getPath()).into(this.mImg0);
                            this.findViewById(R.id.add0_clear).setVisibility(View.VISIBLE);
                            break;
                        }
                        case 1: {
                            Glide.with(this).load(this.mList.get(this.clickIndex).getPath()).into(this.mImg1);
                            this.findViewById(R.id.add1_clear).setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            Glide.with(this).load(this.mList.get(this.clickIndex).getPath()).into(this.mImg2);
                            this.findViewById(R.id.add2_clear).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            if (requestCode == 100) {
                // The capture path was set before the camera started, so only the flag and the
                // compressed copy are filled in here.
                this.mList.get(this.clickIndex).setEmpty(false);
                this.mList.get(this.clickIndex).setOutpath(PhotoUtil.compressBitmapToFile(this.mList.get(this.clickIndex).getPath()));
                switch (this.clickIndex) {
                    case 0: {
                        // The same photoN.jpeg name is reused for each capture in a slot, so Glide
                        // caching is bypassed; otherwise a cached bitmap for that path could show
                        // the earlier photo.
                        Glide.with(this).load(this.mList.get(this.clickIndex).getPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(this.mImg0);
                        this.findViewById(R.id.add0_clear).setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        Glide.with(this).load(this.mList.get(this.clickIndex).getPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(this.mImg1);
                        this.findViewById(R.id.add1_clear).setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        Glide.with(this).load(this.mList.get(this.clickIndex).getPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(this.mImg2);
                        this.findViewById(R.id.add2_clear).setVisibility(View.VISIBLE);
                    }
                }
            }

            // Counts the filled slots, e.g. two photos give "2/3".
            int index = 0;
            Iterator<PhotoStatus> iterator = this.mList.iterator();

            while (iterator.hasNext()) {
                PhotoStatus status = iterator.next();
                if (!status.isEmpty()) {
                    ++index;
                }
            }

            ((TextView) this.findViewById(R.id.image_count)).setText(index + "/" + this.mList.size());
        }

    }

    /**
     * Per-slot state: isEmpty says whether a photo is attached, path holds the source image
     * (camera target file or resolved album file), and outpath holds the compressed file whose
     * path is sent with the feedback.
     */
    class PhotoStatus {
        private int index;
        private boolean isEmpty;
        private String path;
        private String outpath;

        public int getIndex() {
            return this.index;
        }

        void setIndex(int index) {
            this.index = index;
        }

        public boolean isEmpty() {
            return this.isEmpty;
        }

        void setEmpty(boolean empty) {
            this.isEmpty = empty;
        }

        String getPath() {
            return this.path;
        }

        void setPath(String path) {
            this.path = path;
        }

        String getOutpath() {
            return this.outpath;
        }

        void setOutpath(String outpath) {
            this.outpath = outpath;
        }
    }
}
