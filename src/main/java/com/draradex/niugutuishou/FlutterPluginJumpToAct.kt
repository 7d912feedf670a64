/*
 * Handles the Flutter webview channel by opening WebActivity. "loadUrl" opens a URL with no title
 * bar and optional colour extras, and "loadHtml" opens an HTML string under a title. Each call
 * replies "success" after starting the activity. registerWith must run first: it creates the
 * channel, stores it in the companion and binds a handler to the registrar's activity.
 */
package com.draradex.niugutuishou

import android.app.Activity
import android.content.Intent

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class FlutterPluginJumpToAct private constructor(private val activity: Activity) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The colour extras are added only when the caller sends them. Method names other than the
        // two handled here get no reply.
        if ("loadUrl" == call.method) {
            val url = call.argument<String>("url")
            val fieldCol=call.argument<String>("fieldCol");
            val backgroundCol=call.argument<String>("backgroundCol");
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("hasTitleBar", false)
            if (backgroundCol != null) {
                intent.putExtra("backgroundCol", backgroundCol)
            }
            if(fieldCol!=null){
                intent.putExtra("fieldCol", fieldCol)
            }

            intent.putExtra("url", url)
            activity.startActivity(intent)
            result.success("success")
        } else if ("loadHtml" == call.method) {
            val html = call.argument<String>("html")
            val title=call.argument<String>("title");
            val intent = Intent(activity, WebActivity::class.java)
            // The title is put even when null, so WebActivity may receive a null title.
            intent.putExtra("title",title)
            intent.putExtra("html", html)
            activity.startActivity(intent)
            result.success("success")
        }
    }

    companion object {

        /**
         * Set only by registerWith; reading it before then throws.
         */
        lateinit var channel: MethodChannel

        var CHANNEL = "com.dianyi.flutter_bsk.plugins/webview"

        fun registerWith(registrar: PluginRegistry.Registrar) {
            channel = MethodChannel(registrar.messenger(), CHANNEL)
            channel.setMethodCallHandler(FlutterPluginJumpToAct(registrar.activity()))
        }
    }


}
