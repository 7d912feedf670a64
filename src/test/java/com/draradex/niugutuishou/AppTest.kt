/*
 * Robolectric tests that drive the app through AppStart step strings: Dart channel calls for app
 * info and opening pages, AppJs bridge calls against the opened WebActivity, and NoticeView
 * rotation and touch. MobclickEvents shadows MobclickAgent.onEvent so event ids land in a list
 * instead of being reported. Each test gets a fresh AppStart, whose MainActivity is built on the
 * first play.
 */
package com.draradex.niugutuishou

import android.app.Activity
import android.content.*
import android.graphics.Bitmap
import android.net.*
import android.net.ConnectivityManager.*
import android.provider.Settings
import android.telephony.TelephonyManager.*
import android.view.MotionEvent
import android.view.MotionEvent.*
import com.draradex.apparms.widget.notice.NoticeView
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*

@Implements(MobclickAgent::class)
object MobclickEvents {
    // Collects event ids in call order; only analyticsEvents reads it.
    val events = ArrayList<String>()

    // JvmStatic gives Robolectric a static method whose signature matches
    // MobclickAgent.onEvent(Context, String), so this body replaces it.
    @JvmStatic
    @Implementation
    fun onEvent(context: Context, id: String) {
        events += id
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MobclickEvents::class])
class AppTest {
    private val app = AppStart()
    /**
     * play splits on spaces, so "$channel/webview loadUrl ..." addresses the channel
     * "com.dianyi.flutter_bsk.plugins/webview" with method loadUrl.
     */
    private val channel = "dart com.dianyi.flutter_bsk.plugins"

    private fun openPage(): WebActivity {
        // Gives no title, so loadUrl expects the page to start with an empty, hidden title bar.
        app.play("$channel/webview loadUrl url=https://example.com/a backgroundCol=#336699 fieldCol=#112233")
        return app.page!!
    }

    @Test
    fun appInfoChannel() {
        assertEquals("official", app.play("$channel/appInfo market"))
        // The expected market and version values depend on the test build's manifest; the text
        // follows the key order of marketInfo's mapOf.
        assertEquals("{packageName=com.draradex.niugutuishou, versionName=1.0, versionCode=1, market=official}",
                app.play("$channel/appInfo appInfo").toString())
    }

    @Test
    fun loadUrl() {
        // "#112233" has no alpha digits, so parseColor makes it opaque: 0xFF112233, which toInt
        // turns into the same signed Int.
        assertEquals(0xFF112233.toInt(), openPage().window.statusBarColor)
        assertEquals(0xFF336699.toInt(), app.web().backgroundColor)
        assertEquals("title= titleBar=false loaded=https://example.com/a finished=false", app.state())
    }

    @Test
    fun loadHtml() {
        app.play("$channel/webview loadHtml html=<p>hi</p> title=Hello")
        // Without a url extra the html is loaded as data, which state() reports as loaded.
        assertEquals("title=Hello titleBar=true loaded=<p>hi</p> finished=false", app.state())
    }

    @Test
    fun titleTitleBarAndFinish() {
        openPage()
        app.play("js updateTitleText Quotes")
        app.play("js showTitleBar true")
        app.play("js finishWeb")
        assertEquals("title=Quotes titleBar=true loaded=https://example.com/a finished=true", app.state())
    }

