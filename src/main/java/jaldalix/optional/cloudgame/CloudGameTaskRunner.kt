/*
 * Shares one single-thread executor through instance. A task that throws ends its thread, and the
 * executor starts a new one for the tasks queued behind it.
 */
package jaldalix.optional.cloudgame

import java.util.concurrent.Executors

/**
 * Runs the plug-in's work in order on one background thread.
 */
class CloudGameTaskRunner private constructor() {

    private val executor = Executors.newSingleThreadExecutor()

    fun execute(action: () -> Unit) {
        executor.execute(action)
    }

    companion object {
        val instance = CloudGameTaskRunner()
    }
}
