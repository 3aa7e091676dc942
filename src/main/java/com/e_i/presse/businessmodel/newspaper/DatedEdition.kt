/*
 * One dated edition of a labelled newspaper, with optional PDF and milibris formats, each with an
 * optional URL.
 */
package com.e_i.presse.businessmodel.newspaper

import java.util.Date

data class DatedEdition(
    val edition: Edition,
    val publicationDate: Date,
    val formatPdf: Format?,
    val formatMilibris: Format?
)

data class Edition(val label: String)

data class Format(val webUrl: String?)
