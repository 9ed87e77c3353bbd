/*
 * Holds an answer to a cmd as the whole request plus an extras map, written and read as JSON
 * through GsonUtil.
 */
package com.bytedance.cloudplay.gamesdk.impl.ws

import com.bytedance.cloudplay.gamesdk.api.util.GsonUtil

/**
 * The answer to a WsChannelCmd: the cmd it answers and the extras (the code among them).
 */
class Ack(val req: WsChannelCmd, private val extra: Map<String, Any?>) {

    /**
     * Only Number values count, so {"code":"0"}, with a string, gives defaultValue.
     */
    fun getExtraDouble(key: String, defaultValue: Double): Double =
        (extra[key] as? Number)?.toDouble() ?: defaultValue

    fun getExtraString(key: String): String? = extra[key]?.toString()

    @Suppress("UNCHECKED_CAST")
    fun <T> getExtra(key: String): T? = extra[key] as T?

    fun toJson(): String = GsonUtil.toJson(this)
}
