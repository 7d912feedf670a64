/*
 * Holds the application context from init; getContext throws if init never ran.
 */
package com.draradex.apparms.utils

import android.content.Context

object Utils {
    private lateinit var appContext: Context

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun getContext() = appContext
}
