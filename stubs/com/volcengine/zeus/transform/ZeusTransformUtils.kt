package com.volcengine.zeus.transform

/**
 * Stand-in for the plug-in framework's transform helpers. Here the plug-in and the host share one
 * class loader, so both give the object back as it is.
 */
object ZeusTransformUtils {
    fun preCheckCast(obj: Any?, clazz: Class<*>, pluginName: String): Any? = obj

    fun wrapperContextForParams(obj: Any?, clazz: Class<*>, pluginName: String): Any? = obj
}
