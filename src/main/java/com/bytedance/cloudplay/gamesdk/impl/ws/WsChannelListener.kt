/*
 * The contract between WsChannelManager and the features that use the ws channel. The manager
 * picks receivers by router and inst, hands them cmds and acks, and acks a cmd itself unless a
 * receiver takes that on.
 */
package com.bytedance.cloudplay.gamesdk.impl.ws

import com.bytedance.common.wschannel.event.ConnectionState
import jaldalix.optional.cloudgame.acgz

/**
 * Gets the acks and cmds whose router is in listenEvents() and whose inst it wants.
 */
interface WsChannelListener {
    fun listenEvents(): List<String>

    fun wantReceiveInst(inst: String?): Boolean

    /**
     * True when the listener acks the cmd itself; otherwise WsChannelManager acks it.
     */
    fun replyAckBySelf(cmd: WsChannelCmd?): Boolean

    fun onMessageReceiveCmd(cmd: WsChannelCmd)

    fun onMessageReceiveAck(ack: Ack)

    /**
     * These defaults do nothing unless overridden; WsChannelManager never calls them.
     */
    fun onReceive(userId: String, msg: acgz) {}

    fun onSendResult(code: Int, messageId: String, sentUserId: String) {}

    fun onWsChannelStateChange(channelId: ConnectionState?, state: Int, oldState: ConnectionState?) {}
}
