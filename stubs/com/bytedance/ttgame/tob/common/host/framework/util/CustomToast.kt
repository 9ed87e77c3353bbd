package com.bytedance.ttgame.tob.common.host.framework.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Stand-in for the host game SDK's toast helper: shows a plain short toast on the main thread,
 * whichever thread asks.
 */
object CustomToast {
    fun showToast(context: Context, msg: String) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
    }
}
