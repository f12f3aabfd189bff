/*
 * Shows a screen for adding, viewing or editing one face-library person (name, gender, work
 * number, remark and face photo) in a device's group. Launchers pass the device, the group and a
 * Target, a frequency face bean or an alarm face bean. parseIntent reads them, initViewType picks
 * add or detail mode, and the view setup methods render that mode, with mIsAdd and mIsEdit shared
 * by every click path. Photos come from the camera or gallery, pass through ImageCropActivity and
 * land in mIvHead, whose pixels are later Base64-encoded for the request. Submission goes either
 * to PeopleMgViewModel, whose LiveData observers close the screen on success, or to a device
 * command for frequency faces, and onCreate and onClick pass through static tracking and
 * double-click helpers before performCreate or handleViewClick runs.
 */
package com.huawei.holosens.ui.mine.peoplemg.people;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmBean;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.frequency.SelectGenderDialog;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.mine.file.photo.ImageActivity;
import com.huawei.holosens.ui.mine.peoplemg.ImageCropActivity;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModel;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModelFactory;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.ui.widget.SelectPhotoDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ProviderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Implements TextAfterWatcher so that each edit of the name, gender or work number re-colours the
 * submit text in the top bar.
 */
public class FaceImageAddOrDetailActivity extends BaseActivity
    implements HoloEditTextLayout.TextAfterWatcher {

  /**
   * Request code for both the camera capture and the camera permission request;
   * onPermissionsGranted and onActivityResult both switch on it.
   */
  private final int PHOTO = 100;
  /**
   * Request code for both the gallery picker and the storage permission request.
   */
  private final int ALBUM = 101;
  /**
   * Request code for ImageCropActivity; its result carries the cropped bitmap under the "data"
   * extra.
   */
  private final int CROP_CUSTOM = 103;
  private final String[] readExternalPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
  private final String[] cameraPermissions = {Manifest.permission.CAMERA};
  private String mDeviceId;
  /**
   * Only startAction sets channel_id; the other launchers leave it at the getIntExtra default of
   * 0, and only the device command in cmdEditFaceData reads it.
   */
  private int mChannelId;
  private String mDeviceType;
  private long mGroupId;
  /**
   * Set only by the alarm launcher; supplies the picture and the gender prefill in initPicture.
   */
  private AlarmBean.FaceBean mAlarmFaceBean;
  /**
   * True only for the alarm launcher; forces add mode in initViewType whatever mTarget holds.
   */
  private boolean mIsAddStranger = false;
  /**
   * True only when launched by startAction; makes the edit submit go through cmdEditFaceData
   * instead of editFaceData.
   */
  private boolean mNeedSendCMD = false;

  private ImageView mIvHead;
  private TextView mTvAddCamera;
  private HoloEditTextLayout mInputName;
  private HoloEditTextLayout mInputGender;
  private HoloEditTextLayout mInputWorkNo;
  private HoloEditTextLayout mInputRemark;
  private TextView mSupplementInfo;

  private SelectPhotoDialog mSelectPhotoDialog;
  private SelectGenderDialog mSelectGenderDialog;
  /**
   * Fixed capture file under AppConsts.FACE_IMAGE_PATH; every camera capture targets the same
   * file, which is then handed to the crop screen.
   */
  private File mPhotoFile;
  /**
   * Only meaningful while mIsAdd is false; the top bar buttons toggle it in handleViewClick.
   */
  boolean mIsEdit = false; // 编辑状态
  /**
   * Starts true and is cleared only by initViewType when a target is present outside the alarm
   * flow; nothing sets it again afterwards.
   */
  boolean mIsAdd = true; // 添加状态
  /**
   * Person being viewed or edited, null in add mode; setTargetData changes it in place before
   * either edit path sends it.
   */
  private Target mTarget;
  /**
   * Frequency face returned as the result of a command-based edit; its last picture also seeds
   * mIvHead.
   */
  private FrequencyFaceBean mFaceBean;
  /**
   * True once mIvHead shows a picture from a bean or from the cropper; add mode requires it, and
   * setTargetData uses it to decide whether to re-encode the view.
   */
  private boolean mHaveImage;
  private PeopleMgViewModel mPeopleMgViewModel;

  /**
   * Launches the frequency flow, the only entry that sets channel_id and need_send_cmd, so an edit
   * goes out as a device command. The target's JSON length is counted at two bytes per char. Over
   * 500 KB it is kept in LocalStore instead of the intent: for example, 300000 chars gives 600000
   * > 512000. parseIntent reads it back from there when the extra is missing.
   */
  public static void startAction(
      Context context,
      String deviceId,
      int channelId,
      String deviceType,
      long groupId,
      Target target,
      FrequencyFaceBean faceBean) {
    Intent intent = new Intent(context, FaceImageAddOrDetailActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("channel_id", channelId);
    intent.putExtra("device_type", deviceType);
    intent.putExtra("group_id", groupId);
    Gson gson = new Gson();
    String strTarget = gson.toJson(target);
    if (!TextUtils.isEmpty(strTarget) && strTarget.length() * 2 > 500 * 1024) {
      LocalStore.INSTANCE.putString("face_bean", strTarget);
    } else {
      intent.putExtra("face_bean", target);
    }
    intent.putExtra("frequency_face_bean", faceBean);
    intent.putExtra("need_send_cmd", true);
    context.startActivity(intent);
  }

  /**
   * Like startAction, but it returns a result and sets neither a channel nor the command flag, so
   * edits go through editFaceData. The same 500 KB JSON rule chooses between LocalStore and the
   * intent extra.
   */
  public static void startActionForResult(Activity activity, String deviceId, String deviceType,
      long groupId, Target target, FrequencyFaceBean faceBean,int requestCode) {
    Intent intent = new Intent(activity, FaceImageAddOrDetailActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("device_type", deviceType);
    intent.putExtra("group_id", groupId);
    Gson gson = new Gson();
    String strTarget = gson.toJson(target);
    if (!TextUtils.isEmpty(strTarget) && strTarget.length() * 2 > 500 * 1024) {
      LocalStore.INSTANCE.putString("face_bean", strTarget);
    } else {
      intent.putExtra("face_bean", target);
    }
    intent.putExtra("frequency_face_bean", faceBean);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Alarm flow: opens in add mode, prefilled from the alarm face. Blanking the stored "face_bean"
   * leaves parseIntent's LocalStore fallback empty, so a target stored by an earlier launch is not
   * picked up.
   */
  public static void startActionForResult(Activity activity, String deviceId, String deviceType,
      long groupId, AlarmBean.FaceBean faceBean, int requestCode) {
    Intent intent = new Intent(activity, FaceImageAddOrDetailActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("device_type", deviceType);
    intent.putExtra("group_id", groupId);
    intent.putExtra("alarm_face_bean", faceBean);
    LocalStore.INSTANCE.putString("face_bean", "");
    intent.putExtra("alarm_progress", true);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Builds the join point and hands control to trackPageCreateAdvice, which runs performCreate and
   * then records the page entry; super.onCreate is called inside performCreate.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    JoinPoint joinPoint = Factory.makeJP(onCreatePoint, this, this, savedInstanceState);
    FaceImageAddOrDetailActivity.trackPageCreateAdvice(this, savedInstanceState, joinPoint,
        TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  /**
   * Order matters here. parseIntent fills the fields every later step reads, findView must come
   * before initView and fillData, and the view model and its observers must exist before
   * getFaceData sends its request.
   */
  private void performCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_face_image_add);
    parseIntent();

    // 初始化视图
    initViewType();
    initTopBar();
    findView();
    initView();
    fillData();
    setListener();
    initFile();
    showDetailOrEdit();

    // ViewModel
    initViewModel();
    observeAddTarget();
    observeEditTarget();
    observeGetTarget();

    getFaceData();
    initPicture();
  }

  /**
   * A frequency face's last picture takes priority and returns early. Otherwise an alarm face
   * supplies the picture and the gender, where any value other than "male" shows as female. Either
   * case sets mHaveImage, so add mode can submit. Because this runs after fillData, it overrides a
   * picture that fillData drew.
   */
  private void initPicture() {
    if (mFaceBean != null && !TextUtils.isEmpty(mFaceBean.getLastPic())) {
      Glide.with(this).asBitmap().load(AppUtils.getRightBytes(mFaceBean.getLastPic())).into(mIvHead);
      mHaveImage = true;
      // 修改文字
      mTvAddCamera.setText(R.string.edit);
      return;
    }
    if (mAlarmFaceBean != null && !TextUtils.isEmpty(mAlarmFaceBean.getJpegBase64())) {
      Glide.with(this).asBitmap().load(AppUtils.getRightBytes(mAlarmFaceBean.getJpegBase64())).into(mIvHead);
      mIvHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
      mHaveImage = true;
      // A missing gender leaves the field empty, which keeps canNotSubmit true until the user
      // picks one.
      if (mAlarmFaceBean.getGender() == null) {
        mInputGender.setText("");
      } else {
        mInputGender.setText(getString(
            mAlarmFaceBean.getGender().equals("male") ? R.string.gender_male
                : R.string.gender_female));
      }
    }
  }

  /**
   * Asks the server for the target's image only when a target exists and has no jpg yet;
   * observeGetTarget handles the reply and clears the loading state.
   */
  private void getFaceData() {
    if (mTarget == null) {
      return;
    }
    if (!TextUtils.isEmpty(mTarget.getJpg())) {
      return;
    }
    loading(false);
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    // Enterprise accounts add the current enterprise id; personal accounts send none.
    if (!AppUtils.isPersonal()) {
      params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
    }
    params.put("device_id", mDeviceId);
    // Each id joins the group id and the target id with an underscore; for example, group 7 and
    // target "42" give "7_42".
    String targetId = mGroupId + "_" + mTarget.getTargetId();
    String[] arr = new String[1];
    arr[0] = targetId;
    params.put("target_ids", arr);
    baseRequestParam.putAll(params);
    baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    mPeopleMgViewModel.getTarget(AppUtils.getUserId(), baseRequestParam);
  }

  private void initViewModel() {
    mPeopleMgViewModel =
        new ViewModelProvider(this, new PeopleMgViewModelFactory()).get(PeopleMgViewModel.class);
  }

  /**
   * Code 1000 counts as success, and an empty target list leaves the picture unchanged. Only the
   * first returned target's jpg is copied into mTarget, where goToImageActivity and setTargetData
   * later read it.
   */
  private void observeGetTarget() {
    mPeopleMgViewModel.getGetTargetLiveData()
        .observe(this, response -> {
          dismissLoading();
          if (response.getCode() == 1000) {
            if (response.getData() == null
                || response.getData().getTargets() == null
                || response.getData().getTargets().size() <= 0) {
              return;
            }
            mTarget.setJpg(response.getData().getTargets().get(0).getJpg());
            Glide.with(mActivity)
                .asBitmap()
                .load(mTarget.getRightJpgBytes())
                .into(mIvHead);
          } else {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.checkError(response.getCode())) {
              ToastUtils.show(mActivity, errorUtil.getErrorMsg(response.getCode()));
            }
          }
        });
  }

  /**
   * Success needs a successful response plus an "IVM.0" code on the first add result; then
   * RESULT_OK closes the screen. On failure, an IVM error code takes priority over the generic
   * code when choosing the toast text.
   */
  private void observeAddTarget() {
    mPeopleMgViewModel.getAddTargetLiveData()
        .observe(this, observer -> {
          dismissLoading();
          if (observer.isSuccess()) {
            if (isAddSuccess(observer)) {
              ToastUtilsB.show(R.string.add_success);
              setResult(RESULT_OK);
              finish();
            } else {
              ToastUtilsB.show(R.string.add_fail);
            }
          } else {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.checkIVMError(observer.getErrorCode())) {
              ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(observer.getErrorCode()));
            } else if (errorUtil.checkError(observer.getCode())) {
              ToastUtils.show(mActivity, errorUtil.getErrorMsg(observer.getCode()));
            }
          }
        });
  }

  /**
   * On success the edited mTarget is returned under "face_bean", so the caller can refresh its
   * copy.
   */
  private void observeEditTarget() {
    mPeopleMgViewModel.getEditTargetLiveData()
        .observe(this, response -> {
          dismissLoading();
          if (response.isSuccess()) {
            if (isEditSuccess(response)) {
              ToastUtilsB.show(R.string.modify_success);
              Intent intent = new Intent();
              intent.putExtra("face_bean", mTarget);
              setResult(RESULT_OK, intent);
              finish();
            } else {
              ToastUtilsB.show(R.string.edit_error);
            }
          } else {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.checkError(response.getCode())) {
              ToastUtils.show(mActivity, errorUtil.getErrorMsg(response.getCode()));
            }
          }
        });
  }

  /**
   * Checks only the first edit result; a missing or empty list, or any other code, counts as
   * failure.
   */
  private boolean isEditSuccess(ResponseData<FaceAddResult> observer) {
    return observer.isDataNotNull() && AppUtils.isListNotEmpty(observer.getData().getEditTargetResults())
        && observer.getData().getEditTargetResults().get(0).getResult().getCode().equals("IVM.0");
  }

  /**
   * Mirror of isEditSuccess for the add result list: the first entry's code must equal "IVM.0".
   */
  private boolean isAddSuccess(ResponseData<FaceAddResult> observer) {
    return observer.isDataNotNull() && AppUtils.isListNotEmpty(observer.getData().getAddTargetResults())
        && observer.getData().getAddTargetResults().get(0).getResult().getCode().equals("IVM.0");
  }

  /**
   * The alarm flow always adds. Otherwise a present target switches to detail mode, and with no
   * target the default add mode stays.
   */
  private void initViewType() {
    if (mIsAddStranger) {
      mIsAdd = true;
    } else {
      if (mTarget != null) {
        mIsAdd = false;
      }
    }
  }

  private void findView() {
    mIvHead = findViewById(R.id.iv_head);
    mTvAddCamera = findViewById(R.id.tv_add_camera);
    mInputName = findViewById(R.id.input_name);
    mInputGender = findViewById(R.id.input_gender);
    mInputWorkNo = findViewById(R.id.input_work_no);
    mInputRemark = findViewById(R.id.input_remark);
    mSupplementInfo = findViewById(R.id.tv_supplement_info);
  }

  /**
   * Missing extras fall back to null, 0 or false. A target too large for the intent is rebuilt
   * from the JSON the launcher left in LocalStore.
   */
  private void parseIntent() {
    mDeviceId = getIntent().getStringExtra("device_id");
    mChannelId = getIntent().getIntExtra("channel_id", 0);
    mDeviceType = getIntent().getStringExtra("device_type");
    mGroupId = getIntent().getLongExtra("group_id", 0);
    mFaceBean = (FrequencyFaceBean) getIntent().getSerializableExtra("frequency_face_bean");
    mAlarmFaceBean = (AlarmBean.FaceBean) getIntent().getSerializableExtra("alarm_face_bean");
    mIsAddStranger = getIntent().getBooleanExtra("alarm_progress", false);
    mNeedSendCMD = getIntent().getBooleanExtra("need_send_cmd", false);
    mTarget = (Target) getIntent().getSerializableExtra("face_bean");

    String strTarget = LocalStore.INSTANCE.getString("face_bean");
    if (mTarget == null && !TextUtils.isEmpty(strTarget)) {
      Gson gson = new Gson();
      mTarget = gson.fromJson(strTarget, Target.class);
    }
  }

  /**
   * Default add-mode bar: close icon, "create new" title and a greyed finish text.
   * showDetailOrEdit replaces it in detail and edit modes.
   */
  private void initTopBar() {
    getTopBarView().setTopBar(R.mipmap.ic_playfunc_close_default, -1, R.string.create_new, this);
    getTopBarView().setRightTextResAndColor(R.string.finish, getColor(R.color.black_25));
  }

  /**
   * With no device type, this returns before the remark fields can be hidden and before the gender
   * picker listener is attached.
   */
  private void initView() {
    if (TextUtils.isEmpty(mDeviceType)) {
      Timber.e("Device type is empty");
      return;
    }
    // 非NVR设备隐藏备注字段
    if (!DeviceType.isNvr(mDeviceType)) {
      mInputRemark.setVisibility(View.GONE);
      mSupplementInfo.setVisibility(View.GONE);
    }

    // 点击弹窗
    mInputGender.getEditText().setFocusable(false);
    mInputGender.getEditText().setClickable(true);
    // Gender is picked from a dialog rather than typed. This listener opens the dialog only in add
    // mode; showDetailOrEdit swaps in one keyed to edit mode.
    mInputGender.getEditText().setOnClickListener(new View.OnClickListener() {
      private JoinPoint.StaticPart clickPoint;

      {
        // Each listener instance builds its own static part describing its onClick, which
        // trackListenerClickAdvice reads for the clicked view and the method's annotations.
        Factory factory = new Factory("FaceImageAddOrDetailActivity.java", getClass());
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
            getClass().getName(),
            "android.view.View", "v", "", "void"), 346);
      }

      @Override
      public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        // Tracking and the double-click filter run first; the lambda runs only if the click is not
        // a fast repeat.
        trackListenerClickAdvice(TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint, () -> {
          if (mIsAdd) {
            showSelectGenderDialog();
          }
        });
      }
    });
  }

  /**
   * Copies the target into the inputs. A gender equal to the English female string, ignoring case,
   * shows as female; every other value shows as male.
   */
  private void fillData() {
    if (mTarget == null) {
      return;
    }
    if (!TextUtils.isEmpty(mTarget.getJpg())) {
      Glide.with(this).asBitmap().load(mTarget.getRightJpgBytes()).into(mIvHead);
    }
    mInputName.setText(mTarget.getName());
    if (TextUtils.equals(mTarget.getGender().toLowerCase(Locale.ROOT),
        getString(R.string.gender_female_en))) {
      mInputGender.setText(R.string.gender_female);
    } else {
      mInputGender.setText(R.string.gender_male);
    }
    mInputWorkNo.setText(mTarget.getWorkNo());
    mInputRemark.setText(mTarget.getRemark());
  }

  /**
   * Name, gender and work number re-check submit readiness on each change; the remark is optional
   * and has no watcher.
   */
  private void setListener() {
    mIvHead.setOnClickListener(this);
    mTvAddCamera.setOnClickListener(this);
    mInputName.setTextAfterWatcher(this);
    mInputGender.setTextAfterWatcher(this);
    mInputWorkNo.setTextAfterWatcher(this);
  }

  /**
   * Creates the face image folder if needed and fixes the capture file name that takePhoto and the
   * PHOTO result both use.
   */
  private void initFile() {
    File folder = new File(AppConsts.FACE_IMAGE_PATH);
    if (!folder.exists()) {
      folder.mkdirs();
    }
    mPhotoFile = new File(folder, "face.jpeg");

    // On Android N and later, replaces the VM policy with an empty one, so no VM-level StrictMode
    // checks remain active.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
      StrictMode.setVmPolicy(builder.build());
    }
  }

  /**
   * 修改编辑改变状态
   */
  private void showDetailOrEdit() {
    // Add mode keeps the fields editable and the add-mode gender listener in place, so nothing
    // changes here.
    if (mIsAdd) {
      return;
    }
    // 改topbar 头像显示相机
    if (mIsEdit) {
      // Edit mode: new TextKeyListeners restore the typing that detail mode removed with a null
      // key listener, and ellipsizing is cleared so the full text can be edited.
      getTopBarView().setTopBar(R.mipmap.ic_playfunc_close_default, -1, R.string.edit, this);
      getTopBarView().setRightTextResAndColor(R.string.finish, getColor(R.color.blue_minor_btn));
      if (!DeviceType.isIpc(mDeviceType)) { // IPC目前不支持图片编辑
        mTvAddCamera.setVisibility(View.VISIBLE);
      }
      mInputName.getEditText().setEllipsize(null);
      mInputName.getEditText()
          .setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
      mInputWorkNo.getEditText().setEllipsize(null);
      mInputWorkNo.getEditText()
          .setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
      mInputRemark.getEditText().setEllipsize(null);
      mInputRemark.getEditText()
          .setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));

      // Replaces the add-mode gender listener, whose mIsAdd check would block the picker here.
      // This one acts only while mIsEdit is true, so it does nothing after returning to detail
      // mode.
      mInputGender.getEditText().setOnClickListener(new View.OnClickListener() {
        private JoinPoint.StaticPart clickPoint;

        {
          Factory factory = new Factory("FaceImageAddOrDetailActivity.java", getClass());
          clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
              getClass().getName(),
              "android.view.View", "v", "", "void"), 205);
        }

        @Override
        public void onClick(View v) {
          JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
          trackListenerClickAdvice(TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint, () -> {
            if (mIsEdit) {
              showSelectGenderDialog();
            }
          });
        }
      });
    } else {
      // Detail mode: back icon and an "edit" action. Dropping the key listener makes the texts
      // read-only, and long values end in an ellipsis.
      getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.details, this);
      getTopBarView().setRightTextResAndColor(R.string.edit, getColor(R.color.blue_minor_btn));
      mTvAddCamera.setVisibility(View.GONE);
      mInputName.getEditText().setKeyListener(null);
      mInputName.getEditText().setEllipsize(TextUtils.TruncateAt.END);
      mInputWorkNo.getEditText().setKeyListener(null);
      mInputWorkNo.getEditText().setEllipsize(TextUtils.TruncateAt.END);
      mInputRemark.getEditText().setKeyListener(null);
      mInputRemark.getEditText().setEllipsize(TextUtils.TruncateAt.END);
    }

    // The final enabled state follows mIsEdit, so detail mode disables every input and edit mode
    // enables them again.
    mInputName.getEditText().setEnabled(mIsEdit);
    mInputGender.getEditText().setFocusable(mIsEdit);
    mInputGender.getEditText().setClickable(mIsEdit);
    mInputWorkNo.getEditText().setEnabled(mIsEdit);
    mInputRemark.getEditText().setEnabled(mIsEdit);
  }

  /**
   * Top bar buttons, the avatar and the camera label all arrive here. The call chain tracks the
   * click, drops fast repeats and then runs handleViewClick.
   */
  @Override
  public void onClick(View v) {
    JoinPoint joinPoint = Factory.makeJP(onClickPoint, this, this, v);
    FaceImageAddOrDetailActivity.trackClickAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  /**
   * The dialog is created once and reused. Each choice checks its permission, which starts the
   * picker either at once or later from onPermissionsGranted.
   */
  private void showPhotoDialog() {
    if (mSelectPhotoDialog == null) {
      mSelectPhotoDialog = new SelectPhotoDialog(this);
      mSelectPhotoDialog.setOnClickBottomListener(new SelectPhotoDialog.OnClickBottomListener() {
        @Override
        public void onAlbumClick() {
          // 照片
          checkPhotoPermission();
          mSelectPhotoDialog.dismiss();
        }

        @Override
        public void onCaptureClick() {
          // 拍照
          checkCameraPermission();
          mSelectPhotoDialog.dismiss();
        }
      });
    }
    mSelectPhotoDialog.show();
  }

  /**
   * Created once and reused. The choice writes the localized male or female label, which
   * addFaceData and setTargetData map back to English values.
   */
  final void showSelectGenderDialog() {
    if (mSelectGenderDialog == null) {
      mSelectGenderDialog = new SelectGenderDialog(this);
      mSelectGenderDialog.setOnClickBottomListener(new Action1<Boolean>() {
        @Override
        public void call(Boolean isMale) {
          if (isMale) {
            mInputGender.setText(R.string.gender_male);
          } else {
            mInputGender.setText(R.string.gender_female);
          }
          mSelectGenderDialog.dismiss();
        }
      });
    }
    mSelectGenderDialog.show();
  }

  /**
   * A granted camera request starts the capture and a granted storage request opens the gallery;
   * this method does not handle denials.
   */
  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    if (requestCode == PHOTO) {
      takePhoto();
    } else if (requestCode == ALBUM) {
      choosePhoto();
    }
  }

  private void checkPhotoPermission() {
    if (!hasPermissions(readExternalPermissions)) {
      requestPermissions(ALBUM, readExternalPermissions);
    } else {
      choosePhoto();
    }
  }

  private void checkCameraPermission() {
    if (!hasPermissions(cameraPermissions)) {
      requestPermissions(PHOTO, cameraPermissions);
    } else {
      takePhoto();
    }
  }

  /**
   * The result comes back under ALBUM, with the picked image's Uri in the intent data.
   */
  private void choosePhoto() {
    // 相册
    Intent fromAlbum = new Intent(Intent.ACTION_PICK, null);
    fromAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    startActivityForResult(fromAlbum, ALBUM);
  }

  /**
   * The camera writes its output to mPhotoFile through a FileProvider content Uri, so the PHOTO
   * result needs no intent data.
   */
  private void takePhoto() {
    // 拍照
    Intent fromCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    fromCam.putExtra(MediaStore.EXTRA_OUTPUT,
        FileProvider.getUriForFile(this, ProviderUtil.getProviderPath(), mPhotoFile));
    startActivityForResult(fromCam, PHOTO);
  }

  /**
   * Both photo sources feed ImageCropActivity under the same CROP_CUSTOM code. The crop result's
   * "data" bitmap is shown in mIvHead, which becomes the submitted picture. Results that are not
   * RESULT_OK are ignored.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // 结果码为成功时处理
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case PHOTO: { //拍照
          Intent cropIntent = new Intent(this, ImageCropActivity.class);
          // The crop screen gets a plain file Uri for the capture file, not the FileProvider Uri
          // that was given to the camera.
          cropIntent.setData(Uri.fromFile(mPhotoFile));
          startActivityForResult(cropIntent, CROP_CUSTOM);
          break;
        }
        case ALBUM: { //相册
          if (intent == null) { //data为null
            Timber.e("data is null");
            return;
          }
          Intent i = new Intent(this, ImageCropActivity.class);
          i.setData(intent.getData());
          startActivityForResult(i, CROP_CUSTOM);
          break;
        }
        case CROP_CUSTOM: { // 自定义裁剪跳转回信息
          if (intent == null) {
            Timber.e("data is null");
            return;
          }
          Bundle extras = intent.getExtras();
          if (extras == null) {
            Timber.e("bundle is null");
            return;
          }
          Bitmap photo = extras.getParcelable("data");
          Glide.with(this).load(photo).into(mIvHead);

          // Marks a picture as present, so add mode can submit and setTargetData re-encodes it
          // instead of reusing the stored jpg.
          mHaveImage = true;
          // 修改文字
          mTvAddCamera.setText(R.string.edit);
          // A picture change fires no text watcher, so readiness is re-checked here.
          changeRightTextColor();
          break;
        }
        default: {
          Timber.d("unknown condition");
          break;
        }
      }
    }
  }

  /**
   * Called by each watched input after its text changes.
   */
  @Override
  public void afterTextChanged(Editable s) {
    changeRightTextColor();
  }

  /**
   * 修改右上角提交颜色
   */
  public void changeRightTextColor() {
    // Grey while submission is blocked, blue when it is ready. This only sets the colour; the
    // submit click re-checks through isInputError.
    if (canNotSubmit()) {
      getTopBarView().setRightTextColor(R.color.black_25);
    } else {
      getTopBarView().setRightTextColor(R.color.blue_minor_btn);
    }
  }

  /**
   * Name, gender and work number must be non-empty, and add mode also needs a picture; the remark
   * is optional. For example, edit mode with all three filled passes without a new picture.
   */
  private boolean canNotSubmit() {
    return TextUtils.isEmpty(mInputName.getText())
        || TextUtils.isEmpty(mInputGender.getText())
        || (mIsAdd && !mHaveImage)
        || TextUtils.isEmpty(mInputWorkNo.getText());
  }

  /**
   * A form blocked by canNotSubmit returns silently with no toast; only the later checks show a
   * message. A trimmed name of only spaces is rejected, and the raw name must pass the symbol
   * check. The work number must be letters and digits only: "A12b" passes, while "A-12" fails. A
   * non-empty remark must satisfy isRemarkForPeople.
   */
  private boolean isInputError() {
    if (canNotSubmit()) {
      return true;
    }
    String name = mInputName.getText().trim();
    if (TextUtils.isEmpty(name)) {
      ToastUtils.show(this, R.string.input_space_tip);
      return true;
    }
    if (!RegularUtil.checkNoSymbol(mInputName.getText())) {
      String errTip = getString(R.string.input_name_error, mInputName.getTitle());
      ToastUtils.show(this, errTip);
      return true;
    }
    // 工号只能输入大小写字母或数字
    if (!TextUtils.isEmpty(mInputWorkNo.getText())
        && !RegularUtil.isMatch("^[A-Za-z0-9]+$", mInputWorkNo.getText())) {
      ToastUtils.show(this, R.string.work_no_error);
      return true;
    }
    if (!TextUtils.isEmpty(mInputRemark.getText()) && !RegularUtil.isRemarkForPeople(
        mInputRemark.getText())) {
      String errTip = getString(R.string.input_remark_error, mInputRemark.getTitle());
      ToastUtils.show(this, errTip);
      return true;
    }
    return false;
  }

  /**
   * Builds a new Target from the inputs and sends it as a one-element list; observeAddTarget
   * handles the reply.
   */
  private void addFaceData() {
    if (isInputError()) {
      return;
    }
    loading(false);
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    params.put("device_id", mDeviceId);
    params.put("group_id", mGroupId);
    if (!AppUtils.isPersonal()) {
      params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
    }
    Target target = new Target();
    target.setName(mInputName.getText().trim());
    // Localized labels are mapped back to English values; anything other than the female label is
    // sent as male.
    if (TextUtils.equals(mInputGender.getText(), getString(R.string.gender_female))) {
      target.setGender(getString(R.string.gender_female_en));
    } else {
      target.setGender(getString(R.string.gender_male_en));
    }
    if (!TextUtils.isEmpty(mInputWorkNo.getText())) {
      target.setWorkNo(mInputWorkNo.getText());
    }
    if (!TextUtils.isEmpty(mInputRemark.getText())) {
      target.setRemark(mInputRemark.getText());
    }
    // Reads the bitmap drawn in mIvHead through its drawing cache, shrinks it with zoomImage and
    // sends it as Base64. The cache is turned off again afterwards.
    mIvHead.setDrawingCacheEnabled(true);
    Bitmap b = BitmapUtil.zoomImage(mIvHead.getDrawingCache());
    target.setJpegBase64(BitmapUtil.bitmapToBase64(b));
    mIvHead.setDrawingCacheEnabled(false);
    List<Target> list = new ArrayList<>(1);
    list.add(target);
    params.put("targets", list);
    baseRequestParam.putAll(params);
    baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    mPeopleMgViewModel.addFace(AppUtils.getUserId(), baseRequestParam);
  }

  /**
   * Updates mTarget in place from the inputs before either edit path sends it. A new picture is
   * re-encoded from mIvHead; otherwise the existing jpg is copied into jpegBase64 unless that
   * field is already set. jpg is then blanked, age is set to null, and gender is stored in lower
   * case.
   */
  private void setTargetData() {
    loading(false);
    // 获取图片
    if (mHaveImage) {
      mIvHead.setDrawingCacheEnabled(true);
      Bitmap b = BitmapUtil.zoomImage(mIvHead.getDrawingCache());
      mTarget.setJpegBase64(BitmapUtil.bitmapToBase64(b));
      mIvHead.setDrawingCacheEnabled(false);
    } else {
      if (TextUtils.isEmpty(mTarget.getJpegBase64())) {
        mTarget.setJpegBase64(mTarget.getJpg());
      }
    }
    mTarget.setJpg("");
    mTarget.setAge(null);
    mTarget.setName(mInputName.getText().trim());
    if (TextUtils.equals(mInputGender.getText(), getString(R.string.gender_female))) {
      mTarget.setGender(getString(R.string.gender_female_en).toLowerCase(Locale.ROOT));
    } else {
      mTarget.setGender(getString(R.string.gender_male_en).toLowerCase(Locale.ROOT));
    }
    // Unlike addFaceData, the work number and remark are copied even when empty.
    mTarget.setWorkNo(mInputWorkNo.getText());
    mTarget.setRemark(mInputRemark.getText());
  }

  /**
   * Device-command edit for the frequency flow. It sends "faceDatabase_modify" with the group id
   * and the face list through SendCmdInterfaceUtils, passing 0 for the personal version and 1
   * otherwise, plus the channel id. Success needs code 1000 and a device error code of 0, and
   * returns mFaceBean rather than mTarget. A null data or null error object dismisses the loading
   * indicator with no toast.
   */
  private void cmdEditFaceData() {
    if (isInputError()) {
      return;
    }
    setTargetData();
    List<Target> targets = new ArrayList<>();
    targets.add(mTarget);

    JSONObject object = new JSONObject();
    try {
      object.put("group_id", mGroupId);
      object.put("face", targets);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    params.put("method", "faceDatabase_modify");
    params.put("param", object);
    String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
    SendCmdInterfaceUtils.getInstanse()
        .sendCmd(params, AppUtils.isPersonalVersion() ? 0 : 1, enterpriseId, mDeviceId,
            String.valueOf(mChannelId))
        .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
          @Override
          public void call(ResponseData<CmdResult<Object>> data) {
            dismissLoading();
            if (data.getCode() == 1000) {
              if (data.getData() != null) {
                if (data.getData().getError() != null) {
                  if (data.getData().getError().getErrorCode() == 0) {
                    ToastUtilsB.show(R.string.modify_success);
                    Intent intent = new Intent();
                    intent.putExtra("face_bean", mFaceBean);
                    setResult(RESULT_OK, intent);
                    finish();
                  } else {
                    // Known device error codes get their own text; any other code falls back to a
                    // generic failure toast.
                    DevErrorUtil devErrorUtil = DevErrorUtil.INSTANCE;
                    if (devErrorUtil.checkError(data.getData().getError().getErrorCode())) {
                      ToastUtils.show(mActivity, devErrorUtil.getErrorValue(
                          data.getData().getError().getErrorCode()));
                    } else {
                      ToastUtils.show(mActivity, getString(R.string.opration_fail));
                    }
                  }
                }
              }
            } else {
              ErrorUtil errorUtil = ErrorUtil.INSTANCE;
              if (errorUtil.checkError(data.getCode())) {
                ToastUtils.show(FaceImageAddOrDetailActivity.this, errorUtil.getErrorMsg(data.getCode()));
              }
            }
          }
        });
  }

  /**
   * Edit through the view model: sends the updated mTarget with the group and device ids, and
   * observeEditTarget handles the reply.
   */
  private void editFaceData() {
    if (isInputError()) {
      return;
    }
    setTargetData();
    List<Target> targets = new ArrayList<>();
    targets.add(mTarget);
    // 保持排序
    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
    map.put("targets", targets);
    if (!AppUtils.isPersonal()) {
      map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
    }
    map.put("group_id", mGroupId);
    map.put("device_id", mDeviceId);
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    baseRequestParam.putAll(map);
    baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    mPeopleMgViewModel.editTarget(AppUtils.getUserId(), baseRequestParam);
  }

  /**
   * Opens the full image viewer with the person's name in "urls". A jpg over 500 KB at two bytes
   * per char is stored under "face_bean_jpg" and that key is passed as jpgData; a smaller one is
   * passed inline, so jpgData holds either the key or the image string.
   */
  private void goToImageActivity() {
    ArrayList<String> dataList = new ArrayList<>();
    dataList.add(mTarget.getName());

    Intent intent = new Intent(this, ImageActivity.class);
    intent.putStringArrayListExtra("urls", dataList);
    if (!TextUtils.isEmpty(mTarget.getJpg()) && mTarget.getJpg().length() * 2 > 500 * 1024) {
      LocalStore.INSTANCE.putString("face_bean_jpg", mTarget.getJpg());
      intent.putExtra("jpgData", "face_bean_jpg");
    } else {
      intent.putExtra("jpgData", mTarget.getJpg());
    }
    intent.putExtra("saveJpg", true);
    startActivity(intent);
  }

  /**
   * Static parts for onCreate and onClick, filled by initJoinPoints from the static block when the
   * class initializes.
   */
  private static JoinPoint.StaticPart onCreatePoint;

  private static JoinPoint.StaticPart onClickPoint;

  /**
   * Describes onCreate and onClick as method-execution join points of this class; their signatures
   * let the advice helpers read method annotations through reflection.
   */
  private static void initJoinPoints() {
    Factory factory = new Factory("FaceImageAddOrDetailActivity.java", FaceImageAddOrDetailActivity.class);

    onCreatePoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.mine.peoplemg.people.FaceImageAddOrDetailActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 125);

    onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.peoplemg.people.FaceImageAddOrDetailActivity", "android.view.View", "view", "", "void"), 374);
  }

  /**
   * Runs the real creation work; it is reached only through trackPageCreateAdvice.
   */
  private static final void handleCreate(FaceImageAddOrDetailActivity activity, Bundle savedInstanceState,  JoinPoint joinPoint) {
    activity.performCreate(savedInstanceState);
  }

  static {
    // Runs at class initialization, so both static parts exist before the first onCreate or
    // onClick uses them.
    initJoinPoints();
  }

  /**
   * Runs performCreate first, so the tracked entry time is taken after the screen is built.
   * Recording happens only if the method carries PageTrackPoint and the class name is in
   * AspectUtils.trackSet. Names containing "Activity" go on the page stack and names containing
   * "Fragment" on the fragment stack. Any failure during creation is rethrown as an
   * IllegalStateException carrying the stack trace text.
   */
  private static final void trackPageCreateAdvice(FaceImageAddOrDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint, TrackPageAspect trackPageAspect, ProceedingJoinPoint proceedingJoinPoint) {
    try {
      handleCreate(activity, savedInstanceState, proceedingJoinPoint);
    } catch (Throwable e) {
      throw new IllegalStateException(Log.getStackTraceString(e));
    }
    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
    String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
    if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
      TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
      trackTimeInfo.setClassName(className);
      trackTimeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
      if (className.contains("Activity")) {
        AspectUtils.pageTrackStack.push(trackTimeInfo);
      } else if (className.contains("Fragment")) {
        AspectUtils.fragmentTrackStack.push(trackTimeInfo);
      }
      Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
      AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
      TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect, className);
    }
  }

  /**
   * Passes to the tracking filter only views whose resource entry name contains "event_track",
   * such as the top bar buttons. A view without an id (-1) is logged as "-1" and not tracked. The
   * double-click filter then runs in every case.
   */
  private static final void trackClickAdvice(FaceImageAddOrDetailActivity activity, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint point) {
    String className = AspectUtils.getClassName(point.getTarget());
    Method method = ((MethodSignature) point.getSignature()).getMethod();
    Object[] args = point.getArgs();
    if (args.length >= 1 && args[0] instanceof View) {
      View clickedView = (View) args[0];
      int viewId = clickedView.getId();
      String resId = "-1";
      if (viewId != -1) {
        resId = clickedView.getResources().getResourceEntryName(viewId);
      }
      Timber.d("=====TRACK==Point=====: class: %s, %s", className, resId);
      // 可跟踪的点击事件
      if (resId.contains("event_track")) {
        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resId, clickedView, method);
      }
    }

    try {
      FaceImageAddOrDetailActivity.singleClickAdvice(activity, view, point, SingleClickAspect.aspectOf(), point);
    } catch (Throwable e) {
      throw new IllegalStateException(Log.getStackTraceString(e));
    }
  }

  /**
   * Central dispatch by view id. Left: leaves edit mode for detail without sending anything, or
   * closes the screen. Right: adds in add mode, submits in edit mode by device command or through
   * the view model according to mNeedSendCMD, and enters edit mode from detail. Avatar or label:
   * photo picker in add mode and, for non-IPC devices, in edit mode; full-size viewer in detail
   * mode.
   */
  private static final void handleViewClick(FaceImageAddOrDetailActivity activity, View v,  JoinPoint joinPoint) {
    switch (v.getId()) {
      case R.id.event_track_fl_left:
        if (activity.mIsEdit) {
          // 完成编辑
          activity.mIsEdit = false;
          activity.showDetailOrEdit();
        } else {
          // 关闭,回退界面
          activity.finish();
        }
        break;
      case R.id.event_track_fl_right:
        if (activity.mIsAdd) {
          // 添加进入
          activity.addFaceData();
        } else if (activity.mIsEdit) {
          // 完成编辑
          if (activity.mNeedSendCMD) {
            activity.cmdEditFaceData();
          } else {
            activity.editFaceData();
          }
        } else {
          // 进入/查看/编辑
          activity.mIsEdit = true;
          activity.showDetailOrEdit();
        }
        break;
      case R.id.iv_head:
      case R.id.tv_add_camera:
        if (activity.mIsAdd) {
          // 添加
          activity.showPhotoDialog();
        } else if (activity.mIsEdit) {
          //  编辑
          if (!DeviceType.isIpc(activity.mDeviceType)) {
            // IPC目前不支持图片编辑
            activity.showPhotoDialog();
          }
        } else {
          activity.goToImageActivity();
        }
        break;
      default:
        break;
    }
  }

  private static final void singleClickAdvice(FaceImageAddOrDetailActivity activity, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint point) {
    View view = null;
    Object[] args = point.getArgs();

    for (Object arg : args) {
      if (arg instanceof View) {
        view = (View) arg;
        break;
      }
    }
    if (view == null) {
      return;
    }
    Method method = ((MethodSignature) point.getSignature()).getMethod();
    boolean doubleClick =
        XClickUtil.isFastDoubleClick(view, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L);
    if (doubleClick && !method.isAnnotationPresent(IgnoreClick.class)) {
      Timber.d("isFastDoubleClick");
    } else {
      try {
        FaceImageAddOrDetailActivity.handleViewClick(activity, v, point);
      } catch (Throwable e) {
        throw new IllegalStateException(Log.getStackTraceString(e));
      }
    }
  }

  // 性别输入框点击监听的埋点处理
  private static void trackListenerClickAdvice(TrackClickAspect trackClickAspect, ProceedingJoinPoint point, Runnable clickAction) {
    // Same tracking filter as trackClickAdvice, applied to a gender listener's join point. The
    // click action is passed on instead of being dispatched by view id.
    String className = AspectUtils.getClassName(point.getTarget());
    Method method = ((MethodSignature) point.getSignature()).getMethod();
    Object[] args = point.getArgs();
    if (args.length >= 1 && args[0] instanceof View) {
      View clickedView = (View) args[0];
      int viewId = clickedView.getId();
      String resId = "-1";
      if (viewId != -1) {
        resId = clickedView.getResources().getResourceEntryName(viewId);
      }
      Timber.d("=====TRACK==Point=====: class: %s, %s", className, resId);
      if (resId.contains("event_track")) {
        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resId, clickedView, method);
      }
    }

    try {
      singleListenerClickAdvice(SingleClickAspect.aspectOf(), point, clickAction);
    } catch (Throwable e) {
      throw new IllegalStateException(Log.getStackTraceString(e));
    }
  }

  // 性别输入框点击监听的防重复点击处理
  private static void singleListenerClickAdvice(SingleClickAspect singleClickAspect, ProceedingJoinPoint point, Runnable clickAction) {
    // Same fast-repeat rule as singleClickAdvice, but it runs the supplied action instead of
    // handleViewClick. Any throwable from that action is rethrown as an IllegalStateException.
    View view = null;
    Object[] args = point.getArgs();

    for (Object arg : args) {
      if (arg instanceof View) {
        view = (View) arg;
        break;
      }
    }
    if (view == null) {
      return;
    }
    Method method = ((MethodSignature) point.getSignature()).getMethod();
    boolean doubleClick =
        XClickUtil.isFastDoubleClick(view, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L);
    if (doubleClick && !method.isAnnotationPresent(IgnoreClick.class)) {
      Timber.d("isFastDoubleClick");
    } else {
      try {
        clickAction.run();
      } catch (Throwable e) {
        throw new IllegalStateException(Log.getStackTraceString(e));
      }
    }
  }
}
