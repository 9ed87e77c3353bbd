/*
 * Runs one Robolectric test through each plug-in entry point in turn and prints what comes back
 * instead of asserting it, so a failure shows only as odd output or an exception. TestHost.start
 * must run first because it registers the host services and starts the SDK. Each later section
 * sets off plug-in work, then calls TestHost.drain, because the WsChannel stub answers only when
 * the main looper runs. ShadowLog keeps every line logged during the run, so the log counts
 * printed near the end also include lines from earlier sections.
 */
package jaldalix.optional.cloudgame

import android.os.Looper
import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk
import com.bytedance.cloudplay.gamesdk.api.scene.GameScene
import com.bytedance.cloudplay.gamesdk.api.scene.MultiplayerScene
import com.bytedance.common.wschannel.WsChannel
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGameAuthResponse
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameCallback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The start: does the host's part, then calls each job once as the host and the game would, and
 * prints what comes back. Run it with mvn -q test -Dtest=HostExample.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {

    @Test
    fun run() {
        TestHost.start()
        AuthImpl.registerMessageHandler()
        GameSceneImpl.registerSceneListener()
        val sdk = ByteCloudGameSdk.inst()

        println("== Game scene")
        val scene = sdk.getScene(GameScene::class.java)!!
        // The WsChannel stub reads supportedList only when it answers a check_version frame on the
        // main looper, so this has to be set before drain runs that answer.
        WsChannel.supportedList = listOf("exit", "share")
        scene.checkSupportList { println("checkSupportList -> $it") }
        scene.exitCloud { println("exitCloud -> code ${it.code}") }
        TestHost.drain()

        println("== Room events")
        // No room message has arrived yet, so RoomEventsTest expects these actions to wait, then
        // run on the main looper once the first room message is delivered and the looper is idled.
        GameSceneImpl.runWhenReady { println("queued action 1 ran, on main thread: ${Looper.myLooper() == Looper.getMainLooper()}") }
        GameSceneImpl.runWhenReady { println("queued action 2 ran") }
        TestHost.rooms.deliver(abtp.vM.eE(), """{"data":{"room_id":"r1","user_id":"u1"}}""")
        TestHost.drain()
        // After that first room message, RoomEventsTest expects a new action to run at once,
        // without idling.
        GameSceneImpl.runWhenReady { println("action after entering ran at once") }
        TestHost.rooms.deliver(abtp.vM.eF(), """{"data":{"room_id":"r1","user_id":"u1"}}""")
        ShadowLog.getLogsForTag("GameSceneImpl").forEach { println("listener: ${it.msg}") }

        println("== Multiplayer")
        val operated = CountDownLatch(1)
        sdk.getScene(MultiplayerScene::class.java)!!.setSceneListener(MultiplayerScene.SceneListener { playerIdx, userId, opt ->
            println("callOnPlayerOperate($playerIdx, $userId, $opt)")
            operated.countDown()
        })
        TestHost.rooms.deliver(abtp.vM.eE(), """{"data":{"room_id":"r1","user_id":"u1"}}""")
        TestHost.rooms.deliver(abtp.vM.eE(), """{"data":{"room_id":"r2","user_id":"u2"}}""")
        TestHost.rooms.deliver(abtp.vM.eG(), """{"data":{"room_id":"r2","user_id":"u2","operation":"jump"}}""")
        // The result of await is ignored, so if no operation arrives within five seconds the run
        // goes on without that line; the listener need not be called on this thread.
        operated.await(5, TimeUnit.SECONDS)

        println("== Cloud authorization")
        // With ackCode 0, the WsChannel stub answers a cloud_authorize custom message with the
        // auth code auth-<cloud_authorize_id> and the request's scope as granted_permissions, so a
        // success prints grantedPermissions=user_info if that is the scope the plug-in sends.
        AuthImpl.cloudAuthorize("user_info", object : CloudGameCallback<CloudGameAuthResponse> {
            override fun onSuccess(response: CloudGameAuthResponse) {
                println("onSuccess(authCode=${response.authCode}, grantedPermissions=${response.grantedPermissions})")
            }

            override fun onFail(code: Int, msg: String) {
                println("onFail($code, $msg)")
            }
        }, null, null)
        TestHost.drain()
        // idle runs only tasks that are already due; advancing the clock by ten seconds also runs
        // tasks posted with a delay within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        TestHost.appLog.forEach { println("host app log: $it") }
        // The AppLog stub logs one line under the tag AppLog for each flush call, so this counts
        // those calls.
        println("AppLog flushes: ${ShadowLog.getLogsForTag("AppLog").size}")

        println("== Login result events")
        SdkEventReporter.reportOsdkLoginResult(true, false, true, 0, "", true, 42, "open1")
        SdkEventReporter.reportGpLoginResult(false, true, false, 3, "denied")
        TestHost.drain()
        // The WsChannel stub treats a cloud_authorize request as a custom_message too, so frames
        // are picked by their comm type, not by inst alone.
        TestHost.received("custom_message").map { it.getJSONObject("comm") }
            .filter { it.getString("type") == "internal_sdk_event" }
            .forEach { println("cloud host got: ${it.getString("data")}") }

        println("== Pay codes")
        // ReportPayLogTest expects 104, -1001, -400000 and 999 for these codes.
        listOf(302, 102, 701, 999).forEach { println("$it -> ${PayUtil.cloudGameCodeToUnionCode(it)}") }

        println("== Log sink (package channel cloud_game)")
        CloudGameLogger.i("HostExample", "hello")
        // ShadowLog holds the whole run, so the ALogger count covers every earlier ALogger line,
        // not just this one.
        println("logcat: ${ShadowLog.getLogsForTag("HostExample").map { it.msg }}, ALogger: ${ShadowLog.getLogsForTag("ALogger").size} lines")
    }
}
