/*
 * Wraps the AppLog SDK flush as a () -> Unit task, which AppLogUtil.flush hands to
 * CompatDispatcher.dispatch together with AppLogServiceFlushTask.
 */
package jaldalix.optional.cloudgame

import com.bytedance.applog.AppLog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

internal object AppLogFlushTask : Function0<Unit> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke() {
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
            "85510e6aa565fe2b8b3e82ffe3fa12d6")
        // A non-null proxy result skips the flush below.
        if (null != redirectParams) {
            return
        }
        AppLog.flush()
    }


}
