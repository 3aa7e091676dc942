package com.e_i.presse.helpers.datededitiondownload

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData

import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.businessmodel.newspaper.Format
import com.e_i.presse.helpers.kiosk.KioskDownloadHelper

import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink

import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Fetches an edition's files with the app's [client] and saves them in [directory].
 */
class DatedEditionDownloadHelper(private val client: OkHttpClient, private val directory: File) {

    fun downloadPdfFormat(datedEdition: DatedEdition): LiveData<File> =
        download(datedEdition, datedEdition.formatPdf, "pdf")

    fun downloadMilibrisFormat(datedEdition: DatedEdition): LiveData<File> =
        download(datedEdition, datedEdition.formatMilibris, "milibris")

    private fun download(datedEdition: DatedEdition, format: Format?, extension: String): DownloadProduct<DatedEdition> {
        val call = format?.webUrl?.let { client.newCall(Request.Builder().url(it).build()) }
        val file = File(directory, "${datedEdition.edition.label}-${datedEdition.publicationDate.time}.$extension")
        val product = DownloadProduct(datedEdition, call, file)
        KioskDownloadHelper.currentlyDownloadingProduct = product
        KioskDownloadHelper.notifyProductIsDownloading(product)
        // The transfer starts from the main looper, after the caller has posted that a download runs,
        // so that its end is posted last.
        Handler(Looper.getMainLooper()).post { thread { transfer(product) } }
        return product
    }

    private fun transfer(product: DownloadProduct<DatedEdition>) {
        val saved = try {
            (product.call ?: throw IOException("No URL for ${product.data}")).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                product.file.sink().buffer().use { it.writeAll(response.body!!.source()) }
            }
            product.file
        } catch (e: IOException) {
            product.file.delete()
            null
        }
        if (KioskDownloadHelper.currentlyDownloadingProduct == product) KioskDownloadHelper.currentlyDownloadingProduct = null
        // The kiosk learns of the end from the product, once the current product is settled.
        product.postValue(saved)
    }

}
