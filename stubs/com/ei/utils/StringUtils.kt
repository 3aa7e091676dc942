// Replacement for the com.ei.utils library, which no registry serves: string helpers.
package com.ei.utils

object StringUtils {

    fun capitalizeFirstLetter(text: String): String = text.replaceFirstChar { it.titlecase() }

}
