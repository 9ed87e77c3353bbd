/*
 * Tests AuthImpl.cloudAuthorize over the custom message channel. The authorize helper starts a
 * user_info authorization, waits for the task runner, pushes the test's answer if one is given,
 * and runs the main looper so the callback fires. authorizeRequest reads back the request the
 * plug-in sent. The tests cover the success path with its app-log events and flushes, error
 * answers that toast as ErrorToastConfig says, and a failed send that ignores a later answer.
 */
package jaldalix.optional.cloudgame

import android.os.Looper
import com.bytedance.common.wschannel.WsChannel
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGameAuthResponse
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Authorizes "user_info" and gives what the callback got; reply, if given, answers before the player's client. */
fun authorize(clientKey: String? = null, reply: ((String) -> JSONObject)? = null): List<String> {
    val results = mutableListOf<String>()
    AuthImpl.cloudAuthorize("user_info", object : CloudGameCallback<CloudGameAuthResponse> {
        override fun onSuccess(response: CloudGameAuthResponse) {
            results.add("success ${response.authCode} ${response.grantedPermissions}")
        }

        override fun onFail(code: Int, msg: String) {
            results.add("fail $code $msg")
        }
    }, clientKey, null)
    // The request must have gone out before its cloud_authorize_id can be read for the reply.
    TestHost.awaitRunner()
    if (reply != null) {
        // Pushed now, it reaches the plug-in before the answer that the cloud host has yet to send.
        WsChannel.push(WsChannel.cmd("custom_message", JSONObject().put("type", "cloud_authorize")
            .put("data", reply(authorizeRequest().getString("cloud_authorize_id")).toString())))
    }
    shadowOf(Looper.getMainLooper()).idle()
    return results
}

/**
 * The request's fields travel as a JSON string under comm.data, just as
 * CloudGameMessageChannel.sendMessage stores message.data.
 */
fun authorizeRequest(): JSONObject =
    JSONObject(TestHost.received("custom_message").last().getJSONObject("comm").getString("data"))

@RunWith(RobolectricTestRunner::class)
class AuthImplTest {

    @Before
    fun setUp() {
        TestHost.start()
        AuthImpl.registerMessageHandler()
    }

    private fun appLogFlushes() = ShadowLog.getLogsForTag("AppLog").size

    @Test
    fun cloudAuthorizeBringsBackTheAuthCode() {
        val results = authorize()

        val request = authorizeRequest()
        assertEquals("user_info", request.getString("scope"))
        assertEquals("ck1", request.getString("client_key"))
        // With no pushed reply, the host's answer is expected to carry auth-<id> as the code and
        // the scope as the granted permissions.
        assertEquals(listOf("success auth-${request.getString("cloud_authorize_id")} user_info"), results)
        assertEquals(listOf("cloud_authorize_start", "cloud_authorize_result", "flush"), TestHost.appLog.map { it.substringBefore(' ') })
        assertEquals(1, appLogFlushes())

        // A second flush after ten seconds shows that a delayed flush is scheduled besides the
        // immediate one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(2, TestHost.appLog.count { it == "flush" })
        assertEquals(2, appLogFlushes())
    }

    @Test
    fun anErrorReplyFailsAndToastsAsTheSettingsSay() {
        // Each row pairs the settings with whether error 2001 toasts. "2001,3" holds 2001 and "3"
        // does not. With no settings every failure toasts, and error_toast_enabled 0 turns toasts
        // off whatever the codes.
        val settings = listOf(
            mapOf("error_toast_codes" to "2001,3") to true,
            mapOf("error_toast_codes" to "3") to false,
            emptyMap<String, String>() to true,
            mapOf("error_toast_enabled" to "0") to false
        )
        for ((toastSettings, toasts) in settings) {
            // The host restarts each round so only that round's settings apply; support_authorize
            // 1 lets the request be sent.
            TestHost.start(settings = toastSettings + ("support_authorize" to "1"))
            val toastsBefore = ShadowToast.shownToastCount()
            val results = authorize { id ->
                JSONObject().put("cloud_authorize_id", id).put("error_code", 2001).put("error_msg", "denied")
            }

            assertEquals(listOf("fail 2001 denied"), results)
            assertEquals("$toastSettings", if (toasts) toastsBefore + 1 else toastsBefore, ShadowToast.shownToastCount())
        }
        assertEquals("denied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailedSendFailsAndALateReplyCallsNothing() {
        // A failing ack code makes the authorization fail with that same code, 9, before any
        // reply.
        WsChannel.ackCode = 9
        val results = authorize(reply = null)
        assertEquals(listOf("fail 9 授权拉起失败，请重试"), results)

        // A late answer with the same id must not call the callback a second time.
        WsChannel.push(WsChannel.cmd("custom_message", JSONObject().put("type", "cloud_authorize")
            .put("data", JSONObject().put("cloud_authorize_id", authorizeRequest().getString("cloud_authorize_id"))
                .put("auth_code", "late").toString())))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("fail 9 授权拉起失败，请重试"), results)
    }
}
