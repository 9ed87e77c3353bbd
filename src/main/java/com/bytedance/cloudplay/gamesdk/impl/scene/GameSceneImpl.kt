/*
 * Implements the game scene over the websocket channel. It registers itself with WsChannelManager
 * when constructed and handles commands and acks on the Open router. checkSupportList sends one
 * check_version request and queues callers until the ack arrives; the ack result is cached in
 * supportList for every later call. Exit results reach mExitCallBack either from a non-success ack
 * to an exit request or from a cloud_info_transmit_result command. Enter-room and leave-room
 * messages from the injected message SDK are parsed and forwarded to the scene listener as play
 * states 0 and 1.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene

import android.text.TextUtils
import android.widget.Toast
import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk
import com.bytedance.cloudplay.gamesdk.api.base.Result
import com.bytedance.cloudplay.gamesdk.api.scene.GameScene
import com.bytedance.cloudplay.gamesdk.api.scene.Scene
import com.bytedance.cloudplay.gamesdk.impl.utils.AppLifecycle
import com.bytedance.cloudplay.gamesdk.impl.utils.CustomToast
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils
import com.bytedance.cloudplay.gamesdk.impl.utils.ReflectUtil
import com.bytedance.cloudplay.gamesdk.impl.ws.Ack
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelCmd
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelListener
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelRouter
import com.bytedance.common.wschannel.event.ConnectionState
import com.google.gson.reflect.TypeToken
import com.bytedance.cloudplay.gamesdk.api.util.GsonUtil
import jaldalix.optional.cloudgame.absu
import jaldalix.optional.cloudgame.abto
import jaldalix.optional.cloudgame.abtp
import jaldalix.optional.cloudgame.abtr
import jaldalix.optional.cloudgame.abug
import jaldalix.optional.cloudgame.acgz
import jaldalix.optional.cloudgame.ache

class GameSceneImpl : abto(), GameScene, WsChannelListener {

    private val TAG = GameScene.SCENE_NAME

    private var mSceneListener: GameScene.SceneListener? = null
    /**
     * Used by callbackCloudExit, which does nothing while this is null.
     */
    var mExitCallBack: Scene.CallBack<Result>? = null
    /**
     * Stays null until the first check_version ack. Once it is set, checkSupportList answers from
     * it and sends no further request.
     */
    private var supportList: HashSet<String>? = null
    /**
     * Holds the callers waiting for the check_version ack. Null entries are kept and are only
     * logged when answered.
     */
    private val mCheckSupportListCallbacks = ArrayList<Scene.CallBack<Set<String>>?>()

    internal val CMD_CLOUD_INFO_TRANSMIT = "cloud_info_transmit"
    private val CMD_CLOUD_INFO_TRANSMIT_RESULT = "cloud_info_transmit_result"
    private val CMD_CHECK_VERSION = "check_version"
    internal val FUNC_EXIT = "exit"
    private val FUNC_ALL = "all"
    internal val KEY_CODE = "code"
    internal val KEY_FUNC_NAME = "func_name"
    private val KEY_SUPPORT_LIST = "supported_list"

    /**
     * The cast throws ClassCastException for a non-null listener of another type. Null passes
     * through and clears the listener.
     */
    override fun setSceneListener(listener: Scene.Listener?) {
        setSceneListener(listener as GameScene.SceneListener?)
    }

    override fun getSceneName(): String {
        return GameScene.SCENE_NAME
    }

    fun setSceneListener(listener: GameScene.SceneListener?) {
        mSceneListener = listener
    }

    /**
     * Passes this scene, the name "exitCloud" and the callback to ReflectUtil; no result is
     * handled here.
     */
    override fun exitCloud(callBack: Scene.CallBack<Result>?) {
        ReflectUtil.callExtensionFunctionInEnv(
            this,
            "exitCloud",
            callBack
        )
    }

    override fun checkSupportList(callback: Scene.CallBack<Set<String>>?) {
        abug.c(sceneName, "checkSupportList", null)
        LogUtils.i(GameScene.SCENE_NAME, "checkHostSupport()")
        val sdkConfig = ByteCloudGameSdk.inst().sdkConfig
        // Without a config or a token, the callback gets null at once and nothing is sent.
        if (sdkConfig == null || TextUtils.isEmpty(sdkConfig.token)) {
            LogUtils.e(GameScene.SCENE_NAME, "checkHostSupport: not init sdk")
            callOnCheckSupportListResult(callback, null, "")
            return
        }

        if (supportList != null) {//拉取过就不再拉取直接返回
            callOnCheckSupportListResult(callback, supportList, "")
            return
        }

        // handlerAck recognises the reply by this same inst together with func_name "all".
        val cmd = WsChannelCmd.create(WsChannelRouter.Open.name, CMD_CHECK_VERSION)
            .putComm(SceneUtils.getCommonParams(sdkConfig))
            .putComm(KEY_FUNC_NAME, FUNC_ALL)
        // Every call made before the ack waits for it.
        mCheckSupportListCallbacks.add(callback)
        // Calls made before the ack each queue a callback and send another request. The first
        // matching ack answers all of them.
        WsChannelManager.inst().sendMsg(WsChannelRouter.Open, cmd)
    }

    private fun callOnCheckSupportListResult(
        callback: Scene.CallBack<Set<String>>?,
        supportList: Set<String>?,
        seqId: String
    ) {
        // A null list is serialized only for the log line; the callback still receives null.
        val support = GsonUtil.toJson(supportList)
        LogUtils.i(GameScene.SCENE_NAME, "callOnCheckHostSupportResult: support = $support")
        if (callback != null) {
            callback.onResult(supportList)
        } else {
            LogUtils.w(
                GameScene.SCENE_NAME,
                "callOnCheckHostSupportResult: callBack is null"
            )
        }
    }

    override fun listenEvents(): List<String> {
        return listOf(WsChannelRouter.Open.name)
    }

    override fun onMessageReceiveCmd(cmd: WsChannelCmd) {
        handlerCmd(cmd)
    }

    private fun handlerCmd(cmd: WsChannelCmd) {
        LogUtils.i(TAG, "handleMessageCmd:" + cmd.toJson())
        // Only the exit result command is acted on. A missing code defaults to -1.0, so
        // callbackCloudExit receives -1.
        if (CMD_CLOUD_INFO_TRANSMIT_RESULT == cmd.getInst() && FUNC_EXIT == cmd.getComm(
                KEY_FUNC_NAME
            )
        ) {
            callbackCloudExit(cmd.getExtraDouble(KEY_CODE, -1.0).toInt(), cmd.getExtraString("message"))
        }
    }

    override fun onMessageReceiveAck(ack: Ack) {
        handlerAck(ack)
    }

    override fun wantReceiveInst(inst: String?): Boolean {
        // Instructions outside these three are filtered out for this listener.
        return listOf(CMD_CLOUD_INFO_TRANSMIT, CMD_CHECK_VERSION, CMD_CLOUD_INFO_TRANSMIT_RESULT).contains(inst)
    }

    override fun replyAckBySelf(cmd: WsChannelCmd?): Boolean {
        return false
    }

    private fun handlerAck(ack: Ack) {
        LogUtils.i(TAG, "handleMessageAck:" + ack.toJson())
        val req = ack.req
        val code = ack.getExtraDouble(KEY_CODE, -1.0).toInt()
        val message = ack.getExtraString("message")
        if (CMD_CLOUD_INFO_TRANSMIT == req.inst
            && FUNC_EXIT == req.getComm(KEY_FUNC_NAME)
        ) {//游戏退出回调
            // A successful exit ack produces no callback here. Only a non-success code, or the
            // result command in handlerCmd, reaches mExitCallBack.
            if (code != Result.SUCCESS.code) {
                callbackCloudExit(code, message)
            }
            // This code also gets a toast on the current activity, in addition to the callback
            // above whenever it differs from SUCCESS.
            if (code == Result.APP_VERSION_NOT_SUPPORT.code) {
                CustomToast.makeText(AppLifecycle.getCurrentAt(), "请在浮窗内退出游戏", Toast.LENGTH_SHORT)
                    .show()
            }
        } else if (CMD_CHECK_VERSION == req.inst
            && FUNC_ALL == req.getCommString(KEY_FUNC_NAME)
        ) {//获取支持列表回调
            // On success the list is replaced, even by an empty one, and login and payment are
            // always added. For example, supported_list ["a"] gives {a, login, payment}.
            if (code ==  Result.SUCCESS.code) {
                val list:List<String>? =ack.getExtra(KEY_SUPPORT_LIST)
                supportList = if (list != null) HashSet(list) else HashSet()
                //登录和支付始终加入supportList
                supportList?.add("login")
                supportList?.add("payment")
            }

            // This is reached when the first fetch fails. The fallback takes the static fields of
            // Scene.Function by reflection; a field whose read or String cast throws is skipped.
            // The fallback is cached like a real list, so it is never fetched again.
            if (supportList == null) { //使用所有的Function
                supportList = HashSet()
                val fields = Scene.Function::class.java.fields
                for (field in fields) {
                    try {
                        supportList?.add(field.get(null) as String)
                    } catch (e: Exception) {
                        //ignore
                    }

                }
            }
            // Each waiting callback gets this one result, and a repeated ack finds none left.
            for (callback in mCheckSupportListCallbacks) {
                callOnCheckSupportListResult(callback, supportList, req.getSeq())
            }
            mCheckSupportListCallbacks.clear()
        }
    }

    fun callbackCloudExit(code: Int, message: String?) {
        if (mExitCallBack != null) {
            // Wraps the code and message into a Result for the caller.
            mExitCallBack!!.onResult(Result.create(code, message))
        }
    }

    /**
     * Parses the payload as abtr<absu> and stops with a log line when data or es() is null.
     * Otherwise it reports state 0 with the last argument fixed at 0. Parse exceptions are logged
     * and swallowed.
     */
    private val enterRoomListener = object : ache.ab<String> {
        override fun receive(s: String?) {
            LogUtils.i(TAG, "game scene enterRoom : $s")
            try {
                val commonRes =
                    GsonUtil.fromJson<abtr<absu>>(s, object : TypeToken<abtr<absu>>() {}.type)
                val canvasJoinRoomData = commonRes?.data
                if (canvasJoinRoomData == null || canvasJoinRoomData.es() == null) {
                    LogUtils.e(TAG, "enter room roomId is null")
                    return
                }
                if (mSceneListener != null) {
                    // 0: 进入房间
                    mSceneListener!!.onPlayStateChange(
                        0,
                        canvasJoinRoomData.es(), canvasJoinRoomData.userId, 0
                    )
                }
            } catch (e: Exception) {
                LogUtils.w(TAG, "enterRoom exception: $e")
            }

        }
    }

    /**
     * Mirrors enterRoomListener, but reports state 1. It also returns early when data or es() is
     * null.
     */
    private val leaveRoomListener = object : ache.ab<String> {

        override fun receive(s: String?) {
            LogUtils.i(TAG, "game scene leaveRoom : $s")
            try {
                val commonRes =
                    GsonUtil.fromJson<abtr<absu>>(s, object : TypeToken<abtr<absu>>() {}.type)
                val canvasLeaveRoomData = commonRes?.data
                if (canvasLeaveRoomData == null || canvasLeaveRoomData.es() == null) {
                    LogUtils.e(TAG, "leaveRoom error, roomId is null")
                    return
                }
                if (mSceneListener != null) {
                    // 1: 离开房间
                    mSceneListener!!.onPlayStateChange(
                        1,
                        canvasLeaveRoomData.es(), canvasLeaveRoomData.userId, 0
                    )
                }
            } catch (e: Exception) {
                LogUtils.w(TAG, "leaveRoom exception: $e")
            }

        }
    }

    /**
     * Property initializers run in declaration order. Both listeners are declared above this map,
     * so they are already set when the map is built.
     */
    private val receiveCmdMap: Map<String, ache.ab<String>> = hashMapOf(
        abtp.vM.eE() to enterRoomListener,
        abtp.vM.eF() to leaveRoomListener
    )

    /**
     * Runs after the properties above are initialized, so incoming messages can be delivered to
     * this scene as soon as it is constructed.
     */
    init {
        WsChannelManager.inst().registerWsChannelListener(this)
    }

    /**
     * These channel callbacks are intentionally empty for this scene.
     */
    override fun onReceive(userId: String, msg: acgz) {}

    override fun onSendResult(code: Int, messageId: String, sentUserId: String) {}

    override fun onWsChannelStateChange(
        channelId: ConnectionState?,
        state: Int,
        oldState: ConnectionState?
    ) {
    }

    override fun injectIMessageSdk(msgSdk: ache) {
        // The loop reads this.msgSdk with a safe call after super, so when it is null no key is
        // registered.
        super.injectIMessageSdk(msgSdk)
        for ((key, value) in receiveCmdMap) {
            this.msgSdk?.a(key, value)
        }
    }
}
