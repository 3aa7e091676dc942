package com.e_i.presse.utils

import android.webkit.CookieManager

object DeviceUtils {

    /**
     * The session lives in cookies, so a disconnected user's data is removed with them.
     */
    fun handleUserDisconnection() {
        CookieManager.getInstance().removeAllCookies(null)
    }

}
