/*
 * Wraps a PtzController for the call screen: move and lock requests pass straight through with the
 * caller's play ID, and handleCallback turns the player's result codes into toasts and activity
 * calls. Results with any other what value are ignored.
 */
package com.huawei.holosens.ui.home.live.ptz

import com.huawei.holosens.R
import com.huawei.holosens.ui.home.call.CallLiveActivity
import com.huawei.holosens.utils.ErrorUtil
import com.huawei.holosens.utils.ResUtils
import org.json.JSONObject

class CallPtzController(val mActivity: CallLiveActivity) {
  /** 云台控制 */
  val ptzController = PtzController()

  fun handleCallback(what: Int, errorCode: Int, obj: Any) {
    when (what) {
      // 云台控制结果回调
      17 -> {
        // Codes 2, 3 and -1 tell the activity that opening PTZ failed, code 1 only shows a toast,
        // and any other code does nothing.
        when (errorCode) {
          2 -> {
            mActivity.showToast(ResUtils.getString(R.string.error_21016))
            mActivity.onPtzOpenFailed()
          }
          3 -> {
            mActivity.showToast(ResUtils.getString(R.string.error_22010))
            mActivity.onPtzOpenFailed()
          }
          1 -> {
            mActivity.showToast(ResUtils.getString(R.string.error_22011))
          }
          0 -> {
            // obj must be a JSON string here, or the cast throws; a success is acted on only when
            // its method is control_lock, so other acknowledgements pass silently.
            val json = JSONObject(obj as String)
            val method = json.optString("method")
            if (method == "control_lock") {
              mActivity.onPtzLocked()
            }
          }
          -1 -> {
            val json = JSONObject(obj as String)
            val errCode = json.optString("error_code")
            val message = ErrorUtil.INSTANCE.getErrorMessage(errCode)
            mActivity.showToast(message)
            mActivity.onPtzOpenFailed()
          }
          else -> {

          }
        }
      }
    }
  }

  fun startMove(playId: Int, panLeft: Int, tiltUp: Int) {
    ptzController.startMove(playId, panLeft, tiltUp)
  }

  /** 停止云台移动 */
  fun stopMove(playId: Int) {
    ptzController.stopMove(playId)
  }

  /** 释放云台锁 */
  fun releaseControlLock(playId: Int, deviceId: String, channelId: String) {
    ptzController.releaseControlLock(playId, deviceId, channelId)
  }

  fun controlLock(playId: Int, deviceId: String, channelId: String) {
    ptzController.lockControl(playId, deviceId, channelId)
  }
}
