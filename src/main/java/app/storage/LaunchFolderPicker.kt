/*
 * Opens the system folder picker for the fragment. It asks for a local-only folder with read
 * access that can be persisted, and starts the picker where the user last was when possible.
 */
package app.storage

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract

class LaunchFolderPicker(
    private val fragment: MatchSettingFragment
) : () -> Unit {
    @Suppress("DEPRECATION")
    override fun invoke() {
        val pickIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)

            // Start the picker in the current folder, or else in the last picked one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The fragment's current folder wins over the stored last pick. If neither exists,
                // no initial location is set.
                val initialUri = fragment.selectedFolderUri
                    ?: fragment.sharedPreferences.getString("msf_last_picked_folder", null)
                        ?.let(Uri::parse)
                initialUri?.let { putExtra(DocumentsContract.EXTRA_INITIAL_URI, it) }
            }
        }

        // The picked tree comes back to the fragment's onActivityResult under this request code.
        // The deprecation suppression above covers this call.
        fragment.startActivityForResult(pickIntent, 15644)
    }
}
