// Stand-in for Flutter's FlutterActivity: shows its FlutterView (no Dart UI here).
package io.flutter.app

import android.app.Activity
import android.os.Bundle
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.FlutterView

open class FlutterActivity : Activity(), PluginRegistry, PluginRegistry.Registrar {
    lateinit var flutterView: FlutterView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterView = FlutterView(this)
        setContentView(flutterView)
    }

    /**
     * Returns this activity, without the duplicate-key check that Flutter's registry makes.
     */
    override fun registrarFor(pluginKey: String) = this

    override fun activity() = this

    override fun messenger() = flutterView
}
