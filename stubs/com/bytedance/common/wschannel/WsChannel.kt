package com.bytedance.common.wschannel

import android.os.Handler
import android.os.Looper
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the ws channel SDK and, at its far end, a plain cloud host. The host answers on the
 * main looper, never inside send(): check_version with an ack (code ackCode, supported_list
 * supportedList); cloud_info_transmit with an ack and, for exit with code 0, a
 * cloud_info_transmit_result cmd (code 0); a custom message with an ack and, for cloud_authorize
 * with code 0, the reply of the player's client (an auth code for that cloud_authorize_id, the
 * scope as granted_permissions). push() sends any frame. The frames it gets are kept in received,
 * and it logs what it gets and sends.
 */
object WsChannel {
    private const val TAG = "CloudHost"
    private val mainHandler = Handler(Looper.getMainLooper())
    private var receiver: ((String) -> Unit)? = null

    @Volatile
    var ackCode = 0
    var supportedList: List<String> = emptyList()
    val received: MutableList<JSONObject> = CopyOnWriteArrayList()

    fun connect(receiver: (String) -> Unit) {
        this.receiver = receiver
    }

    fun send(frame: String) {
        Log.i(TAG, "got $frame")
        val json = JSONObject(frame)
        received.add(json)
        // Acks that the plug-in sends back need no answer.
        if (!json.has("req")) {
            mainHandler.post { answer(json) }
        }
    }

    fun push(frame: JSONObject) {
        Log.i(TAG, "send $frame")
        mainHandler.post { receiver?.invoke(frame.toString()) }
    }

    fun cmd(inst: String, comm: JSONObject, extra: JSONObject = JSONObject()): JSONObject =
        JSONObject().put("router", "Open").put("inst", inst).put("seq", UUID.randomUUID().toString())
            .put("comm", comm).put("extra", extra)

    private fun answer(cmd: JSONObject) {
        val comm = cmd.optJSONObject("comm") ?: JSONObject()
        val code = ackCode
        val ackExtra = JSONObject().put("code", code)
        when (cmd.optString("inst")) {
            "check_version" -> push(ack(cmd, ackExtra.put("supported_list", JSONArray(supportedList))))
            "cloud_info_transmit" -> {
                push(ack(cmd, ackExtra))
                if (code == 0 && comm.optString("func_name") == "exit") {
                    push(cmd("cloud_info_transmit_result", JSONObject().put("func_name", "exit"), JSONObject().put("code", 0)))
                }
            }
            "custom_message" -> {
                push(ack(cmd, ackExtra))
                if (code == 0 && comm.optString("type") == "cloud_authorize") {
                    val request = JSONObject(comm.optString("data"))
                    val authorizeId = request.optString("cloud_authorize_id")
                    val reply = JSONObject().put("cloud_authorize_id", authorizeId)
                        .put("auth_code", "auth-$authorizeId")
                        .put("granted_permissions", request.optString("scope"))
                    push(cmd("custom_message", JSONObject().put("type", "cloud_authorize").put("data", reply.toString())))
                }
            }
        }
    }

    private fun ack(req: JSONObject, extra: JSONObject): JSONObject = JSONObject().put("req", req).put("extra", extra)
}
