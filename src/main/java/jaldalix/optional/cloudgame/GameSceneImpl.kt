/*
 * Holds back actions until the cloud game scene first reports state 0. registerSceneListener hooks
 * a listener into the SDK's GameScene. After that, runWhenReady runs an action at once or queues
 * it, and the first state-0 callback posts the queue to the UI thread.
 */
package jaldalix.optional.cloudgame

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk
import com.bytedance.cloudplay.gamesdk.api.scene.GameScene
import java.util.concurrent.atomic.AtomicBoolean

object GameSceneImpl {

    private const val TAG = "GameSceneImpl"

    /**
     * Guards listener setup so repeated calls register only once; it stays set even when getScene
     * returns null, so setup is never retried.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Read and written only inside the synchronized methods, so an action cannot be queued after
     * the flush has already drained the list.
     */
    private var ready = false

    // Actions queued until the scene reports state 0; they are then posted to the UI thread.
    private val pendingActions = mutableListOf<() -> Unit>()

    fun registerSceneListener() {
        if (initialized.compareAndSet(false, true)) {
            ByteCloudGameSdk.inst().getScene(GameScene::class.java)?.setSceneListener(GameScene.SceneListener { state, roomID, userID, reason ->
                onSceneStateChanged(state, roomID, userID, reason)
            })
        }
    }

    private fun onSceneStateChanged(state: Int, roomID: String?, userID: String?, reason: Int) {
        CloudGameLogger.i(TAG, "onSceneStateChanged, state: $state, roomID: $roomID, userID: $userID, reason: $reason")
        if (state == 0) {
            markReadyAndFlush()
        }
    }

    @Synchronized
    fun runWhenReady(action: () -> Unit) {
        if (ready) {
            // Once ready, actions run inline on the caller's thread, not posted to the UI thread.
            action.invoke()
        } else {
            pendingActions.add(action)
        }
    }

    @Synchronized
    private fun markReadyAndFlush() {
        ready = true
        pendingActions.forEach { action ->
            UiThreadHelper.postOnUiThread {
                action.invoke()
            }
        }
        pendingActions.clear()
    }
}
