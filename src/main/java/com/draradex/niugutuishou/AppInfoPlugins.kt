/*
 * Reads the package name, version name and code, and the UMENG_CHANNEL manifest meta-data into
 * shared fields, then binds AppInfoMethodCallHandler to the appInfo Flutter channel; until
 * registerAppInfo runs, market is empty and marketInfo an empty map.
 */
package com.draradex.niugutuishou

import com.draradex.apparms.utils.AppInfo
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView

object AppInfoPlugins {

    var market = ""

    var marketInfo = mapOf<String, Any?>()

    fun registerAppInfo(flutterView: FlutterView) {
        val context = flutterView.context
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        market = AppInfo.getMetaData(context, "UMENG_CHANNEL")
        marketInfo = mapOf("packageName" to context.packageName, "versionName" to info.versionName,
                "versionCode" to info.versionCode, "market" to market)
        MethodChannel(flutterView, "com.dianyi.flutter_bsk.plugins/appInfo").setMethodCallHandler(AppInfoMethodCallHandler)
    }
}
