// Stand-in for the ad partner's SDK, which no registry serves: registration only refuses a blank
// app key.
package com.outbrain.OBSDK

import android.content.Context

object Outbrain {

    fun register(context: Context, appKey: String) {
        require(appKey.isNotBlank()) { "No app key" }
    }

}
