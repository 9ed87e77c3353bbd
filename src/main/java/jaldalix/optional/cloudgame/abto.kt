/*
 * Holds the message SDK for a scene. Subclasses that override injectIMessageSdk call super so that
 * msgSdk stays set.
 */
package jaldalix.optional.cloudgame

/**
 * Base of the cloud-side scenes: keeps the message SDK that the host hands in.
 */
open class abto {
    var msgSdk: ache? = null

    open fun injectIMessageSdk(msgSdk: ache) {
        this.msgSdk = msgSdk
    }
}
