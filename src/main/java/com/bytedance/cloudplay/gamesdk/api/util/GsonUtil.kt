/*
 * Shares one Gson instance for all JSON reading and writing in the SDK; a Gson instance may be
 * used from any thread.
 */
package com.bytedance.cloudplay.gamesdk.api.util

import com.google.gson.Gson
import java.lang.reflect.Type

object GsonUtil {
    private val gson = Gson()

    /**
     * The result type is unchecked and comes from the call site; a null json gives null.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? = gson.fromJson(json, type)

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)
}
