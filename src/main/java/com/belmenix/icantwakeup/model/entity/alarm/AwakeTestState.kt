/*
 * Describes when the next awake test fires, which test action it uses and the alarm's original
 * trigger time, and can be sent through kotlinx.serialization or an Android Parcel. The two
 * Instant and LocalTime fields are @Contextual, so the serializer module in use must register
 * serializers for those types.
 */
package com.belmenix.icantwakeup.model.entity.alarm

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import org.threeten.bp.Instant
import org.threeten.bp.LocalTime

@Serializable
data class AwakeTestState(
    @Contextual
    val nextTriggerInstant: Instant,
    val triggerType: AwakeTestAction,
    @Contextual
    val alarmOriginalTriggerLocalTime: LocalTime
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        // Fields are written in the same order that createFromParcel reads them back, so
        // reordering either side breaks unparcelling.
        parcel.writeSerializable(nextTriggerInstant)
        // The enum goes in by name, so a renamed or removed constant makes valueOf throw when an
        // older parcel is read.
        parcel.writeString(triggerType.name)
        parcel.writeSerializable(alarmOriginalTriggerLocalTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AwakeTestState> = Creator()
    }

    class Creator : Parcelable.Creator<AwakeTestState> {
        override fun createFromParcel(parcel: Parcel) = AwakeTestState(
            nextTriggerInstant = parcel.readSerializable() as Instant,
            triggerType = AwakeTestAction.valueOf(parcel.readString()!!),
            alarmOriginalTriggerLocalTime = parcel.readSerializable() as LocalTime
        )

        override fun newArray(size: Int): Array<AwakeTestState?> = arrayOfNulls(size)
    }
}
