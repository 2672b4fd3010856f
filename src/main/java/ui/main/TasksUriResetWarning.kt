package ui.main

import android.content.SharedPreferences
import com.belmenix.icantwakeup.ui.MainActivity
import org.kodein.di.direct
import org.kodein.di.instance
import storage.DataFile

/**
 * Holds the LOCAL_DATA preferences where UriPermissionManager sets "turd_uri_reset" after it had
 * to replace task files it could no longer read.
 */
class TasksUriResetWarning(activity: MainActivity) {
    val sharedPreferences: SharedPreferences = activity.direct.instance(arg = DataFile.LOCAL_DATA)
}
