package com.bytedance.ttgame.tob.optional.cloudgame.api.bean

import org.json.JSONObject

/*
 * Stand-ins for the beans of the host game SDK's cloud game API.
 */

class CloudGameAuthResponse(val authCode: String, val grantedPermissions: String, val extraInfo: JSONObject)

class CloudGamePayInfo
