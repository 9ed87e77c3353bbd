/*
 * Checks that authorization fails before any message is sent. A blank client key with none
 * configured gives -100. A missing support_authorize setting gives -101, and no custom_message cmd
 * reaches the host.
 */
package jaldalix.optional.cloudgame

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In a process of its own: AuthImpl reads the config's client key once. */
@RunWith(RobolectricTestRunner::class)
class AuthImplEarlyFailureTest {

    @Test
    fun aMissingClientKeyOrSupportFailsBeforeSending() {
        TestHost.start(douyinKey = null, settings = mapOf("support_authorize" to "1"))
        assertEquals(listOf("fail -100 client key 为空，请检查 config.json 配置"), authorize(clientKey = " "))

        TestHost.start(settings = emptyMap())
        assertEquals(listOf("fail -101 当前抖音版本暂不支持抖音授权能力，请升级抖音版本"), authorize(clientKey = "ck2"))
        assertEquals(0, TestHost.received("custom_message").size)
    }
}
