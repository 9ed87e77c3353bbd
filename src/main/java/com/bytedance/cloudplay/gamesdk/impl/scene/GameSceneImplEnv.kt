/*
 * Sends the exit request over the ws channel. The caller's callback is stored on the scene before
 * anything else, so both the early failure here and a later outcome reach it. Without a config, or
 * with a null or empty token, nothing is sent and CODE_NOT_INIT is reported at once. Otherwise one
 * cmd goes out on the Open router carrying the common params and the exit function name.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene

import android.text.TextUtils
import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk
import com.bytedance.cloudplay.gamesdk.api.base.Result
import com.bytedance.cloudplay.gamesdk.api.scene.GameScene
import com.bytedance.cloudplay.gamesdk.api.scene.Scene
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelCmd
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelRouter
import jaldalix.optional.cloudgame.abug

private const val CODE_NOT_INIT = -1

/**
 * The exit request that GameSceneImpl.exitCloud reaches through ReflectUtil. The outcome comes
 * back through callbackCloudExit.
 */
@Suppress("UNCHECKED_CAST", "EXTENSION_SHADOWED_BY_MEMBER")
fun GameSceneImpl.exitCloud(callBack: Scene.CallBack<*>?) {
    abug.c(sceneName, "exitCloud", null)
    mExitCallBack = callBack as Scene.CallBack<Result>?
    val sdkConfig = ByteCloudGameSdk.inst().sdkConfig
    // Only null or empty fails here; a blank token such as " " passes and is sent.
    if (sdkConfig == null || TextUtils.isEmpty(sdkConfig.token)) {
        LogUtils.e(GameScene.SCENE_NAME, "exitCloud: not init sdk")
        callbackCloudExit(CODE_NOT_INIT, "not init sdk")
        return
    }
    val cmd = WsChannelCmd.create(WsChannelRouter.Open.name, CMD_CLOUD_INFO_TRANSMIT)
        .putComm(SceneUtils.getCommonParams(sdkConfig))
        .putComm(KEY_FUNC_NAME, FUNC_EXIT)
    WsChannelManager.inst().sendMsg(WsChannelRouter.Open, cmd)
}
