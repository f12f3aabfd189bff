/*
 * Shows a spatial heat map as a colored bitmap laid over a camera snapshot, both fetched through
 * the shared view model. refreshData reads the device/channel pair saved in local storage and
 * looks the channel up in the database. If it is found, refreshData fires the snapshot and
 * heat-map requests one after the other. Two LiveData observers registered in initView receive the
 * replies, check the response and device error codes, turn the untyped result into a model through
 * a Gson round trip, and draw it. Only the snapshot path dismisses loading and switches between
 * the empty view and the image container; the heat-map path only replaces the overlay image.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.heatmap.data.model.CMDHeatMapParam;
import com.huawei.holosens.ui.devices.heatmap.data.model.CMDHeatMapRes;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgRes;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.HeatMapUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Holds the two stacked image views and the last parsed heat-map and snapshot replies; channelType
 * is passed unchanged to the base fragment.
 */
public class SpaceHeatMapContentFragment extends BaseHeatMapContentFragment {
  public SpaceHeatMapContentFragment(int channelType) {
    super(channelType);
  }

  private ImageView mIvHeatImgBg;
  private ImageView mIvHeatImg;
  private FrameLayout mFlImgContainer;
  private RelativeLayout mRlEmpty;
  /**
   * Last parsed heat-map reply, replaced on each successful response and read by showHeatMap right
   * after assignment.
   */
  private CMDHeatMapRes mHeatMapData;
  private CMDHeatMapBgRes mSnapPicData;

  @Override
  public int layoutId() {
    return R.layout.fragment_space_heat_map_content;
  }

  @Override
  public void initView(View rootView) {
    mIvHeatImgBg = rootView.findViewById(R.id.iv_heat_img_bg);
    mIvHeatImg = rootView.findViewById(R.id.iv_heat_img);
    mFlImgContainer = rootView.findViewById(R.id.fl_image_container);
    mRlEmpty = rootView.findViewById(R.id.rl_empty);

    // Sizing needs the image views found above, since getLayoutParams would otherwise be called on
    // null fields.
    setImageWH();
    super.initView(rootView);

    // Observers use this fragment as lifecycle owner, so replies are delivered only while it is
    // active.
    observeData();
  }

