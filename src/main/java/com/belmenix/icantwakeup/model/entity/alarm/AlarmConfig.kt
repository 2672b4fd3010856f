/*
 * Holds one alarm's settings and writes them to an Android Parcel by hand, in a fixed order that
 * the nested Creator reads back in the same order. Required parts come first, and each optional
 * part is preceded by an int flag: 0 when absent, 1 when present. Writer and reader must be
 * changed together, or every later field is misread.
 */
package com.belmenix.icantwakeup.model.entity.alarm

import android.os.Parcel
import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.AlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.Serializable

@Serializable
data class AlarmConfig(
    val name: String,
    val time: AlarmTime,
    val taskConfig: TaskConfig,
    val ringtoneConfig: RingtoneConfig,
    val snooze: Snooze? = null,
    val reminder: Reminder? = null,
    val awakeTest: AwakeTest? = null,
    val smoothWakeup: SmoothWakeup? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)

        // writeParcelable also records the class name, so the reader must use readParcelable with
        // a class loader, while the other parts are read back with their own creators.
        out.writeParcelable(time, flags)
        taskConfig.writeToParcel(out, flags)
        ringtoneConfig.writeToParcel(out, flags)

        // For example, a null snooze writes only 0, so the reader sees 0 and moves straight on to
        // the reminder flag.
        if (snooze == null) out.writeInt(0)
        else {
            out.writeInt(1)
            snooze.writeToParcel(out, flags)
        }

        if (reminder == null) out.writeInt(0)
        else {
            out.writeInt(1)
            reminder.writeToParcel(out, flags)
        }

        if (awakeTest == null) out.writeInt(0)
        else {
            out.writeInt(1)
            awakeTest.writeToParcel(out, flags)
        }

        if (smoothWakeup == null) out.writeInt(0)
        else {
            out.writeInt(1)
            smoothWakeup.writeToParcel(out, flags)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup expects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AlarmConfig> = Creator()
    }

    class Creator : Parcelable.Creator<AlarmConfig> {
        override fun createFromParcel(parcel: Parcel): AlarmConfig {
            return AlarmConfig(
                name = parcel.readString()!!,
                time = parcel.readParcelable(AlarmConfig::class.java.classLoader)!!,
                taskConfig = TaskConfig.CREATOR.createFromParcel(parcel),
                ringtoneConfig = RingtoneConfig.CREATOR.createFromParcel(parcel),
                snooze = if (parcel.readInt() != 0) {
                    // parcelableCreator fetches the creator that Parcelize generates for the type.
                    parcelableCreator<Snooze>().createFromParcel(parcel)
                } else null,
                reminder = if (parcel.readInt() != 0) {
                    Reminder.CREATOR.createFromParcel(parcel)
                } else null,
                awakeTest = if (parcel.readInt() != 0) {
                    parcelableCreator<AwakeTest>().createFromParcel(parcel)
                } else null,
                smoothWakeup = if (parcel.readInt() != 0) {
                    parcelableCreator<SmoothWakeup>().createFromParcel(parcel)
                } else null
            )
        }

        override fun newArray(size: Int): Array<AlarmConfig?> {
            return arrayOfNulls(size)
        }

    }
}
