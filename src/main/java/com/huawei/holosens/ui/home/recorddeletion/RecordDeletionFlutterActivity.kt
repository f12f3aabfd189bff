/*
 * Hosts a Flutter page for deleting cloud recordings of one device channel and passes a chosen
 * recording between that page and native playback. start() puts the device and channel ids into
 * the Flutter entrypoint JSON and also into intent extras, which onCreate reads back. When Flutter
 * calls startNativeActivity with route CloudRecordPreview, the record id is remembered and native
 * cloud playback opens. On return, onActivityResult sends deleteCloudRecord with that id over the
 * channel from configureFlutterEngine when the result is RESULT_OK.
 */
package com.huawei.holosens.ui.home.recorddeletion

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.huawei.holosens.HoloNativeToFlutterHelper
import com.huawei.holosens.base.EntrypointArgs
import com.huawei.holosens.ui.base.FlutterBaseActivity
import com.huawei.holosens.ui.base.NativeCallerHelper
import com.huawei.holosens.ui.common.LocalPlayActivity
import com.huawei.holosens.ui.home.data.model.Record
import com.huawei.holosens.utils.JsonUtil

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

import timber.log.Timber

/**
 * 云录像删除页面
 */
class RecordDeletionFlutterActivity : FlutterBaseActivity() {
    /**
     * Created in configureFlutterEngine and null until then; the null-safe call in
     * onActivityResult sends nothing if it was never set.
     */
    private var methodChannel: MethodChannel? = null
    private var deviceId: String = ""
    private var channelId: String = ""
    /**
     * Id of the recording handed to playback; empty means nothing is pending. It is saved and
     * restored across recreation.
     */
    private var recordId: String = ""

    /**
     * Each read builds a fresh map from NativeCallerHelper and puts this startNativeActivity
     * handler in it, replacing any entry of that name.
     */
    override val nativeCaller: Map<String, (args: Map<String, Any?>?) -> String>
        get() {
            val map = NativeCallerHelper.createNativeCaller(this)
            // 云录像回放界面中选中需要删除的录像，需要处理回调
            map["startNativeActivity"] = fun(args: Map<String, Any?>?): String {
                Timber.d("[startNativeActivity] args : %s", args!!)
                val route = args["route"]
                val arguments = args["arguments"] as? String ?: ""
                val argumentJson = JsonUtil.getMap(arguments)
                if (TextUtils.equals(route as String, "CloudRecordPreview")) {
                    // If the record JSON parses to null, returns "false" without touching recordId
                    // or opening playback.
                    val record = JsonUtil.fromJson(argumentJson["record"] as String, Record::class.java) ?: return "false"
                    recordId = record.recordId
                    LocalPlayActivity.startCloudRecordPlayback(activity, deviceId, channelId, record)
                }
                // Every path returns "false", and routes other than CloudRecordPreview are
                // ignored.
                return "false"
            }
            return map
        }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "HOLO_NATIVE_METHOD_LISTENER")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked; only RESULT_OK and a pending id decide whether Flutter
        // is told to delete.
        if (resultCode == Activity.RESULT_OK && recordId.isNotEmpty()) {
            methodChannel?.invokeMethod("deleteCloudRecord", recordId)
        }
        // Cleared after every result, OK or not, so a later result cannot resend the same
        // deletion.
        recordId = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceId = intent.getStringExtra("device_id") ?: ""
        channelId = intent.getStringExtra("channel_id") ?: ""
        // Keeps the current value when there is no saved bundle or no saved id.
        recordId = savedInstanceState?.getString("record_id") ?: recordId
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("record_id", recordId)
        super.onSaveInstanceState(outState)
    }

    companion object {
        fun start(activity: Activity, deviceId: String, channelId: String, requestCode: Int) {
            val args = mapOf(
                "device_id" to deviceId,
                "channel_id" to channelId
            )
            val intent = HoloNativeToFlutterHelper.activity(
                activity,
                EntrypointArgs("RECORD_DELETION", "/video/record/management/deletion/main", JSONObject(args).toString()),
                RecordDeletionFlutterActivity::class.java
            )
            // These extras repeat the JSON args so onCreate can read the ids without parsing the
            // entrypoint.
            intent.putExtra("device_id", deviceId)
            intent.putExtra("channel_id", channelId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
