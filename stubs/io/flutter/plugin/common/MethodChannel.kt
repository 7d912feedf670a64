// Stand-in for Flutter's channels (not served); send is the Dart side's call.
package io.flutter.plugin.common

import android.app.Activity

interface BinaryMessenger {
    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?)
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result)
}

class MethodCall(val method: String, private val arguments: Map<String, Any?>) {
    fun <T> argument(key: String) = arguments[key] as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Only success here; Flutter's Result also has error and notImplemented.
     */
    fun interface Result {
        fun success(result: Any?)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMethodCallHandler(name, handler)
}

interface PluginRegistry {
    fun registrarFor(pluginKey: String): Registrar

    interface Registrar {
        fun activity(): Activity
        fun messenger(): BinaryMessenger
    }
}
