/*
 * Reads a manifest meta-data string, empty when the bundle or key is missing, and the device's
 * ANDROID_ID secure setting, which may be null.
 */
package com.draradex.apparms.utils

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings

object AppInfo {

    fun getMetaData(context: Context, key: String): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString(key) ?: ""
    }

    fun getDeviceHardwareId(context: Context): String? =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
