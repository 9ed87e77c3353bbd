/*
 * Finds a top-level function by reflection in the Env file beside a class, matching it by name and
 * parameter count, and calls it.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils

object ReflectUtil {
    private const val TAG = "ReflectUtil"

    /**
     * Calls the extension function [name] that the file <ReceiverClass>Env.kt beside the
     * receiver's class declares, with the receiver first.
     */
    fun callExtensionFunctionInEnv(receiver: Any, name: String, vararg args: Any?) {
        // For GameSceneImpl this is ...GameSceneImplEnvKt, the class Kotlin gives
        // GameSceneImplEnv.kt. A top-level extension is a static method there with the receiver as
        // its first parameter, hence the size + 1 and the null target. If overloads share the name
        // and arity, whichever getMethods lists first is used.
        val envClassName = receiver.javaClass.name + "EnvKt"
        val method = try {
            Class.forName(envClassName).methods.firstOrNull {
                it.name == name && it.parameterTypes.size == args.size + 1
            }
        } catch (e: ClassNotFoundException) {
            null
        }
        // A missing class or function is only logged and nothing is called. Exceptions thrown by
        // the invoked function are not caught here.
        if (method == null) {
            LogUtils.e(TAG, "no $name in $envClassName")
            return
        }
        method.invoke(null, receiver, *args)
    }
}
