/*
 * Checks that operation messages delivered through TestHost.rooms reach the MultiplayerScene
 * listener with a player index, and that bad ones reach no listener. Each test starts a fresh host
 * whose listener pushes "index userId operation" strings into a blocking queue. The assertions
 * poll that queue with a timeout, since the call need not come on the test thread.
 */
package jaldalix.optional.cloudgame

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk
import com.bytedance.cloudplay.gamesdk.api.scene.MultiplayerScene
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MultiplayerTest {
    private val operations = LinkedBlockingQueue<String>()

    @Before
    fun setUp() {
        TestHost.start()
        ByteCloudGameSdk.inst().getScene(MultiplayerScene::class.java)!!
            .setSceneListener(MultiplayerScene.SceneListener { playerIdx, userId, opt -> operations.add("$playerIdx $userId $opt") })
    }

    /**
     * Wraps the payload under a data key; the malformed case below bypasses this to send text that
     * is not JSON.
     */
    private fun send(key: String, data: String) = TestHost.rooms.deliver(key, """{"data":$data}""")

    @Test
    fun anOperationReachesTheGameWithThePlayersIndex() {
        send(abtp.vM.eE(), """{"room_id":"r1","user_id":"u1"}""")
        send(abtp.vM.eE(), """{"room_id":"r2","user_id":"u2"}""")
        send(abtp.vM.eG(), """{"room_id":"r2","user_id":"u2","operation":"jump"}""")

        // u2 in r2 entered second, and the test expects it at index 1.
        assertEquals("1 u2 jump", operations.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun operationsOfUnknownRoomsOrMalformedReachNoListener() {
        send(abtp.vM.eG(), """{"room_id":"r9","user_id":"u9","operation":"jump"}""")
        send(abtp.vM.eG(), """{"user_id":"u9","operation":"jump"}""")
        TestHost.rooms.deliver(abtp.vM.eG(), "not json")

        // Waits one second; a listener call caused by any of the three messages above would fail
        // this.
        assertNull(operations.poll(1, TimeUnit.SECONDS))
    }
}
