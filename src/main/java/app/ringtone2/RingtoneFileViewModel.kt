/*
 * A RingtoneViewModel fixed to the FILE source. It adds a DocumentFile repository, injected
 * through di, and a SingleLiveEvent that carries pending Intents.
 */
package app.ringtone2

import androidx.documentfile.provider.DocumentFile
import android.app.Application
import android.content.Intent
import app.events2.SingleLiveEvent
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import app.alarm.storage.WrappedRepository
import org.kodein.di.instance
import ringtone2.RingtoneSource

class RingtoneFileViewModel(application: Application) : RingtoneViewModel(application, RingtoneSource.FILE) {

    val ringtoneDocumentFileRepository: WrappedRepository<DocumentFile, DateAwareEntity<DocumentFile>> by di.instance()

    val pendingRequests = SingleLiveEvent<Intent>()
}
