/*
 * Exposes a bridge object to a WebView's JavaScript. Each @JavascriptInterface method can be
 * called from page script. Almost every method acts only when the context is a WebActivity, and
 * otherwise does nothing or returns null or an empty string; finishWeb accepts any Activity.
 * WebView calls these methods on its own background thread, so view changes are posted with
 * runOnUiThread. The network query reads the application context from Utils instead of the held
 * context.
 */
package com.draradex.niugutuishou

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.TextView

import com.igexin.sdk.PushManager
import com.draradex.apparms.Launcher
import com.draradex.apparms.utils.AppInfo
import com.draradex.apparms.utils.Utils
import com.umeng.analytics.MobclickAgent

class AppJs(private val mContext: Context) {

    @JavascriptInterface
    fun getDeviceId(): String? {
        // Returns null to the page when the bridge is not attached to a WebActivity.
        return if (mContext is WebActivity) {
            AppInfo.getDeviceHardwareId(mContext)
        } else null
    }

    @JavascriptInterface
    fun getGetuiDeviceId(): String {
        return if (mContext is WebActivity) {
            // Returns the push SDK's client id, or an empty string outside a WebActivity.
            PushManager.getInstance().getClientid(mContext)
        } else ""
    }

    @JavascriptInterface
    fun takeChannel(): String {
        // Reads the UMENG_CHANNEL meta-data entry from the app manifest.
        return AppInfo.getMetaData(mContext, "UMENG_CHANNEL")
    }

    /**
     * JvmOverloads gives Java-visible versions taking one, two or three arguments, so script may
     * leave out the title and the title-bar flag.
     */
    @JvmOverloads
    @JavascriptInterface
    fun newPageWithTitleBar(url: String, title: String? = null, hasTitleBar: Boolean = true) {
        if (mContext !is WebActivity) return
        val launcher = Launcher.with(mContext, WebActivity::class.java).apply {
            // The title extra is added only when one is given, so the new page sees it as absent
            // rather than null.
            if (title != null) putExtra("title", title)
        }
        launcher.putExtra("url", url)
                .putExtra("hasTitleBar", hasTitleBar)
                .execute()
    }

    @JavascriptInterface
    fun showTitleBar(visible: Boolean) {
        if (mContext !is WebActivity) return
        val visibility = if (visible) View.VISIBLE else View.GONE
        mContext.runOnUiThread { mContext.titleBar.visibility = visibility }
    }

    @JavascriptInterface
    fun takePortraitPicture(callbackMethod: String) {
        if (mContext is WebActivity) {
            mContext.takePortraitPicture(callbackMethod)
        }
    }

    @JavascriptInterface
    fun countGuest() {
        if (mContext is WebActivity) {
            // The four counting methods each record a fixed analytics event name; they take no
            // parameters.
            MobclickAgent.onEvent(mContext, "index")
        }
    }

    @JavascriptInterface
    fun countRegister() {
        if (mContext is WebActivity) {
            MobclickAgent.onEvent(mContext, "regist")
        }
    }

    @JavascriptInterface
    fun clickIndexProd() {
        if (mContext is WebActivity) {
            MobclickAgent.onEvent(mContext, "clickIndexProd")
        }
    }

    @JavascriptInterface
    fun clickProdDetail() {
        if (mContext is WebActivity) {
            MobclickAgent.onEvent(mContext, "clickProdDetail")
        }
    }

    @JavascriptInterface
    fun shouldForbidSysBackPress(forbid: Int) {
        if (mContext is WebActivity) {
            // The flag is passed through as an Int without checking.
            mContext.setShouldForbidBackPress(forbid)
        }
    }

    @JavascriptInterface
    fun updateTitleText(titleContent: String) {
        if (mContext is WebActivity) {
            mContext.runOnUiThread(UpdateTitleTextRunnable(mContext, titleContent))
        }
    }

    @JavascriptInterface
    fun openBrowser(url: String) {
        if (mContext is WebActivity) {
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(url)
            }
            // Starts the browser only if some activity can handle the URL; otherwise the call
            // quietly does nothing.
            if (intent.resolveActivity(mContext.packageManager) != null) {
                mContext.startActivity(intent)
            }
        }
    }

    @JavascriptInterface
    fun finishWeb() {
        if (mContext is Activity) {
            mContext.finish()
        }
    }

    @JavascriptInterface
    fun getAvailableNetwork(): Int {
        // Maps the active network to one of the companion codes. For example, Wi-Fi gives 1, LTE
        // gives 4, and no connection or an unlisted mobile subtype gives 0.
        var status = NET_NONE
        val cm = Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netinfo = cm.activeNetworkInfo
        if (netinfo != null && netinfo.isConnected) {
            if (netinfo.type == ConnectivityManager.TYPE_WIFI) {
                status = NET_WIFI
            } else if (netinfo.type == ConnectivityManager.TYPE_MOBILE) {
                status = when (netinfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE -> NET_2G

                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP -> NET_3G

                    TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR -> NET_4G
                    else -> NET_NONE
                }
            }
        }
        return status
    }

    /**
     * Runnable posted to the UI thread. It looks up the title view each time it runs and skips the
     * update if the bar has no such view.
     */
    private class UpdateTitleTextRunnable(
            private val context: WebActivity,
            private val titleContent: String
    ) : Runnable {
        override fun run() {
            val titleView = context.titleBar.findViewById<TextView>(R.id.title)
            if (titleView != null) {
                titleView.text = titleContent
            }
        }

    }

    /**
     * Network codes returned to JavaScript by getAvailableNetwork.
     */
    companion object {
        val NET_NONE = 0
        val NET_WIFI = 1
        val NET_2G = 2
        val NET_3G = 3
        val NET_4G = 4
    }
}
