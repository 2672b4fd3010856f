/*
 * Holds an hour and minute pair so it can be passed through Bundles as a Parcelable. writeToParcel
 * writes the hour and then the minute, and CREATOR reads them back in that same order.
 */
package timepicker

import android.os.Parcel
import android.os.Parcelable

data class TimeInfo(val hour: Int, val minute: Int) : Parcelable
{
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int)
    {
        out.writeInt(hour)
        out.writeInt(minute)
    }

    class TimeInfoCreator : Parcelable.Creator<TimeInfo>
    {
        override fun createFromParcel(parcel: Parcel): TimeInfo
        {
            // Kotlin evaluates arguments left to right, so the first readInt is the hour, which
            // matches the write order.
            return TimeInfo(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<TimeInfo?>
        {
            return arrayOfNulls(size)
        }
    }

    companion object
    {
        @JvmField val CREATOR: Parcelable.Creator<TimeInfo> = TimeInfoCreator()
    }
}
