/*
 * Routes tagged log calls at info, debug, verbose, warn and error levels to one of two sinks,
 * chosen per call by isCloudGame. That answer comes from CloudGameCheckProvider, evaluated once
 * through the lazy cloudGameCheck and reused for every later call. The init block reads it
 * immediately, so the first touch of this object performs the channel lookup and writes the result
 * to logcat under tag CloudGameLog. Every method first offers its arguments to PatchProxy and
 * returns without logging when that yields a result.
 */
package jaldalix.optional.cloudgame

import android.util.Log
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.volcengine.zeus.transform.ZeusTransformUtils
import kotlin.jvm.functions.Function0

// Cloud game builds log straight to logcat, all others go through ALogger.
object CloudGameLogger {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * This must stay declared above init. Object properties initialize in source order, and init
     * reads it through isCloudGame, so moving it below would leave init reading an uninitialized
     * delegate.
     */
    private val cloudGameCheck by lazy(
        ZeusTransformUtils.preCheckCast(CloudGameCheckProvider, Function0::class.java, "jaldalix.plugin.cloudgame") as () -> Boolean
    )

    init {
        // This line is logged with android.util.Log directly, not through i, so it appears in
        // logcat whichever channel is detected.
        Log.i("CloudGameLog", "isCloudGameApp ${isCloudGame()}")
    }

    private fun isCloudGame(): Boolean {
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
            "eb1a750a07cbbde31ab6dd16961519ec")
        if (null != redirectParams) {
            return redirectParams.result as Boolean
        }
        // Boolean::class.javaObjectType is the boxed java.lang.Boolean, the type the lazy value is
        // held as.
        return ZeusTransformUtils.preCheckCast(cloudGameCheck, Boolean::class.javaObjectType, "jaldalix.plugin.cloudgame") as Boolean
    }

    fun i(tag: String, msg: String){
        // tag and msg go to PatchProxy in the argument array so a redirect receives them. A
        // non-null result suppresses the log.
        val redirectParams = PatchProxy.proxy(arrayOf(tag, msg), this, changeQuickRedirect, false,
            "6fdf3de793cbdaa112a5b65cf652c88e")
        if (null != redirectParams) {
            return
        }
        if(isCloudGame()){
            Log.i(tag, msg)
        }else {
            ALogger.i(tag, msg)
        }
    }

    /**
     * throwable may be null and is forwarded unchanged to either sink.
     */
    fun i(tag: String, msg: String, throwable: Throwable?) {
        val redirectParams = PatchProxy.proxy(arrayOf(tag, msg, throwable), this, changeQuickRedirect, false,
            "6b64be4cfc10aba4fb4daf9cf3b2172c")
        if (null != redirectParams) {
            return
        }
        if(isCloudGame()){
            Log.i(tag, msg, throwable)
        }else {
            ALogger.i(tag, msg, throwable)
        }
    }


    fun d(tag: String, msg: String){
        val redirectParams = PatchProxy.proxy(arrayOf(tag, msg), this, changeQuickRedirect, false,
            "593dc28e2e9141921f943889a186ce79")
        if (null != redirectParams) {
            return
        }
        if(isCloudGame()){
            Log.d(tag, msg)
        }else {
            ALogger.d(tag, msg)
        }
    }


    /**
     * Verbose and debug follow the same sink choice as the other levels, and no filtering by level
     * is done here.
     */
    fun v(tag: String, msg: String){
        val redirectParams = PatchProxy.proxy(arrayOf(tag, msg), this, changeQuickRedirect, false,
            "18db70baf6fe4ed65edab61bb23d8c49")
        if (null != redirectParams) {
            return
        }
        if(isCloudGame()){
            Log.v(tag, msg)
        }else {
            ALogger.v(tag, msg)
        }
    }

    fun w(tag: String, msg: String){
        val redirectParams = PatchProxy.proxy(arrayOf(tag, msg), this, changeQuickRedirect, false,
            "fbf3afe5adc6cbcd9db57ea8f6552b99")
        if (null != redirectParams) {
            return
        }
        if(isCloudGame()){
            Log.w(tag, msg)
        }else {
            ALogger.w(tag, msg)
        }
    }

    fun w(tag: String, msg: String, throwable: Throwable?){
        val redirectParams = PatchProxy.proxy(arrayOf(tag, msg, throwable), this, changeQuickRedirect, false,
            "b6221cf074b30b8105baa8518aa75178")
        if (null != redirectParams) {
            return
        }
        if(isCloudGame()){
            Log.w(tag, msg, throwable)
        }else {
            ALogger.w(tag, msg, throwable)
        }
    }

    fun e(tag: String, msg: String){
        val redirectParams = PatchProxy.proxy(arrayOf(tag, msg), this, changeQuickRedirect, false,
            "64f6fa615b7a1fd2084bf83fa7e76c62")
        if (null != redirectParams) {
            return
        }
        if(isCloudGame()){
            Log.e(tag, msg)
        }else {
            ALogger.e(tag, msg)
        }
    }

    /**
     * Uses the same routing as the two-argument e, with the throwable forwarded to whichever sink
     * is chosen.
     */
    fun e(tag: String, msg: String, throwable: Throwable?){
        val redirectParams = PatchProxy.proxy(arrayOf(tag, msg, throwable), this, changeQuickRedirect, false,
            "7eb93f4ea99d3b898713f858323545f4")
        if (null != redirectParams) {
            return
        }
        if(isCloudGame()){
            Log.e(tag, msg, throwable)
        }else {
            ALogger.e(tag, msg, throwable)
        }
    }
}
