package com.huawei.holosens.ui.base

import com.huawei.holosens.base.MustNativeMethod

/**
 * Builds the method table every Flutter screen answers: one entry per MustNativeMethod method,
 * keyed by the name Dart calls. The map is mutable so a screen can add its own entries.
 */
object NativeCallerHelper {
    fun createNativeCaller(host: MustNativeMethod): MutableMap<String, (args: Map<String, Any?>?) -> String> {
        val map = HashMap<String, (args: Map<String, Any?>?) -> String>()
        map["showToast"] = { args -> host.showToast(args?.get("msg")?.toString() ?: "") }
        map["notifyAccountAbnormal"] = { args ->
            val code = (args?.get("code") as? Number)?.toInt() ?: 0
            host.notifyAccountAbnormal(code, args?.get("msg")?.toString() ?: "")
        }
        map["getToken"] = { host.token }
        map["getTiken"] = { host.tiken }
        map["setTokenToNative"] = { args -> host.setTokenToNative(args?.get("token")?.toString() ?: "") }
        return map
    }
}
