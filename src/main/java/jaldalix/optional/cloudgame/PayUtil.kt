/*
 * Turns cloud game payment result codes into the codes used on the union side.
 */
package jaldalix.optional.cloudgame

object PayUtil {

    private const val TAG = "PayUtil"
    /**
     * Values returned by cloudGameCodeToUnionCode; note that ERROR_NETWORK_CODE is a positive 500,
     * unlike the other error codes.
     */
    const val ERROR_PARAMETER_CODE = -1001
    const val ERROR_USER_NO_LOGIN_CODE = -1002
    const val ERROR_REQUEST_PARAMETER_CODE = -5000
    const val ERROR_NETWORK_CODE = 500
    const val ERROR_USER_RISK_CODE = -40001
    const val ERROR_LIMIT_CODE = -400000


    const val PAY_CANCEL_CODE = 104
    const val UNION_CODE_101 = 101
    const val UNION_CODE_102 = 102


    const val PAY_TIME_OUT_CODE = 103
    const val NOT_ENOUGH_MONEY_CODE = 113
    /**
     * Checks each enum code in turn and returns its union counterpart. For example, 301
     * (ERROR_PAY_TIME_OUT) gives 103 and 102 (ERROR_PARAMETER) gives -1001. The success code 0
     * stays 0, and each result is logged first.
     */
    fun cloudGameCodeToUnionCode(cloudGameCode: Int) :Int {
        CloudGameLogger.i(TAG,"cloudGameCode2UnionSDKCode code $cloudGameCode")

        return if (cloudGameCode == CloudGameErrorCode.SUCCESS.getCode()) {
            0
        } else if (cloudGameCode == CloudGameErrorCode.ERROR_PARAMETER.getCode()) {
            ERROR_PARAMETER_CODE
        } else if (cloudGameCode == CloudGameErrorCode.ERROR_REQUEST_PARAMETER.getCode()) {
            ERROR_REQUEST_PARAMETER_CODE
        } else if (cloudGameCode == CloudGameErrorCode.ERROR_PAY_TIME_OUT.getCode()) {
            PAY_TIME_OUT_CODE
        } else if (cloudGameCode == CloudGameErrorCode.ERROR_PAY_CANCEL.getCode()) {
            PAY_CANCEL_CODE
        } else if (cloudGameCode == CloudGameErrorCode.ERROR_PAY_NOT_ENOUGH_MONEY.getCode()) {
            NOT_ENOUGH_MONEY_CODE
        } else if (cloudGameCode == CloudGameErrorCode.ERROR_USER_NO_LOGIN.getCode()) {
            ERROR_USER_NO_LOGIN_CODE
        } else if (cloudGameCode == CloudGameErrorCode.ERROR_USER_RISK.getCode()) {
            ERROR_USER_RISK_CODE
        } else if (cloudGameCode == CloudGameErrorCode.ERROR_NETWORK.getCode()) {
            ERROR_NETWORK_CODE
        } else if (cloudGameCode == CloudGameErrorCode.ERROR_LIMIT.getCode()) {
            ERROR_LIMIT_CODE
        } else {
            // Codes with no match, e.g. 999, are passed back unchanged, so callers can receive raw
            // cloud game codes alongside the mapped union ones.
            cloudGameCode
        }
    }

    /**
     * Pairs each cloud game code with a human-readable description; the mapping above reads only
     * getCode.
     */
    enum class CloudGameErrorCode(
        private val code: Int,
        private val description: String
    ) {
        SUCCESS(0, "成功"),
        ERROR_PARAMETER(102, "请求参数错误"),
        ERROR_REQUEST_PARAMETER(201, "请求服务错误"),
        ERROR_PAY_TIME_OUT(301, "支付超时"),
        ERROR_PAY_CANCEL(302, "支付取消"),
        ERROR_PAY_NOT_ENOUGH_MONEY(303, "余额不足"),
        ERROR_USER_NO_LOGIN(401, "用户未登陆"),
        ERROR_USER_RISK(402, "风控取消"),
        ERROR_NETWORK(501, "网络错误"),
        ERROR_LIMIT(701, "充值超过限额");

        fun getCode(): Int {
            return code
        }

        fun getDescription(): String {
            return description
        }
    }
}
