/*
 * The constant's name is the router string on the wire, for both sending and matching, so renaming
 * Open changes what is sent and what listeners match.
 */
package com.bytedance.cloudplay.gamesdk.impl.ws

enum class WsChannelRouter {
    Open
}
