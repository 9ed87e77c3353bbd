/*
 * Carries custom messages over WsChannelManager as cmds with inst custom_message. sendMessage puts
 * the type and data in comm and keeps the callback under the cmd's seq until the ack for it
 * returns. Incoming custom_message cmds become GameCustomMessage objects passed to every handler,
 * whatever their type. This channel never acks by itself, so WsChannelManager acks each received
 * message with code 0.
 */
package jaldalix.optional.cloudgame

import com.bytedance.cloudplay.gamesdk.impl.ws.Ack
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelCmd
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelListener
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelRouter
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.GameCustomMessage
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.MessageCallback
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.MessageHandler
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Custom messages between the plug-in and the cloud host, riding the SDK's ws channel as cmds of
 * their own inst.
 */
class CloudGameMessageChannel private constructor() : WsChannelListener {

    private val handlers = CopyOnWriteArrayList<MessageHandler>()
    private val pendingCallbacks = ConcurrentHashMap<String, MessageCallback>()

    /**
     * Registration happens when instance is first made, so frames arrive only after something has
     * touched CloudGameMessageChannel.instance.
     */
    init {
        WsChannelManager.inst().registerWsChannelListener(this)
    }

    fun addMessageHandler(handler: MessageHandler) {
        handlers.addIfAbsent(handler)
    }

    fun sendMessage(message: GameCustomMessage, callback: MessageCallback) {
        val cmd = WsChannelCmd.create(WsChannelRouter.Open.name, CMD_CUSTOM_MESSAGE)
            .putComm(KEY_TYPE, message.type)
            .putComm(KEY_DATA, message.data)
        // Stored before sending, so an ack that arrives at once still finds it. An entry stays
        // until an ack with its seq arrives.
        pendingCallbacks[cmd.seq] = callback
        WsChannelManager.inst().sendMsg(WsChannelRouter.Open, cmd)
    }

    override fun listenEvents(): List<String> = listOf(WsChannelRouter.Open.name)

    override fun wantReceiveInst(inst: String?): Boolean = inst == CMD_CUSTOM_MESSAGE

    override fun replyAckBySelf(cmd: WsChannelCmd?): Boolean = false

    override fun onMessageReceiveAck(ack: Ack) {
        // Removing the entry makes each callback fire once; a second ack, or one with an unknown
        // seq, does nothing.
        val callback = pendingCallbacks.remove(ack.req.seq) ?: return
        // For example, extras {"code":9.0,"message":"x"} give onFail(9, "x"), and an ack without a
        // code gives onFail(-1, ...).
        val code = ack.getExtraDouble(KEY_CODE, -1.0).toInt()
        if (code == 0) {
            callback.onSuccess()
        } else {
            callback.onFail(code, ack.getExtraString(KEY_MESSAGE).orEmpty())
        }
    }

    override fun onMessageReceiveCmd(cmd: WsChannelCmd) {
        // A missing type or data becomes an empty string.
        val message = GameCustomMessage(cmd.getCommString(KEY_TYPE).orEmpty(), cmd.getCommString(KEY_DATA).orEmpty())
        handlers.forEach { it.onMessage(message) }
    }

    companion object {
        private const val CMD_CUSTOM_MESSAGE = "custom_message"
        private const val KEY_TYPE = "type"
        private const val KEY_DATA = "data"
        private const val KEY_CODE = "code"
        private const val KEY_MESSAGE = "message"

        val instance = CloudGameMessageChannel()
    }
}
