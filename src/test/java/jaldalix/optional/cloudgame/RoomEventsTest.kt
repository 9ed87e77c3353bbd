/*
 * Checks how GameSceneImpl reacts to room messages delivered through TestHost.rooms. The expected
 * results are onSceneStateChanged lines logged under the GameSceneImpl tag. Actions given to
 * runWhenReady are expected to wait for the first such message and then run on the main thread.
 */
package jaldalix.optional.cloudgame

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RoomEventsTest {
    private val ran = mutableListOf<String>()

    @Before
    fun setUp() {
        TestHost.start()
        GameSceneImpl.registerSceneListener()
    }

    private fun stateChanges() = ShadowLog.getLogsForTag("GameSceneImpl").map { it.msg }

    private fun action(name: String): () -> Unit = {
        ran.add(name + if (Looper.myLooper() == Looper.getMainLooper()) "@main" else "@other")
    }

    @Test
    fun enteringTheRoomRunsTheQueuedActionsOnTheMainThread() {
        GameSceneImpl.runWhenReady(action("first"))
        GameSceneImpl.runWhenReady(action("second"))
        TestHost.rooms.deliver(abtp.vM.eE(), """{"data":{"room_id":"r1","user_id":"u1"}}""")

        assertEquals(listOf("onSceneStateChanged, state: 0, roomID: r1, userID: u1, reason: 0"), stateChanges())
        // Nothing has run inline; the actions only run once the paused main looper is idled.
        assertEquals(emptyList<String>(), ran)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("first@main", "second@main"), ran)

        GameSceneImpl.runWhenReady(action("third"))
        // Once state 0 has been logged, a new action runs inline, with no idling.
        assertEquals("third@main", ran.last())

        TestHost.rooms.deliver(abtp.vM.eF(), """{"data":{"room_id":"r1","user_id":"u1"}}""")
        assertEquals("onSceneStateChanged, state: 1, roomID: r1, userID: u1, reason: 0", stateChanges().last())
    }

    @Test
    fun aMessageWithoutRoomIdReachesNoListener() {
        TestHost.rooms.deliver(abtp.vM.eE(), """{"data":{"user_id":"u1"}}""")
        // Without a room_id, neither message is expected to log a state change.
        TestHost.rooms.deliver(abtp.vM.eF(), """{"data":{}}""")

        assertEquals(emptyList<String>(), stateChanges())
    }
}