  private void observeData() {
    // 观察热力图
    mViewModel
        .getSpaceHeatMap()
        .observe(
            this,
            new Observer<ResponseData<CmdResult<Object>>>() {
              @Override
              public void onChanged(ResponseData<CmdResult<Object>> responseData) {
                // Only code 1000 is parsed; any other code goes to the error branch at the end.
                if (responseData.getCode() == 1000) {
                  // A missing payload, or one without an error object, counts as failure: the
                  // payload's own code is shown when DevErrorUtil knows it, otherwise a generic
                  // not-obtained message.
                  if (responseData.getData() == null
                      || responseData.getData().getError() == null) {
                    // 设备返回值错误
                    if (responseData.getData() != null
                        && DevErrorUtil.INSTANCE.checkError(responseData.getData().getCode())) {
                      ToastUtils.show(
                          mActivity,
                          DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getCode()));
                    } else {
                      ToastUtils.show(mActivity, R.string.heat_data_not_obtained);
                    }
                    return;
                  }

                  int errorCode = responseData.getData().getError().getErrorCode();
                  // A non-zero errorCode in the error object aborts; only zero falls through to
                  // parsing.
                  if (errorCode != 0) {
                    // 设备返回的错误码
                    if (DevErrorUtil.INSTANCE.checkError(errorCode)) {
                      ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(errorCode));
                    } else {
                      ToastUtils.show(mActivity, R.string.heat_data_not_obtained);
                    }
                    return;
                  }

                  if (responseData.getData().getResult() == null) {
                    ToastUtils.show(mActivity, R.string.heat_data_not_obtained);
                    return;
                  }
                  // The result arrives typed as Object, so it is serialized back to JSON and
                  // re-read as CMDHeatMapRes to get typed fields.
                  Gson gson = new Gson();
                  String strData = gson.toJson(responseData.getData().getResult());
                  mHeatMapData = gson.fromJson(strData, CMDHeatMapRes.class);
                  showHeatMap();
                } else {
                  // Codes ErrorUtil does not recognise get a generic unknown-error toast; a
                  // recognised 22001 is silently ignored.
                  if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                    // 错误码22001不提示
                    if (responseData.getCode() == 22001) {
                      return;
                    }
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                  } else {
                    ToastUtils.show(mActivity, R.string.unknown_error);
                  }
                }
              }
            });

    // 观察快照图
    mViewModel
        .getSnapPic()
        .observe(
            this,
            new Observer<ResponseData<CmdResult<Object>>>() {
              @Override
              public void onChanged(ResponseData<CmdResult<Object>> responseData) {
                // Loading is dismissed here, so the snapshot reply, not the heat-map reply, ends
                // the loading state started in refreshData.
                dismissLoading();

                // The empty view is shown first and only showSnapPic switches back, so every early
                // return below leaves the empty view visible.
                mFlImgContainer.setVisibility(View.GONE);
                mRlEmpty.setVisibility(View.VISIBLE);

                if (responseData.getCode() == 1000) {
                  if (responseData.getData() == null) {
                    ToastUtils.show(mContext, R.string.snap_pic_data_empty);
                    return;
                  }
                  // Unlike the heat-map path, no error object is inspected; a payload code known
                  // to DevErrorUtil aborts with its message.
                  if (DevErrorUtil.INSTANCE.checkError(responseData.getData().getCode())) {
                    ToastUtils.show(
                        mActivity,
                        DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getCode()));
                    return;
                  }

                  if (responseData.getData().getResult() == null) {
                    ToastUtils.show(mContext, R.string.snap_pic_data_empty);
                    return;
                  }
                  Gson gson = new Gson();
                  String strData = gson.toJson(responseData.getData().getResult());
                  mSnapPicData = gson.fromJson(strData, CMDHeatMapBgRes.class);
                  showSnapPic();
                } else if (responseData.getCode() != 22001) {
                  // 错误码22001不提示
                  ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                }
              }
            });
  }

  @Override
  public void refreshData() {
    // 获取历史选择设备
    String device = LocalStore.INSTANCE.getString("heat_map_device");
    // The saved value is split on "/": "dev1/3" gives device dev1 and channel 3, while a value
    // with no slash keeps the previous history ids.
    if (!TextUtils.isEmpty(device)) {
      String[] ids = device.split("/");
      if (ids.length > 1) {
        mHistoryDeviceId = ids[0];
        mHistoryChannelId = ids[1];
      }
    }
    // 检测并获取标准设备和通道信息
    mChannelDao = AppDatabase.getInstance().getChannelDao();
    // The channel lookup gates the requests; with no matching channel nothing is requested and the
    // views keep their current state.
    mChannel = mChannelDao.loadByDeviceAndChannelId(mHistoryDeviceId, mHistoryChannelId);
    if (mChannel != null) {
      // The container is shown before any reply; the snapshot observer resets it to the empty view
      // unless a picture is decoded.
      loading(false);
      mRlEmpty.setVisibility(View.GONE);
      mFlImgContainer.setVisibility(View.VISIBLE);
      // 获取图像和热力图
      getSnapPic();
      getSpaceHeatMap();
    }
  }

  // 获取快照数据
  private void getSnapPic() {
    // Clearing first keeps the previous picture from staying on screen while the new one is
    // requested.
    mIvHeatImgBg.setImageBitmap(null);
    mViewModel.requestSnapPic(mDeviceId, mChannelId);
  }

  // 获取热力图数据
  private void getSpaceHeatMap() {
    mIvHeatImg.setImageBitmap(null);
    // 构造请求体
    CMDHeatMapParam cmdHeatMapParam = new CMDHeatMapParam();
    // Integer.parseInt throws NumberFormatException if mChannelId is not a decimal number, and
    // then no request is sent.
    cmdHeatMapParam.setChannelId(Integer.parseInt(mChannelId));
    // The base-class table maps the date dimension to the request type; a key missing from it
    // yields null.
    cmdHeatMapParam.setType(mHeatMapDimensionMap.get(mDateDimension));
    cmdHeatMapParam.setStartTime(mStartTime);

    BaseRequestParam baseRequestParam = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    // The param object is converted to a JSON tree so it nests as an object, not a string;
    // LinkedHashMap keeps method before param.
    params.put("method", "heatmap_space");
    params.put("param", new Gson().toJsonTree(cmdHeatMapParam));
    baseRequestParam.putAll(params);
    HashMap<String, Object> headers =
            HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
    baseRequestParam.putAllHeader(headers);

    mViewModel.requestSpaceHeatMap(baseRequestParam, mDeviceId, mChannelId);
  }

  // 重置控件宽高，按16:9显示
  private void setImageWH() {
    ViewGroup.LayoutParams layoutParams = mIvHeatImgBg.getLayoutParams();
    int parentW = ScreenUtils.getScreenWidth();
    layoutParams.width = parentW;
    // Integer math truncates: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 pixels.
    layoutParams.height = parentW * 9 / 16;
    mIvHeatImgBg.setLayoutParams(layoutParams);

    // The overlay gets the same size so the heat map covers exactly the area of the snapshot
    // beneath it.
    layoutParams = mIvHeatImg.getLayoutParams();
    layoutParams.width = parentW;
    layoutParams.height = parentW * 9 / 16;
    mIvHeatImg.setLayoutParams(layoutParams);
  }

  // 显示快照图
  private void showSnapPic() {
    // Empty snapshot data returns early, leaving the empty view that the observer just showed.
    if (TextUtils.isEmpty(mSnapPicData.getData())) return;

    byte[] imageBytes = Base64.decode(mSnapPicData.getData(), Base64.DEFAULT);
    // decodeByteArray returns null for bytes that are not an image, which clears the background
    // but still reveals the container below.
    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    mIvHeatImgBg.setImageBitmap(bitmap);

    mFlImgContainer.setVisibility(View.VISIBLE);
    mRlEmpty.setVisibility(View.GONE);
  }

  // 显示热力图
  private void showHeatMap() {
    // 无数据显示
    if (TextUtils.isEmpty(mHeatMapData.getRawBase64())) {
      ToastUtils.show(mContext, R.string.heat_data_not_obtained);
      return;
    }

    // Raw heat values are decoded and passed with the reply's width and height to HeatMapUtils,
    // which builds the colored bitmap.
    byte[] byteData = Base64.decode(mHeatMapData.getRawBase64(), Base64.DEFAULT);
    if (byteData == null) {
      ToastUtils.show(mContext, R.string.heat_data_not_obtained);
      return;
    }

    Bitmap colorBitmap =
            HeatMapUtils.createBitmap(byteData, mHeatMapData.getWidth(), mHeatMapData.getHeight());
    if (colorBitmap == null) {
      ToastUtils.show(mContext, R.string.heat_data_not_obtained);
      return;
    }

    mIvHeatImg.setImageBitmap(colorBitmap);
    // The flag is set only here, after a bitmap was actually produced.
    mHasHeatMapImage = true;
    mIvHeatImgBg.setVisibility(View.VISIBLE);
  }
}
