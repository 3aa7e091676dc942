// Stand-in for the ad partner's SDK, which no registry serves.
package com.outbrain.OBSDK.SFWebView

interface SFWebViewHeightDelegate {
    fun bottomPaddingForWidget(widgetId: String?): Int
}
