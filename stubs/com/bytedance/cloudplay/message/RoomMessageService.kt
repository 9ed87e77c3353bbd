package com.bytedance.cloudplay.message

import jaldalix.optional.cloudgame.ache
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the room message service that the host hands in: keeps listeners by key and
 * delivers a JSON message under a key to them, as the service does when a player enters or leaves
 * a room or operates.
 */
class RoomMessageService : ache {
    private val listeners = ConcurrentHashMap<String, MutableList<ache.ab<String>>>()

    override fun a(key: String, listener: ache.ab<String>) {
        listeners.getOrPut(key) { CopyOnWriteArrayList() }.add(listener)
    }

    fun deliver(key: String, message: String) {
        listeners[key]?.forEach { it.receive(message) }
    }
}
