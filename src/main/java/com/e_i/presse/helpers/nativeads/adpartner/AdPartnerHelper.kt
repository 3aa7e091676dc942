/*
 * Wraps the Outbrain SDK to supply native ad widgets. initialize registers the SDK when the
 * partner is enabled and records whether registration succeeded. getLoader makes a Loader per
 * screen and mode. A Loader caches one SFWebViewWidget per index, builds it only once a context,
 * recyclerView and screenUrl are all present, and forwards organic-content clicks to the caller on
 * the main thread. onRefresh and onDestroy detach the cached widgets and empty the cache.
 */
package com.e_i.presse.helpers.nativeads.adpartner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.e_i.presse.extensions._isAppInDarkMode
import com.outbrain.OBSDK.Outbrain
import com.outbrain.OBSDK.SFWebView.SFWebViewHeightDelegate
import com.outbrain.OBSDK.SFWebView.SFWebViewWidget

object AdPartnerHelper {

    private const val ID_GALLERY = "MB_4"
    private const val ID_RESTRICTED = "MB_2"
    private const val ID_RICH_CONTENT = "MB_1"
    /**
     * RICH_CONTENT_REV_SHARE and RICH_LIVE_REV_SHARE resolve to the same widget id.
     */
    private const val ID_RICH_CONTENT_REV_SHARE = "MB_71"
    private const val ID_RICH_LIVE = "MB_3"
    private const val ID_RICH_LIVE_REV_SHARE = "MB_71"

    /**
     * Set only by initialize.
     */
    private var isReady = false

    enum class Mode {
        HEADLINE,
        LIST,
        RICH_CONTENT,
        RICH_CONTENT_REV_SHARE,
        RICH_LIVE,
        RICH_LIVE_REV_SHARE,
        GALLERY,
        RESTRICTED
    }

    interface Listener {
        fun userHasClickedOnOrganicContent(url: String)
    }

    fun getLoader(context: Context?, mode: Mode): Loader {
        return Loader(context, mode)
    }

    fun isReady(): Boolean {
        return this.isReady
    }

    fun getWidgetId(mode: Mode): String {
        return Loader.getWidgetId(mode)
    }

    class Loader(private val context: Context?, private val mode: Mode) : SFWebViewHeightDelegate {

        /**
         * Keyed by the slot index passed to getAd, so each index holds at most one widget until
         * clear runs.
         */
        private val adList: MutableMap<Int, SFWebViewWidget> = mutableMapOf()
        var recyclerView: RecyclerView? = null
        lateinit var screenUrl: String

        /**
         * Both calls act on static SFWebViewWidget state rather than on this instance, so every
         * Loader constructed repeats them.
         */
        init {
            SFWebViewWidget.infiniteWidgetsOnTheSamePage = true
            SFWebViewWidget.setHeightDelegateWeakReference(this)
        }

        companion object {
            /**
             * HEADLINE and LIST fall into the else branch and get the RESTRICTED id here. Their
             * index-specific ids come only from the context overload below.
             */
            internal fun getWidgetId(mode: Mode): String = when (mode) {
                Mode.RICH_CONTENT -> ID_RICH_CONTENT
                Mode.RICH_CONTENT_REV_SHARE -> ID_RICH_CONTENT_REV_SHARE
                Mode.RICH_LIVE -> ID_RICH_LIVE
                Mode.RICH_LIVE_REV_SHARE -> ID_RICH_LIVE_REV_SHARE
                Mode.GALLERY -> ID_GALLERY
                Mode.RESTRICTED -> ID_RESTRICTED
                else -> ID_RESTRICTED
            }

            /**
             * Indexes above 1 all use the _2 resource. For example, HEADLINE with index 5 gives
             * outbrain_headline_2, while RICH_LIVE ignores the index and gives MB_3.
             */
            private fun getWidgetId(context: Context, mode: Mode, index: Int = 0): String = when (mode) {
                Mode.HEADLINE -> when (index) {
                    0 -> context.getString(R.string.outbrain_headline_0)
                    1 -> context.getString(R.string.outbrain_headline_1)
                    else -> context.getString(R.string.outbrain_headline_2)
                }
                Mode.LIST -> when (index) {
                    0 -> context.getString(R.string.outbrain_list_0)
                    1 -> context.getString(R.string.outbrain_list_1)
                    else -> context.getString(R.string.outbrain_list_2)
                }
                else -> getWidgetId(mode)
            }

            private fun log(log: String): Int {
                return Log.w(AdPartnerHelper::class.simpleName, log)
            }
        }

        /*
            This function can return a null value
        */
        fun getAd(listener: Listener, index: Int = 0): SFWebViewWidget? {

            // Returns null until recyclerView and screenUrl have both been assigned, or whenever
            // the Loader was built with a null context.
            return if (context != null && recyclerView != null && this::screenUrl.isInitialized) {

                // A cached widget for the index is returned as is, so rebinding the same slot
                // reuses it instead of creating a new one.
                adList[index] ?: kotlin.run { // not this.run, so that context stays smart-cast

                    SFWebViewWidget(
                        recyclerView!!,
                        getAbsoluteUrl(screenUrl),
                        getWidgetId(context, mode, index),
                        index,
                        ApplicationData.getAdPartnerAppKey(),
                        { organicUrl ->

                            if (organicUrl != null) {
                                // Posting to the main looper delivers the listener call on the UI
                                // thread. Null organic URLs are dropped.
                                Handler(Looper.getMainLooper()).post {
                                    listener.userHasClickedOnOrganicContent(
                                        organicUrl
                                    )
                                }
                            }

                        },
                        context._isAppInDarkMode(),
                    )
                        .also { adList[index] = it }
                }
            } else {
                null
            }
        }

        private fun getAbsoluteUrl(url: String): String {
            // The base URL is prefixed unless it already appears anywhere in the string; for
            // example, "/news/a" becomes the base URL followed by "/news/a".
            return if (!url.contains(ApplicationData.getWebsiteBaseUrl()))
                ApplicationData.getWebsiteBaseUrl() + url
            else
                url
        }

        fun onDestroy() {

            clear()
            recyclerView = null
        }

        /**
         * Each cached widget has its click listener removed and is taken out of its parent
         * ViewGroup before the map is emptied, so dropped widgets no longer call back into the
         * listener.
         */
        private fun clear() {
            adList.forEach { (_, value) ->

                value.sfWebViewClickListener = null

                (value.parent)?.let { parent ->
                    if (parent is ViewGroup) {
                        parent.removeView(value)
                    }
                }
            }

            adList.clear()
        }

        /**
         * No extra bottom padding for any widget.
         */
        override fun bottomPaddingForWidget(widgetId: String?): Int {
            return 0
        }

        fun onConfigurationChanged() {
            adList.forEach { ad ->
                ad.value.onActivityConfigurationChanged()
            }
        }

        fun onRefresh() {
            clear()
        }

    }

    /**
     * isReady becomes true only when the partner is enabled and register returns normally. An
     * exception from register is caught and leaves isReady false.
     */
    fun initialize(context: Context) {

        if (ApplicationData.isAdPartnerEnabled()) {
            try {
                Outbrain.register(context, ApplicationData.getAdPartnerAppKey())
                this.isReady = true
            } catch (ex: Exception) {
            }
        }
    }

}
