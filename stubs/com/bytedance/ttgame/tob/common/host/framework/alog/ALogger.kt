package com.bytedance.ttgame.tob.common.host.framework.alog

import android.util.Log

/**
 * Stand-in for the host game SDK's ALog logger: writes to logcat under its own tag, ALogger, with
 * the caller's tag in the message, so its lines can be told apart from direct logcat ones.
 */
object ALogger {
    private const val TAG = "ALogger"

    fun i(tag: String, msg: String, throwable: Throwable? = null) {
        Log.i(TAG, "$tag: $msg", throwable)
    }

    fun d(tag: String, msg: String) {
        Log.d(TAG, "$tag: $msg")
    }

    fun v(tag: String, msg: String) {
        Log.v(TAG, "$tag: $msg")
    }

    fun w(tag: String, msg: String, throwable: Throwable? = null) {
        Log.w(TAG, "$tag: $msg", throwable)
    }

    fun e(tag: String, msg: String, throwable: Throwable? = null) {
        Log.e(TAG, "$tag: $msg", throwable)
    }
}
