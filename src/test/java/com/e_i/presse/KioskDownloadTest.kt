/*
 * Runs kiosk downloads against a local MockWebServer: a helper call starts the download, the main
 * looper is idled until the running state is true, then polled until it is false, before the saved
 * file, request path, log tag and listener calls are checked. A listener and an always-on observer
 * are attached before each test and removed after.
 */
package com.e_i.presse

import android.os.Looper
import androidx.lifecycle.Observer
import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.businessmodel.newspaper.Format
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct
import com.e_i.presse.helpers.kiosk.KioskDownloadHelper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Instant
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class KioskDownloadTest {

    private val server = MockWebServer()
    private val heard = mutableListOf<Any>()
    /**
     * Records the data of each product that starts downloading, then the word cancelled for each
     * cancellation, in order.
     */
    private val listener = object : KioskDownloadHelper.Listener {
        override fun productDownloadCancelled() { heard += "cancelled" }
        override fun productIsDownloading(product: DownloadProduct<*>) { heard += product.data!! }
    }
    /**
     * 3000 bytes counting 0 to 127, wrapping to -128 and on, compared byte for byte with the saved
     * file.
     */
    private val bytes = ByteArray(3000) { it.toByte() }
    private val files get() = BaseApplication.getApplication().filesDir.listFiles()!!
    private val isDownloading get() = KioskDownloadHelper.productIsDownloadingLiveData.value
    /**
     * Observer registered forever in listen, so the running-state LiveData has an active observer
     * throughout.
     */
    private val screen = Observer<Boolean> {}

    /** Published on Wednesday 16 December at 23:30 UTC, already Thursday in Paris. */
    private fun edition(path: String) = DatedEdition(Edition("Lyon"), Date.from(Instant.parse("2026-12-16T23:30:00Z")),
        Format(server.url("$path.pdf").toString()), Format(server.url("$path.mlb").toString()))

    @Before
    fun listen() {
        // Paris is UTC+1 in December, so the edition's 23:30 UTC is already the 17th locally, yet
        // the tag must still say Wednesday 16.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"))
        KioskDownloadHelper.addListener(listener)
        KioskDownloadHelper.productIsDownloadingLiveData.observeForever(screen)
    }

    @After
    fun stop() {
        KioskDownloadHelper.removeListener(listener)
        KioskDownloadHelper.productIsDownloadingLiveData.removeObserver(screen)
        // Null restores the JVM's initial default zone.
        TimeZone.setDefault(null)
        server.shutdown()
    }

    /**
     * Runs the tasks posted to the main looper, which the test looper does not run on its own.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts a download of [edition] and checks what holds while it runs. */
    private fun download(edition: DatedEdition, response: MockResponse, awaitEnd: Boolean = true, start: () -> Unit) {
        server.enqueue(response)
        start()
        idle()
        assertEquals(true, isDownloading)
        assertSame(edition, KioskDownloadHelper.currentlyDownloadingProduct!!.data)
        assertEquals(listOf(edition), heard)
        if (!awaitEnd) return
        // The transfer runs on its own thread, so this polls for up to ten seconds, idling every
        // 10 ms so posted results reach the LiveData.
        val end = System.currentTimeMillis() + 10_000
        while (isDownloading != false && System.currentTimeMillis() < end) { Thread.sleep(10); idle() }
        assertEquals(false, isDownloading)
    }

    /**
     * Headers held back 300 ms so the download is still running when the running state is first
     * checked.
     */
    private fun served() = MockResponse().setBody(Buffer().write(bytes)).setHeadersDelay(300, TimeUnit.MILLISECONDS)

    @Test
    fun pdfDownloadSavesTheServedFileAndTagsIt() {
        val edition = edition("/a")
        download(edition, served()) { KioskDownloadHelper.downloadProductInPdfFormat(edition) }
        assertEquals("/a.pdf", server.takeRequest().path)
        assertArrayEquals(bytes, files.single().readBytes())
        // Logged under tag ei, with the weekday capitalized.
        assertTrue(ShadowLog.getLogsForTag("ei").any { it.msg.contains("Lyon, Mercredi 16 décembre") })
    }

    @Test
    fun milibrisDownloadSavesTheServedFile() {
        val edition = edition("/b")
        download(edition, served()) { KioskDownloadHelper.downloadProductInMilibrisFormat(edition, true) }
        assertEquals("/b.mlb", server.takeRequest().path)
        assertArrayEquals(bytes, files.single().readBytes())
    }

    @Test
    fun httpErrorLeavesNoFile() {
        val edition = edition("/c")
        // On a 404 the transfer throws, deletes its file and posts null, so filesDir stays empty.
        download(edition, served().setResponseCode(404)) { KioskDownloadHelper.downloadProductInPdfFormat(edition) }
        assertEquals(0, files.size)
    }

    @Test
    fun cancelStopsOnlyTheEditionBeingDownloaded() {
        val edition = edition("/d")
        // At 10 bytes per 100 ms, 3000 bytes would take about 30 s, so the transfer is still
        // running when cancelled.
        val slow = MockResponse().setBody(Buffer().write(bytes)).throttleBody(10, 100, TimeUnit.MILLISECONDS)
        download(edition, slow, awaitEnd = false) { KioskDownloadHelper.downloadProductInPdfFormat(edition) }
        while (files.isEmpty()) Thread.sleep(10)

        // Another path gives other format URLs, so this edition is not equal to the running one
        // and must not stop it.
        KioskDownloadHelper.cancelDownload(edition("/other"))
        idle()
        assertEquals(true, isDownloading)

        KioskDownloadHelper.cancelDownload(edition)
        idle()
        assertEquals(false, isDownloading)
        assertEquals(listOf(edition, "cancelled"), heard)
        // Gives the transfer thread time to stop before checking that no file remains.
        Thread.sleep(200)
        assertEquals(0, files.size)
    }

}
