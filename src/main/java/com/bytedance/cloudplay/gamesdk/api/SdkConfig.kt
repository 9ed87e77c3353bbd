package com.bytedance.cloudplay.gamesdk.api

/**
 * What the game gives the SDK at init; the token goes with every request to the cloud host.
 */
class SdkConfig(val token: String?)
