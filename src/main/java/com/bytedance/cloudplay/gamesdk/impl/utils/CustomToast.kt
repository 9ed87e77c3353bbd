/*
 * Builds toasts through Toast.makeText, taking the Application recorded by AppLifecycle.init when
 * the caller passes a null context.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils

import android.content.Context
import android.widget.Toast

object CustomToast {
    /**
     * Without an activity the toast goes through the application context.
     */
    fun makeText(context: Context?, text: CharSequence, duration: Int): Toast =
        Toast.makeText(context ?: AppLifecycle.application, text, duration)
}
