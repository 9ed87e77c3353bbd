/*
 * Answers whether this build's package channel is the cloud game channel, as a () -> Boolean.
 * CloudGameLogger uses it to initialize its lazy cloudGameCheck.
 */
package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.volcengine.zeus.transform.ZeusTransformUtils

internal object CloudGameCheckProvider : Function0<Boolean> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): Boolean {
        return isCloudGameChannel()
    }

    private fun isCloudGameChannel(): Boolean {
        val redirectParams = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
            "012bb405ce7051eb78a220af1e6b91e0")
        if (null != redirectParams) {
            // A non-null proxy result stands in for the channel check and must be a Boolean.
            return redirectParams.result as Boolean
        }
        val gbCommonApi = ZeusTransformUtils.preCheckCast(ServiceManager.getService(GBCommonApi::class.java),
            GBCommonApi::class.java, "jaldalix.plugin.cloudgame") as GBCommonApi
        // The match is exact and case-sensitive, so a channel of "Cloud_Game" or null yields
        // false. Nothing is cached here; each invoke repeats the lookup.
        return gbCommonApi.packageChannel == "cloud_game"
    }

}
