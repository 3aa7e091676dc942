// Replacement for the com.ei.utils library, which no registry serves: the log wrapper.
package com.ei.utils

object Log {

    private const val TAG = "ei"

    fun v(message: String): Int = android.util.Log.v(TAG, message)

}
