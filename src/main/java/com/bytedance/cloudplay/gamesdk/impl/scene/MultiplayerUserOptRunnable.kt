/*
 * Runs one user-operation message: it parses the JSON into abtr<abtq> and maps the es() value to a
 * player index. It then forwards the player index, user id and eL() to the scene listener. Any
 * exception is logged with its stack trace.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene

import android.util.Log
import com.bytedance.cloudplay.gamesdk.api.util.GsonUtil
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils
import com.google.gson.reflect.TypeToken
import jaldalix.optional.cloudgame.abtq
import jaldalix.optional.cloudgame.abtr

/**
 * 处理用户操作消息
 */
class MultiplayerUserOptRunnable(private val sceneImpl: MultiplayerSceneImpl, private val result: String) : Runnable {

    override fun run() {
        try {
            val commonRes = GsonUtil.fromJson<abtr<abtq>>(result, object : TypeToken<abtr<abtq>>() {}.type)
            val optData = commonRes?.data
            if (optData == null || optData.es() == null) {
                LogUtils.e("MultiplayerScene", "leave room roomId is null")
                return
            }
            // The position in mRoomIdList is the player index. With [r0, r1], a value of r1 gives
            // 1; an unknown value gives -1 and the message is dropped.
            val playerIdx = sceneImpl.mRoomIdList.indexOf(optData.es())
            if (playerIdx < 0) {
                LogUtils.e("MultiplayerScene", "user Option roomId is invalid")
                return
            }
            sceneImpl.mSceneListener?.callOnPlayerOperate(playerIdx, optData.userId, optData.eL())
        } catch (e: Exception) {
            LogUtils.e("MultiplayerScene", "opt fail " + Log.getStackTraceString(e))
        }

    }

}
