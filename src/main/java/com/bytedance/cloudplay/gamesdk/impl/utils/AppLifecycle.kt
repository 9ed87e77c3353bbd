/*
 * Records the Application for code that needs a context, such as CustomToast, and weakly
 * references the activity in front, so the tracker never keeps an activity alive. Resume sets the
 * reference and pause clears it, so between a pause and the next resume getCurrentAt returns null.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Tracks the activity in front, from the moment ByteCloudGameSdk.init starts it.
 */
object AppLifecycle : Application.ActivityLifecycleCallbacks {

    var application: Application? = null
        private set
    private var currentActivity: WeakReference<Activity>? = null

    fun init(application: Application) {
        // Registering only for a different application keeps a repeated init with the same one
        // from adding the callbacks twice.
        if (this.application !== application) {
            application.registerActivityLifecycleCallbacks(this)
        }
        this.application = application
    }

    fun getCurrentAt(): Activity? = currentActivity?.get()

    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Only the activity in front clears it; a late pause from an activity that another has
        // already replaced leaves the newer one.
        if (currentActivity?.get() === activity) {
            currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
