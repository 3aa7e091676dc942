package com.e_i.presse.helpers.analytics

import com.ei.utils.Log

/**
 * No analytics SDK is in the project: tags are written to the log.
 */
object AnalyticsHelper {

    object Kiosk {
        fun tagPdfDownload(url: String, editionLabel: String, dateText: String) {
            Log.v("tag kiosk pdf download: $url, $editionLabel, $dateText")
        }
    }

}
