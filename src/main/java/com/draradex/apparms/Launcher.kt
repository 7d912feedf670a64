/*
 * Builds an explicit Intent for one Activity class, lets callers chain string and boolean extras
 * onto it through apply, and starts it from the held context when execute is called.
 */
package com.draradex.apparms

import android.app.Activity
import android.content.Context
import android.content.Intent

class Launcher(private val context: Context, activityClass: Class<out Activity>) {
    private val intent = Intent(context, activityClass)

    fun putExtra(name: String, value: String) = apply { intent.putExtra(name, value) }

    fun putExtra(name: String, value: Boolean) = apply { intent.putExtra(name, value) }

    fun execute() {
        context.startActivity(intent)
    }

    companion object {
        fun with(context: Context, activityClass: Class<out Activity>) = Launcher(context, activityClass)
    }
}
