/*
 * Runs a cloud authorization request and delivers its result through a callback. cloudAuthorize
 * picks a client key, falling back to the Douyin key from the core config. It reports the start
 * and queues realCloudAuthorize on the task runner. There the request is checked, given a random
 * id, and its callback is parked in pendingCallbacks before the request goes out as a custom
 * message on the cloud game channel. A reply reaches handleMessage only after
 * registerMessageHandler has installed the handler, while a failed send goes to
 * SendMessageCallback; both remove the callback by id and complete it.
 */
package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.util.CustomToast
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGameAuthResponse
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameCallback
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.GameCustomMessage
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.MessageCallback
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.MessageHandler
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * 授权能力实现
 */
object AuthImpl {

    private const val TAG = "AuthImpl"
    private const val CLIENT_KEY_KEY = "client_key"
    private const val DOUYIN_KEY_KEY = "douyin_key"
    private const val DEFAULT_SUPPORT_VALUE = "0"

    private const val CLOUD_AUTHORIZE_TYPE = "cloud_authorize"

    private const val CODE_SUCCESS = 0
    private const val CODE_ERROR_DEFAULT = -1
    private const val CODE_CLIENT_KEY_EMPTY = -100
    private const val CODE_NOT_SUPPORTED = -101

    private const val STATUS_SUCCESS = "success"

    private const val MSG_AUTH_FAILED = "授权失败，请重试"
    private const val MSG_CLIENT_KEY_EMPTY = "client key 为空，请检查 config.json 配置"
    private const val MSG_VERSION_UNSUPPORTED = "当前抖音版本暂不支持抖音授权能力，请升级抖音版本"

    private const val AUTHORIZE_ID_KEY = "cloud_authorize_id"
    private const val EXTRA_INFO_KEY = "extra_info"
    private const val ERROR_CODE_KEY = "error_code"
    private const val ERROR_MSG_KEY = "error_msg"
    private const val AUTH_CODE_KEY = "auth_code"
    private const val GRANTED_PERMISSIONS_KEY = "granted_permissions"
    private const val SCOPE_KEY = "scope"

    // Douyin client key from the core config, empty when absent or unreadable
    private val clientKeyLazy = lazy {
        runCatching {
            ServiceManager.getService(ICoreDataService::class.java)
                ?.config?.clientKey?.takeIf { it.has(DOUYIN_KEY_KEY) }
                ?.get(DOUYIN_KEY_KEY)?.asString.orEmpty()
        }.getOrNull().orEmpty()
    }
    /**
     * Keyed by authorize id. Replies and send failures both take entries out with remove, so each
     * callback is completed at most once through this map, even if both events arrive.
     */
    private val pendingCallbacks =
        ConcurrentHashMap<String, CloudGameCallback<CloudGameAuthResponse>>(4)

    /**
     * 注册消息监听
     */
    fun registerMessageHandler() {
        // Until this runs, replies never reach handleMessage and every request that is sent stays
        // pending.
        CloudGameMessageChannel.instance.addMessageHandler(MESSAGE_HANDLER)
    }

    /**
     * 发起授权
     */
    fun cloudAuthorize(
        scope: String,
        callback: CloudGameCallback<CloudGameAuthResponse>,
        clientKey: String?,
        extraInfo: JSONObject?
    ) {
        CloudGameLogger.i(
            TAG,
            "cloudAuthorize, " +
                    "scope: $scope, " +
                    "callback: $callback, " +
                    "clientKey: $clientKey, " +
                    "extraInfo: $extraInfo"
        )
        // A null or blank key such as "  " falls back to the configured key. If that is empty too,
        // realCloudAuthorize fails with -100.
        val wrappedClientKey: String = if (clientKey.isNullOrBlank()) {
            getDefaultClientKey()
        } else {
            clientKey
        }
        val wrappedExtraInfo: JSONObject = extraInfo ?: JSONObject()
        // The wrapper is made before the task is queued, so the early -100 and -101 failures are
        // also reported, monitored and possibly toasted.
        val authCallbackWrapper = AuthCallbackWrapper(scope, wrappedClientKey, callback)
        AuthEventReporter.instance.reportAuthorizeStart(scope, wrappedClientKey)
        AuthMonitor.instance.onAuthorizeStart()
        // Runs later on the task runner, so cloudAuthorize returns before any check and every
        // outcome arrives only through the callback.
        CloudGameTaskRunner.instance.execute(
            AuthInvokeAction(
                scope, authCallbackWrapper,
                wrappedClientKey, wrappedExtraInfo
            )
        )
    }

