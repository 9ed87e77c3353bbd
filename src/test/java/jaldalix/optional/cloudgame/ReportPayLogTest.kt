/*
 * Runs the plug-in under a host whose package channel is mini_game. It checks three things: login
 * results reaching the cloud host as internal_sdk_event custom messages, the mapping from cloud
 * game pay codes to union codes, and which sink log lines go to.
 */
package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** A host whose package is not built for the cloud game channel. */
@RunWith(RobolectricTestRunner::class)
class ReportPayLogTest {

    @Before
    fun setUp() {
        TestHost.start(channel = "mini_game")
    }

    @Test
    fun loginResultsReachTheCloudHostAsSdkEvents() {
        // The positional arguments become, in order, is_auto_login, is_first_login, is_success,
        // fail_status, fail_msg, is_new_user, passport_uid and sdk_open_id, as the expected JSON
        // below shows.
        SdkEventReporter.reportOsdkLoginResult(true, false, true, 0, "", true, 42, "open1")
        SdkEventReporter.reportGpLoginResult(false, true, false, 3, "denied")
        TestHost.drain()

        val comms = TestHost.received("custom_message").map { it.getJSONObject("comm") }
        // Exactly two custom messages are expected, one for each report, in the order of the
        // calls.
        assertEquals(listOf("internal_sdk_event", "internal_sdk_event"), comms.map { it.getString("type") })
        assertEquals(
            """{"event":"cg_osdk_login_result","params":{"is_auto_login":true,"is_first_login":false,"is_success":true,"fail_status":0,"fail_msg":"","is_new_user":true,"passport_uid":42,"sdk_open_id":"open1"}}""",
            comms[0].getString("data")
        )
        val gp = JSONObject(comms[1].getString("data"))
        assertEquals("cg_gp_login_result", gp.getString("event"))
        assertEquals("denied", gp.getJSONObject("params").getString("fail_msg"))
    }

    @Test
    fun cloudGameCodesMapToUnionCodes() {
        // 0 and 999 come back unchanged; 302, 102 and 701 map to 104, -1001 and -400000.
        assertEquals(
            listOf(0, 104, -1001, -400000, 999),
            listOf(0, 302, 102, 701, 999).map { PayUtil.cloudGameCodeToUnionCode(it) }
        )
    }

    @Test
    fun linesGoToALoggerUnlessThePackageIsForCloudGames() {
        CloudGameLogger.i("LogSinkTest", "hello")
        assertEquals(emptyList<ShadowLog.LogItem>(), ShadowLog.getLogsForTag("LogSinkTest"))
        assertTrue(ShadowLog.getLogsForTag("ALogger").any { it.msg == "LogSinkTest: hello" })

        // ServiceManager replaces the earlier mini_game registration, and the check is expected to
        // see the new channel without the host being restarted.
        ServiceManager.registerService(GBCommonApi::class.java, object : GBCommonApi {
            override val packageChannel = "cloud_game"
        })
        assertTrue(CloudGameCheckProvider.invoke())
    }
}
