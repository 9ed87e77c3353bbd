/*
 * Holds the code and message that scene callbacks receive, with shared constants for the common
 * outcomes.
 */
package com.bytedance.cloudplay.gamesdk.api.base

/**
 * The outcome of a scene call: code 0 is success.
 */
class Result private constructor(val code: Int, val message: String?) {

    /**
     * Result doesn't override equals, so compare codes: create(0, "success") is not equal to
     * SUCCESS.
     */
    companion object {
        @JvmField
        val SUCCESS = Result(0, "success")

        @JvmField
        val APP_VERSION_NOT_SUPPORT = Result(-2, "app version not support")

        @JvmStatic
        fun create(code: Int, message: String?): Result = Result(code, message)
    }
}
