/*
 * One day in the days list with its selection flag, flattened into a Parcel and rebuilt by
 * CREATOR.
 */
package app.daysofweek

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.DayOfWeek

data class DayOfWeekItem(
    val data: DayOfWeek,
    val isSelected: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        // Stored by name, not ordinal, so reordering DayOfWeek is harmless but renaming a constant
        // breaks restoring.
        parcel.writeString(data.name)
        // Selection is written as 1 or 0, and reading treats any nonzero value as true.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int
    {
        return 0
    }

    companion object
    {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DayOfWeekItem>
        {
            override fun createFromParcel(parcel: Parcel): DayOfWeekItem
            {
                // Fields must be read in the order writeToParcel wrote them. A null name fails at
                // !!, and an unknown one fails in valueOf.
                return DayOfWeekItem(
                    DayOfWeek.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<DayOfWeekItem?>
            {
                return arrayOfNulls(size)
            }
        }
    }
}
