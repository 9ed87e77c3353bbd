/*
 * Flushes both analytics channels when scheduleFlush is called, and again from the main looper
 * after FLUSH_DELAY_MS. Each flush hands AppLogServiceFlushTask and AppLogFlushTask to
 * CompatDispatcher.dispatch together. The IAppLogService is looked up through
 * AppLogServiceProvider only on the first read of appLogServiceLazy and reused afterwards.
 * appLogService exposes it to AppLogServiceFlushTask.
 */
package jaldalix.optional.cloudgame

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.volcengine.zeus.transform.ZeusTransformUtils
import kotlin.jvm.functions.Function0

internal object AppLogUtil {
    private const val TAG = "AppLogUtil"
    /**
     * 10000 ms is the 10 seconds quoted in reflushAfterDelay's log line. That text is literal and
     * does not follow this value.
     */
    private const val FLUSH_DELAY_MS = 10000L

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    internal val appLogService: IAppLogService get(){
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(this), null, changeQuickRedirect, true,
            "d038b258582d8a4f02c4c339617ea33b")
        if (null != redirectParams) {
            return redirectParams.result as IAppLogService
        }
        return resolveAppLogService()
    }

    private fun resolveAppLogService(): IAppLogService {
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
            "3212940abf9e481d4c7620385d92ab53")
        if (null != redirectParams) {
            return redirectParams.result as IAppLogService
        }
        return ZeusTransformUtils.preCheckCast(appLogServiceLazy, IAppLogService::class.java, "jaldalix.plugin.cloudgame") as IAppLogService
    }

    // Flushes now and once more after FLUSH_DELAY_MS.
    internal fun scheduleFlush() {
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
            "504e83c08765bc9448bee84bdea4fc37")
        if (null != redirectParams) {
            return
        }
        flush()
        // The handler is bound to the main looper, so the delayed reflush runs on the main thread
        // whatever thread called. A new handler is made on each call.
        val handler = Handler(Looper.getMainLooper())
        // Each call queues its own reflush, so two calls 3 s apart give four flushes: at 0 s, 3 s,
        // 10 s and 13 s.
        handler.postDelayed({ reflushAfterDelay() }, FLUSH_DELAY_MS)
    }

    private fun reflushAfterDelay() {
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(), null, changeQuickRedirect, true,
            "b4bade0267ff32de47be0318daa7aa3f")
        if (null != redirectParams) {
            return
        }
        CloudGameLogger.i(TAG, "reflush after 10 seconds")
        flush()
    }

    private fun flush() {
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
            "50cc6605f2493155290f51295a6d9184")
        if (null != redirectParams) {
            return
        }
        CompatDispatcher.dispatch(
            ZeusTransformUtils.preCheckCast(AppLogServiceFlushTask, Function0::class.java, "jaldalix.plugin.cloudgame") as () -> Unit,
            ZeusTransformUtils.preCheckCast(AppLogFlushTask, Function0::class.java, "jaldalix.plugin.cloudgame") as () -> Unit
        )
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads run AppLogServiceProvider
     * once. If it throws, the next read retries.
     */
    private val appLogServiceLazy by lazy(
        ZeusTransformUtils.preCheckCast(AppLogServiceProvider, Function0::class.java, "jaldalix.plugin.cloudgame") as () -> IAppLogService
    )
}
