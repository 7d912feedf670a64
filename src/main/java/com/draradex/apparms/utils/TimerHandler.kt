/*
 * Main-thread Handler that, once sent a message, reposts it with its what value as the delay in
 * milliseconds and reports a rising tick count that resetCount zeroes.
 */
package com.draradex.apparms.utils

import android.os.Handler
import android.os.Looper
import android.os.Message

class TimerHandler(private val callback: TimerCallback) : Handler(Looper.getMainLooper()) {
    private var count = 0

    interface TimerCallback {
        fun onTimeUp(count: Int)
    }

    override fun handleMessage(msg: Message) {
        callback.onTimeUp(++count)
        sendEmptyMessageDelayed(msg.what, msg.what.toLong())
    }

    fun resetCount() {
        count = 0
    }
}
