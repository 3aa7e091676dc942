/*
 * Checks the ad partner's loader: widget IDs per mode, one widget cached per index until refresh
 * or destroy, screen paths made absolute, dark mode taken from the configuration, and organic
 * clicks delivered on the main looper. Widgets come from AdPartnerHelper.getLoader once a
 * RecyclerView and a screen URL are set.
 */
package com.e_i.presse

import android.os.Looper
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.helpers.dfpads.AdUnitHelper
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper.Mode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdPartnerTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Organic URLs received by the listener, in order.
     */
    private val clicks = mutableListOf<String>()
    private val listener = object : AdPartnerHelper.Listener {
        override fun userHasClickedOnOrganicContent(url: String) { clicks += url }
    }

    /**
     * Loader ready to build widgets, since getAd gives null while no screen URL is set.
     */
    private fun loader(mode: Mode, screenUrl: String) = AdPartnerHelper.getLoader(context, mode).apply {
        recyclerView = RecyclerView(context)
        this.screenUrl = screenUrl
    }

    @Test
    fun widgetIdsAndAdUnits() {
        assertEquals("MB_1", AdPartnerHelper.getWidgetId(Mode.RICH_CONTENT))
        assertEquals("MB_2", AdPartnerHelper.getWidgetId(Mode.HEADLINE))
        assertEquals("jura-39-edition-dole", AdUnitHelper.adUnits!!["edition-jura-nord"])
    }

    @Test
    fun getAdBuildsOneWidgetPerIndexUntilRefresh() {
        val loader = AdPartnerHelper.getLoader(context, Mode.HEADLINE)
        loader.recyclerView = RecyclerView(context)
        assertNull(loader.getAd(listener))
        loader.screenUrl = "/news/a"

        val ad = loader.getAd(listener)!!
        assertEquals("https://www.example.com/news/a", ad.url)
        assertEquals("PRESSE_APP_KEY", ad.appKey)
        // HEADLINE widget IDs by index: 0 gives MB_5, 1 gives MB_6, 2 gives MB_7, and any higher
        // index, here 9, stays at MB_7.
        assertEquals(listOf("MB_5", "MB_6", "MB_7", "MB_7"), listOf(0, 1, 2, 9).map { loader.getAd(listener, it)!!.widgetId })
        // getAd without an index is index 0, and asking for 0 again returns that same cached
        // widget.
        assertSame(ad, loader.getAd(listener, 0))

        val parent = FrameLayout(context).apply { addView(ad) }
        // Refresh must detach cached widgets from their parents and drop them, so index 0 is built
        // anew.
        loader.onRefresh()
        assertEquals(0, parent.childCount)
        assertNotSame(ad, loader.getAd(listener, 0))
        loader.onDestroy()
        // After destroy the loader gives no widget.
        assertNull(loader.getAd(listener, 0))
    }

    @Test
    fun otherModesKeepAnAbsoluteUrl() {
        assertEquals("MB_9", loader(Mode.LIST, "/news/b").getAd(listener, 1)!!.widgetId)
        // RICH_LIVE keeps an already absolute URL unchanged.
        val ad = loader(Mode.RICH_LIVE, "https://www.example.com/news/b").getAd(listener)!!
        assertEquals("https://www.example.com/news/b", ad.url)
        assertEquals("MB_3", ad.widgetId)
    }

    @Test
    fun darkModeFollowsTheConfiguration() {
        val loader = loader(Mode.RICH_CONTENT, "/news/c")
        val ad = loader.getAd(listener, 0)!!
        // Under night qualifiers a new widget is built dark, while an existing one changes only
        // once the loader relays the configuration change.
        RuntimeEnvironment.setQualifiers("+night")
        assertTrue(loader.getAd(listener, 1)!!.isDarkMode)
        assertFalse(ad.isDarkMode)
        loader.onConfigurationChanged()
        assertTrue(ad.isDarkMode)
    }

    @Test
    fun organicClickReachesTheListenerOnTheMainLooper() {
        val ad = loader(Mode.GALLERY, "/news/d").getAd(listener)!!
        ad.sfWebViewClickListener!!("https://www.example.com/news/e")
        // A null organic URL must reach nobody, and the other one arrives only after the main
        // looper runs its posted task.
        ad.sfWebViewClickListener!!(null)
        assertEquals(emptyList<String>(), clicks)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("https://www.example.com/news/e"), clicks)
    }

}
