/*
 * Holds the toast switch and code list read from CloudGameSettings. provider builds a fresh config
 * on every get, so a settings change applies from the next failure.
 */
package jaldalix.optional.cloudgame

import java.util.function.Supplier

/**
 * Which failures show a toast: error_toast_enabled "0" turns them off, error_toast_codes (codes
 * split by commas) limits them to those codes. With nothing set, every failure shows one.
 */
class ErrorToastConfig(private val toastEnabled: Boolean, private val errorCodes: List<Int>) {

    fun isToastEnabled(): Boolean = toastEnabled

    fun toastErrorCodes(): List<Int> = errorCodes

    companion object {
        val provider = Supplier {
            val settings = CloudGameSettings.instance
            ErrorToastConfig(
                settings.getString("error_toast_enabled", "1") != "0",
                settings.getString("error_toast_codes", "").orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
            )
        }
    }
}
