package app.di

import com.google.android.gms.internal.ads.lj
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
import customringtone.CustomRingtone

/**
 * Configures the JSON format for stored entities. Shared serializer modules are added first, then
 * each concrete subclass of Task, Ringtone, AlarmTime and VolumeInfo is paired with its
 * serializer.
 */
object JsonConfigurator : (vg.d_2) -> Unit {
    override fun invoke(jsonBuilder: vg.d_2) {
        jsonBuilder.i = true
        jsonBuilder.c = true
        jsonBuilder.a = true

        // All four subclass groups and the three shared modules go into this single builder.
        val moduleBuilder = xg.e_2()
        androidSerializationModule.a(moduleBuilder)
        threetenSerializationModule.a(moduleBuilder)
        commonSerializationModule.a(moduleBuilder)

        // Each concrete Task is listed under Task with its serializer. A new Task subclass needs
        // its own line here to be paired at all.
        val taskModule = lj(Task::class)
        taskModule.b(MathTask::class, MathTask.serializer())
        taskModule.b(MemoryTask::class, MemoryTask.serializer())
        taskModule.b(OrderTask::class, OrderTask.serializer())
        taskModule.b(RepeatTask::class, RepeatTask.serializer())
        // QuadaLio is the only class here given a hand-written serializer instance instead of
        // its generated serializer().
        taskModule.b(QuadaLio::class, QuadaLio.QuadaLioSerializer())
        taskModule.b(ShakeTask::class, ShakeTask.serializer())
        taskModule.b(QuaneBex::class, QuaneBex.serializer())
        taskModule.b(MatchTask::class, MatchTask.serializer())
        taskModule.a(moduleBuilder)

        // CustomRingtone comes from another package but is paired under the same Ringtone base as
        // the built-in kinds.
        val ringtoneModule = lj(Ringtone::class)
        ringtoneModule.b(AndroidRingtone::class, AndroidRingtone.serializer())
        ringtoneModule.b(DocumentFileRingtone::class, DocumentFileRingtone.serializer())
        ringtoneModule.b(FileRingtone::class, FileRingtone.serializer())
        ringtoneModule.b(ResourceRingtone::class, ResourceRingtone.serializer())
        ringtoneModule.b(SystemPlaylistRingtone::class, SystemPlaylistRingtone.serializer())
        ringtoneModule.b(UriRingtone::class, UriRingtone.serializer())
        ringtoneModule.b(ExtraLoudRingtone::class, ExtraLoudRingtone.serializer())
        ringtoneModule.b(UnitializedRingtone::class, UnitializedRingtone.serializer())
        ringtoneModule.b(CustomRingtone::class, CustomRingtone.serializer())
        ringtoneModule.a(moduleBuilder)

        // The three alarm-time kinds cover one-shot local, one-shot zoned and weekly repeating.
        val alarmTimeModule = lj(AlarmTime::class)
        alarmTimeModule.b(OneShotLocalAlarmTime::class, OneShotLocalAlarmTime.serializer())
        alarmTimeModule.b(OneShotZonedAlarmTime::class, OneShotZonedAlarmTime.serializer())
        alarmTimeModule.b(WeeklyRepeatingAlarmTime::class, WeeklyRepeatingAlarmTime.serializer())
        alarmTimeModule.a(moduleBuilder)

        val volumeInfoModule = lj(VolumeInfo::class)
        volumeInfoModule.b(BasicVolume::class, BasicVolume.serializer())
        volumeInfoModule.b(SilenceableVolume::class, SilenceableVolume.serializer())
        volumeInfoModule.a(moduleBuilder)

        // The module is built only after every group has been added, so the assigned result holds
        // all the pairings above.
        jsonBuilder.m = moduleBuilder.f()
    }
}
