/*
 * A date range from start to end with an on/off flag, defaulting to on. It can be stored through
 * kotlinx serialization, where the two LocalDate fields rely on a contextual serializer, or passed
 * through an Android Parcel. On the Parcel path, writeToParcel and Creator must agree on the
 * layout: start, then end, then enabled stored as an int.
 */
package com.belmenix.icantwakeup.model.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import org.threeten.bp.LocalDate

@Serializable
data class HolidayBreak(
        @Contextual val start: LocalDate,
        @Contextual val end: LocalDate,
        val enabled: Boolean = true
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HolidayBreak> = Creator()
    }

    class Creator : Parcelable.Creator<HolidayBreak> {
        /**
         * Fields are read back in exactly the order writeToParcel wrote them, and any nonzero int
         * counts as enabled.
         */
        override fun createFromParcel(parcel: Parcel) = HolidayBreak(
                start = parcel.readSerializable() as LocalDate,
                end = parcel.readSerializable() as LocalDate,
                enabled = parcel.readInt() != 0)

        override fun newArray(size: Int): Array<HolidayBreak?> = arrayOfNulls(size)
    }

    /**
     * Joins the start and end days of month and month numbers, so the values 3, 7, 9, 2 give
     * "3/7-9/2".
     */
    fun getBreakPeriodAsSimpleTimeString(): String = StringBuilder()
            .append(start.dayOfMonth).append("/").append(start.monthValue)
            .append("-")
            .append(end.dayOfMonth).append("/").append(end.monthValue)
            .toString()

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(start)
        out.writeSerializable(end)
        // Parcel has no boolean slot used here, so true becomes 1 and false becomes 0.
        out.writeInt(if (enabled) 1 else 0)
    }
}
