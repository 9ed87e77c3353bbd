/*
 * Holds the process-wide SDK state behind the single INST. init stores the config, starts activity
 * tracking and opens the ws channel. getScene makes each scene on its first request and caches it
 * under the interface class that was asked for. Whichever arrives first, the scene or the message
 * SDK, the other catches up: injectIMessageSdk passes the SDK to every cached scene, and a scene
 * made later gets the stored one.
 */
package com.bytedance.cloudplay.gamesdk.api

import android.app.Application
import com.bytedance.cloudplay.gamesdk.api.scene.GameScene
import com.bytedance.cloudplay.gamesdk.api.scene.MultiplayerScene
import com.bytedance.cloudplay.gamesdk.impl.scene.GameSceneImpl
import com.bytedance.cloudplay.gamesdk.impl.scene.MultiplayerSceneImpl
import com.bytedance.cloudplay.gamesdk.impl.utils.AppLifecycle
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager
import jaldalix.optional.cloudgame.abto
import jaldalix.optional.cloudgame.ache

/**
 * Entry of the cloud-side game SDK: keeps the config, makes each scene once and hands the message
 * SDK to every scene.
 */
class ByteCloudGameSdk private constructor() {

    /**
     * Read by the scenes before each request. It stays null until init, so exitCloud called
     * earlier fails at once as not initialised.
     */
    var sdkConfig: SdkConfig? = null
        private set

    private var msgSdk: ache? = null
    private val scenes = HashMap<Class<*>, abto>()

    fun init(application: Application, config: SdkConfig) {
        sdkConfig = config
        AppLifecycle.init(application)
        WsChannelManager.inst().connect()
    }

    @Synchronized
    fun injectIMessageSdk(msgSdk: ache) {
        this.msgSdk = msgSdk
        scenes.values.forEach { it.injectIMessageSdk(msgSdk) }
    }

    /**
     * Shares the instance lock with injectIMessageSdk, so a scene made while an SDK is being
     * injected can't miss it. The key is the interface, so getScene(GameSceneImpl::class.java)
     * falls to else and returns null, and nothing is cached for it.
     */
    @Synchronized
    fun <T> getScene(clazz: Class<T>): T? {
        val scene = scenes[clazz] ?: when (clazz) {
            GameScene::class.java -> GameSceneImpl()
            MultiplayerScene::class.java -> MultiplayerSceneImpl()
            else -> return null
        }.also { made ->
            scenes[clazz] = made
            msgSdk?.let { made.injectIMessageSdk(it) }
        }
        return clazz.cast(scene)
    }

    companion object {
        private val INST = ByteCloudGameSdk()

        @JvmStatic
        fun inst(): ByteCloudGameSdk = INST
    }
}
