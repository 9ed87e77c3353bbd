/*
 * Gson maps room_id and user_id into these fields. The room id is read only through es(), and abtq
 * extends this class with the operation.
 */
package jaldalix.optional.cloudgame

import com.google.gson.annotations.SerializedName

/**
 * A room message's data: the room and the user.
 */
open class absu {
    @SerializedName("room_id")
    private var roomId: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    fun es(): String? = roomId
}
