package com.bytedance.ttgame.tob.common.host.base.api.pojo

/**
 * Stand-in for the host game SDK's base response type.
 */
open class BaseResponse