    private fun realCloudAuthorize(
        scope: String,
        callback: CloudGameCallback<CloudGameAuthResponse>,
        clientKey: String,
        extraInfo: JSONObject
    ) {
        CloudGameLogger.i(
            TAG,
            "realCloudAuthorize, " +
                    "scope: $scope, " +
                    "callback: $callback, " +
                    "clientKey: $clientKey, " +
                    "extraInfo: $extraInfo"
        )
        // The key is checked before support, so a request with both problems fails with -100.
        if (clientKey.isBlank()) {
            callback.onFail(CODE_CLIENT_KEY_EMPTY, MSG_CLIENT_KEY_EMPTY)
            return
        }
        if (!isAuthorizeSupported()) {
            callback.onFail(CODE_NOT_SUPPORTED, MSG_VERSION_UNSUPPORTED)
            return
        }
        // Registered before sending, so a quick reply or a send failure can already find the
        // callback by this id.
        val authorizeId = UUID.randomUUID().toString()
        pendingCallbacks[authorizeId] = callback

        val requestBody = JSONObject()
        // A failure here is only logged, and the message is still sent with whatever fields were
        // set.
        runCatching {
            requestBody
                .put(AUTHORIZE_ID_KEY, authorizeId)
                .put(SCOPE_KEY, scope)
                .put(CLIENT_KEY_KEY, clientKey)
                .put(EXTRA_INFO_KEY, extraInfo)
        }.onFailure {
            CloudGameLogger.i(
                TAG,
                "realCloudAuthorize build request body error",
                it
            )
        }
        // The same type string is what handleMessage filters replies by.
        val gameCustomMessage = GameCustomMessage(CLOUD_AUTHORIZE_TYPE, requestBody.toString())
        CloudGameMessageChannel.instance.sendMessage(gameCustomMessage, SendMessageCallback(authorizeId))
    }

    /**
     * Captures the arguments in a closure, so the real call happens on the task runner.
     */
    private fun AuthInvokeAction(
        scope: String,
        callback: CloudGameCallback<CloudGameAuthResponse>,
        clientKey: String,
        extraInfo: JSONObject
    ): () -> Unit = { realCloudAuthorize(scope, callback, clientKey, extraInfo) }

    private fun AuthCallbackWrapper(
        scope: String,
        clientKey: String,
        callback: CloudGameCallback<CloudGameAuthResponse>
    ): CloudGameCallback<CloudGameAuthResponse> = object :
        CloudGameCallback<CloudGameAuthResponse> {
        // Reporting and monitoring run before the caller's callback.
        override fun onSuccess(response: CloudGameAuthResponse) {
            AuthEventReporter.instance.reportAuthorizeResult(scope, clientKey)
            AuthMonitor.instance.onAuthorizeSuccess()
            callback.onSuccess(response)
        }

        override fun onFail(code: Int, msg: String) {
            AuthEventReporter.instance.reportAuthorizeResult(scope, clientKey, false, code, msg)
            AuthMonitor.instance.onAuthorizeFail(code, msg)
            // A toast needs toasts enabled and either an empty code list, which allows every code,
            // or a listed code. For example, with the list [-101] a -100 failure shows no toast,
            // but the caller still gets onFail.
            val toastConfig = ErrorToastConfig.provider.get()
            if (toastConfig.isToastEnabled()) {
                if (toastConfig.toastErrorCodes().isEmpty() || toastConfig.toastErrorCodes().contains(code)) {
                    CustomToast.showToast(
                        ServiceManager.getService(ICoreDataService::class.java)
                            .appContext,
                        msg
                    )
                }
            }
            callback.onFail(code, msg)
        }
    }

