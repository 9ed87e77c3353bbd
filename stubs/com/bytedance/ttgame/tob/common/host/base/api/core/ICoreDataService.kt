package com.bytedance.ttgame.tob.common.host.base.api.core

import android.content.Context
import com.google.gson.JsonObject

/**
 * Stand-in for the host game SDK's core data service: the application context and the game's
 * config, which the host implements and registers.
 */
interface ICoreDataService {
    val appContext: Context
    val config: Config?

    class Config(val clientKey: JsonObject?)
}
