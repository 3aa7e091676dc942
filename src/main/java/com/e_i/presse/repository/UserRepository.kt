/*
 * Holds the current user or null, volatile for reads from other threads.
 */
package com.e_i.presse.repository

import com.e_i.presse.businessmodel.user.User

class UserRepository {

    @Volatile
    var currentUserValue: User? = null
        private set

    fun setCurrentUser(user: User?) {
        currentUserValue = user
    }

}