    @Test
    fun backPress() {
        val page = openPage()
        // While forbidding is 1 the first press does nothing; with 0 and history available the
        // next press goes back once and the page stays open; once history is gone the last press
        // finishes the page.
        app.play("js shouldForbidSysBackPress 1")
        page.onBackPressed()
        app.play("js shouldForbidSysBackPress 0")
        app.web().setCanGoBack(true)
        page.onBackPressed()
        assertEquals("1 false", "${app.web().goBackInvocations} ${page.isFinishing}")
        app.web().setCanGoBack(false)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun idsChannelAndNewPage() {
        // Robolectric's secure settings can be written, so getDeviceId reads this ANDROID_ID.
        Settings.Secure.putString(app.main.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        openPage()
        assertEquals("a1b2c3", app.play("js getDeviceId"))
        // The id must be stable across calls.
        assertEquals(app.play("js getGetuiDeviceId"), app.play("js getGetuiDeviceId"))
        assertEquals("official", app.play("js takeChannel"))
        // This starts another WebActivity, which play builds and makes the current page.
        app.play("js newPageWithTitleBar https://example.com/b News")
        assertEquals("title=News titleBar=true loaded=https://example.com/b finished=false", app.state())
    }

    @Test
    fun portraitPicture() {
        val page = openPage()
        app.play("js takePortraitPicture onPicture")
        // app.started is the camera Intent from the previous step; a cancelled result returns
        // early, so no JavaScript runs.
        shadowOf(page).receiveResult(app.started, Activity.RESULT_CANCELED, null)
        assertNull(app.web().lastEvaluatedJavascript)
        // A 4x4 bitmap under "data" stands where the camera's thumbnail would be.
        val picture = Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        shadowOf(page).receiveResult(app.started, Activity.RESULT_OK, picture)
        assertTrue(app.web().lastEvaluatedJavascript.startsWith("onPicture('data:image/jpeg;base64,"))
    }

    @Test
    fun analyticsEvents() {
        openPage()
        listOf("countGuest", "countRegister", "clickIndexProd", "clickProdDetail").forEach { app.play("js $it") }
        // countGuest and countRegister report the ids "index" and "regist"; the two click calls
        // report their own names.
        assertEquals(listOf("index", "regist", "clickIndexProd", "clickProdDetail"), MobclickEvents.events)
    }

    @Test
    fun openBrowser() {
        openPage()
        app.play("js openBrowser https://example.com/c")
        // Nothing resolves the VIEW intent yet, so nothing is started; once a resolver is
        // registered, the same call starts it with that URL.
        assertNull(app.started)
        shadowOf(app.main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/c")),
                ShadowResolveInfo.newResolveInfo("Browser", "org.example.browser", "Browser"))
        app.play("js openBrowser https://example.com/c")
        assertEquals("https://example.com/c", app.started!!.dataString)
    }

    @Test
    fun availableNetwork() {
        openPage()
        fun network(info: NetworkInfo?): Any? {
            shadowOf(app.main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
            return app.play("js getAvailableNetwork")
        }
        fun connected(type: Int, subtype: Int) = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED)
        // WIFI maps to NET_WIFI, mobile LTE to NET_4G, mobile HSPA to NET_3G, and no active
        // network to NET_NONE.
        assertEquals(listOf(AppJs.NET_WIFI, AppJs.NET_4G, AppJs.NET_3G, AppJs.NET_NONE), listOf(network(connected(TYPE_WIFI, 0)),
                network(connected(TYPE_MOBILE, NETWORK_TYPE_LTE)), network(connected(TYPE_MOBILE, NETWORK_TYPE_HSPA)), network(null)))
    }

    @Test
    fun noticesRotateAndClick() {
        // Two titles alternate at each sample and the click reports the one shown last; a single
        // title never changes.
        assertEquals("shown [A, B, A, B], clicked B", app.play("notice A|B"))
        assertEquals("shown [A, A, A, A], clicked A", app.play("notice A"))
    }

    @Test
    fun noticeTouchAndEmptyList() {
        // The test expects a pressed view not to rotate: A still shows after 1 s held, B appears 1
        // s after release, and an empty list shows "".
        val view = NoticeView(app.main).apply { setLoopTime(1000) }
        view.setNoticeList(app.notices(listOf("A", "B")))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, 0f, 0f, 0))
        assertEquals("A", app.shownAfter(view, 1000))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_UP, 0f, 0f, 0))
        assertEquals("B", app.shownAfter(view, 1000))
        view.setNoticeList(app.notices(listOf()))
        assertEquals("", app.shownAfter(view, 1000))
    }
}
