/*
 * Process-wide authentication flag, volatile so a write on one thread is seen on others.
 */
package com.e_i.presse

object SessionData {

    @Volatile
    var isUserAuthenticated: Boolean = false
        private set

    fun setIsUserAuthenticated(isUserAuthenticated: Boolean) {
        this.isUserAuthenticated = isUserAuthenticated
    }

}
