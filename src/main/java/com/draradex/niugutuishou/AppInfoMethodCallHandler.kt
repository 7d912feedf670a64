/*
 * Answers the Flutter method-channel calls "market" and "appInfo" with values from AppInfoPlugins;
 * any other method name gets no reply.
 */
package com.draradex.niugutuishou

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal object AppInfoMethodCallHandler : MethodChannel.MethodCallHandler {
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        when (methodCall.method) {
            "market" -> result.success(AppInfoPlugins.market)
            "appInfo" -> result.success(AppInfoPlugins.marketInfo)
        }
    }
}
