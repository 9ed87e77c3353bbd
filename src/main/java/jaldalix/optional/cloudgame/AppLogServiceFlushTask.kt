/*
 * Flushes the host IAppLogService as a () -> Unit task, which AppLogUtil.flush passes to
 * CompatDispatcher.dispatch alongside AppLogFlushTask.
 */
package jaldalix.optional.cloudgame

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

internal object AppLogServiceFlushTask : Function0<Unit> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke() {
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
            "33a1d23927ae733a565ab696fab8100a")
        if (null != redirectParams) {
            return
        }
        // Reading appLogService may trigger the one-time service lookup.
        AppLogUtil.appLogService.flush()
    }

}
