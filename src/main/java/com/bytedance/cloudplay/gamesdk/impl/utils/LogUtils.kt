/*
 * Forwards each call unchanged to android.util.Log at info, warning or error priority.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils

import android.util.Log

object LogUtils {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