    /**
     * One shared handler instance is passed on every registration.
     */
    private val MESSAGE_HANDLER = MessageHandler { handleMessage(it) }

    private fun handleMessage(message: GameCustomMessage) {
        CloudGameLogger.i(TAG, "handleMessage: $message")

        // The channel carries other message types, which are skipped here.
        if (message.type != CLOUD_AUTHORIZE_TYPE) {
            return
        }

        // A malformed payload is only logged, and its callback stays pending.
        runCatching {
            val obj = JSONObject(message.data)
            val authorizeId = obj.optString(AUTHORIZE_ID_KEY, "")
            val errorCode = obj.optInt(ERROR_CODE_KEY, CODE_SUCCESS)
            var errorMsg = obj.optString(ERROR_MSG_KEY, "")

            val authCode = obj.optString(AUTH_CODE_KEY, "")
            val grantedPermissions = obj.optString(GRANTED_PERMISSIONS_KEY, "")
            val extraInfo = obj.optJSONObject(EXTRA_INFO_KEY) ?: JSONObject()

            // Success is decided by the presence of an auth code, not by error_code. An empty
            // auth_code with error_code 0 becomes -1 with the default message, while a non-blank
            // auth_code counts as success whatever error_code says.
            val code: Int
            if (authCode.isNullOrBlank()) {
                code = if (errorCode == CODE_SUCCESS) {
                    CODE_ERROR_DEFAULT
                } else {
                    errorCode
                }
                if (errorMsg.isNullOrBlank()) {
                    errorMsg = MSG_AUTH_FAILED
                }
            } else {
                code = CODE_SUCCESS
                errorMsg = STATUS_SUCCESS
            }

            // An unknown, missing or already used id yields null, so the reply is dropped after
            // logging.
            val callback = pendingCallbacks.remove(authorizeId)
            CloudGameLogger.i(TAG, "handleMessage callback: $callback")

            if (code == CODE_SUCCESS) {
                callback?.onSuccess(
                    CloudGameAuthResponse(
                        authCode,
                        grantedPermissions,
                        extraInfo
                    )
                )
            } else {
                callback?.onFail(code, errorMsg)
            }
        }.onFailure {
            CloudGameLogger.i(TAG, "handleMessage error", it)
        }
    }

    private fun getDefaultClientKey(): String {
        return clientKeyLazy.value
    }

    private fun isAuthorizeSupported(): Boolean {
        // Authorization counts as supported only when support_authorize is set to something other
        // than blank or "0", such as "1".
        val value = CloudGameSettings.instance.getString("support_authorize", DEFAULT_SUPPORT_VALUE)
        return !value.isNullOrBlank() && value != DEFAULT_SUPPORT_VALUE
    }

    /**
     * A send success only logs, and the result waits for the reply. A send failure completes the
     * pending callback with the channel's code but a fixed retry message in place of the channel's
     * text.
     */
    private class SendMessageCallback(private val authorizeId: String) : MessageCallback {
        override fun onSuccess() {
            CloudGameLogger.i(TAG, "realCloudAuthorize send message success")
        }

        override fun onFail(code: Int, errorMsg: String) {
            CloudGameLogger.i(
                TAG,
                "realCloudAuthorize send message fail, code: $code, errorMsg: $errorMsg"
            )
            val callback = pendingCallbacks.remove(authorizeId)
            callback?.onFail(code, "授权拉起失败，请重试")
        }
    }
}
