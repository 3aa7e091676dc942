/*
 * Coordinates kiosk edition downloads and exposes whether one is in progress. initialize must run
 * first, because both download methods read the lateinit download helper. Each download posts
 * true, then watches the LiveData the helper returns; on its first emission it stops watching and
 * recomputes the flag from currentlyDownloadingProduct. cancelDownload stops the product only when
 * its data matches the given edition, then clears it and tells every registered listener.
 */
package com.e_i.presse.helpers.kiosk

import androidx.lifecycle.MediatorLiveData

import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.datededitiondownload.DatedEditionDownloadHelper
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct
import com.e_i.presse.repository.NewspaperRepository
import com.e_i.presse.view.utils.DateToStringUtils
import com.ei.utils.StringUtils

object KioskDownloadHelper {

    private lateinit var downloadHelper : DatedEditionDownloadHelper
    val productIsDownloadingLiveData: MediatorLiveData<Boolean> = MediatorLiveData()
    private val listeners : MutableList<Listener> = arrayListOf()

    /**
     * The in-progress flag is derived from this field, so it must be cleared whenever the current
     * download ends.
     */
    internal var currentlyDownloadingProduct : DownloadProduct<*>? = null
    internal lateinit var newspaperRepository : NewspaperRepository

    var isProductDownloading : Boolean = false

    interface Listener{
        fun productDownloadCancelled()
        fun productIsDownloading(product : DownloadProduct<*>)
    }

    fun initialize(newspaperRepository: NewspaperRepository, downloadHelper : DatedEditionDownloadHelper){
        this.newspaperRepository = newspaperRepository
        this.downloadHelper = downloadHelper
    }

    /**
     * Duplicate registrations are ignored, so each listener is called once per event.
     */
    fun addListener(listener: Listener){
        if(!listeners.contains(listener))
            listeners.add(listener)
    }

    fun removeListener(listener: Listener){
        if(listeners.contains(listener))
            listeners.remove(listener)
    }


    fun downloadProductInMilibrisFormat(datedEdition: DatedEdition, isUserAuthenticated : Boolean){
        downloadHelper.downloadMilibrisFormat(datedEdition).run {
            productIsDownloadingLiveData.postValue(true)
            // Removing the source inside its own observer means only the first emitted value is
            // handled. The flag then becomes currentlyDownloadingProduct != null at that moment,
            // whatever the emitted value was.
            productIsDownloadingLiveData.addSource(this) {
                productIsDownloadingLiveData.removeSource(this)
                productIsDownloadingLiveData.postValue(currentlyDownloadingProduct != null)
            }
        }
    }

    fun downloadProductInPdfFormat(datedEdition: DatedEdition){

        // The analytics tag is sent only when the edition has a PDF format with a web URL. The
        // download below starts either way.
        datedEdition.formatPdf?.webUrl?.let { webUrl ->
            AnalyticsHelper.Kiosk.tagPdfDownload(webUrl, datedEdition.edition.label,
                StringUtils.capitalizeFirstLetter(DateToStringUtils.getDateWithDayNameNoYearUtcFormat(datedEdition.publicationDate)))
        }

        downloadHelper.downloadPdfFormat(datedEdition).run {
            productIsDownloadingLiveData.postValue(true)
            productIsDownloadingLiveData.addSource(this) {
                productIsDownloadingLiveData.removeSource(this)
                productIsDownloadingLiveData.postValue(currentlyDownloadingProduct != null)
            }
        }
    }

    /**
     * Does nothing when no download is active or when the active download belongs to another
     * edition.
     */
    fun cancelDownload(datedEdition: DatedEdition){
        currentlyDownloadingProduct?.data?.let {
            // The product is cleared before listeners are notified, so a listener that reads
            // currentlyDownloadingProduct sees null.
            if(it == datedEdition){
                productIsDownloadingLiveData.postValue(false)
                currentlyDownloadingProduct?.cancelDownload()
                currentlyDownloadingProduct = null
                notifyProductDownloadCancelled()
            }
        }
    }

    private fun notifyProductDownloadCancelled(){
        listeners.forEach {
            it.productDownloadCancelled()
        }
    }

    /**
     * Listeners are called in registration order.
     */
    internal fun notifyProductIsDownloading(product : DownloadProduct<*>){
        listeners.forEach {
            it.productIsDownloading(product)
        }
    }

}
