/*
 * Checks that starting the app creates the manifest's BaseApplication, publishes it through
 * getApplication and leaves the ad partner ready.
 */
package com.e_i.presse

import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startCreatesTheApplicationFromTheManifestAndRegistersTheAdPartner() {
        val application = RuntimeEnvironment.getApplication()
        assertTrue(application is BaseApplication)
        assertSame(application, BaseApplication.getApplication())
        // Ready because onCreate initialized AdPartnerHelper with this application.
        assertTrue(AdPartnerHelper.isReady())
    }

}
