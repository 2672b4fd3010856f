/*
 * Builds the GDPR title and text pairs once, at construction, from string array resources. A fixed
 * set of placeholder strings in each text is replaced by matching resource values, with the
 * processor list included as one joined string. Titles are then paired with texts by position.
 * getItems returns that same prebuilt list on every call.
 */
package gdpr2

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import com.velvatro.alarmclock.R

@TargetApi(Build.VERSION_CODES.N)
class ResourceGdprSource(context: Context) : GdprSource {
    private val items: List<Pair<String, String>>

    init {
        val resources = context.resources
        val titles = resources.getStringArray(R.array.gdpr_titles)
        val texts = resources.getStringArray(R.array.gdpr_texts)
        // Processor entries are joined with joinToString's default comma-and-space separator, so
        // entries A and B become "A, B".
        val processors = resources.getStringArray(R.array.gdpr_processors).joinToString()
        val placeholders = mapOf(
                resources.getString(R.string.gdpr_mail_privacy_placeholder) to resources.getString(R.string.gdpr_mail_privacy),
                resources.getString(R.string.gdpr_mail_general_placeholder) to resources.getString(R.string.gdpr_mail_general),
                resources.getString(R.string.gdpr_ids_mobile_placeholder) to resources.getString(R.string.gdpr_ids_mobile),
                resources.getString(R.string.gdpr_ids_ip_placeholder) to resources.getString(R.string.gdpr_ids_ip),
                resources.getString(R.string.gdpr_ids_device_placeholder) to resources.getString(R.string.gdpr_ids_device),
                resources.getString(R.string.gdpr_retention_time_placeholder) to resources.getString(R.string.gdpr_retention_time),
                resources.getString(R.string.gdpr_processors_placeholder) to processors,
                resources.getString(R.string.gdpr_ids_client_placeholder) to resources.getString(R.string.gdpr_ids_client),
                resources.getString(R.string.gdpr_main_adprovider_placeholder) to resources.getString(R.string.ads_main_provider)
        )
        for (i in texts.indices) {
            // Replacements run in the map's insertion order and overwrite the array entries in
            // place, so a substituted value that contains a later placeholder is replaced too.
            placeholders.forEach { (placeholder, value) -> texts[i] = texts[i].replace(placeholder, value) }
        }
        // zip stops at the shorter array, so 5 titles and 4 texts yield only 4 pairs; the extra
        // title is dropped.
        items = titles.zip(texts)
    }

    override fun getItems(): List<Pair<String, String>> {
        return items
    }
}
