/*
 * Contract for supplying EULA content as a list of string pairs.
 */
package app.eula

interface EulaSource {
    fun getEulaItems(): ArrayList<Pair<String, String>>
}
