/*
 * Reads the title and text string arrays once, at construction, and pairs them by index; zip drops
 * any surplus entries of the longer array. Every call returns that same list.
 */
package app.eula

import android.content.Context
import com.velvatro.alarmclock.R

class EulaProvider(context: Context): EulaSource {
    private val eulaItems: ArrayList<Pair<String, String>>

    init {
        val resources = context.resources

        val eulaTitles = resources.getStringArray(R.array.eula_titles)
        val eulaTexts = resources.getStringArray(R.array.eula_texts)

        eulaItems = eulaTitles.zip(eulaTexts) as ArrayList<Pair<String, String>>
    }

    override fun getEulaItems(): ArrayList<Pair<String, String>> = eulaItems
}
