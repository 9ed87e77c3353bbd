/*
 * Keeps the multiplayer scene's room list and listener. Two message listeners feed them once
 * injectIMessageSdk has registered them on the message SDK under the enter_room and user_operate
 * keys. Each enter_room message appends its room id to mRoomIdList. Each user_operate message goes
 * with this scene into a MultiplayerUserOptRunnable on one worker thread, so operations run one at
 * a time in arrival order. The list is copy-on-write because the listener thread writes it while
 * the scene shares it with that worker.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene

import com.bytedance.cloudplay.gamesdk.api.scene.MultiplayerScene
import com.bytedance.cloudplay.gamesdk.api.scene.Scene
import com.bytedance.cloudplay.gamesdk.api.util.GsonUtil
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils
import com.google.gson.reflect.TypeToken
import jaldalix.optional.cloudgame.absu
import jaldalix.optional.cloudgame.abto
import jaldalix.optional.cloudgame.abtp
import jaldalix.optional.cloudgame.abtr
import jaldalix.optional.cloudgame.ache
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * The players' rooms in the order they entered; a player's index is its room's position.
 */
class MultiplayerSceneImpl : abto(), MultiplayerScene {

    /**
     * For example, enter_room for r1 and then r2 gives [r1, r2], so r2 sits at index 1. A room id
     * that arrives twice is added twice.
     */
    val mRoomIdList: MutableList<String> = CopyOnWriteArrayList()
    var mSceneListener: MultiplayerScene.SceneListener? = null
    private val worker = Executors.newSingleThreadExecutor()

    override fun getSceneName(): String = MultiplayerScene.SCENE_NAME

    override fun setSceneListener(listener: Scene.Listener?) {
        mSceneListener = listener as MultiplayerScene.SceneListener?
    }

    private val enterRoomListener = object : ache.ab<String> {
        override fun receive(s: String?) {
            LogUtils.i(MultiplayerScene.SCENE_NAME, "enterRoom : $s")
            try {
                // Expects {"data":{"room_id":...}}. A null message, or one without data or
                // room_id, yields null and is logged below; malformed JSON throws into the catch.
                val roomId = GsonUtil.fromJson<abtr<absu>>(s, object : TypeToken<abtr<absu>>() {}.type)?.data?.es()
                if (roomId == null) {
                    LogUtils.e(MultiplayerScene.SCENE_NAME, "enter room roomId is null")
                    return
                }
                mRoomIdList.add(roomId)
            } catch (e: Exception) {
                LogUtils.w(MultiplayerScene.SCENE_NAME, "enterRoom exception: $e")
            }
        }
    }

    private val userOptListener = object : ache.ab<String> {
        override fun receive(s: String?) {
            // A null message is passed on as an empty string.
            worker.execute(MultiplayerUserOptRunnable(this@MultiplayerSceneImpl, s.orEmpty()))
        }
    }

    /**
     * super keeps msgSdk current first. Every injection then registers both listeners on the SDK
     * handed in.
     */
    override fun injectIMessageSdk(msgSdk: ache) {
        super.injectIMessageSdk(msgSdk)
        msgSdk.a(abtp.vM.eE(), enterRoomListener)
        msgSdk.a(abtp.vM.eG(), userOptListener)
    }
}
