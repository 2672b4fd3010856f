package announcement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Delivers the announcement text, or null when there is none. There is no source for it, so the
 * value is always null.
 */
class AnnouncementContentRepository {
    fun loadContent(): LiveData<CharSequence?> = MutableLiveData(null)
}
