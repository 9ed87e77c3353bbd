/*
 * The single path between the SDK and the ws channel: sendMsg writes a cmd as JSON, and onFrame
 * parses each incoming frame and tells acks from cmds by a req field. Both go to the registered
 * listeners whose listenEvents holds the router and whose wantReceiveInst accepts the inst. For an
 * ack, these are the router and inst of the cmd it answers.
 */
package com.bytedance.cloudplay.gamesdk.impl.ws

import com.bytedance.cloudplay.gamesdk.api.util.GsonUtil
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils
import com.bytedance.common.wschannel.WsChannel
import com.google.gson.JsonParser
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Writes cmds into the ws channel and hands each frame that comes back to the listeners that want
 * it.
 */
class WsChannelManager private constructor() {

    private val listeners = CopyOnWriteArrayList<WsChannelListener>()

    fun connect() {
        WsChannel.connect { onFrame(it) }
    }

    fun registerWsChannelListener(listener: WsChannelListener) {
        // addIfAbsent makes a second registration of the same listener a no-op.
        listeners.addIfAbsent(listener)
    }

    /**
     * router only names the log line; the frame carries the cmd's own router field.
     */
    fun sendMsg(router: WsChannelRouter, cmd: WsChannelCmd) {
        val frame = cmd.toJson()
        LogUtils.i(TAG, "sendMsg ${router.name}: $frame")
        WsChannel.send(frame)
    }

    private fun onFrame(frame: String) {
        if (JsonParser.parseString(frame).asJsonObject.has("req")) {
            val ack = GsonUtil.fromJson<Ack>(frame, Ack::class.java) ?: return
            receivers(ack.req).forEach { it.onMessageReceiveAck(ack) }
        } else {
            val cmd = GsonUtil.fromJson<WsChannelCmd>(frame, WsChannelCmd::class.java) ?: return
            val receivers = receivers(cmd)
            receivers.forEach { it.onMessageReceiveCmd(cmd) }
            // Asked only after every receiver has the cmd. With no receivers, none is true, so
            // even a cmd nobody listens to is acked with code 0.
            if (receivers.none { it.replyAckBySelf(cmd) }) {
                WsChannel.send(Ack(cmd, mapOf(KEY_CODE to 0)).toJson())
            }
        }
    }

    /**
     * For example, a cmd with router "Open" and inst custom_message reaches
     * CloudGameMessageChannel, which listens on Open and wants only that inst.
     */
    private fun receivers(cmd: WsChannelCmd): List<WsChannelListener> = listeners.filter {
        it.listenEvents().contains(cmd.router) && it.wantReceiveInst(cmd.inst)
    }

    companion object {
        private const val TAG = "WsChannelManager"
        private const val KEY_CODE = "code"
        private val INST = WsChannelManager()

        @JvmStatic
        fun inst(): WsChannelManager = INST
    }
}
