/*
 * Guards a group of independent steps so that a failing one is logged instead of stopping the
 * rest. Only Exception is caught, so an Error still escapes and skips the tasks after it.
 */
package jaldalix.optional.cloudgame

/**
 * Runs the tasks in order on the calling thread; one that throws is logged and the next still runs.
 */
internal object CompatDispatcher {
    private const val TAG = "CompatDispatcher"

    fun dispatch(vararg tasks: () -> Unit) {
        for (task in tasks) {
            try {
                task()
            } catch (e: Exception) {
                CloudGameLogger.e(TAG, "task failed", e)
            }
        }
    }
}
