/*
 * Flutter entry activity. It sets up Utils with this activity, then registers the generated
 * plugins, the app-info channel and the webview channel.
 */
package com.draradex.niugutuishou

import android.os.Bundle

import com.draradex.apparms.utils.Utils

import io.flutter.app.FlutterActivity
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.init(this)
        GeneratedPluginRegistrant.registerWith(this)
        AppInfoPlugins.registerAppInfo(flutterView)
        FlutterPluginJumpToAct.registerWith(registrarFor(FlutterPluginJumpToAct.CHANNEL))
    }
}
