/*
 * Drives playback of a recorded video through the PlayUtil SDK, either a local file or a cloud
 * recording whose stream URL is fetched first, and reports playback state, position, duration,
 * loading and mute to the UI through LiveData. A play request goes requestPlay, then fetchCloudUrl
 * for cloud recordings, then play and startPlayer; startPlayer connects, keeps the returned playId
 * and registers this object for SDK events. onPlayEventReceive maps those events to integer state
 * codes through postState, which also stores the code in playState for the isX checks. playId,
 * playState, seekOffset and actionStartTime are shared between the UI-called methods and the event
 * callback. stopPlayer resets playId to -1, so later calls reconnect instead of acting on a closed
 * session.
 */
package com.huawei.holosens.ui.common;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.model.record.DelCloudRecordResults;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.ui.home.data.LiveBroadRepository;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.live.bean.PlayBackProgress;
import com.huawei.holosens.ui.home.live.player.IPlayerHelper;
import com.huawei.holosens.ui.home.live.util.PlayConnectManager;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.dratelor.jvplay.PlayUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as the SDK event listener, registered in startPlayer under a fixed key, and as the player
 * helper whose connect and disconnect map to requestPlay and stopPlayer.
 */
public class PlayRecordViewModel extends BaseViewModel implements OnSdkPlayEventListener, IPlayerHelper {
  public final MutableLiveData<ResponseData<DelCloudRecordResults>> deleteResultLiveData = new MutableLiveData<>();
  /**
   * Pairs each state code with its message. Progress event 15 posts code 53 here directly and
   * leaves playState unchanged.
   */
  public final MutableLiveData<Pair<Integer, String>> stateLiveData = new MutableLiveData<>();

  /**
   * Set true by signalReady or signalReadyAgain and false by signalNotReady.
   */
  public final MutableLiveData<Boolean> readyTrigger = new MutableLiveData<>();

  /**
   * Set true when the SDK reports a successful decode (connection state 7).
   */
  public final MutableLiveData<Boolean> decodedTrigger = new MutableLiveData<>();
  // 合并两个信号
  public final MediatorLiveData<Integer> positionMediator = new MediatorLiveData<>();
  public final MutableLiveData<Boolean> muteLiveData = new MediatorLiveData<>();
  public final MutableLiveData<Integer> durationLiveData = new MutableLiveData<>();
  public final MutableLiveData<Integer> positionLiveData = new MutableLiveData<>();
  /**
   * Set true by seekTo and cleared when position or progress events arrive. While it is TRUE,
   * togglePlayPause only shows a toast.
   */
  public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

  public final LiveBroadRepository repository;

  public boolean isCloudRecord;

  public String localVideoPath;

  public String deviceId;
  public String channelId;
  public String startTimeText;
  public String endTimeText;
  public int channel;
  public int streamIndex;
  /**
   * Any value of zero or below counts as "no session", and the playId > 0 checks throughout rely
   * on this.
   */
  public int playId = -1;

  public String recordId;

  public long startMillis;
  public long endMillis;

  public double aspectRatio;

  /**
   * None of the isX checks match the initial value, so togglePlayPause falls into its unhandled
   * branch until some state is posted.
   */
  public int playState = 1;

  /**
   * Target offset in milliseconds from the recording start. When nonzero, play starts there, and
   * position events are compared against it while a seek is pending.
   */
  public int seekOffset;

  /**
   * Wall-clock time at which the current seek began. Zero means no seek is pending.
   */
  public long actionStartTime;

  public PlayRecordViewModel(LiveBroadRepository repository) {
    this.repository = repository;
    // Each source reads the other trigger's current value, so positionMediator emits playId only
    // once both are true, whichever arrives last. A false from either emits nothing.
    positionMediator.addSource(readyTrigger, value -> {
      if (value && this.decodedTrigger.getValue() != null && this.decodedTrigger.getValue()) {
        positionMediator.setValue(playId);
      }
    });

    positionMediator.addSource(decodedTrigger, value -> {
      if (value && this.readyTrigger.getValue() != null && this.readyTrigger.getValue()) {
        positionMediator.setValue(playId);
      }
    });
  }

