/*
 * Writes one info line per scene API call, tagged with the scene name, with the params shown
 * through their toString or as null.
 */
package jaldalix.optional.cloudgame

import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils

/**
 * Logs each scene API call.
 */
object abug {
    fun c(sceneName: String, apiName: String, params: Any?) {
        LogUtils.i(sceneName, "api call: $apiName, params: $params")
    }
}
