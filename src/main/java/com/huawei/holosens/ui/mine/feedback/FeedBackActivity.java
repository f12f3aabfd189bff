/*
 * Runs a feedback screen where the user enters an optional contact, a description of up to 200
 * characters, up to three photos from the album or camera, and can opt into device log collection.
 * Intent extras and the local channel or device record decide which log-collection control is
 * shown. Submitting validates the contact, disables the button and sends a FeedbackInfo through
 * FeedbackModel. The result observer either finishes or, when the switch stored in LocalStore is
 * on, starts log collection with the returned collect id. If that collection fails, the accepted
 * result is kept so that the next submit only retries collection.
 */
package com.huawei.holosens.ui.mine.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackInfo;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackResult;
import com.huawei.holosens.ui.mine.feedback.data.model.PhotoStatus;
import com.huawei.holosens.ui.widget.CustomEditText;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.SelectPhotoDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.PhotoUtil;
import com.huawei.holosens.utils.ProviderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class FeedBackActivity extends BaseActivity {
    /**
     * Both codes serve as permission request codes and as activity request codes, so
     * onPermissionsGranted and onActivityResult dispatch on the same two values.
     */
    private static final int PHOTO = 100;
    private static final int ALBUM = 101;

    private EditText mContact;
    private CustomEditText mContent;
    private FeedbackAdapter mAdapter;
    private TextView mSubmit;
    private TextView mContentLength;
    private RecyclerView mRvPhoto;
    private SelectPhotoDialog mSelectDialog;
    private String mDeviceType;
    private String mDeviceModel;
    private String mDeviceId;
    private String mChannelId;
    private String mTitle;
    private int mChannelState;
    private int mConnectType;
    private int mClickIndex = 0;
    private List<String> mAbilities;
    private FeedbackModel mFeedbackModel;
    private RelativeLayout mRlCollectingDeviceLog;
    private OptionItemView mCollectSwitchView;
    private TextView mTvCollectSwitch;
    private boolean mIsSharedDevice;
    /**
     * State for isDoubleClick: the id and time of the previous submit tap; a time of zero means no
     * tap has been recorded yet.
     */
    private int mLastClickId;
    private long mLastClickTime;
    /**
     * Incremented once per camera launch, so the captures are written to photo1.jpeg, photo2.jpeg
     * and so on in the feedback directory.
     */
    private int mPhotoSeq = 0;
    /**
     * Set once the server has accepted the feedback while log collection is pending; when
     * non-null, feedback() skips resending the form and only retries collectDeviceLog.
     */
    private FeedbackResult mAcceptedResult;

    /**
     * No extras are passed, so channel_state reads 0 and the log-collection controls stay hidden
     * on the screen opened this way.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // parseIntent must run first, because initTopBarView reads mTitle and initView reads the
        // channel state, connect type, device type and shared flag.
        parseIntent();
        initTopBarView();
        // Resets the stored switch to off before initView reads it, so each new screen starts with
        // log collection disabled.
        LocalStore.INSTANCE.putBoolean("collect_device_log_switch", false);
        initView();
        initPhotoStatus();
    }

    /**
     * 解析
     */
    private void parseIntent() {
        Intent intent = getIntent();
        mDeviceModel = intent.getStringExtra("device_model");
        mDeviceId = intent.getStringExtra("device_id");
        mChannelId = intent.getStringExtra("channel_id");
        mChannelState = intent.getIntExtra("channel_state", 0);
        // Defaults matter here: a missing channel_state (0) or connect_type (2) each hide the
        // log-collection controls, since only connect type 1 can show them.
        mConnectType = intent.getIntExtra("connect_type", 2);
        mAbilities = (List<String>) intent.getSerializableExtra("dev_ability");
        mTitle = intent.getStringExtra("title");
        mDeviceType = intent.getStringExtra("device_type");

        // The channel record takes precedence for the shared flag; the device record is only
        // consulted when no channel matches, and if neither exists the flag stays false.
        Channel channel = AppDatabase.getInstance().getChannelDao()
                .loadByDeviceAndChannelId(mDeviceId, mChannelId);
        if (channel != null) {
            mIsSharedDevice = channel.isSharedChannel();
        } else {
            Device device = AppDatabase.getInstance().getDeviceDao().load(mDeviceId);
            if (device != null) {
                mIsSharedDevice = device.isSharedDevice();
            }
        }
    }

    /**
     * 设置标题
     */
    private void initTopBarView() {
        TopBarLayout topbar = getTopBarView();
        topbar.setTopBarBackgroundResource(R.color.white);
        // The title defaults to the feedback string and is replaced only when a non-empty title
        // extra was supplied.
        topbar.setTopBar(R.drawable.selector_back_icon, -1, R.string.feedback, this);
        if (!TextUtils.isEmpty(mTitle)) {
            topbar.setTitle(mTitle);
        }
    }

    private void initView() {
        TextView highLightTv = findViewById(R.id.tv_content_title);
        String title = getResources().getString(R.string.problem_des);
        // Only the final character of the problem description label is highlighted in the delete
        // colour.
        String word = title.substring(title.length() - 1);
        highLightTv.setText(
                SpanStringUtil.highLightKeyword(word, title, getResources().getColor(R.color.delete_color)));

        mContact = (EditText) $(R.id.contact_info);
        mRvPhoto = (RecyclerView) $(R.id.rv_photo);
        mContent = (CustomEditText) $(R.id.content);
        mContentLength = (TextView) $(R.id.input_length);

        mRlCollectingDeviceLog = findViewById(R.id.rl_collecting_device_log);
        mCollectSwitchView = findViewById(R.id.oiv_collect_switch);
        mRlCollectingDeviceLog.setOnClickListener(this);
        mCollectSwitchView.setOnClickListener(this);
        // Log collection is hidden for an offline channel, any connect type other than 1, a shared
        // device, or a user with type 1 and role 2. Otherwise NVR types and IPC-E models get a row
        // that opens CollectDeviceLogActivity, and all other devices get an inline switch.
        if (mChannelState == 0
                || mConnectType != 1
                || mIsSharedDevice
                || (LocalStore.INSTANCE.getInt("user_type") == 1
                && LocalStore.INSTANCE.getInt("user_role") == 2)) {
            mRlCollectingDeviceLog.setVisibility(View.GONE);
            mCollectSwitchView.setVisibility(View.GONE);
        } else {
            if (mDeviceType != null && DeviceType.isNvr(mDeviceType)) {
                mCollectSwitchView.setVisibility(View.GONE);
                mRlCollectingDeviceLog.setVisibility(View.VISIBLE);
            } else if (mDeviceModel != null && DeviceType.isIpcE(mDeviceModel)) {
                mCollectSwitchView.setVisibility(View.GONE);
                mRlCollectingDeviceLog.setVisibility(View.VISIBLE);
            } else {
                // For the inline switch, the collection window is stored in LocalStore, running
                // from the start time UtilForEndTime derives from now and "10分钟" up to the current
                // time.
                String date = DateUtil.getCurrentDateAndTime();
                UtilForEndTime endTime = new UtilForEndTime();
                String maxSTime = endTime.calculateMaxStartTime(date, "10分钟");
                LocalStore.INSTANCE.putString("collect_device_log_start_time", maxSTime);
                LocalStore.INSTANCE.putString("collect_device_log_end_time", date);

                mCollectSwitchView.setVisibility(View.VISIBLE);
                mRlCollectingDeviceLog.setVisibility(View.GONE);
            }
        }
        // The checkbox mirrors the stored value that onCreate has just written.
        if (LocalStore.INSTANCE.getBoolean("collect_device_log_switch", false)) {
            mCollectSwitchView.setChecked(true);
        } else {
            mCollectSwitchView.setChecked(false);
        }

        mTvCollectSwitch = findViewById(R.id.tv_collect_switch);
        mSubmit = findViewById(R.id.event_track_submit);
        mSubmit.setOnClickListener(this);
        mRvPhoto.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvPhoto.setLayoutManager(layoutManager);
        mAdapter = new FeedbackAdapter();
        mRvPhoto.setAdapter(mAdapter);
        // The first watcher keeps the counter in the form "n/200", for example 37 characters shows
        // "37/200".
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mContentLength.setText(String.valueOf(s.length()) + "/200");
            }
        });
        // The second watcher enables submit only while the description is non-empty, so clearing
        // the text disables it again.
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSubmit.setEnabled(s.length() > 0);
            }
        });

        mFeedbackModel = new ViewModelProvider(this, new FeedbackModelFactory()).get(FeedbackModel.class);
        mFeedbackModel.feedbackResult().observe(this, new Observer<ResponseData<FeedbackResult>>() {
            @Override
            public void onChanged(ResponseData<FeedbackResult> responseData) {
                // Code 1000 is treated as success; whether log collection follows depends on the
                // switch value stored at that moment.
                if (responseData.getCode() == 1000) {
                    boolean collectDeviceLogSwitch =
                            LocalStore.INSTANCE.getBoolean("collect_device_log_switch", false);
                    if (collectDeviceLogSwitch) {
                        mAcceptedResult = responseData.getData();
                        // A missing channel id is sent as "-1".
                        if (mChannelId == null) {
                            mFeedbackModel.collectDeviceLog(mDeviceId, "-1", responseData.getData().getCollectId());
                        } else {
                            mFeedbackModel.collectDeviceLog(mDeviceId, mChannelId, responseData.getData().getCollectId());
                        }
                    } else {
                        ToastUtils.show(mActivity, R.string.feedback_success);
                        finish();
                    }
                } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                    mSubmit.setEnabled(true);
                }
            }
        });

        // On success the screen closes. On failure the dialog reports the error and submit is
        // re-enabled, while mAcceptedResult stays set so the next submit retries only the
        // collection.
        mFeedbackModel.collectDeviceLogResult().observe(this, responseData -> {
            if (responseData.getCode() == 1000) {
                ToastUtils.show(mActivity, R.string.feedback_success);
                finish();
            } else {
                showCollectFailDialog(ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                mSubmit.setEnabled(true);
            }
        });
    }

    private void initPhotoStatus() {
        File file = new File(AppConsts.FEEDBACK_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The adapter starts with one empty placeholder acting as the add tile; photos are always
        // inserted before it.
        PhotoStatus status = new PhotoStatus();
        status.setEmpty(true);
        mAdapter.addData(status);
        mAdapter.addChildClickViewIds(R.id.iv_add, R.id.iv_clear);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_add:
                        Timber.d("iv_add");
                        showSelectDialog(position);
                        break;

                    case R.id.iv_clear:
                        Timber.d("iv_clear");
                        // After a removal, the placeholder is restored if the list was full.
                        // Example: [p1,p2,p3], clear index 1 → [p1,p3] → [p1,p3,placeholder],
                        // shown as "2/3".
                        mAdapter.removeAt(position);
                        if (!lastItemIsAddView()) {
                            PhotoStatus photoStatus = new PhotoStatus(true);
                            mAdapter.addData(photoStatus);
                        }
                        setImgCount();
                        break;

                    default:
                        Timber.d("unknown condition");
                        break;
                }
            }
        });
    }

    /**
     * 展示选择图片的对话框
     *
     * @param position 点击的位置
     */
    private void showSelectDialog(int position) {
        // Taps on the add control of a filled photo are ignored.
        if (!mAdapter.getItem(position).isEmpty()) {
            return;
        }
        // Only the empty placeholder opens the dialog, so mClickIndex is always the placeholder's
        // index. With one photo shown it is 1.
        mClickIndex = position;
        // The dialog is created once and reused; each button dismisses it after starting the
        // matching permission check.
        if (mSelectDialog == null) {
            mSelectDialog = new SelectPhotoDialog(this);
            mSelectDialog.setOnClickBottomListener(new SelectPhotoDialog.OnClickBottomListener() {
                @Override
                public void onAlbumClick() {
                    checkPhotoPermission();
                    mSelectDialog.dismiss();
                }

                @Override
                public void onCaptureClick() {
                    checkCameraPermission();
                    mSelectDialog.dismiss();
                }
            });
        }

        mSelectDialog.show();
    }

    /**
     * 开启相机之前检查权限
     */
    private void checkCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA};
        // Without the permission, the request uses the PHOTO code, and onPermissionsGranted then
        // calls takePhoto.
        if (!hasPermissions(permissions)) {
            requestPermissions(PHOTO, permissions);
        } else {
            takePhoto();
        }
    }

    /**
     * 开启相册之前检查权限
     */
    private void checkPhotoPermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(permissions)) {
            requestPermissions(ALBUM, permissions);
        } else {
            choosePhoto();
        }
    }

    /**
     * 进入相册选择图片
     */
    private void choosePhoto() {
        // Picks any image from external media; the result arrives in onActivityResult under ALBUM.
        Intent getImageByResultIntent = new Intent(Intent.ACTION_PICK, null);
        getImageByResultIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(getImageByResultIntent, ALBUM);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        File file = new File(AppConsts.FEEDBACK_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name depends on mPhotoSeq, and onActivityResult rebuilds the same name from
        // it. mPhotoSeq must not change between capture and result, or the wrong file is read.
        File imgFile = new File(file, "photo" + (++mPhotoSeq) + ".jpeg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 设置拍照的行为
        // The camera app writes the full image through this FileProvider URI into imgFile; the
        // returned Intent data is not used for captures.
        Uri mUri = FileProvider.getUriForFile(this, ProviderUtil.getProviderPath(), imgFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri); // 输出
        startActivityForResult(intent, PHOTO);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case ALBUM:
                choosePhoto();
                break;

            case PHOTO:
                takePhoto();
                break;

            default:
                Timber.d("unknown condition");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture still consumed a mPhotoSeq value, so the next capture simply uses
        // the following number.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 处理相册结果
        if (requestCode == ALBUM) {
            // Album results are expected to carry the picked image URI in data.
            Uri mUri = data.getData();
            String path = FileUtil.getFilePathByUri(this, mUri);
            // 如果路径有效
            if (!TextUtils.isEmpty(path)) {
                // 图片压缩之后根据情况赋值
                PhotoStatus photoStatus = new PhotoStatus();
                photoStatus.setPath(path);
                // The compressed Base64 string, built with the limit 337920, is what getOutPath
                // later puts into the upload fields; the plain path is kept alongside it.
                photoStatus.setOutpath(PhotoUtil.compressBitmapToBase64(this, mUri, 337920));
                // Inserting at itemCount-1 places the photo before the placeholder: [placeholder]
                // becomes [photo, placeholder].
                mAdapter.addData(mAdapter.getItemCount() - 1, photoStatus);
            }
        }
        if (requestCode == PHOTO) {
            PhotoStatus photoStatus = new PhotoStatus(false);
            File file = new File(AppConsts.FEEDBACK_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // This must match the path built in takePhoto, which is derived from the same
            // mPhotoSeq.
            File imgFile = new File(file, "photo" + mPhotoSeq + ".jpeg");
            photoStatus.setPath(FileUtil.getCanonicalPathOf(imgFile));
            photoStatus.setOutpath(PhotoUtil.compressBitmapToBase64(this, Uri.fromFile(imgFile), 337920));
            mAdapter.addData(mAdapter.getItemCount() - 1, photoStatus);
        }

        // Caps the list at three photos. Example: [p1,p2,placeholder] plus a new photo gives four
        // items, and removing index 3 drops the placeholder.
        if (mAdapter.getItemCount() == 4) {
            mAdapter.removeAt(3);
        }
        setImgCount();
    }

    private void setImgCount() {
        // 更新个数角标
        TextView imgCount = findViewById(R.id.image_count);
        // The placeholder is not counted: [p1, placeholder] shows "1/3".
        int count = mAdapter.getItemCount();
        if (lastItemIsAddView()) {
            count--;
        }
        imgCount.setText(String.valueOf(count) + "/3");
    }

    private boolean lastItemIsAddView() {
        // The adapter is never empty, because clearing a photo always leaves or restores the
        // placeholder.
        return mAdapter.getItem(mAdapter.getItemCount() - 1).isEmpty();
    }

    private boolean isDoubleClick(int id) {
        // Returns true only when the same id is tapped again within 1000 ms of the previous tap,
        // and every call updates the time. Example: taps at 0, 600 and 1500 ms give false, true,
        // true, because 1500−600 < 1000.
        long curTime = System.currentTimeMillis();
        if (mLastClickTime == 0) {
            mLastClickId = id;
            mLastClickTime = curTime;
            return false;
        } else if (mLastClickId != id || (curTime - mLastClickTime) >= 1000) {
            mLastClickId = id;
            mLastClickTime = curTime;
            return false;
        } else {
            mLastClickId = id;
            mLastClickTime = curTime;
            return true;
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_submit:
                if (!isDoubleClick(R.id.event_track_submit)) {
                    // The contact is optional, but a non-empty value must match RegularUtil's
                    // mobile or email check; otherwise a toast shows and submit stays enabled.
                    if (!TextUtils.isEmpty(mContact.getText())
                            && !RegularUtil.isMobile(mContact.getText().toString())
                            && !RegularUtil.isEmail(mContact.getText().toString())) {
                        ToastUtils.show(this, R.string.erro_1007);
                        return;
                    }
                    // Submit is disabled before sending; the observers re-enable it on failure.
                    mSubmit.setEnabled(false);
                    feedback();
                }
                break;

            case R.id.event_track_fl_left:
                finish();
                break;

            case R.id.rl_collecting_device_log:
                // Device type and model are forwarded only when the device type extra was present.
                Intent intent = new Intent(this.getBaseContext(), CollectDeviceLogActivity.class);
                if (mDeviceType != null) {
                    intent.putExtra("device_type", mDeviceType);
                    intent.putExtra("device_model", mDeviceModel);
                }
                startActivity(intent);
                break;

            case R.id.oiv_collect_switch:
                // The toggled value is stored in LocalStore so the feedback observer can read it
                // once the server accepts, and the label is updated to match.
                boolean isChecked = !mCollectSwitchView.isChecked();
                mCollectSwitchView.setChecked(isChecked);
                LocalStore.INSTANCE.putBoolean("collect_device_log_switch", isChecked);
                mTvCollectSwitch.setText(isChecked ? R.string.launch : R.string.close);
                break;

            default:
                Timber.d("unknown condition");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the label in line with the stored switch value each time the screen returns to the
        // foreground.
        boolean collectDeviceLogSwitch = LocalStore.INSTANCE.getBoolean("collect_device_log_switch", false);
        if (collectDeviceLogSwitch) {
            mTvCollectSwitch.setText(R.string.launch);
        } else {
            mTvCollectSwitch.setText(R.string.close);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the feedback directory, including the camera photos written there.
        FileUtil.deleteDirOrFile(AppConsts.FEEDBACK_PATH);
    }

    private void showCollectFailDialog(String errorMsg) {
        NewTipDialog tipDialog = new NewTipDialog(mActivity);
        // The title reports success because the feedback itself was accepted; the message appends
        // the log-collection error.
        tipDialog.setTitle(getResources().getString(R.string.feedback_success))
                .setMessage(getResources().getString(R.string.error_collecting_device_logs) + errorMsg)
                .setPositive(getString(R.string.connect_code_know)).setPositiveResId(getColor(R.color.black))
                .setSingle(true).show();
        // The positive button only closes the dialog.
        tipDialog.findViewById(R.id.event_track_positive).setOnClickListener(view -> tipDialog.dismiss());
    }

    private String getOutPath(List<PhotoStatus> mData, int position) {
        // Placeholders and out-of-range positions yield "". Example: [p1, placeholder] gives p1's
        // Base64 for index 0 and "" for indexes 1 and 2.
        if (position < 0 || position >= mData.size() || mData.get(position).isEmpty()) {
            return "";
        }
        return mData.get(position).getOutpath();
    }

    private void feedback() {
        // This is the retry path after a failed collection: the form is not sent again, and the
        // saved collect id is reused.
        if (mAcceptedResult != null) {
            mFeedbackModel.collectDeviceLog(mDeviceId, mChannelId == null ? "-1" : mChannelId,
                    mAcceptedResult.getCollectId());
            return;
        }
        List<PhotoStatus> mData = mAdapter.getData();
        String content = mContent.getText().toString();
        FeedbackInfo info = new FeedbackInfo();
        info.contact = mContact.getText().toString();
        info.content = content;
        info.pictureOne = getOutPath(mData, 0);
        info.pictureTwo = getOutPath(mData, 1);
        info.pictureThree = getOutPath(mData, 2);
        info.deviceId = mDeviceId;
        info.channelId = mChannelId;
        info.model = mDeviceModel;
        String collect = getResources().getString(R.string.launch);
        // Collection is requested when either the label reads the launch string or the switch is
        // checked; onClick and onResume keep the two in step.
        if (collect.equals(mTvCollectSwitch.getText().toString()) || mCollectSwitchView.isChecked()) {
            info.collect = 1;
        } else {
            info.collect = 0;
        }
        mFeedbackModel.feedback(info);
    }
}
