package com.bytedance.ttgame.tob.common.host.base.api.applog

import org.json.JSONObject

/**
 * Stand-in for the host game SDK's app-log service, which the host implements and registers.
 */
interface IAppLogService {
    fun onEventV3(event: String, params: JSONObject?)

    fun flush()
}
