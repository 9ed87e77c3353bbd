/*
 * Looks up the host IAppLogService from ServiceManager as a () -> IAppLogService. AppLogUtil uses
 * it to initialize its lazy service, so the lookup normally runs once.
 */
package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.volcengine.zeus.transform.ZeusTransformUtils

internal object AppLogServiceProvider : Function0<IAppLogService> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): IAppLogService {
        return getAppLogService()
    }

    private fun getAppLogService(): IAppLogService {
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
            "83aaf7c78feedd79ce5edf8b0b0cf7de")
        if (null != redirectParams) {
            // A non-null proxy result replaces the lookup and must be an IAppLogService, or the
            // cast throws.
            return redirectParams.result as IAppLogService
        }
        // preCheckCast is tagged with the plugin name before the Kotlin cast.
        return ZeusTransformUtils.preCheckCast(
            ServiceManager.getService(
                IAppLogService::class.java
            ), IAppLogService::class.java, "jaldalix.plugin.cloudgame") as IAppLogService
    }

}
