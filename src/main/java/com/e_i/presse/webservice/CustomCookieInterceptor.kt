/*
 * An OkHttp interceptor that sends each request unchanged, then reads a user state from the
 * response headers and updates the shared session authentication flag; a disconnection while a
 * current user is held also clears device data and that user.
 */
package com.e_i.presse.webservice

import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.utils.CookieUtils
import com.e_i.presse.utils.DeviceUtils
import com.ei.utils.Log

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class CustomCookieInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()
        // The request goes out first, and the response is returned unchanged after inspection.
        val response = chain.proceed(originalRequest)

        // Obtenir le type d'utilisateur en fonction de la réponse du backend
        val userState = CookieUtils.getUserStateFromResponseHeader(response)

        // An UNKNOWN state leaves the session flag as it was.
        if (userState != CookieUtils.UserState.UNKNOWN) {

            // Any known state other than AUTHENTICATED, including DISCONNECTED, sets the flag to
            // false.
            val isUserAuthenticated: Boolean = (userState == CookieUtils.UserState.AUTHENTICATED)
            Log.v("isUserAuthenticated: $isUserAuthenticated")
            SessionData.setIsUserAuthenticated(isUserAuthenticated)
            if (userState == CookieUtils.UserState.DISCONNECTED) {
                // Si utilisateur déjà connecté, on nettoie les données
                if (BaseApplication.getApplication().userRepository.currentUserValue != null) {
                    DeviceUtils.handleUserDisconnection()
                    SessionData.setIsUserAuthenticated(false)
                    BaseApplication.getApplication().userRepository.setCurrentUser(null)
                }
            }
        }
        // Retourner la réponse
        return response
    }

}
