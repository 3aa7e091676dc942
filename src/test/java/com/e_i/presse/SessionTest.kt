/*
 * Checks that user_state cookies in responses, read through the app's own OkHttpClient, set the
 * authentication flag, and that a disconnection with a current user also clears cookies and that
 * user. Each call queues one response with a Set-Cookie header and returns its body.
 */
package com.e_i.presse

import android.webkit.CookieManager
import com.e_i.presse.businessmodel.user.User
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionTest {

    private val server = MockWebServer()
    /**
     * WebView cookie store, where a surviving cookie shows whether cleanup ran.
     */
    private val cookies = CookieManager.getInstance()
    private val site = "https://www.example.com"

    @After
    fun stopServer() = server.shutdown()

    /** Calls the server through the app's own client and gives the body that reaches the caller. */
    private fun call(setCookie: String): String {
        server.enqueue(MockResponse().setBody("body").addHeader("Set-Cookie", setCookie))
        val request = Request.Builder().url(server.url("/")).build()
        // The app's client, so its CustomCookieInterceptor sees the response.
        return BaseApplication.getApplication().okHttpClient.newCall(request).execute().use { it.body!!.string() }
    }

    @Test
    fun responsesSetTheAuthenticationFlag() {
        cookies.setCookie(site, "session=1")
        // Lowercase authenticated matches the AUTHENTICATED state, since names compare ignoring
        // case, and the body must come through unchanged.
        assertEquals("body", call("user_state=authenticated; Path=/"))
        assertTrue(SessionData.isUserAuthenticated)

        // With no current user, a disconnection only sets the flag.
        call("user_state=disconnected")
        assertFalse(SessionData.isUserAuthenticated)
        assertNotNull(cookies.getCookie(site))
    }

    @Test
    fun disconnectionOfTheCurrentUserCleansItsData() {
        val userRepository = BaseApplication.getApplication().userRepository
        // A current user, a cookie and a set flag give the disconnection all three to clear.
        userRepository.setCurrentUser(User())
        cookies.setCookie(site, "session=1")
        SessionData.setIsUserAuthenticated(true)

        call("user_state=disconnected")
        assertFalse(SessionData.isUserAuthenticated)
        assertNull(cookies.getCookie(site))
        assertNull(userRepository.currentUserValue)
    }

    @Test
    fun unknownStateChangesNothing() {
        SessionData.setIsUserAuthenticated(true)
        // An unknown value and another cookie name both give UNKNOWN, which keeps the flag as it
        // was.
        call("user_state=whatever")
        call("other=disconnected")
        assertTrue(SessionData.isUserAuthenticated)
    }

}
