/*
 * Application class that builds one user repository and one cookie-intercepting HTTP client,
 * publishes itself through getApplication, then starts the ad partner and the kiosk downloader.
 */
package com.e_i.presse

import android.app.Application

import com.e_i.presse.helpers.datededitiondownload.DatedEditionDownloadHelper
import com.e_i.presse.helpers.kiosk.KioskDownloadHelper
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper
import com.e_i.presse.repository.NewspaperRepository
import com.e_i.presse.repository.UserRepository
import com.e_i.presse.webservice.CustomCookieInterceptor

import okhttp3.OkHttpClient

class BaseApplication : Application() {

    val userRepository = UserRepository()
    val okHttpClient: OkHttpClient = OkHttpClient.Builder().addInterceptor(CustomCookieInterceptor()).build()

    override fun onCreate() {
        super.onCreate()
        // Set first: getApplication throws until this lateinit holds a value.
        application = this
        AdPartnerHelper.initialize(this)
        // Edition files go to filesDir through the same intercepted client.
        KioskDownloadHelper.initialize(NewspaperRepository(), DatedEditionDownloadHelper(okHttpClient, filesDir))
    }

    companion object {
        private lateinit var application: BaseApplication

        fun getApplication(): BaseApplication = application
    }

}