  /**
   * Cloud recordings always get 16:9. For local files the ratio is width / height from the file
   * metadata, for example 1280x720 gives 1.777 and 720x1280 gives 0.5625. The result is also
   * cached in aspectRatio.
   */
  public double getAspectRatio() {
    if (isCloudRecord) {
      return aspectRatio = 1.7777777777777777;
    }

    MediaMetadataRetriever retriever = null;
    try {
      retriever = new MediaMetadataRetriever();
      retriever.setDataSource(localVideoPath);
      double width = Double.parseDouble(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
      Timber.d("width %s", width);
      double height = Double.parseDouble(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
      Timber.d("height %s", height);
      // A zero dimension would make the double division yield Infinity or NaN, so the code falls
      // back to 16:9. Missing or non-numeric metadata throws and reaches the same fallback in the
      // catch block.
      aspectRatio = (width == 0 || height == 0) ? 1.7777777777777777 : (width / height);
    } catch (Exception e) {
      Timber.d(e);
      aspectRatio = 1.7777777777777777;
    } finally {
      // Releasing in finally frees the retriever even when reading the metadata fails.
      if (retriever != null) {
        try {
          retriever.release();
        } catch (IOException e) {
          Timber.w("retriever release error");
        }
      }
    }
    return aspectRatio;
  }

  public MediatorLiveData<Integer> getPositionMediator() {
    return positionMediator;
  }

  public String getChannelId() {
    return channelId;
  }

  public MutableLiveData<Pair<Integer, String>> getStateLiveData() {
    return stateLiveData;
  }

  public MutableLiveData<ResponseData<DelCloudRecordResults>> getDeleteResultLiveData() {
    return deleteResultLiveData;
  }

  public String getDeviceId() {
    return deviceId;
  }

  /**
   * For cloud recordings the duration is derived from the start and end text in milliseconds, for
   * example 10:00:00 to 10:05:00 gives 300000. Local files only get a path here, and their
   * duration arrives later through event 4.
   */
  public void initFromIntent(Intent intent) {
    isCloudRecord = intent.getBooleanExtra("is_cloud_record", false);
    if (isCloudRecord) {
      deviceId = intent.getStringExtra("device_id");
      channelId = intent.getStringExtra("channel_id");
      recordId = intent.getStringExtra("record_id");
      startTimeText = intent.getStringExtra("start_time");
      endTimeText = intent.getStringExtra("end_time");
      startMillis = DateUtil.string2Millis(startTimeText, "yyyy-MM-dd HH:mm:ss");
      endMillis = DateUtil.string2Millis(endTimeText, "yyyy-MM-dd HH:mm:ss");
      durationLiveData.postValue((int) (endMillis - startMillis));
    } else {
      localVideoPath = intent.getStringExtra("local_video_path");
    }
    channel = intent.getIntExtra("channel", 0);
    streamIndex = intent.getIntExtra("stream_index", 0);
  }

  public LiveData<Boolean> getMuteLiveData() {
    return muteLiveData;
  }

  public MutableLiveData<Integer> getDurationLiveData() {
    return durationLiveData;
  }

  public MutableLiveData<Integer> getPositionLiveData() {
    return positionLiveData;
  }

  public String getLocalVideoPath() {
    return localVideoPath;
  }

  public MutableLiveData<Boolean> getLoadingLiveData() {
    return loadingLiveData;
  }

  public void signalReady() {
    readyTrigger.postValue(true);
  }

  public void signalReadyAgain() {
    readyTrigger.postValue(true);
  }

  public void signalNotReady() {
    readyTrigger.postValue(false);
  }

  /**
   * Acts only on a live session in the playing state (35). It pauses capture and playback, then
   * posts 38, which is the code isPaused tests.
   */
  public void pause() {
    Timber.d("pause");
    if (playId > 0) {
      if (isPlaying()) {
        PlayUtil.pauseCapture(playId, deviceId, channelId);
        PlayUtil.pause(playId);
        postState(38, "");
      } else {
        Timber.w("is not Connected state, can not pause");
      }
    } else {
      Timber.w("playId <= 0 can not pause");
    }
  }

  /**
   * progress is in milliseconds from the start. With a known duration of 300000, a progress of
   * 300000 is treated as reaching the end: playback completes and the session is stopped. Any
   * other value, such as 120000, marks a seek as pending.
   */
  public void seekTo(int progress) {
    // seeking to the very end finishes playback
    if (progress != 0 && durationLiveData.getValue() != null && progress == durationLiveData.getValue()) {
      clearLoading();
      setPendingSeek(false);
      setStateWithMessage(39, R.string.record_play_complete_new);
      stopPlayer();
    } else {
      setPendingSeek(true);
      seekOffset = progress;
      // With no session the target is used as the connect offset. Otherwise the code shows
      // loading, resumes if paused or complete, seeks in place and posts 35.
      if (playId <= 0) {
        connectAt(progress);
      } else {
        // This uses setValue rather than postValue, so seekTo must run on the main thread.
        loadingLiveData.setValue(true);
        resume();
        seekPlayer(progress);
        postState(35, "");
      }
    }
  }

  /**
   * Flips the mute flag, and switchAudio(true) is used when unmuting. With no session only the
   * flag changes, and startPlayer applies it on the next connect.
   */
  public void toggleMute() {
    if (Boolean.TRUE.equals(muteLiveData.getValue())) {
      muteLiveData.postValue(false);
      if (playId <= 0) {
        return;
      }
      PlayUtil.switchAudio(playId, true);
    } else {
      muteLiveData.postValue(true);
      if (playId <= 0) {
        return;
      }
      PlayUtil.switchAudio(playId, false);
    }
  }

  /**
   * Checks run in this order: loading, complete, error, paused, playing. After an error the code
   * reconnects at the last reported position, or at 0 if none was reported.
   */
  public void togglePlayPause() {
    if (isLoading()) {
      ToastUtils.show(App.getContext(), R.string.loading_please_try_again_later);
    } else {
      if (isPlayComplete()) {
        requestPlay();
      } else if (isError()) {
        connectAt(positionLiveData.getValue() != null ? positionLiveData.getValue() : 0);
      } else if (isPaused()) {
        resume();
      } else if (isPlaying()) {
        pause();
      } else {
        Timber.w("unhandled state %s", playState);
        ToastUtils.show(App.getContext(), R.string.loading_please_try_again_later);
      }
    }
  }

  public boolean isPlaying() {
    return playState == 35;
  }

  public boolean isError() {
    return playState == 36;
  }

  public boolean isPaused() {
    return playState == 38;
  }

  /**
   * A null value reads as not loading.
   */
  public final boolean isLoading() {
    return Boolean.TRUE.equals(loadingLiveData.getValue());
  }

  public boolean isPlayComplete() {
    return playState == 39;
  }

  public boolean isCloudRecord() {
    return isCloudRecord;
  }

  /**
   * Posts 16 first. Cloud recordings continue asynchronously once the URL request answers, while
   * local files connect immediately.
   */
  public void requestPlay() {
    setStateWithMessage(16, -1);
    if (isCloudRecord) {
      fetchCloudUrl(deviceId, channelId, startTimeText, endTimeText);
    } else {
      play();
    }
  }

  /**
   * On success the returned URL is stored in localVideoPath, which startPlayer then uses as the
   * connect source for both kinds of recording.
   */
  public final void fetchCloudUrl(String deviceId, String channelId, String startTime, String endTime) {
    repository.requestCloudVodStream(deviceId, channelId, startTime, endTime).subscribe(new CatchErrorSubscriber<ResponseData<CloudJvmpBean>>() {
      @Override
      public void onNext(ResponseData<CloudJvmpBean> cloudResponse) {
        if (cloudResponse.isSuccess()) {
          if (cloudResponse.isDataNotNull()) {
            localVideoPath = cloudResponse.getData().getUrl();
            play();
          } else {
            setStateWithMessage(36, R.string.video_nodata_failed);
          }
        } else {
          // Code 3000 maps to state 40 with a network message. Codes 22092 and 22130 give the
          // device-offline message. A device-not-exist error code gives its own message, and every
          // other failure gives "connect failed". All of these except 3000 post state 36.
          if (cloudResponse.getCode() == 3000) {
            setStateWithMessage(40, R.string.network_error);
          } else if (cloudResponse.getCode() == 22092 || cloudResponse.getCode() == 22130) {
            setStateWithMessage(36, R.string.device_offline);
          } else if (ErrorUtil.INSTANCE.isDeviceNotExist(cloudResponse.getErrorCode())) {
            setStateWithMessage(36, R.string.error_IVM_10022042_1);
          } else {
            setStateWithMessage(36, R.string.connect_failed);
          }
        }
      }
    });
  }

  /**
   * With a live session, playback resumes only from the paused or complete state. With no session
   * the code reconnects at the last reported position, or at 0 if none was reported.
   */
  public void resume() {
    Timber.d("resume");
    if (playId > 0) {
      if (isPaused() || isPlayComplete()) {
        PlayUtil.resume(playId);
        postState(35, "");
      } else {
        Timber.w("is not pause or complete state, can not resume");
      }
    } else {
      Timber.w("playId <= 0 go to Connect");
      connectAt(positionLiveData.getValue() != null ? positionLiveData.getValue() : 0);
    }
  }

  public void onPause() {
    pause();
  }

  /**
   * play reads seekOffset, so it must be stored before requestPlay runs.
   */
  public void connectAt(int progress) {
    seekOffset = progress;
    requestPlay();
  }

  /**
   * Changes only the field. postState updates the field and also notifies observers.
   */
  public void setState(int state) {
    playState = state;
  }

  public void resetLoadingState() {
    clearLoading();
  }

  @Override
  public void connect() {
    requestPlay();
  }

  @Override
  public void disconnect() {
    stopPlayer();
  }

  /**
   * Disconnects using the current playId before resetting it. Afterwards the window check in
   * onPlayEventReceive rejects late events from the old session.
   */
  public void stopPlayer() {
    PlayConnectManager.INSTANCE.disconnectPlayer(playId);
    playId = -1;
    App.getInstance().deleteSdkPlayEventListener("LocalPlayActivity");
  }

  /**
   * Posts false only when the value is currently true. A null value stays null.
   */
  public final void clearLoading() {
    Boolean isLoading = loadingLiveData.getValue();
    if (isLoading == null) {
      return;
    }
    if (isLoading) {
      loadingLiveData.postValue(false);
    }
  }

  public void resetSeek() {
    setPendingSeek(false);
    seekOffset = 0;
  }

  /**
   * Deletes the single recordId. If the call succeeds but reports failures, the first record's
   * result code is copied into the error code so observers see why. The response is posted in both
   * cases.
   */
  public void deleteRecord() {
    List<String> recordList = Collections.singletonList(recordId);
    repository.deleteCloudRecords(deviceId, channelId, recordList)
        .subscribe(new CatchErrorSubscriber<ResponseData<DelCloudRecordResults>>() {
          @Override
          public void onNext(ResponseData<DelCloudRecordResults> delCloudRecordResultsResponse) {
            if (delCloudRecordResultsResponse.isSuccess() && delCloudRecordResultsResponse.isDataNotNull()
                && delCloudRecordResultsResponse.getData().getFailedNum() != 0) {
              delCloudRecordResultsResponse.setErrorCode(
                  delCloudRecordResultsResponse.getData().getRecords().get(0).getResult().getCode());
            }
            deleteResultLiveData.postValue(delCloudRecordResultsResponse);
          }
        });
  }

  /**
   * Passing true stamps the current time. Passing false stores 0, which hasPendingSeek reads as no
   * seek pending.
   */
  public void setPendingSeek(boolean pendingSeek) {
    if (pendingSeek) {
      actionStartTime = System.currentTimeMillis();
    } else {
      actionStartTime = 0;
    }
  }

  /**
   * Cloud playback seeks to an absolute timestamp, startMillis plus progress, with a zone offset.
   * Local playback seeks to the relative millisecond offset.
   */
  public final void seekPlayer(int progress) {
    if (isCloudRecord) {
      String playTime = DateUtil.millis2String(startMillis + progress, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
      PlayUtil.playAtTime(playId, playTime);
    } else {
      PlayUtil.seekTo(playId, progress);
    }
  }

  @NonNull
  public final String formatErrorSuffix(@NonNull String message) {
    int errorCode = parseErrorCode(message);
    return errorCode == -1 ? "" : "(error:" + errorCode + ")";
  }

  /**
   * Falls back to -1 when parsing fails or the key is absent. A genuine code of -1 is therefore
   * shown as no code.
   */
  public final int parseErrorCode(String message) {
    int errorCode = -1;
    try {
      JSONObject json = new JSONObject(message);
      errorCode = json.optInt("error_code", -1);
    } catch (JSONException e) {
      Timber.e("exception happened: %s", e.getMessage());
    }
    return errorCode;
  }

  public void setStateWithMessage(int state, int msgRes) {
    postState(state, AppUtils.getString(msgRes));
  }

  public void postState(int state, String msg) {
    setState(state);
    stateLiveData.postValue(new Pair<>(state, msg));
  }

  /**
   * The offset is used only if it is nonzero, the duration is known and the offset differs from
   * it. With a duration of 300000 and an offset of 60000, playback starts 60000 ms in with a seek
   * pending; an offset equal to the duration starts from the beginning.
   */
  public void play() {
    if (seekOffset != 0 && durationLiveData.getValue() != null
        && durationLiveData.getValue() != seekOffset) {
      setPendingSeek(true);
      startPlayer(startMillis + seekOffset);
    } else {
      startPlayer(startMillis);
    }
  }

  /**
   * The listener is registered before connecting, so events for the new session are delivered. A
   * returned id of zero or below is a failed connect and posts state 36.
   */
  public final void startPlayer(long startMillis) {
    setStateWithMessage(32, -1);
    App.getInstance().addOnSdkPlayEventListener("LocalPlayActivity", this);
    if (isCloudRecord) {
      String startTimeText = DateUtil.millis2String(startMillis, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
      playId = PlayUtil.connectPlayback(localVideoPath, channel, streamIndex, startTimeText, "LocalPlayActivity");
    } else {
      playId = PlayUtil.connect(localVideoPath, channel, streamIndex, "LocalPlayActivity");
    }
    if (playId <= 0) {
      playId = -1;
      setStateWithMessage(36, R.string.connect_failed);
    } else {
      // Audio is enabled unless the mute flag is TRUE.
      PlayUtil.switchAudio(playId,  muteLiveData.getValue() == null || !muteLiveData.getValue());
      // For local files startMillis is never set, so the value passed in is just the offset from
      // play, and the code seeks there after connecting.
      if (!isCloudRecord && startMillis != 0) {
        PlayUtil.seekTo(playId, (int) startMillis);
      }
    }
  }

  @Override
  public void onPlayEventReceive(int event, int window, int eventState, String message) {
    Timber.d("onPlayEventReceive %s %s %s %s", window, event, eventState, message);
    if (window != playId) {
      Timber.w("play id not equal");
      return;
    }
    if (event == 15) {
      PlayBackProgress progress = PlayBackProgress.parse(message);
      if (progress == null) {
        return;
      }
      stateLiveData.postValue(new Pair<>(53, progress.getProperties()));
      return;
    }
    if (event == 0) {
      switch (eventState) {
        case 1:
          Timber.d("已连接，缓冲中");
          setStateWithMessage(33, -1);
          break;
        case 2:
        case 4:
        case 6:
          Timber.d("连接失败");
          // Once playback is complete, later failure events are ignored so state 39 is not
          // overwritten.
          if (isPlayComplete()) {
            return;
          } else {
            setPendingSeek(false);
            postState(36, ResUtils.getString(R.string.network_error_please_wait) + formatErrorSuffix(message));
            stopPlayer();
          }
          break;
        case 3:
          if (isPlayComplete()) {
            return;
          } else {
            setPendingSeek(false);
            postState(36, ResUtils.getString(R.string.connect_limit) + formatErrorSuffix(message));
            stopPlayer();
          }
          break;
        case 5:
          Timber.d("缓冲中...");
          setStateWithMessage(34, -1);
          break;
        case 7:
          Timber.d("解码成功");
          setStateWithMessage(35, -1);
          decodedTrigger.postValue(true);
          break;
        case 8:
          Timber.d("回放结束");
          setPendingSeek(false);
          setStateWithMessage(39, R.string.record_play_complete_new);
          stopPlayer();
          break;
        case 9:
          Timber.d("连接断开（连接正常结束）");
          if (isPlayComplete()) {
            return;
          } else {
            setPendingSeek(false);
            postState(37,
              ResUtils.getString(R.string.disconnected) + formatErrorSuffix(message));
            stopPlayer();
          }
          break;
        default:
          Timber.d("eventState %s", eventState);
          break;
      }
    } else if (event == 3) {
      try {
        JSONObject data = new JSONObject(message);
        JSONObject result = data.optJSONObject("result");
        if (result != null) {
          // The absolute time_pos becomes an offset from the start, for example start 10:00:00 and
          // time_pos 10:02:00 give 120000.
          int currentOffset = (int) (DateUtil.string2Millis(result.optString("time_pos"), "yyyy-MM-dd'T'HH:mm:ss.SSSXXX") - startMillis);
          // While a seek is pending, reports more than 10 s from the target are dropped until 5 s
          // have passed. With a target of 120000, a report of 30000 is dropped, while 115000 is
          // accepted (difference 5000).
          if (hasPendingSeek() && !isWithinTolerance(currentOffset, seekOffset) && !isActionTimedOut()) {
            Timber.d(DateUtil.millis2DateTime(startMillis + seekOffset));
            return;
          }
          resetLoadingState();
          seekOffset = 0;
          setPendingSeek(false);
          // Values are posted only when they change, which avoids redundant observer callbacks.
          if (positionLiveData.getValue() == null || positionLiveData.getValue() != currentOffset) {
            positionLiveData.postValue(currentOffset);
          }
          if (currentOffset > (durationLiveData.getValue() == null ? 0 : durationLiveData.getValue())) {
            Timber.e("pastTime > durationTime");
          }
        }
      } catch (JSONException e) {
        Timber.e("HPET_PLAY_FILE_POS JSONException");
      }
    } else if (event == 4) {
      try {
        JSONObject data = new JSONObject(message);
        JSONObject result = data.optJSONObject("result");
        if (result != null) {
          // Missing fields read as 0.
          int durationTime = result.optInt("duration_time");
          int pastTime = result.optInt("past_time");
          if (hasPendingSeek() && !isWithinTolerance(pastTime, seekOffset) && !isActionTimedOut()) {
            Timber.d(DateUtil.millis2DateTime(startMillis + seekOffset));
            return;
          }
          resetLoadingState();
          seekOffset = 0;
          setPendingSeek(false);
          // The duration reported by the player replaces the one computed in initFromIntent.
          if (durationLiveData.getValue() == null || durationLiveData.getValue() != durationTime) {
            durationLiveData.postValue(durationTime);
          }
          if (positionLiveData.getValue() == null || positionLiveData.getValue() != pastTime) {
            positionLiveData.postValue(pastTime);
          }
          if (pastTime > durationTime) {
            Timber.e("pastTime > durationTime");
          }
        }
      } catch (JSONException e) {
        Timber.e("HPET_PLAY_FILE_POS JSONException");
      }
    }
  }

  public final boolean isWithinTolerance(long value1, long value2) {
    // The comparison is strict, so a difference of exactly 10000 ms is outside the tolerance.
    return Math.abs(value1 - value2) < 10000L;
  }

  public boolean hasPendingSeek() {
    return !(actionStartTime == 0);
  }

  public boolean isActionTimedOut() {
    // Uses integer seconds, so 4999 ms elapsed is not timed out and 5000 ms is. It is only
    // consulted after hasPendingSeek, which guarantees a nonzero start.
    return (System.currentTimeMillis() - actionStartTime) / 1000 >= 5;
  }
}
