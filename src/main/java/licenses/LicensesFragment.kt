/*
 * Settings screen that lists third-party licenses. Two pairs of raw resources, each a text blob
 * plus a metadata index, are parsed into one name-to-text map, sorted by name through a TreeMap
 * and handed to LicenseListAdapter, whose row taps open a LicenseInfoDialog with the text.
 * bindToolbar must run before onViewCreated, since the title is set through the lateinit
 * toolbarOwner. The view binding exists only between onCreateView and onDestroyView.
 */
package licenses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DividerItemDecoration
import app.settings.SettingsFragment
import app.settings.SettingsParentAware
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.FragmentLicencesListBinding
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.HashMap
import java.util.TreeMap

internal class LicensesFragment : Fragment(), ToolbarBinder, SettingsParentAware {

    lateinit var toolbarOwner: ToolbarProvider

    override fun bindToolbar(host: ToolbarProvider) {
        toolbarOwner = host
    }
    private var binding: FragmentLicencesListBinding? = null

    /**
     * Reads the metadata line by line and the blob sequentially, with total counting characters
     * consumed from the blob, so entries must come in increasing offset order. A name seen again,
     * in this call or a later one, overwrites the earlier text.
     */
    private fun loadLicenses(licenses: HashMap<String, String>, resOfLicenses: Int, resOfMetatdata: Int) {
        val inputStreamLicenses = resources.openRawResource(resOfLicenses)
        val readerLicenses = BufferedReader(InputStreamReader(inputStreamLicenses, Charset.forName("UTF-8")))

        val inputStreamLicenseMetadata = resources.openRawResource(resOfMetatdata)
        val readerMetadata = BufferedReader(InputStreamReader(inputStreamLicenseMetadata, Charset.forName("UTF-8")))
        var line: String? = readerMetadata.readLine()

        var total = 0

        while (line != null) {
            // each metadata line holds the offset and length of a license text followed by its name
            val parts = line.split("[: ]".toRegex(), 3)
            // For "0:11 Foo Lib" the split limit of 3 yields "0", "11" and "Foo Lib", so names may
            // contain spaces; a line missing a part or a number throws here.
            val start: Int = parts[0].toInt()
            val length: Int = parts[1].toInt()
            val license: String = parts[2]
            var licenseContent = ""

            // Skips forward to the entry's offset; non-whitespace characters in the gap are kept
            // and prefixed to this entry's text. After an entry ending at 11, a start of 13 reads
            // two gap characters.
            while (total < start) {
                val currentChar = readerLicenses.read().toChar()
                if (!currentChar.isWhitespace()) {
                    licenseContent += currentChar
                }
                ++total
            }

            val buffer = CharArray(length)
            val charCount = readerLicenses.read(buffer, 0, length)

            // A result of -1 means the blob is exhausted, which ends the loop even if metadata
            // lines remain.
            if (charCount != -1) {

                total += charCount

                licenses[license] = if (licenseContent.isNotEmpty()) {
                    "$licenseContent${String(buffer)}"
                } else {
                    String(buffer)
                }

                line = readerMetadata.readLine()
            } else {
                line = null
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newBinding = FragmentLicencesListBinding.inflate(inflater, container, false)
        binding = newBinding
        return newBinding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarOwner.toolbar.setTitle(R.string.settings_licences_title)

        val licensesCached = HashMap<String, String>()

        loadLicenses(licensesCached, R.raw.third_party_licenses, R.raw.third_party_license_metadata)
        // Loaded second, so these entries replace same-named ones from the first set.
        loadLicenses(licensesCached, R.raw.third_party_licenses_manually_added, R.raw.third_party_license_manually_added_metadata)

        // TreeMap orders names by String.compareTo, so uppercase letters sort before lowercase.
        val licensesSorted = TreeMap(licensesCached)

        val licensesProcessed = licensesSorted.map { LicenseInfo(it.key, it.value) }

        binding!!.recyclerView.let { recycler ->
            recycler.layoutManager = LinearLayoutManager(recycler.context)

            val adapter = LicenseListAdapter(licensesProcessed)

            adapter.onItemClick = { item ->
                val dialog = LicenseInfoDialog(recycler.context)
                dialog.text = item.content
                dialog.show()
            }

            recycler.adapter = adapter
            recycler.addItemDecoration(DividerItemDecoration(recycler.context, DividerItemDecoration.VERTICAL))
        }
    }

    override lateinit var parentSettings: SettingsFragment

}
