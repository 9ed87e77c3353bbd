/*
 * Rebuilds the fake host for each test, because ServiceManager and WsChannel keep static state
 * from one test to the next. start registers the three host services and rewrites the settings
 * prefs. It then resets the stub channel, inits the SDK and injects a new RoomMessageService.
 * awaitRunner and drain let a test wait for work the plug-in hands to its runner and to the main
 * looper.
 */
package jaldalix.optional.cloudgame

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk
import com.bytedance.cloudplay.gamesdk.api.SdkConfig
import com.bytedance.cloudplay.message.RoomMessageService
import com.bytedance.common.wschannel.WsChannel
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.google.gson.JsonObject
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The host's part: registers the host services, starts the SDK with a token, hands in the room
 * message service and starts an activity.
 */
object TestHost {
    /** What the host's IAppLogService got: "event params" lines and "flush". */
    val appLog: MutableList<String> = CopyOnWriteArrayList()
    /**
     * This is replaced on every start, so tests read it after start rather than keep an earlier
     * instance.
     */
    var rooms = RoomMessageService()
        private set

    fun start(
        channel: String = "cloud_game",
        douyinKey: String? = "ck1",
        settings: Map<String, String> = mapOf("support_authorize" to "1"),
        token: String? = "token1"
    ) {
        val app = RuntimeEnvironment.getApplication()
        // ServiceManager's map put replaces any earlier registration, so the last start, or any
        // later registerService, wins.
        ServiceManager.registerService(GBCommonApi::class.java, object : GBCommonApi {
            override val packageChannel = channel
        })
        ServiceManager.registerService(ICoreDataService::class.java, object : ICoreDataService {
            override val appContext: Context = app
            // When douyinKey is null, the config's JSON has no douyin_key property at all.
            override val config = ICoreDataService.Config(JsonObject().apply { douyinKey?.let { addProperty("douyin_key", it) } })
        })
        ServiceManager.registerService(IAppLogService::class.java, object : IAppLogService {
            override fun onEventV3(event: String, params: JSONObject?) {
                appLog.add("$event $params")
            }

            override fun flush() {
                appLog.add("flush")
            }
        })
        // clear() drops keys left by earlier tests, and commit writes synchronously, so the prefs
        // hold exactly the given settings before the SDK starts.
        val editor = app.getSharedPreferences(CloudGameSettings.PREFS_NAME, Context.MODE_PRIVATE).edit().clear()
        settings.forEach { (key, value) -> editor.putString(key, value) }
        editor.commit()
        appLog.clear()
        // WsChannel is a singleton object, so the ack code and the frames received in an earlier
        // test are reset here.
        WsChannel.ackCode = 0
        WsChannel.received.clear()
        ByteCloudGameSdk.inst().init(app, SdkConfig(token))
        rooms = RoomMessageService()
        ByteCloudGameSdk.inst().injectIMessageSdk(rooms)
        // setup drives the activity through create, start and resume.
        Robolectric.buildActivity(Activity::class.java).setup()
    }

    /** Lets the plug-in's background work finish. */
    fun awaitRunner() {
        val latch = CountDownLatch(1)
        // The latch task is queued behind earlier work. If the runner runs its tasks in order on
        // one thread, the latch counts down only after that work; await gives up silently after
        // five seconds.
        CloudGameTaskRunner.instance.execute { latch.countDown() }
        latch.await(5, TimeUnit.SECONDS)
    }

    /** Lets the plug-in's background work finish, then runs what reached the main thread. */
    fun drain() {
        awaitRunner()
        // Work that main-looper tasks hand back to the runner during this idle is not waited for
        // again.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The frames of the given inst that the cloud host got, as {comm, extra, req...}. */
    fun received(inst: String): List<JSONObject> = WsChannel.received.filter { it.optString("inst") == inst }
}
