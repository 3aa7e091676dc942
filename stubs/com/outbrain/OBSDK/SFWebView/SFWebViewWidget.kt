// Stand-in for the ad partner's SDK, which no registry serves: a plain view that keeps what it was
// built from and loads nothing.
package com.outbrain.OBSDK.SFWebView

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

class SFWebViewWidget(
    parent: ViewGroup,
    val url: String,
    val widgetId: String,
    val index: Int,
    val appKey: String,
    var sfWebViewClickListener: ((organicUrl: String?) -> Unit)?,
    var isDarkMode: Boolean
) : View(parent.context) {

    /** Takes the dark mode of the current configuration. */
    fun onActivityConfigurationChanged() {
        isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    companion object {
        var infiniteWidgetsOnTheSamePage = false
        var heightDelegate: WeakReference<SFWebViewHeightDelegate>? = null
            private set

        fun setHeightDelegateWeakReference(delegate: SFWebViewHeightDelegate) {
            heightDelegate = WeakReference(delegate)
        }
    }

}
