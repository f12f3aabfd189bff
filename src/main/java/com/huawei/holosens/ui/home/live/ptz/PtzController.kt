/*
 * Builds one JSON command for each PTZ action, made of a method name and an optional param object,
 * and passes its string to PlayUtil.jf_play_ctrl with command type 8 and the play ID. The class
 * keeps no state, so each call stands alone. It does not check that a lock was taken or that start
 * and stop calls are paired.
 */
package com.huawei.holosens.ui.home.live.ptz

import com.dratelor.jvplay.PlayUtil
import org.json.JSONObject

class PtzController {

  /**
   * 调焦、光圈
   *
   * @param playId 播放窗口ID
   * @param focusFar 对焦 → 正 ← 负
   * @param irisOpen 光圈 收 ← → 放
   * @param autoFocus 是否开启自动聚焦
   */
  fun startFocusIris(playId: Int, focusFar: Int, irisOpen: Int, autoFocus: Boolean = true) {
    // Direction is carried by sign. For example, focusFar 4 and irisOpen 0 send ptz_fi_start with
    // focus_far 4, iris_open 0 and auto_focus true.
    val json = mapOf(
      "method" to "ptz_fi_start",
      "param" to mapOf(
        "focus_far" to focusFar,
        "iris_open" to irisOpen,
        "auto_focus" to autoFocus
      )
    )
    val startJson = JSONObject(json).toString()
    // 8: 云台控制命令
    PlayUtil.jf_play_ctrl(8, playId, startJson)
  }

  /**
   * 调焦
   */
  fun stopFocusIris(playId: Int) {
    val json = mapOf(
      "method" to "ptz_fi_stop"
    )
    val stopJson = JSONObject(json).toString()
    PlayUtil.jf_play_ctrl(8, playId, stopJson)
  }

  /**
   * 停止镜头移动
   */
  fun stopMove(playId: Int) {
    val json = mapOf(
      "method" to "ptz_move_stop"
    )
    val stopJson = JSONObject(json).toString()
    PlayUtil.jf_play_ctrl(8, playId, stopJson)
  }

  /**
   * 镜头移动
   *
   * @param playId 播放窗口ID
   * @param panLeft 左右 ← →
   * @param tiltUp 上下 ↑ ↓
   * @param zoomIn          收 ← → 放
   * @param ptzModel        默认取non_point
   * @param heartMode       默认取OPEN
   */
  fun startMove(playId: Int, panLeft: Int = 0, tiltUp: Int = 0, zoomIn: Int = 0, ptzModel: String = "non_point", heartMode: String = "OPEN") {
    // Axes that do not move stay 0. For example, startMove(id, 2) sends pan_left 2, tilt_up 0 and
    // zoom_in 0, plus the default ptz_model and heartbeat_mode strings.
    val json = mapOf(
      "method" to "ptz_move_start",
      "param" to mapOf(
        "pan_left" to panLeft,
        "tilt_up" to tiltUp,
        "zoom_in" to zoomIn,
        "ptz_model" to ptzModel,
        "heartbeat_mode" to heartMode
      )
    )
    val startJson = JSONObject(json).toString()
    PlayUtil.jf_play_ctrl(8, playId, startJson)
  }

  fun stopZoom(playId: Int) {
    val json = mapOf(
      "method" to "ptz_zoom_stop"
    )
    val stopJson = JSONObject(json).toString()
    PlayUtil.jf_play_ctrl(8, playId, stopJson)
  }

  fun releaseControlLock(playId: Int, deviceId: String, channelId: String) {
    // Release and lock send the same device_id and channel_id param; only the method name differs.
    val json = mapOf(
      "method" to "release_control_lock",
      "param" to mapOf(
        "device_id" to deviceId, "channel_id" to channelId
      )
    )
    val stopJson = JSONObject(json).toString()
    PlayUtil.jf_play_ctrl(8, playId, stopJson)
  }

  fun lockControl(playId: Int, deviceId: String, channelId: String) {
    val json = mapOf(
      "method" to "control_lock",
      "param" to mapOf(
        "device_id" to deviceId, "channel_id" to channelId
      )
    )
    val stopJson = JSONObject(json).toString()
    PlayUtil.jf_play_ctrl(8, playId, stopJson)
  }
}
