// Stand-in for the Getui push SDK (not served): this install's client id, made once at random.
package com.igexin.sdk

import android.content.Context
import java.util.UUID

object PushManager {

    fun getInstance() = this

    fun getClientid(context: Context): String {
        val prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE)
        return prefs.getString("clientid", null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString("clientid", it).apply() }
    }
}
