/*
 * Supplies GDPR entries as pairs of title and text strings.
 */
package gdpr2

interface GdprSource {
    fun getItems(): List<Pair<String, String>>
}
