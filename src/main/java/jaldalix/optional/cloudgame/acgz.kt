package jaldalix.optional.cloudgame

/**
 * A message of the ws channel's own user messages, passed to WsChannelListener.onReceive.
 */
class acgz
