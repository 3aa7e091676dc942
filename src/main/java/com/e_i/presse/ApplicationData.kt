/*
 * Gives the app's ad-partner key, site base URL and ad-partner switch, read from string and
 * boolean resources on each call.
 */
package com.e_i.presse

/**
 * The app's settings, shipped as resources in res/values.
 */
object ApplicationData {

    private val resources get() = BaseApplication.getApplication().resources

    fun getAdPartnerAppKey(): String = resources.getString(R.string.ad_partner_app_key)

    fun getWebsiteBaseUrl(): String = resources.getString(R.string.website_base_url)

    fun isAdPartnerEnabled(): Boolean = resources.getBoolean(R.bool.ad_partner_enabled)

}
