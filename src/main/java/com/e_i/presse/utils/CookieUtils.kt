package com.e_i.presse.utils

import okhttp3.Cookie
import okhttp3.Response

object CookieUtils {

    /** The cookie in which the backend tells the user's state. */
    private const val USER_STATE_COOKIE = "user_state"

    enum class UserState {
        UNKNOWN,
        AUTHENTICATED,
        DISCONNECTED
    }

    /**
     * Reads the user-state cookie of the response's Set-Cookie headers; no such cookie, or a value
     * it doesn't know, is UNKNOWN.
     */
    fun getUserStateFromResponseHeader(response: Response): UserState {
        val value = Cookie.parseAll(response.request.url, response.headers)
            .lastOrNull { it.name == USER_STATE_COOKIE }?.value
        return UserState.values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UserState.UNKNOWN
    }

}
