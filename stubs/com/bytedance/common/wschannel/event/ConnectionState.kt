package com.bytedance.common.wschannel.event

/**
 * Stand-in for the ws channel SDK's connection state, which the plug-in only passes through.
 */
class ConnectionState
