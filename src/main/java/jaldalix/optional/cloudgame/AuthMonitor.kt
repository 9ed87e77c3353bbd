/*
 * Measures authorization time from one shared start stamp: onAuthorizeStart records
 * SystemClock.elapsedRealtime, and the success and fail calls log the time since then.
 */
package jaldalix.optional.cloudgame

import android.os.SystemClock

/**
 * Times each authorization and logs its outcome with the duration.
 */
class AuthMonitor private constructor() {

    /**
     * There is one stamp for all callers. A second start before the first ends moves it, and an
     * end with no start measures from 0, which is the time since boot.
     */
    @Volatile
    private var startTime = 0L

    fun onAuthorizeStart() {
        startTime = SystemClock.elapsedRealtime()
    }

    fun onAuthorizeSuccess() {
        CloudGameLogger.i(TAG, "authorize success, duration: ${duration()} ms")
    }

    fun onAuthorizeFail(code: Int, msg: String) {
        CloudGameLogger.i(TAG, "authorize fail, code: $code, msg: $msg, duration: ${duration()} ms")
    }

    private fun duration(): Long = SystemClock.elapsedRealtime() - startTime

    companion object {
        private const val TAG = "AuthMonitor"

        val instance = AuthMonitor()
    }
}
