/*
 * Adds the operation field, read through eL(), to the room and user that absu already maps.
 */
package jaldalix.optional.cloudgame

import com.google.gson.annotations.SerializedName

/**
 * A user operation's data: the room, the user and the operation.
 */
class abtq : absu() {
    @SerializedName("operation")
    private var operation: String? = null

    fun eL(): String? = operation
}
