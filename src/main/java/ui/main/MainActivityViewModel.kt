package ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of the main screen that outlives a configuration change.
 */
class MainActivityViewModel : ViewModel() {
    /**
     * While true, the lock time preloader covers the screen, and neither onboarding nor the startup
     * dialogs start.
     */
    val lockTimePreloaderVisible = MutableLiveData<Boolean>()

    /**
     * Set when the activity was started with an IMPORT_BACKUP intent.
     */
    val backupImportRequested = MutableLiveData<Boolean>()
}
