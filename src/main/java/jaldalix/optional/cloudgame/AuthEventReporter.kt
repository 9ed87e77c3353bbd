/*
 * Turns authorization milestones into app-log events that carry scope and client_key. The result
 * event adds is_success, error_code and error_msg, whose defaults describe a success, and is
 * followed by a flush request. AuthImplTest expects the order cloud_authorize_start,
 * cloud_authorize_result, flush.
 */
package jaldalix.optional.cloudgame

import org.json.JSONObject

/**
 * Reports each authorization's start and result as app-log events, and sends the events at once
 * after a result.
 */
class AuthEventReporter private constructor() {

    fun reportAuthorizeStart(scope: String, clientKey: String) {
        onEvent(EVENT_AUTHORIZE_START, baseParams(scope, clientKey))
    }

    fun reportAuthorizeResult(
        scope: String,
        clientKey: String,
        isSuccess: Boolean = true,
        errorCode: Int = 0,
        errorMsg: String = ""
    ) {
        // Each put returns the same JSONObject, so the base params and the result fields end up in
        // one object.
        onEvent(
            EVENT_AUTHORIZE_RESULT, baseParams(scope, clientKey)
                .put("is_success", isSuccess)
                .put("error_code", errorCode)
                .put("error_msg", errorMsg)
        )
        AppLogUtil.scheduleFlush()
    }

    private fun baseParams(scope: String, clientKey: String): JSONObject =
        JSONObject().put("scope", scope).put("client_key", clientKey)

    private fun onEvent(event: String, params: JSONObject) {
        CloudGameLogger.i(TAG, "onEvent, event = $event, params = $params")
        AppLogUtil.appLogService.onEventV3(event, params)
    }

    companion object {
        private const val TAG = "AuthEventReporter"
        private const val EVENT_AUTHORIZE_START = "cloud_authorize_start"
        private const val EVENT_AUTHORIZE_RESULT = "cloud_authorize_result"

        val instance = AuthEventReporter()
    }
}
