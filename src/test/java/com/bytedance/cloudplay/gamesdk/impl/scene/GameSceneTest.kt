/*
 * Drives GameScene end to end, checking what goes out in each cmd's comm and what reaches the
 * callback. checkSupportList must ask once with func_name all, add login and payment to the host's
 * list, and then answer again from a cache. exitCloud must pass on the ack's code. Without a token
 * nothing is sent, and the callbacks get null and -1.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk
import com.bytedance.cloudplay.gamesdk.api.base.Result
import com.bytedance.cloudplay.gamesdk.api.scene.GameScene
import com.bytedance.cloudplay.gamesdk.api.scene.Scene
import com.bytedance.common.wschannel.WsChannel
import jaldalix.optional.cloudgame.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GameSceneTest {
    private val results = mutableListOf<Any?>()
    /**
     * Declared as a getter, but getScene caches by class, so every use returns the same scene of
     * the process-wide SDK.
     */
    private val scene get() = ByteCloudGameSdk.inst().getScene(GameScene::class.java)!!

    @Before
    fun setUp() {
        TestHost.start()
    }

    @Test
    fun checkSupportListAsksTheCloudHostOnceAndAddsLoginAndPayment() {
        WsChannel.supportedList = listOf("exit", "share")
        scene.checkSupportList { results.add(it) }
        TestHost.drain()

        val comm = TestHost.received("check_version").single().getJSONObject("comm")
        assertEquals("all", comm.getString("func_name"))
        assertEquals("token1", comm.getString("token"))
        assertEquals(listOf(setOf("exit", "share", "login", "payment")), results)

        // The second call must be answered at once from the cached list, with no drain, no second
        // check_version and an equal set.
        scene.checkSupportList { results.add(it) }
        assertEquals(2, results.size)
        assertEquals(results[0], results[1])
        assertEquals(1, TestHost.received("check_version").size)
    }

    @Test
    fun exitCloudGivesTheResultOfTheCloudHost() {
        scene.exitCloud { results.add(it.code) }
        TestHost.drain()

        val comm = TestHost.received("cloud_info_transmit").single().getJSONObject("comm")
        assertEquals("exit", comm.getString("func_name"))
        assertEquals("token1", comm.getString("token"))
        assertEquals(listOf(0), results)
    }

    @Test
    fun withoutTokenNothingIsSent() {
        TestHost.start(token = null)
        scene.checkSupportList { results.add(it) }
        scene.exitCloud { results.add(it.code) }
        TestHost.drain()

        // checkSupportList gives null and exitCloud gives CODE_NOT_INIT, which is -1.
        assertEquals(listOf(null, -1), results)
        assertEquals(0, WsChannel.received.size)
    }

    @Test
    fun failedCheckWithoutEarlierListGivesEveryFunction() {
        // A scene of its own, so that no earlier list is cached.
        val freshScene = GameSceneImpl()
        // A failing ack code with no earlier list must fall back to every Scene.Function name.
        WsChannel.ackCode = 5
        freshScene.checkSupportList { results.add(it) }
        TestHost.drain()

        assertEquals(setOf(Scene.Function.LOGIN, Scene.Function.PAYMENT, Scene.Function.EXIT), results.last())
    }

    @Test
    fun failedExitAckGivesItsCodeAndToastsForAnOldAppVersion() {
        // Code 7 is passed through with no toast. Only APP_VERSION_NOT_SUPPORT, which is -2, also
        // shows the toast checked below.
        WsChannel.ackCode = 7
        scene.exitCloud { results.add(it.code) }
        TestHost.drain()
        assertEquals(listOf(7), results)
        assertNull(ShadowToast.getLatestToast())

        WsChannel.ackCode = Result.APP_VERSION_NOT_SUPPORT.code
        scene.exitCloud { results.add(it.code) }
        TestHost.drain()
        assertEquals(listOf(7, Result.APP_VERSION_NOT_SUPPORT.code), results)
        assertEquals("请在浮窗内退出游戏", ShadowToast.getTextOfLatestToast())
    }
}
