package com.bytedance.ttgame.tob.common.host.api

/**
 * Stand-in for the host game SDK's common API: the channel the game package was built for.
 */
interface GBCommonApi {
    val packageChannel: String?
}
