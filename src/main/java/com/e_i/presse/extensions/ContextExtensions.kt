/*
 * True when the night bits, masked out of the configuration's uiMode, say night mode.
 */
package com.e_i.presse.extensions

import android.content.Context
import android.content.res.Configuration

fun Context._isAppInDarkMode(): Boolean =
    (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
