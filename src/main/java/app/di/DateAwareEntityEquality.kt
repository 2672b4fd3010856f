package app.di

import androidx.documentfile.provider.DocumentFile

object DateAwareEntityEquality : (DocumentFile, DocumentFile) -> Boolean {

  /**
   * Plain equals on DocumentFile; no field is compared separately.
   */
  override fun invoke(entity: DocumentFile, other: DocumentFile): Boolean = entity == other
}
