/*
 * A generic wrapper that Gson fills when given a TypeToken naming T, as MultiplayerSceneImpl does;
 * data is null when the JSON lacks it.
 */
package jaldalix.optional.cloudgame

/**
 * The envelope of a room message: {"data": ...}.
 */
class abtr<T> {
    var data: T? = null
}
