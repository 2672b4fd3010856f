package app.document

import android.content.Context
import android.net.Uri

/**
 * One column of a document (DocumentsContract) read through the content resolver.
 */
object DocumentQuery {
    /** The column's text for the document, or null when there is no row or the value is null. */
    fun queryString(context: Context, uri: Uri, column: String): String? =
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
        }
}
