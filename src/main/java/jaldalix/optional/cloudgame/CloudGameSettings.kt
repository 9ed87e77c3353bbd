/*
 * Reads the plug-in's string settings from private SharedPreferences. The app context is fetched
 * from ICoreDataService on every call, so no context is kept between calls.
 */
package jaldalix.optional.cloudgame

import android.content.Context
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * The plug-in's settings, kept in the SharedPreferences cloud_game_settings.
 */
class CloudGameSettings private constructor() {

    /**
     * A key that was never written gives defaultValue.
     */
    fun getString(key: String, defaultValue: String?): String? =
        ServiceManager.getService(ICoreDataService::class.java).appContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(key, defaultValue)

    companion object {
        const val PREFS_NAME = "cloud_game_settings"

        val instance = CloudGameSettings()
    }
}
