/*
 * Groups the room message keys as functions that return fixed strings; MultiplayerSceneImpl
 * registers under enter_room and user_operate.
 */
package jaldalix.optional.cloudgame

/**
 * The keys of the room messages.
 */
object abtp {
    object vM {
        fun eE(): String = "enter_room"

        fun eF(): String = "leave_room"

        fun eG(): String = "user_operate"
    }
}
