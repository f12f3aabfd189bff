/*
 * Loads and saves perimeter alarm settings for a device task (left items, removed items, electric
 * bicycles) and publishes each result through its own LiveData. Each of the six request methods
 * checks AppUtils.isPersonalVersion() and takes one of two repository calls. The personal path
 * delivers a ResponseData<PerimeterConfigBean> into the matching "Personal" field. The other path
 * delivers a ResponseData<CmdResult<Object>> into its counterpart, so a screen must observe the
 * field that fits the running variant. Saving goes through putPerimeterConfigs, or through
 * setConfig and queryCommonAlarmPara, which call ApiForTemplate.INS directly.
 */
package com.huawei.holosens.ui.devices.smarttask.perimeter;

import com.huawei.holosens.ui.devices.smarttask.data.model.perimeter.CommonAlarmPara;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.api.ApiForTemplate;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.PerimeterConfigRepository;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterType;
import com.huawei.holosens.ui.widget.ResponseErrorFilter;
import com.huawei.holosens.utils.AppUtils;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class PerimeterConfigViewModel extends BaseViewModel {
  /**
   * Filled only by the personal-version branch of the request methods; the CmdResult fields
   * declared further down receive the other branch.
   */
  private MutableLiveData<ResponseData<PerimeterConfigBean>> mIsItemLeftOpenPersonal =
      new MutableLiveData<>();
  private MutableLiveData<ResponseData<PerimeterConfigBean>> mIsItemRemoveOpenPersonal =
      new MutableLiveData<>();
  private MutableLiveData<ResponseData<PerimeterConfigBean>> mIsEleBicycleOpenPersonal =
      new MutableLiveData<>();

  /**
   * Filled only when AppUtils.isPersonalVersion() is false; the personal counterparts above stay
   * untouched in that case.
   */
  private MutableLiveData<ResponseData<CmdResult<Object>>> mIsItemLeftOpen =
      new MutableLiveData<>();
  private MutableLiveData<ResponseData<CmdResult<Object>>> mIsItemRemoveOpen =
      new MutableLiveData<>();
  private MutableLiveData<ResponseData<CmdResult<Object>>> mIsEleBicycleOpen =
      new MutableLiveData<>();

  /**
   * The "Is…Open" and "…Config" pairs receive results of identical repository calls, so one screen
   * can observe an on/off state and a full configuration separately.
   */
  private MutableLiveData<ResponseData<PerimeterConfigBean>> mItemLeftConfigsPersonal =
      new MutableLiveData<>();
  private MutableLiveData<ResponseData<PerimeterConfigBean>> mItemRemoveConfigPersonal =
      new MutableLiveData<>();
  private MutableLiveData<ResponseData<PerimeterConfigBean>> mEleBicyclePersonal =
      new MutableLiveData<>();

  private MutableLiveData<ResponseData<CmdResult<Object>>> mItemLeftConfigs =
      new MutableLiveData<>();
  private MutableLiveData<ResponseData<CmdResult<Object>>> mItemRemoveConfig =
      new MutableLiveData<>();
  private MutableLiveData<ResponseData<CmdResult<Object>>> mEleBicycle = new MutableLiveData<>();
  /**
   * Receives every result of putPerimeterConfigs, whether or not the caller subscribes to the
   * returned observable.
   */
  private MutableLiveData<ResponseData<PutConfigResponse>> putConfigs = new MutableLiveData<>();

  /**
   * Every fetch and put in this class goes through this repository; the no-argument constructor
   * uses the shared PerimeterConfigRepository.INSTANCE.
   */
  private PerimeterConfigRepository mRepo;

  public PerimeterConfigViewModel(PerimeterConfigRepository repo) {
    mRepo = repo;
  }

  public PerimeterConfigViewModel() {
    this(PerimeterConfigRepository.INSTANCE);
  }

  /**
   * Unlike putConfigs() and the getters near the end, these getters expose the MutableLiveData
   * itself, so observers could also write into it.
   */
  public MutableLiveData<ResponseData<CmdResult<Object>>> getEleBicycle() {
    return mEleBicycle;
  }

  public MutableLiveData<ResponseData<PerimeterConfigBean>> getEleBicyclePersonal() {
    return mEleBicyclePersonal;
  }

  public MutableLiveData<ResponseData<CmdResult<Object>>> getIsEleBicycleOpen() {
    return mIsEleBicycleOpen;
  }

  public MutableLiveData<ResponseData<PerimeterConfigBean>> getIsEleBicycleOpenPersonal() {
    return mIsEleBicycleOpenPersonal;
  }

  public MutableLiveData<ResponseData<CmdResult<Object>>> getIsItemLeftOpen() {
    return mIsItemLeftOpen;
  }

  public MutableLiveData<ResponseData<PerimeterConfigBean>> getIsItemLeftOpenPersonal() {
    return mIsItemLeftOpenPersonal;
  }

  public MutableLiveData<ResponseData<CmdResult<Object>>> getIsItemRemoveOpen() {
    return mIsItemRemoveOpen;
  }

  public MutableLiveData<ResponseData<PerimeterConfigBean>> getIsItemRemoveOpenPersonal() {
    return mIsItemRemoveOpenPersonal;
  }

  public MutableLiveData<ResponseData<CmdResult<Object>>> getItemLeftConfigs() {
    return mItemLeftConfigs;
  }

  public MutableLiveData<ResponseData<PerimeterConfigBean>> getItemLeftConfigsPersonal() {
    return mItemLeftConfigsPersonal;
  }

  public MutableLiveData<ResponseData<CmdResult<Object>>> getItemRemoveConfig() {
    return mItemRemoveConfig;
  }

  public MutableLiveData<ResponseData<PerimeterConfigBean>> getItemRemoveConfigPersonal() {
    return mItemRemoveConfigPersonal;
  }

  public LiveData<ResponseData<PutConfigResponse>> putConfigs() {
    return putConfigs;
  }

  /**
   * Filters the response through ResponseErrorFilter, which gets the showError flag. cache() makes
   * the subscription below and any subscription by the caller share one upstream run, so the put
   * request goes out once and later subscribers get the same result replayed.
   */
  public Observable<ResponseData<PutConfigResponse>> putPerimeterConfigs(
      PerimeterType perimeterType, BaseRequestParam params, String ability, boolean showError) {
    Observable<ResponseData<PutConfigResponse>> observable =
        mRepo
            .putPerimeterConfigs(perimeterType, params, ability)
            .compose(new ResponseErrorFilter<>(showError))
            .cache();
    // Subscribes at once so the request starts and putConfigs updates even if the caller ignores
    // the returned observable. setValue is only allowed on the Android main thread, so the
    // emission has to arrive there.
    observable.subscribe(
        new Action1<ResponseData<PutConfigResponse>>() {
          @Override
          public void call(ResponseData<PutConfigResponse> data) {
            putConfigs.setValue(data);
          }
        });
    return observable;
  }

  /**
   * Both branches send the same four arguments; they differ only in the repository method used and
   * in the result type, so only one of mEleBicyclePersonal and mEleBicycle is updated per call.
   */
  public void requestEleBicycleConfig(
      PerimeterType perimeterType, String ability, String deviceCode, String taskId) {
    if (AppUtils.isPersonalVersion()) {
      mRepo.requestPerimeterConfigs(perimeterType, ability, deviceCode, taskId)
          .subscribe(
              new Action1<ResponseData<PerimeterConfigBean>>() {
                @Override
                public void call(ResponseData<PerimeterConfigBean> data) {
                  mEleBicyclePersonal.setValue(data);
                }
              });
    } else {
      mRepo.requestPerimeterConfigs2(perimeterType, ability, deviceCode, taskId)
          .subscribe(
              new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> data) {
                  mEleBicycle.setValue(data);
                }
              });
    }
  }

  /**
   * Makes exactly the same repository call as requestEleBicycleConfig, but stores the result in
   * the "open" fields so observers of the switch state and of the full configuration stay apart.
   */
  public void requestIsEleBicycleOpen(
      PerimeterType perimeterType, String ability, String deviceCode, String taskId) {
    if (AppUtils.isPersonalVersion()) {
      mRepo.requestPerimeterConfigs(perimeterType, ability, deviceCode, taskId)
          .subscribe(
              new Action1<ResponseData<PerimeterConfigBean>>() {
                @Override
                public void call(ResponseData<PerimeterConfigBean> data) {
                  mIsEleBicycleOpenPersonal.setValue(data);
                }
              });
    } else {
      mRepo.requestPerimeterConfigs2(perimeterType, ability, deviceCode, taskId)
          .subscribe(
              new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> data) {
                  mIsEleBicycleOpen.setValue(data);
                }
              });
    }
  }

  /**
   * For the left-item type, this fills mIsItemLeftOpenPersonal or mIsItemLeftOpen depending on the
   * variant, with the same call as requestItemLeftConfig.
   */
  public void requestIsItemLeftOpen(
      PerimeterType perimeterType, String ability, String deviceCode, String taskId) {
    if (AppUtils.isPersonalVersion()) {
      mRepo.requestPerimeterConfigs(perimeterType, ability, deviceCode, taskId)
          .subscribe(
              new Action1<ResponseData<PerimeterConfigBean>>() {
                @Override
                public void call(ResponseData<PerimeterConfigBean> data) {
                  mIsItemLeftOpenPersonal.setValue(data);
                }
              });
    } else {
      mRepo.requestPerimeterConfigs2(perimeterType, ability, deviceCode, taskId)
          .subscribe(
              new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> data) {
                  mIsItemLeftOpen.setValue(data);
                }
              });
    }
  }

  /**
   * For the removed-item type, this fills mIsItemRemoveOpenPersonal or mIsItemRemoveOpen depending
   * on the variant, with the same call as requestItemRemoveConfig.
   */
  public void requestIsItemRemoveOpen(
      PerimeterType perimeterType, String ability, String deviceCode, String taskId) {
    if (AppUtils.isPersonalVersion()) {
      mRepo.requestPerimeterConfigs(perimeterType, ability, deviceCode, taskId)
          .subscribe(
              new Action1<ResponseData<PerimeterConfigBean>>() {
                @Override
                public void call(ResponseData<PerimeterConfigBean> data) {
                  mIsItemRemoveOpenPersonal.setValue(data);
                }
              });
    } else {
      mRepo.requestPerimeterConfigs2(perimeterType, ability, deviceCode, taskId)
          .subscribe(
              new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> data) {
                  mIsItemRemoveOpen.setValue(data);
                }
              });
    }
  }

  /**
   * Fetches the left-item configuration into mItemLeftConfigsPersonal or mItemLeftConfigs; each
   * call only overwrites the latest value, so a slower earlier response can replace a newer one.
   */
  public void requestItemLeftConfig(
      PerimeterType perimeterType, String ability, String deviceCode, String taskId) {
    if (AppUtils.isPersonalVersion()) {
      mRepo.requestPerimeterConfigs(perimeterType, ability, deviceCode, taskId)
          .subscribe(
              new Action1<ResponseData<PerimeterConfigBean>>() {
                @Override
                public void call(ResponseData<PerimeterConfigBean> data) {
                  mItemLeftConfigsPersonal.setValue(data);
                }
              });
    } else {
      mRepo.requestPerimeterConfigs2(perimeterType, ability, deviceCode, taskId)
          .subscribe(
              new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> data) {
                  mItemLeftConfigs.setValue(data);
                }
              });
    }
  }

  /**
   * Fetches the removed-item configuration into mItemRemoveConfigPersonal or mItemRemoveConfig,
   * using the same branching on AppUtils.isPersonalVersion() as the other request methods.
   */
  public void requestItemRemoveConfig(
      PerimeterType perimeterType, String ability, String deviceCode, String taskId) {
    if (AppUtils.isPersonalVersion()) {
      mRepo.requestPerimeterConfigs(perimeterType, ability, deviceCode, taskId)
          .subscribe(
              new Action1<ResponseData<PerimeterConfigBean>>() {
                @Override
                public void call(ResponseData<PerimeterConfigBean> data) {
                  mItemRemoveConfigPersonal.setValue(data);
                }
              });
    } else {
      mRepo.requestPerimeterConfigs2(perimeterType, ability, deviceCode, taskId)
          .subscribe(
              new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> data) {
                  mItemRemoveConfig.setValue(data);
                }
              });
    }
  }

  /**
   * Holds the latest outcome of setConfig; each save replaces the previous value.
   */
  private final MutableLiveData<ResponseData<Object>> saveResult = new MutableLiveData<>();

  public LiveData<ResponseData<Object>> getSaveResult() {
    return saveResult;
  }

  /**
   * Replaces the areas of a perimeter alarm type: the device's areas are deleted, then each
   * parameter list (one per area) is posted in turn.
   */
  @SafeVarargs
  public final void setConfig(String deviceId, String channelId, int alarmType, List<Map<String, Object>>... params) {
    // The varargs array goes to ApiForTemplate as it is, one list per area. postValue is used
    // instead of setValue, so the API may emit on any thread, and rapid emissions may merge into
    // the last one.
    ApiForTemplate.INS.setCommonAlarmParaAndAreas(deviceId, channelId, alarmType, params)
        .subscribe(saveResult::postValue);
  }

  /**
   * Holds the latest result of queryCommonAlarmPara, exposed read-only through
   * getCommonAlarmParaData.
   */
  private final MutableLiveData<ResponseData<CommonAlarmPara>> commonAlarmParaData = new MutableLiveData<>();

  public LiveData<ResponseData<CommonAlarmPara>> getCommonAlarmParaData() {
    return commonAlarmParaData;
  }

  /** Reads the common parameters and areas of a perimeter alarm type (9: parking). */
  public void queryCommonAlarmPara(String deviceId, String channelId, int alarmType) {
    // Like setConfig, this posts each emission with postValue, so the thread the API answers on
    // does not matter; only onNext is handled here.
    ApiForTemplate.INS.getCommonAlarmPara(deviceId, channelId, alarmType).subscribe(commonAlarmParaData::postValue);
  }
}
