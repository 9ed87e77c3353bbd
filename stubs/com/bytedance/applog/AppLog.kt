package com.bytedance.applog

import android.util.Log

/**
 * Stand-in for the analytics SDK: it has no events of its own to send, so a flush is only logged.
 */
object AppLog {
    @JvmStatic
    fun flush() {
        Log.i("AppLog", "flush")
    }
}
