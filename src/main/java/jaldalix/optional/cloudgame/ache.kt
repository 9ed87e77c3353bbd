/*
 * Defines the message SDK handed to ByteCloudGameSdk.injectIMessageSdk and the listener type that
 * MultiplayerSceneImpl registers with it.
 */
package jaldalix.optional.cloudgame

/**
 * The room message SDK: listeners get the JSON messages sent under their key.
 */
interface ache {
    interface ab<T> {
        fun receive(s: T?)
    }

    fun a(key: String, listener: ab<String>)
}
