/*
 * Runs callbacks on the main thread through one Handler bound to the main looper. runOnUiThread
 * runs inline when already on that thread, while both post methods always queue. Each action first
 * goes through ZeusTransformUtils.wrapperContextForParams, and the returned callback is what runs.
 */
package jaldalix.optional.cloudgame

import android.os.Handler
import android.os.Looper
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.volcengine.zeus.transform.ZeusTransformUtils
import kotlin.jvm.functions.Function0

object UiThreadHelper {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Looper.getMainLooper works from any thread, so this object may first be touched off the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun isMainThread(): Boolean {
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
            "fe096ced35dcabd4054038ddb66e975d")
        if (null != redirectParams) {
            return redirectParams.result as Boolean
        }
        // myLooper is null on a thread without a looper, so such threads compare unequal and
        // report false.
        return Looper.getMainLooper() == Looper.myLooper()
    }

    fun runOnUiThread(action: () -> Unit) {
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(action), this, changeQuickRedirect, false,
            "a87479e2c697124efbd7a02a2b0d53f9")
        if (null != redirectParams) {
            return
        }
        val callback = ZeusTransformUtils.wrapperContextForParams(action, Function0::class.java, "jaldalix.plugin.cloudgame") as() -> Unit
        if (isMainThread()) {
            // This branch runs before runOnUiThread returns, while the posted branch runs later.
            callback.invoke()
        } else {
            mainHandler.post {
                callback.invoke()
            }
        }
    }

    fun postOnUiThread(action: () -> Unit) {
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(action), this, changeQuickRedirect, false,
            "e940eb90620bb6a34cdecd2b612ee1bd")
        if (null != redirectParams) {
            return
        }
        val callback = ZeusTransformUtils.wrapperContextForParams(action, Function0::class.java, "jaldalix.plugin.cloudgame") as() -> Unit
        // This posts even from the main thread, so the action runs only after the current message
        // finishes.
        mainHandler.post { callback.invoke() }
    }

    fun postOnUiThreadDelay(delay: Long, action: () -> Unit) {
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(delay, action), this, changeQuickRedirect, false,
            "b246f1b55f55d75313d2a821ff52c8a4")
        if (null != redirectParams) {
            return
        }
        val callback = ZeusTransformUtils.wrapperContextForParams(action, Function0::class.java, "jaldalix.plugin.cloudgame") as() -> Unit
        // delay is in milliseconds, and Handler treats a negative delay as 0.
        mainHandler.postDelayed({ callback.invoke() }, delay)
    }
}
