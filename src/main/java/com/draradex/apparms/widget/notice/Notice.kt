/*
 * A notice that exposes only the title text to display.
 */
package com.draradex.apparms.widget.notice

interface Notice {
    val noticeTitle: String
}
