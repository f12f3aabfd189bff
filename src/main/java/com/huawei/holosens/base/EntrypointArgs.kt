package com.huawei.holosens.base

import androidx.annotation.Keep

import org.json.JSONObject

/**
 * What a Flutter screen is started with: the entry name, the Dart route and the route's arguments
 * as a JSON string. toList() packs them, with the extras of the ExtraProvider registered at
 * application start, into the single JSON string the Dart entry point reads.
 */
@Keep
class EntrypointArgs(val entry: String, val route: String, val arguments: String) {

    fun toList(): List<String> {
        val json = JSONObject()
        json.put("entry", entry)
        json.put("route", route)
        json.put("arguments", arguments)
        val extra = JSONObject()
        extraProvider?.provideExtra()?.forEach { (key, value) -> extra.put(key, value) }
        json.put("extra", extra)
        return listOf(json.toString())
    }

    companion object {
        private var extraProvider: ExtraProvider? = null

        fun init(provider: ExtraProvider) {
            extraProvider = provider
        }
    }
}
