/*
 * Shows one alarm's details inside the host AlarmDetailListActivity: it fetches the alarm record,
 * fills the device, time and type fields, loads the alarm picture and, for face alarms, the
 * matched name-list face image from the device. Loading starts from initView on first inflation or
 * from reloadData when the host switches alarms. getAlarmInfo calls setData and then getAlarmPic,
 * and setData may go on to getFaceData. The host's loading indicator is closed by setData or by
 * getFaceData, which also hand back the previous and next alarm ids. Unread alarms are marked read
 * on the server and an EventBus message reports it, while clicks open the image viewer or remote
 * playback with the loaded alarm's data.
 */
package com.huawei.holosens.main.fragment.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AlarmBean;
import com.huawei.holobase.bean.AlarmInfoBean;
import com.huawei.holobase.bean.AlarmPicBean;
import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.FaceDataBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.consts.AppConsts;
import com.huawei.holobasic.utils.FileUtil;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.bean.BatchUpdateAlarmReq;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.live.playback.ui.JVBaseRemoteLinePlayActivity;
import com.huawei.holosens.main.fragment.home.file.photo.ImageActivity;
import com.huawei.holosens.utils.AlarmTypeUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.dratelor.Jni;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class AlarmDetailFragment extends Fragment implements View.OnClickListener {

  /**
   * Host activity, set only by newInstance; it owns the loading indicator that every fetch path
   * opens and closes.
   */
  private AlarmDetailListActivity mActivity;
  private View mRootView;
  private ImageView mIvDevType, mIvImage, mIvSnap, mIvFace;
  private TextView mTvDevName, mTvTime, mTvAlarmType, mTvSSIM, mTvGroup, mTvGender, mTvName,
      mTvAge;
  /**
   * mImageUrl holds the remote picture URL for unencrypted pictures; while it is empty the picture
   * click falls back to the decrypted local file path stored on mBean.
   */
  private String mAlarmId, mAlarmType, mImageUrl = "";
  /**
   * Last alarm record returned by getAlarmInfo; null until the first success, and the live and
   * playback clicks return early while it is null.
   */
  private AlarmBean mBean;
  /**
   * Id, type and activity are written straight into fields, not into a Bundle, so the fragment
   * must be created through this method to have them.
   */
  public static AlarmDetailFragment newInstance(AlarmDetailListActivity activity, String alarmId,
      String alarmType) {
    AlarmDetailFragment f = new AlarmDetailFragment();
    f.mActivity = activity;
    f.mAlarmId = alarmId;
    f.mAlarmType = alarmType;
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The inflated view is cached in mRootView, so a later onCreateView on the same instance
    // returns that view and initView, with its first fetch, runs only once.
    if (mRootView == null) {
      mRootView = inflater.inflate(R.layout.activity_alarm_detail, null);
      initView();
    }
    return mRootView;
  }

  private void initView(){
    mIvDevType = mRootView.findViewById(R.id.img_alarm_head);
    mTvDevName = mRootView.findViewById(R.id.alarm_device_name);
    mTvTime = mRootView.findViewById(R.id.alarm_time);
    mTvAlarmType = mRootView.findViewById(R.id.alarm_type);
    mIvImage = mRootView.findViewById(R.id.alarm_pic);

    mIvSnap = mRootView.findViewById(R.id.iv_snap_image);
    mIvFace = mRootView.findViewById(R.id.iv_name_list_image);
    mTvSSIM = mRootView.findViewById(R.id.tv_ssim);
    mTvGroup = mRootView.findViewById(R.id.tv_group);
    mTvGender = mRootView.findViewById(R.id.tv_gender);
    mTvName = mRootView.findViewById(R.id.tv_name);
    mTvAge = mRootView.findViewById(R.id.tv_age);

    // Face alarms show the face block (snapshot plus name-list image) and hide the single alarm
    // picture; every other type does the reverse. Only the exact string FACE counts.
    if (TextUtils.equals(mAlarmType, "FACE")) {
      mRootView.findViewById(R.id.layout_face_alarm).setVisibility(View.VISIBLE);
      mIvImage.setVisibility(View.GONE);
    } else {
      mRootView.findViewById(R.id.layout_face_alarm).setVisibility(View.GONE);
      mIvImage.setVisibility(View.VISIBLE);
    }
    mIvImage.setOnClickListener(this);
    mIvSnap.setOnClickListener(this);
    mIvFace.setOnClickListener(this);
    mRootView.findViewById(R.id.playback).setOnClickListener(this);
    mRootView.findViewById(R.id.live).setOnClickListener(this);
    // The fetch starts only with both id and type, since both go into the query string; otherwise
    // the views keep their layout defaults and no indicator is shown.
    if (!TextUtils.isEmpty(mAlarmId) && !TextUtils.isEmpty(mAlarmType)) {
      mActivity.showLoading();
      getAlarmInfo();
    }

  }

  /**
   * Puts the header text and the three images back to their default drawables and clears the face
   * tag and picture URL, so the previous alarm's picture and click targets don't carry over while
   * the new fetch runs.
   */
  private void resetView() {
    mTvDevName.setText("");
    mTvTime.setText("");
    mTvAlarmType.setText("");
    mIvImage.setImageResource(R.mipmap.ic_intelligence_alarm_default);
    mIvSnap.setImageResource(R.mipmap.ic_face_alarm_default);
    mIvFace.setImageResource(R.mipmap.ic_name_list_default);
    mIvFace.setTag(null);
    mImageUrl = "";
  }

  /**
   * Called by the host to show another alarm in the same fragment: it replaces id and type, resets
   * the views, then reruns the fetch chain.
   */
  public void reloadData(String alarmId, String alarmType) {
    mAlarmId = alarmId;
    mAlarmType = alarmType;
    resetView();
    if (!TextUtils.isEmpty(mAlarmId) && !TextUtils.isEmpty(mAlarmType)) {
      mActivity.showLoading();
      getAlarmInfo();
    }
  }

  /**
   * @desc 获取告警详情
   */
  private void getAlarmInfo() {
    // Guards direct callers; the indicator is closed with empty previous and next ids.
    if (TextUtils.isEmpty(mAlarmId)) {
      mActivity.dismissLoading("", "");
      return;
    }
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    String enterpiseId = MySharedPreference.getString("current_enterprirse");
    String userId = MySharedPreference.getString("accountuserid");
    baseRequestParam.putAllHeader(
        HeaderUtil.createHeader(MySharedPreference.getString("token")));
    // The query carries enterprise and user ids from shared preferences plus classification and
    // uuid, concatenated as they are, e.g. type FACE and id abc end in
    // &alarm_classification=FACE&alarm_uuid=abc.
    String url = "/v1/uac/alarms/info" + "?enterprise_id=" + enterpiseId + "&user_id=" + userId
        + "&alarm_classification=" + mAlarmType + "&alarm_uuid=" + mAlarmId;
    AppImpl.getInstance(getActivity()).getAlarmInfo(baseRequestParam, url)
        .subscribe(new Action1<ResponseData<AlarmInfoBean>>() {
          @Override
          public void call(ResponseData<AlarmInfoBean> responseData) {
            // Code 1000 is the success code here and in every response handler in this class. The
            // record is stored in mBean before setData, and getAlarmPic must run after that
            // assignment because its handler writes the thumbnail paths onto mBean.
            if (responseData.getCode() == 1000) {
              mBean = responseData.getData().getAlarm();
              setData(mBean);
              getAlarmPic();
            } else {
              // Other codes close the indicator and show a toast only when ErrorUtil.CheckError
              // returns true.
              if (ErrorUtil.CheckError(responseData.getCode())) {
                mActivity.dismissLoading("", "");
                ToastUtils.show(getActivity(), ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
              }
            }
          }
        });
  }

  private void setData(AlarmBean bean) {
    if (bean == null) {
      mActivity.dismissLoading("", "");
      return;
    }
    // 未读才调用接口
    if (bean.getRead_status() != 1) {
      // The list holds only this alarm; modifyAlarmStatus reads element 0 to name it in the event
      // it posts.
      ArrayList<AlarmBean> alarmBeanList = new ArrayList<>();
      alarmBeanList.add(0, bean);
      modifyAlarmStatus(alarmBeanList);
    }

    // Keeps the first 19 characters of the timestamp and reformats them, e.g.
    // YYYY-MM-DDThh:mm:ss.sssZ becomes YYYY/MM/DD hh:mm:ss; a string shorter than 19 characters
    // throws here.
    String time = bean.getAlarm_time().substring(0, 19).replace("T", " ").replace("-", "/");
    mTvTime.setText(time);
    // NVR devices (type compared in upper case) with a channel name show
    // device-channelId(channelName), e.g. Door, 3 and Lobby give Door-3(Lobby); all others show
    // the device name alone.
    if (TextUtils.equals(bean.getDevice_type().toUpperCase(), "NVR")
        && !TextUtils.isEmpty(bean.getChannel_name())) {
      mTvDevName.setText(
          bean.getDevice_name() + "-" + bean.getChannel_id() + "(" + bean.getChannel_name() + ")");
    } else {
      mTvDevName.setText(bean.getDevice_name());
    }
    mTvAlarmType.setText(AlarmTypeUtil.getAlarmType(getContext(), bean.getAlarm_type()));
    // Face details are filled only for FACE alarms that carry face data, and a non-empty face
    // alarm type replaces the generic type label set just above.
    if(TextUtils.equals(mAlarmType, "FACE") && bean.getFace() != null){
      mTvSSIM.setText(bean.getFace().getSimilarity()+"%");
      mTvGroup.setText(bean.getFace().getOrganization());
      // Any gender value other than exactly male shows the female label.
      mTvGender.setText(TextUtils.equals(bean.getFace().getGender(), "male") ?
          R.string.gender_male : R.string.gender_female);
      mTvName.setText(bean.getFace().getName());
      mTvAge.setText(String.valueOf(bean.getFace().getAge()));
      if(!TextUtils.isEmpty(bean.getFace().getFace_alarm_type())){
        mTvAlarmType.setText(bean.getFace().getFace_alarm_type());
      }
      // With a face id the indicator stays up: getFaceData closes it when the device replies, so
      // the return skips the dismissal below.
      if(!TextUtils.isEmpty(bean.getFace().getFace_id())){
        getFaceData(bean);
        return;
      }
    }
    // Closes the indicator and hands the neighbouring alarm ids to the host.
    mActivity.dismissLoading(bean.getPrev_alarm_uuid(), bean.getNext_alarm_uuid());
  }

  /**
   * @desc 获取告警图片
   */
  private void getAlarmPic() {
    // Requests a download URL with the same query as getAlarmInfo, then shows the picture in the
    // snapshot view for face alarms or in the main picture view otherwise.
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    String enterpiseId = MySharedPreference.getString("current_enterprirse");
    String userId = MySharedPreference.getString("accountuserid");
    baseRequestParam.putAllHeader(
        HeaderUtil.createHeader(MySharedPreference.getString("token")));
    String url = "/v1/uac/alarms/pic-download-url" + "?enterprise_id=" + enterpiseId + "&user_id=" + userId
        + "&alarm_classification=" + mAlarmType + "&alarm_uuid=" + mAlarmId;
    AppImpl.getInstance(getActivity()).getAlarmPic(baseRequestParam, url)
        .subscribe(new Action1<ResponseData<AlarmPicBean>>() {
          @Override
          public void call(ResponseData<AlarmPicBean> responseData) {
            if (responseData.getCode() == 1000) {
              try {
                String basePath = AppConsts.ALARM_IMG_PATH_DETAIL;
                // Keeps the last path segment before the query string, e.g.
                // ".../a/b/x.jav?sig=..." gives "x.jav". A URL without "?" is taken whole.
                String tmpValue = responseData.getData().getUrl().split("\\?")[0];
                tmpValue = tmpValue.substring(tmpValue.lastIndexOf("/") + 1);
                if(tmpValue.endsWith(".jav")) { // 加密文件
                  // The encrypted download goes to basePath plus the file name and the decrypted
                  // copy to the same name with .jpeg, e.g. x.jav gives basePath/x.jav and
                  // basePath/x.jpeg; both paths are kept on mBean so onClick can open the local
                  // file.
                  mBean.setThumbnailFilePathE(basePath + tmpValue);
                  mBean.setThumbnailFilePath(basePath + tmpValue.replace(".jav", ".jpeg"));
                  // A decrypted copy left by an earlier visit is shown without downloading; memory
                  // and disk caching are off so Glide always rereads the file.
                  if(new File(mBean.getThumbnailFilePath()).exists()){
                    Glide.with(getContext())
                            .load(new File(mBean.getThumbnailFilePath()))
                            .skipMemoryCache(true) // 不使用内存缓存
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(TextUtils.equals(mAlarmType, "FACE") ? mIvSnap : mIvImage);
                    return;
                  }
                  // Downloads into the encrypted path; on success an empty jpeg is created, filled
                  // by Jni.decodeJavToJpeg using the alarm's key and iv, and the encrypted file
                  // deleted. A failed decode deletes the jpeg so the exists check above will not
                  // later take it for a finished copy.
                  AppImpl.getInstance(getContext()).downFile(mBean.getThumbnailFilePathE(), responseData.getData().getUrl())
                          .subscribe(isSuccess -> {
                            if (isSuccess) {
                              String encryptFilePath =
                                      mBean.getThumbnailFilePathE();
                              String targetFilePath = mBean.getThumbnailFilePath();
                              File file = new File(targetFilePath);
                              // Creates the jpeg's parent folder first, because createNewFile
                              // throws an IOException when the folder is missing.
                              FileUtil.createDirectory(mBean.getThumbnailFilePath().substring(0, mBean.getThumbnailFilePath().lastIndexOf(File.separator)));
                              // If the jpeg already exists at this point nothing is decoded or
                              // shown.
                              if (!file.exists()) {
                                try {
                                  boolean createSuccess = file.createNewFile();
                                  if (createSuccess) {
                                    boolean encryptSuccess = Jni.decodeJavToJpeg(encryptFilePath,
                                            targetFilePath, mBean.getEncrypt_key(),
                                            mBean.getEncrypt_iv());
                                    if(encryptSuccess) {
                                      // 删除原加密文件
                                      FileUtil.deleteFile(encryptFilePath);
                                      mBean.setThumbnailFilePath(targetFilePath);
                                      // 加载解密后的图片文件
                                      Glide.with(getContext()).load(new File(targetFilePath))
                                              .skipMemoryCache(true)
                                              .diskCacheStrategy(DiskCacheStrategy.NONE)
                                              .into(TextUtils.equals(mAlarmType, "FACE") ? mIvSnap : mIvImage);
                                    } else {
                                      FileUtil.deleteFile(targetFilePath);
                                    }
                                  }
                                } catch (IOException e) {
                                  e.printStackTrace();
                                }
                              }
                            }
                          });
                } else {
                  // Unencrypted pictures load straight from the URL, which is kept for the viewer
                  // opened by onClick.
                  mImageUrl = responseData.getData().getUrl();
                  Glide.with(getContext()).load(responseData.getData().getUrl())
                          .placeholder(R.mipmap.ic_intelligence_alarm_default).error(R.mipmap.ic_intelligence_alarm_default)
                          .fitCenter().into(TextUtils.equals(mAlarmType, "FACE") ? mIvSnap : mIvImage);
                }
              }catch (Exception e){
                // Any failure while splitting the URL or starting a load ends here and the default
                // image stays in place.
                e.printStackTrace();
              }
            } else {
              if (ErrorUtil.CheckError(responseData.getCode())) {
                ToastUtils.show(getActivity(), ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
              }
            }
          }
        });
  }

  /**
   * Sends a faceDatabase_read command to the alarm's device and channel for the matched face id
   * and shows the returned picture in mIvFace, keeping the record's base64 JPEG as the view's tag
   * for onClick. The indicator is closed once the reply arrives, whatever its code.
   */
  private void getFaceData(AlarmBean bean){
    // Holds the current enterprise id, passed as the first target argument of devSendCmd.
    String microDevId = MySharedPreference.getString("current_enterprirse");

    JSONObject object = new JSONObject();
    try {
      // The face id is sent as a one-element array under face_ids.
      object.put("face_ids",new String[]{
          bean.getFace().getFace_id()
      });
    }catch (JSONException e){
      e.printStackTrace();
    }
    BaseRequestParam faceListPageCmdParam = new BaseRequestParam();
    Map<String, Object> faceListPageCmdParamMap = new LinkedHashMap<>();
    faceListPageCmdParamMap.put("method", "faceDatabase_read");
    faceListPageCmdParamMap.put("param", object);

    faceListPageCmdParam.putAll(faceListPageCmdParamMap);
    faceListPageCmdParam.putAllHeader(
        HeaderUtil.createHeader(MySharedPreference.getString("token")));
    AppImpl.getInstance(getActivity()).devSendCmd(faceListPageCmdParam,
        microDevId, bean.getDevice_id(), String.valueOf(bean.getChannel_id()), "set_info").subscribe(
        new Action1<ResponseData<CmdResout<Object>>>() {
          @Override public void call(ResponseData<CmdResout<Object>> objectResponseData) {
            if (objectResponseData.getCode() == 1000) {
              if(objectResponseData.getData()  != null) {
                Gson gson  =new Gson();
                // The result arrives as an untyped object, so it is serialised back to JSON with
                // Gson and parsed again into FaceDataBean.
                FaceDataBean faceDataBean = gson.fromJson(gson.toJson(objectResponseData.getData().getResult()), FaceDataBean.class);
                if(faceDataBean != null && faceDataBean.getFaces() != null && faceDataBean.getFaces().size() > 0) {
                  // Only the first returned face is used.
                  byte[] bytes = Base64.decode(faceDataBean.getFaces().get(0).getJpg(), Base64.DEFAULT);
                  for (int i = 0; i < bytes.length; ++i) {
                    if (bytes[i] < 0) {// 调整异常数据
                      bytes[i] += 256;
                    }
                  }
                  // decodeByteArray returns null for data it cannot decode, which leaves mIvFace
                  // without an image.
                  Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                  mIvFace.setImageBitmap(bitmap);
                  mIvFace.setTag(faceDataBean.getFaces().get(0).getJpg());
                }
              }
            } else {
              // Failure codes show no toast here; the CheckError result is not used.
              ErrorUtil.CheckError(objectResponseData.getCode());
            }
            mActivity.dismissLoading(bean.getPrev_alarm_uuid(), bean.getNext_alarm_uuid());
          }
        });
  }

  @SingleClick
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.alarm_pic:
      case R.id.iv_snap_image:
        // A remote URL is opened first; failing that, the decrypted local path on mBean; with
        // neither, the tap does nothing. The default image id passed depends on the tapped view:
        // the face default for the snapshot, the alarm default for the main picture.
        if (!TextUtils.isEmpty(mImageUrl)) {
          ArrayList<String> urls = new ArrayList<>();
          urls.add(mImageUrl);
          Intent intent = new Intent(getContext(), ImageActivity.class);
          intent.putStringArrayListExtra("urls", urls);
          if (v.getId() == R.id.iv_snap_image) {
            intent.putExtra("defaultImageId", R.mipmap.ic_face_alarm_default);
          } else {
            intent.putExtra("defaultImageId", R.mipmap.ic_intelligence_alarm_default);
          }
          startActivity(intent);
        }else{
          if(mBean != null) {
            if (!TextUtils.isEmpty(mBean.getThumbnailFilePath())) {
              ArrayList<String> urls = new ArrayList<>();
              urls.add(mBean.getThumbnailFilePath());
              Intent intent = new Intent(getContext(), ImageActivity.class);
              intent.putStringArrayListExtra("urls", urls);
              if (v.getId() == R.id.iv_snap_image) {
                intent.putExtra("defaultImageId", R.mipmap.ic_face_alarm_default);
              } else {
                intent.putExtra("defaultImageId", R.mipmap.ic_intelligence_alarm_default);
              }
              startActivity(intent);
            }
          }
        }
        break;
      case R.id.iv_name_list_image:
        // The tag is set only after a face record arrives and resetView clears it; the viewer
        // receives the person's name as its single list entry and the base64 data as jpgData.
        if(v.getTag() != null) {
          ArrayList<String> urls = new ArrayList<>();
          urls.add(mTvName.getText().toString());
          Intent intent = new Intent(getContext(), ImageActivity.class);
          intent.putStringArrayListExtra("urls", urls);
          intent.putExtra("jpgData", (String) v.getTag());
          intent.putExtra("defaultImageId", R.mipmap.ic_name_list_default);
          startActivity(intent);
        }
        break;
      case R.id.live:
        if (mBean == null) {
          return;
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("device_id", mBean.getDevice_id());
        paramMap.put("channel_id", mBean.getChannel_id());
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(
            HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getChannelInfo(baseRequestParam)
            .subscribe(new Action1<ResponseData<ChannelInfo>>() {
              @Override
              public void call(ResponseData<ChannelInfo> channelInfoResponseData) {
              }
            });
        break;
      case R.id.playback:
        if (mBean == null) {
          return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), JVBaseRemoteLinePlayActivity.class);
        intent.putExtra("device_id", mBean.getDevice_id());
        intent.putExtra("channel_id", mBean.getChannel_id());
        intent.putExtra("nick_name", mBean.getChannel_name());
        // Each playback launch uses the stored playback_index as its window index and stores index
        // plus one, so successive launches get 0, 1, 2 and so on.
        int index = MySharedPreference.getInt("playback_index", 0);
        intent.putExtra("window_index", index);
        MySharedPreference.putInt("playback_index", index+1);
        // The alarm time is passed as its raw first 19 characters, without the reformatting
        // setData applies for display.
        intent.putExtra("alarm_time", mBean.getAlarm_time().substring(0,19));
        startActivity(intent);
        break;
    }
  }

  /**
   * Marks the given alarms READ in one batch request, sending the fastjson serialisation of
   * BatchUpdateAlarmReq under put_params_key. On success it posts a MsgEvent with tag 12 whose
   * attachment holds updateItem true and the first alarm's uuid; failures show a toast when
   * CheckError allows.
   */
  private void modifyAlarmStatus(ArrayList<AlarmBean> alarmBeanList) {
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    Map<String, Object> paramsMap = new LinkedHashMap<>();
    ArrayList<String> alarmIds = new ArrayList<>();
    for (AlarmBean bean : alarmBeanList) {
      alarmIds.add(bean.getAlarm_uuid());
    }
    String enterpiseId = MySharedPreference.getString("current_enterprirse");
    String userId = MySharedPreference.getString("accountuserid");
    BatchUpdateAlarmReq batchUpdateAlarmReq = new BatchUpdateAlarmReq();
    batchUpdateAlarmReq.setEnterprise_id(enterpiseId);
    batchUpdateAlarmReq.setUser_id(userId);
    batchUpdateAlarmReq.setAlarm_classification(mAlarmType);
    batchUpdateAlarmReq.setRead_state("READ");
    batchUpdateAlarmReq.setAlarm_uuid_list(alarmIds);
    paramsMap.put("put_params_key", JSONObject.toJSON(batchUpdateAlarmReq).toString());
    baseRequestParam.putAll(paramsMap);
    baseRequestParam.putAllHeader(
        HeaderUtil.createHeader(MySharedPreference.getString("token")));
    AppImpl.getInstance(mActivity)
        .modifyAlarmStatus(baseRequestParam, "/v1/uac/alarms/batch-update")
        .subscribe(new Action1<ResponseData<bean>>() {
          @Override
          public void call(ResponseData<bean> modifyAlarmResp) {
            if (modifyAlarmResp.getCode() == 1000) {
              MsgEvent event = new MsgEvent();
              event.setMsgTag(12);
              JSONObject remoteObject = new JSONObject();
              try {
                remoteObject.put("updateItem", true);
                // Reads index 0, so the list must not be empty; setData always passes exactly one
                // alarm.
                remoteObject.put("alarm_id", alarmBeanList.get(0).getAlarm_uuid());
              } catch (JSONException e) {
                e.printStackTrace();
              }
              event.setAttachment(remoteObject.toString());
              EventBus.getDefault().post(event);
            } else {
              if (ErrorUtil.CheckError(modifyAlarmResp.getCode())) {
                ToastUtils.show(mActivity,
                    ErrorUtil.getInstance().getErrorValue(modifyAlarmResp.getCode()));
              }
            }
          }
        });
  }


}
