/*
 * Builds the import helpers once from injected app services and exposes them as read-only
 * properties, so callers share one playlist importer, one alarm importer, one storage holder and
 * one barcode cache per instance.
 */
package app.galdatra

import app.consent.ConsentStore
import app.onboarding2.OnboardingStore
import app.ringtone.LoudRingtoneProvider
import app.ringtone.RingtoneProvider
import app.alarm.storage.AlarmRepository
import app.alarm.storage.WrappedRepository
import androidx.documentfile.provider.DocumentFile
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import org.threeten.bp.ZonedDateTime
import com.belmenix.icantwakeup.App

class ImporterComponents(
  context: App,
  adsInfoStorage: ConsentStore,
  onboardingStateStorage: OnboardingStore,
  loudRingtoneProvider: LoudRingtoneProvider,
  systemRingtoneProvider: RingtoneProvider,
  alarmRepository: AlarmRepository<Alarm>,
  ringtoneDocumentFileRepository: WrappedRepository<DocumentFile, DateAwareEntity<DocumentFile>>,
  currentTimeProvider: () -> ZonedDateTime
) {
  val playlistImporter = PlaylistImporter(context)
  /**
   * The clock is passed as a function rather than a value, so the current time is read when the
   * importer invokes it, not fixed here.
   */
  val alarmRingtoneResolver = AlarmImporter(
    alarmRepository,
    loudRingtoneProvider,
    ringtoneDocumentFileRepository,
    systemRingtoneProvider,
    currentTimeProvider
  )
  val storageHolder = StorageHolder(onboardingStateStorage, adsInfoStorage)
  val playlistMemberCache = ImportedBarcodes()
}
