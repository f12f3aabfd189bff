/*
 * Drives PTZ for the currently selected live play item through a private PtzController, keeping an
 * opening flag on that item and a coarse ptzState. startPtz sends a lock request and shows a
 * loading text. handleCallback then either marks the item open on a control_lock success, or on
 * failure shows a toast and closes an item that was already open through releaseAndStop. Focus,
 * iris and move methods use the current item's player ID and return quietly when no item is
 * selected.
 */
package com.huawei.holosens.ui.home.live.ptz

import com.huawei.holosens.R
import com.huawei.holosens.ui.home.live.PlayViewModel
import com.huawei.holosens.utils.ErrorUtil
import com.huawei.holosens.utils.FileUtil
import com.huawei.holosens.utils.ResUtils
import org.json.JSONObject

/**
 * 实况云台控制器
 */
class LivePtzController(val mPlayViewModel: PlayViewModel) {
  /** 云台控制 */
  private val ptzController = PtzController()

  /**
   * startPtz sets this to STATE_STARTING, and the -1 and 3 failure branches move it to
   * STATE_STARTED and clear the loading text; the success branch leaves it unchanged.
   */
  var ptzState = 0

  private val STATE_STARTING = 1
  private val STATE_STARTED = 2

  fun handleCallback(what: Int, playId: Int, errorCode: Int, obj: Any) {
    // 只处理云台控制结果回调
    if (what != 17) {
      return
    }

    val liveItem = mPlayViewModel.getCurrentPlayItem()
    if (liveItem == null) {
      // Only callbacks for the current item's player are handled; with no current item an event is
      // sent and the result is dropped.
      FileUtil.sendEvent(1)
      return
    }
    if (liveItem.playerId != playId) {
      return
    }

    when (errorCode) {
      0 -> {
        val json = JSONObject(obj as String)
        val method = json.optString("method")
        if (method == "control_lock") {
          // The item is fetched again, so the flag is set only if the current item still has this
          // player ID.
          mPlayViewModel.updateLoading("")
          val item = mPlayViewModel.getCurrentPlayItem()
          if (item != null && item.playerId == playId) {
            item.isPtzOpening = true
            mPlayViewModel.notifyPtzStateChanged()
          }
        }
        return
      }
      -1 -> {
        run {
          if (ptzState == STATE_STARTING) {
            ptzState = STATE_STARTED
            mPlayViewModel.updateLoading("")
          }
          val json = JSONObject(obj as String)
          val errCode = json.optString("error_code")
          val message = ErrorUtil.INSTANCE.getErrorMessage(errCode)
          mPlayViewModel.showToast(message)
        }
      }
      2 -> {
        mPlayViewModel.showToast(ResUtils.getString(R.string.error_IVM_20002001))
      }
      3 -> {
        if (ptzState == STATE_STARTING) {
          ptzState = STATE_STARTED
          mPlayViewModel.updateLoading("")
        }
        mPlayViewModel.showToast(ResUtils.getString(R.string.error_22010))
      }

      1 -> {
        mPlayViewModel.showToast(ResUtils.getString(R.string.error_22011))
      }
    }
    // Failure codes fall through to here. An item that was already open is closed with
    // autoClosePtz, so the lock is still released after the flag is cleared, with no toast and no
    // second state notification.
    if (liveItem.isPtzOpening) {
      mPlayViewModel.getCurrentPlayItem().isPtzOpening = false
      mPlayViewModel.notifyPtzStateChanged()
      releaseAndStop(false, autoClosePtz = true, isShowStop = false)
    }
  }

  fun controlFocusIris(type: String, speed: Int) {
    val liveItem = mPlayViewModel.getCurrentPlayItem()
    liveItem ?: return

    var focusFar = 0
    var irisOpen = 0
    // Each type sets one axis and leaves the other at 0, and an unknown type sends 0 for both; for
    // example, FOCUS_NEAR with speed 5 sends focus_far -5 and iris_open 0.
    when (type) {
      "FOCUS_FAR" -> {
        focusFar = speed
      }
      "FOCUS_NEAR" -> {
        focusFar = -speed
      }
      "IRIS_OPEN" -> {
        irisOpen = speed
      }
      "IRIS_CLOSE" -> {
        irisOpen = -speed
      }
    }
    ptzController.startFocusIris(liveItem.playerId, focusFar, irisOpen)
  }

  fun stopFocusIris() {
    val liveItem = mPlayViewModel.getCurrentPlayItem()
    liveItem ?: return
    ptzController.stopFocusIris(liveItem.playerId)
  }

  fun stopMove() {
    val liveItem = mPlayViewModel.getCurrentPlayItem()
    liveItem ?: return
    if (!liveItem.isPtzOpening) {
      return
    }
    ptzController.stopMove(liveItem.playerId)
  }

  fun startMove(type: String, speed: Int) {
    val liveItem = mPlayViewModel.getCurrentPlayItem()
    liveItem ?: return
    var panLeft = 0
    var tiltUp = 0
    var zoomIn = 0
    // Each type sets one axis only; for example, RIGHT with speed 3 gives pan_left -3 with tilt
    // and zoom 0.
    when (type) {
      "IN" -> zoomIn = speed
      "OUT" -> zoomIn = -speed
      "UP" -> tiltUp = speed
      "DOWN" -> tiltUp = -speed
      "LEFT" -> panLeft = speed
      "RIGHT" -> panLeft = -speed
    }
    ptzController.startMove(liveItem.playerId, panLeft, tiltUp, zoomIn)
  }

  fun stopZoom() {
    val liveItem = mPlayViewModel.getCurrentPlayItem()
    liveItem ?: return
    if (!liveItem.isPtzOpening) {
      return
    }
    ptzController.stopZoom(liveItem.playerId)
  }

  @JvmOverloads
  fun releaseAndStop(playToast: Boolean, autoClosePtz: Boolean = false, isShowStop: Boolean = true) {
    val liveItem = mPlayViewModel.getCurrentPlayItem()
    liveItem ?: return
    // The lock is released only for an open item unless autoClosePtz forces it. With no channel
    // the release request is skipped, but the flag is still cleared.
    if (!liveItem.isPtzOpening && !autoClosePtz) {
      return
    }

    val playId = liveItem.playerId
    val channel = liveItem.channel

    if (channel != null) {
      ptzController.releaseControlLock(playId, channel.parentDeviceId, channel.channelId)
    }

    if (playToast) {
      mPlayViewModel.showToast(ResUtils.getString(R.string.cloud_ptz_closed))
    }

    liveItem.isPtzOpening = false

    if (isShowStop) {
      mPlayViewModel.notifyPtzStateChanged()
    }
  }

  fun startPtz() {
    val liveItem = mPlayViewModel.getCurrentPlayItem()
    liveItem ?: return

    // 或点击关闭锁云台与关闭云台
    if (liveItem.isPtzOpening) {
      // 关闭云台锁，抛toast
      releaseAndStop(true)
      return
    }

    if (liveItem.isPause || !liveItem.isIFrameReceive) {
      mPlayViewModel.showToast(ResUtils.getString(R.string.please_op_after_connected))
      return
    }
    ptzState = STATE_STARTING
    mPlayViewModel.updateLoading(ResUtils.getString(R.string.starting_cloud_ptz))
    ptzController.lockControl(liveItem.playerId, liveItem.channel.parentDeviceId, liveItem.channel.channelId)
  }
}
