/*
 * Opens the system folder picker for local folders only, asking for read access and a grant that
 * can be persisted. On API 26 and above, it starts the picker at the folder the owner holds now,
 * or else at the last stored folder. The owner receives the result under request code 16644.
 */
package app.permission

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract

class OpenFolderPickerAction(val owner: RewriteSettingFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The owner's current pickedFolderUri wins over the stored
                // "rsf_last_picked_folder" string.
                val initialUri = owner.pickedFolderUri
                    ?: owner.sharedPreferences.getString("rsf_last_picked_folder", null)?.let { Uri.parse(it) }
                if (initialUri != null) {
                    putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
                }
            }
        }
        owner.startActivityForResult(intent, 16644)
    }
}
