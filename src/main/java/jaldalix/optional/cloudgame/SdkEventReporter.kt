/*
 * Reports login outcomes as JSON events over the cloud game message channel. Both report methods
 * fill shared login fields through fillLoginParams, and the OSDK variant adds new-user, passport
 * uid and open id fields. sendEvent wraps the result as an event/params object inside an
 * internal_sdk_event custom message, and a failed send is only logged.
 */
package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.GameCustomMessage
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.MessageCallback
import org.json.JSONObject

object SdkEventReporter {
    private const val TAG = "SdkEventMessage"
    private const val FAIL_STATUS_KEY = "fail_status"
    private const val FAIL_MSG_KEY = "fail_msg"
    private const val PASSPORT_UID_KEY = "passport_uid"
    private const val SDK_OPEN_ID_KEY = "sdk_open_id"
    private const val IS_SUCCESS_KEY = "is_success"
    /**
     * Event names written under EVENT_KEY, one per report method.
     */
    private const val CG_GP_LOGIN_RESULT = "cg_gp_login_result"

    private const val CG_OSDK_LOGIN_RESULT = "cg_osdk_login_result"

    private const val IS_AUTO_LOGIN_KEY = "is_auto_login"
    private const val IS_FIRST_LOGIN_KEY = "is_first_login"
    private const val IS_NEW_USER_KEY = "is_new_user"
    private const val PARAMS_KEY = "params"
    private const val EVENT_KEY = "event"

    fun reportGpLoginResult(
        isAutoLogin: Boolean,
        isFirstLogin: Boolean,
        isSuccess: Boolean,
        failStatus: Int,
        failMsg: String
    ) {
        val params = JSONObject()
        fillLoginParams(params, isAutoLogin, isFirstLogin, isSuccess, failStatus, failMsg)
        sendEvent(CG_GP_LOGIN_RESULT, params)
    }

    fun reportOsdkLoginResult(
        isAutoLogin: Boolean,
        isFirstLogin: Boolean,
        isSuccess: Boolean,
        failStatus: Int,
        failMsg: String,
        isNewUser: Boolean,
        passportUid: Long,
        sdkOpenId: String
    ) {
        val params = JSONObject()
        fillLoginParams(params, isAutoLogin, isFirstLogin, isSuccess, failStatus, failMsg)
        // runCatching swallows a JSONException from put; if one put throws, the keys after it in
        // this block are skipped and the event is still sent.
        params.runCatching {
            put(IS_NEW_USER_KEY, isNewUser)
            put(PASSPORT_UID_KEY, passportUid)
            put(SDK_OPEN_ID_KEY, sdkOpenId)
        }
        sendEvent(CG_OSDK_LOGIN_RESULT, params)
    }

    private fun fillLoginParams(
        params: JSONObject,
        isAutoLogin: Boolean,
        isFirstLogin: Boolean,
        isSuccess: Boolean,
        failStatus: Int,
        failMsg: String
    ) {
        // The same swallowing applies here, so a failure leaves the remaining login keys missing
        // without telling the caller.
        params.runCatching {
            put(IS_AUTO_LOGIN_KEY, isAutoLogin)
            put(IS_FIRST_LOGIN_KEY, isFirstLogin)
            put(IS_SUCCESS_KEY, isSuccess)
            put(FAIL_STATUS_KEY, failStatus)
            put(FAIL_MSG_KEY, failMsg)
        }
    }

    private fun sendEvent(event: String, params: JSONObject) {
        CloudGameLogger.i(TAG, "onEvent, event = $event, params = $params")

        // The message type is fixed at internal_sdk_event, and the event name travels only inside
        // the JSON body.
        CloudGameMessageChannel.instance.sendMessage(
            GameCustomMessage("internal_sdk_event", buildEventJson(event, params)),
            object : MessageCallback {
                override fun onSuccess() {
                    CloudGameLogger.i(TAG, "onEvent send internal_sdk_event $event success")
                }

                override fun onFail(code: Int, errorMsg: String?) {
                    CloudGameLogger.i(
                        TAG,
                        "onEvent send internal_sdk_event $event fail, code = $code, msg = $errorMsg"
                    )
                }
            }
        )
    }

    /**
     * Produces a string like {"event":"cg_gp_login_result","params":{...}}, with params nested as
     * a JSON object rather than as a string; if a put fails, the string may lack that key.
     */
    private fun buildEventJson(event: String, params: JSONObject): String {
        val eventJson = JSONObject()
        eventJson.runCatching {
            put(EVENT_KEY, event)
            put(PARAMS_KEY, params)
        }
        return eventJson.toString()
    }
}
