package com.belmenix.icantwakeup.model.entity.alarm

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import sh.e_2
import sh.h_2

@Serializable
data class AwakeTestState(
    @Contextual
    val nextTriggerInstant: e_2,
    val triggerType: AwakeTestAction,
    @Contextual
    val alarmOriginalTriggerLocalTime: h_2
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeSerializable(nextTriggerInstant)
        // Stored by constant name, so renaming an AwakeTestAction constant makes valueOf throw on
        // parcels already written.
        parcel.writeString(triggerType.name)
        parcel.writeSerializable(alarmOriginalTriggerLocalTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AwakeTestState> = Creator()
    }

    class Creator : Parcelable.Creator<AwakeTestState> {
        /**
         * Reads must mirror writeToParcel's order exactly, or every field after a mismatch is read
         * from the wrong bytes.
         */
        override fun createFromParcel(parcel: Parcel) = AwakeTestState(
            nextTriggerInstant = parcel.readSerializable() as e_2,
            triggerType = AwakeTestAction.valueOf(parcel.readString()!!),
            alarmOriginalTriggerLocalTime = parcel.readSerializable() as h_2
        )

        override fun newArray(size: Int): Array<AwakeTestState?> = arrayOfNulls(size)
    }
}
