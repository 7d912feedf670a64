// Stand-in for Flutter's FlutterView (no engine): a View, its channels' messenger.
package io.flutter.view

import android.content.Context
import android.view.View
import io.flutter.plugin.common.*

class FlutterView(context: Context) : View(context), BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler?>()

    override fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        handlers[channel] = handler
    }

    override fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
        // Calls the Android-side handler instead of Dart; with no handler, nothing answers.
        handlers[channel]?.onMethodCall(call, result)
    }
}
