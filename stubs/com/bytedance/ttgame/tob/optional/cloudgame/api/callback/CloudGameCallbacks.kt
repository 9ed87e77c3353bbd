package com.bytedance.ttgame.tob.optional.cloudgame.api.callback

/*
 * Stand-ins for the callback and message types of the host game SDK's cloud game API.
 */

interface CloudGameCallback<T> {
    fun onSuccess(response: T)

    fun onFail(code: Int, msg: String)
}

interface CloudGamePayCallback

data class GameCustomMessage(val type: String, val data: String)

fun interface MessageHandler {
    fun onMessage(message: GameCustomMessage)
}
