/*
 * Builds the common request parameters, which hold only the config's token under the key token; a
 * null token stays as a null value.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene

import com.bytedance.cloudplay.gamesdk.api.SdkConfig

object SceneUtils {
    private const val KEY_TOKEN = "token"

    /**
     * The params that every request to the cloud host carries.
     */
    fun getCommonParams(sdkConfig: SdkConfig): Map<String, Any?> = mapOf(KEY_TOKEN to sdkConfig.token)
}
