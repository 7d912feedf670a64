/*
 * Robolectric harness that builds MainActivity and replays text steps against it, one per play
 * call or from the semicolon-separated "steps" system property. A "dart" step sends a MethodCall
 * through the FlutterView's channels, a "js" step calls an AppJs method on the open page's
 * JavaScript interface, and any other step shows a NoticeView with the given titles. After each
 * step it runs queued main-thread work, and if a WebActivity was started it builds that page so
 * later steps and state() act on it.
 */
package com.draradex.niugutuishou

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.*
import android.webkit.WebView
import android.widget.*
import com.draradex.apparms.widget.notice.*
import io.flutter.plugin.common.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup
import java.time.Duration
import java.util.concurrent.CompletableFuture

/** The start (README). */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    /**
     * Built and resumed on first use, so each AppStart owns one MainActivity.
     */
    val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    /**
     * The latest WebActivity opened by a step; it stays from earlier steps when a step opens none.
     */
    var page: WebActivity? = null
    /**
     * Intent started during the latest step, or null; overwritten on every play.
     */
    var started: Intent? = null

    @Test
    fun start() {
        main
        // A property value such as "js getDeviceId; notice A|B" runs two trimmed steps; blank
        // pieces are skipped.
        System.getProperty("steps", "").split(';').filter { it.isNotBlank() }.forEach { play(it.trim()) }
    }

    fun play(step: String): Any? {
        println("> $step")
        val words = step.split(' ')
        // For "dart com.x/appInfo market k=v", channel is words[1] and method words[2]; each later
        // word splits at its first '=', so "url=a=b" gives key url and value "a=b". Other steps
        // take the text after the first space split on '|', so "notice A|B" gives [A, B], and a
        // one-word step becomes its own sole title.
        val answer = when (words[0]) {
            "dart" -> dart(words[1], MethodCall(words[2], words.drop(3).associate { it.substringBefore('=') to it.substringAfter('=') }))
            "js" -> js(words[1], words.drop(2))
            else -> showNotices(step.substringAfter(' ').split('|'))
        }
        println("answer: $answer")
        // Runs queued main-thread work before looking at what the step started.
        shadowOf(Looper.getMainLooper()).idle()
        // Takes one recorded activity start, or null when there was none.
        started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also {
            println("started: ${it.action ?: it.component.className} ${it.data ?: ""} ${it.extras}")
            if (it.component?.className == WebActivity::class.java.name) {
                // Creates and resumes the page from that Intent so its extras are applied as in
                // the app.
                page = Robolectric.buildActivity(WebActivity::class.java, it).setup().get()
            }
        }
        page?.let { println("page: " + state()) }
        return answer
    }

    /**
     * Throws if no WebActivity has been opened yet.
     */
    fun web() = shadowOf(page!!.findViewById<WebView>(R.id.web_view))

    /**
     * loaded shows the last URL, or failing that the data of the last loadDataWithBaseURL.
     */
    fun state() = "title=" + page!!.titleBar.text + " titleBar=" + page!!.titleBar.isShown +
            " loaded=" + (web().lastLoadedUrl ?: web().lastLoadDataWithBaseURL?.data) + " finished=" + page!!.isFinishing

    private fun dart(channel: String, call: MethodCall): Any? {
        var answer: Any? = "nothing"
        // If no handler is bound to the channel, the stub send calls nothing and the answer stays
        // "nothing"; the answer is read right after send, so only a reply given synchronously is
        // seen.
        main.flutterView.send(channel, call) { answer = it }
        return answer
    }

    private fun js(name: String, words: List<String>): Any? {
        // Picks the first public method with that name and argument count; first throws when there
        // is none.
        val method = AppJs::class.java.methods.first { it.name == name && it.parameterCount == words.size }
        // Converts each word to its parameter type, e.g. "shouldForbidSysBackPress 1" passes Int
        // 1; toBoolean is true only for "true" in any case, and other types get the string.
        val args = method.parameterTypes.zip(words) { type, word ->
            if (type == Int::class.java) word.toInt() else if (type == Boolean::class.java) word.toBoolean() else word
        }
        // as in a WebView, off the UI thread
        return CompletableFuture.supplyAsync<Any?> { method.invoke(web().getJavascriptInterface("AppJs"), *args.toTypedArray()) }.get()
    }

    fun notices(titles: List<String>) = ArrayList(titles.map { object : Notice { override val noticeTitle = it } })

    /**
     * Samples the switcher's text at 0, 3, 6 and 9 seconds, since idleFor advances the clock
     * cumulatively, then clicks the switcher and reports what the listener received.
     */
    private fun showNotices(titles: List<String>): String {
        val view = NoticeView(main)
        main.addContentView(view, ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        var clicked: Notice? = null
        view.setOnNoticeClickListener(object : NoticeView.OnNoticeClickListener {
            override fun onNoticeClick(notice: Notice) { clicked = notice }
        })
        view.setNoticeList(notices(titles))
        val shown = listOf(0L, 3000, 3000, 3000).map { shownAfter(view, it) }
        view.findViewById<TextSwitcher>(R.id.switcher).performClick()
        return "shown $shown, clicked ${clicked?.noticeTitle}"
    }

    fun shownAfter(view: NoticeView, ms: Long): CharSequence {
        // Advances the main looper's clock by ms, running messages that fall due, then reads the
        // switcher's current child text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        return (view.findViewById<TextSwitcher>(R.id.switcher).currentView as TextView).text
    }
}

/** Runs ViewAnimator's own code: Robolectric's shadow tracks another shown child. */
@Implements(ViewAnimator::class)
class RealViewAnimator : ShadowViewGroup()
