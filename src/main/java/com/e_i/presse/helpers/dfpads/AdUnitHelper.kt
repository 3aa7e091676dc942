/*
 * Builds a lookup from edition keys to ad-unit path segments, filled with fourteen fixed pairs the
 * first time adUnits is read.
 */
package com.e_i.presse.helpers.dfpads

import java.util.HashMap

object AdUnitHelper {

    /**
     * The getter creates the map on first read and keeps it in the backing field, so later reads
     * return that same populated map. The setter is private and is not called in this object, so
     * as shown the getter never returns null even though the type is nullable.
     */
    var adUnits : HashMap<String, String>? = null
        get() {
            if (field == null) {
                field = HashMap()
                field?.put("edition-ain-ouest", "ain-01-edition-bourg-et-environs")
                field?.put("edition-ain-est", "ain-01-edition-oyonnax-et-haut-bugey")
                field?.put("edition-jura-sud", "jura-39-edition-lons-le-saunier")
                field?.put("edition-jura-nord", "jura-39-edition-dole")
                field?.put("edition-lyon-villeurbanne", "rhone-69-edition-lyon-metropole")
                field?.put("edition-villefranche", "rhone-69-edition-villefranche-et-beaujolais")
                field?.put("edition-tarare", "rhone-69-edition-tarare")
                field?.put("edition-sud-lyonnais", "rhone-69-edition-monts-du-lyonnais")
                field?.put("edition-ouest-lyonnais", "rhone-69-edition-ouest-lyonnais")
                field?.put("edition-est-lyonnais", "rhone-69-edition-est-lyonnais")
                field?.put("edition-loire-sud", "loire-42-edition-saint-etienne-metropole")
                field?.put("edition-loire-nord", "loire-42-edition-roanne-roannais")
                field?.put("edition-loire-centre", "loire-42-edition-forez")
                field?.put("edition-haute-loire", "haute-loire-43-edition-puy-en-velay")
            }

            return field
        }
        private set

}
