// Stand-in for the registrant the Flutter tool writes: this app has no Flutter plugins.
package io.flutter.plugins

import io.flutter.plugin.common.PluginRegistry

object GeneratedPluginRegistrant {
    fun registerWith(registry: PluginRegistry) {}
}
