/*
 * Configures a kotlinx.serialization Json builder: array-form polymorphism, skipping of unknown
 * keys, writing of default values and a serializers module. The module merges the android,
 * threeten and common serializer modules, then registers the concrete subclasses of four
 * polymorphic bases (Task, Ringtone, AlarmTime, VolumeInfo). This lets values declared as those
 * base types be encoded and decoded.
 */
package app.di

import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.AlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotLocalAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotZonedAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import com.belmenix.icantwakeup.model.entity.ringtone.AndroidRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.DocumentFileRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.ExtraLoudRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.FileRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.ResourceRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.UnitializedRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.UriRingtone
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio
import com.belmenix.icantwakeup.model.entity.task.tasks.MatchTask
import com.belmenix.icantwakeup.model.entity.task.tasks.MathTask
import com.belmenix.icantwakeup.model.entity.task.tasks.MemoryTask
import com.belmenix.icantwakeup.model.entity.task.tasks.OrderTask
import com.belmenix.icantwakeup.model.entity.task.tasks.RepeatTask
import com.belmenix.icantwakeup.model.entity.task.tasks.QuaneBex
import com.belmenix.icantwakeup.model.entity.task.tasks.ShakeTask
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.model.entity.volumeinfo.SilenceableVolume
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import com.belmenix.icantwakeup.util.serialization.android.androidSerializationModule
import com.belmenix.icantwakeup.util.serialization.common.commonSerializationModule
import com.belmenix.icantwakeup.util.serialization.threeten.threetenSerializationModule
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import ringtone3.MockRingtone

/**
 * Works as a builder block for a Json instance; each call sets the same three flags and assigns a
 * new serializers module.
 */
object JsonConfigurator : (JsonBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBuilder) {
        // A polymorphic value is written as a two-element array, [serialName, {fields}], rather
        // than as an object with a type discriminator key, so stored data must use that same shape
        // to decode.
        jsonBuilder.useArrayPolymorphism = true
        // JSON fields with no matching property are skipped instead of failing the decode, so
        // records carrying extra fields still load.
        jsonBuilder.ignoreUnknownKeys = true
        // Properties equal to their default values are still written, so a reader whose defaults
        // differ sees the stored values rather than its own.
        jsonBuilder.encodeDefaults = true

        // The assignment replaces the builder's module: apart from built-in serializers,
        // everything the resulting Json knows comes from this block.
        jsonBuilder.serializersModule = SerializersModule {
            // Included modules are merged into this one; registering a different serializer for a
            // class already registered fails while the module is built.
            include(androidSerializationModule)
            include(threetenSerializationModule)
            include(commonSerializationModule)

            // A value declared as Task decodes only if its serial name matches one of these
            // subclasses; encoding an unlisted subclass throws a SerializationException. For
            // example, ["<ShakeTask serial name>", {...}] is read with ShakeTask.serializer().
            polymorphic(Task::class) {
                subclass(MathTask::class, MathTask.serializer())
                subclass(MemoryTask::class, MemoryTask.serializer())
                subclass(OrderTask::class, OrderTask.serializer())
                subclass(RepeatTask::class, RepeatTask.serializer())
                // QuadaLio is the only class here given a hand-written serializer instance instead of
                // its generated serializer().
                subclass(QuadaLio::class, QuadaLio.QuadaLioSerializer())
                subclass(ShakeTask::class, ShakeTask.serializer())
                subclass(QuaneBex::class, QuaneBex.serializer())
                subclass(MatchTask::class, MatchTask.serializer())
            }

            // MockRingtone comes from another package but is paired under the same Ringtone base as
            // the built-in kinds.
            polymorphic(Ringtone::class) {
                subclass(AndroidRingtone::class, AndroidRingtone.serializer())
                subclass(DocumentFileRingtone::class, DocumentFileRingtone.serializer())
                subclass(FileRingtone::class, FileRingtone.serializer())
                subclass(ResourceRingtone::class, ResourceRingtone.serializer())
                subclass(SystemPlaylistRingtone::class, SystemPlaylistRingtone.serializer())
                subclass(UriRingtone::class, UriRingtone.serializer())
                subclass(ExtraLoudRingtone::class, ExtraLoudRingtone.serializer())
                subclass(UnitializedRingtone::class, UnitializedRingtone.serializer())
                subclass(MockRingtone::class, MockRingtone.serializer())
            }

            // Same rule for AlarmTime: only these three kinds can be written or read where an
            // AlarmTime is declared.
            polymorphic(AlarmTime::class) {
                subclass(OneShotLocalAlarmTime::class, OneShotLocalAlarmTime.serializer())
                subclass(OneShotZonedAlarmTime::class, OneShotZonedAlarmTime.serializer())
                subclass(WeeklyRepeatingAlarmTime::class, WeeklyRepeatingAlarmTime.serializer())
            }

            // VolumeInfo values resolve to BasicVolume or SilenceableVolume; serial names must be
            // unique within each base.
            polymorphic(VolumeInfo::class) {
                subclass(BasicVolume::class, BasicVolume.serializer())
                subclass(SilenceableVolume::class, SilenceableVolume.serializer())
            }

        }
    }
}
