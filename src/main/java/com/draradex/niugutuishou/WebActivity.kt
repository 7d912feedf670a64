/*
 * Shows one WebView page set up from intent extras: title text, whether the title bar shows,
 * background and status-bar colours, and either a URL or inline HTML, with an AppJs object exposed
 * to the page's scripts. Back presses step back through web history first and close the activity
 * only when there is none, unless blocking is switched on. A camera request remembers a JavaScript
 * function name, and the returned thumbnail is handed to that function as a JPEG data URL.
 */
package com.draradex.niugutuishou

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import java.io.ByteArrayOutputStream

private const val TAKE_PICTURE = 1

class WebActivity : Activity() {

    lateinit var titleBar: TextView
    private lateinit var webView: WebView
    /**
     * Only the value 1 blocks back presses; any other number lets them through.
     */
    private var shouldForbidBackPress = 0
    /**
     * Name of the page's JavaScript function that receives the picture; set just before the camera
     * starts.
     */
    private var pictureCallback = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        titleBar = findViewById(R.id.title)
        webView = findViewById(R.id.web_view)
        titleBar.text = intent.getStringExtra("title")
        if (!intent.getBooleanExtra("hasTitleBar", true)) titleBar.visibility = View.GONE
        // Color.parseColor throws IllegalArgumentException on a malformed value, such as one
        // without the leading '#'.
        intent.getStringExtra("backgroundCol")?.let { webView.setBackgroundColor(Color.parseColor(it)) }
        intent.getStringExtra("fieldCol")?.let { window.statusBarColor = Color.parseColor(it) }
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(AppJs(this), "AppJs")
        // A url extra wins; otherwise the html extra, or an empty page when it is absent, is
        // loaded with no base URL.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
                ?: webView.loadDataWithBaseURL(null, intent.getStringExtra("html") ?: "", "text/html", "utf-8", null)
    }

    fun setShouldForbidBackPress(forbid: Int) {
        shouldForbidBackPress = forbid
    }

    override fun onBackPressed() {
        if (shouldForbidBackPress == 1) return
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    fun takePortraitPicture(callbackMethod: String) {
        pictureCallback = callbackMethod
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no output URI, the camera app returns only a small thumbnail Bitmap under the
        // "data" extra.
        val bitmap = data?.extras?.get("data") as? Bitmap
        if (requestCode != TAKE_PICTURE || resultCode != RESULT_OK || bitmap == null) return
        val jpeg = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
        val dataUrl = "data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)
        // Base64 with NO_WRAP has no quotes or line breaks, so the data URL stays one
        // single-quoted JavaScript string, e.g. onPicture('data:image/jpeg;base64,...').
        webView.evaluateJavascript("$pictureCallback('$dataUrl')", null)
    }
}
