/*
 * Wraps a ringtone with two list-state flags so the three values can travel through a Parcel.
 * writeToParcel and ParcelCreator must use the same field order: ringtone, selected, beingPlayed.
 */
package ringtone2

import android.os.Parcel
import android.os.Parcelable

import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

data class RingtoneListItemWrapper(
    val ringtone: Ringtone,
    val selected: Boolean,
    val beingPlayed: Boolean
) :
    Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(ringtone, flags)
        // Booleans are written as ints, 1 for true and 0 for false; reading treats any nonzero int
        // as true.
        out.writeInt(if (selected) 1 else 0)
        out.writeInt(if (beingPlayed) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<RingtoneListItemWrapper> {
        /**
         * Reads the fields in the order they were written. The non-null assertion throws if the
         * parcel held a null ringtone.
         */
        override fun createFromParcel(parcel: Parcel) = RingtoneListItemWrapper(
            parcel.readParcelable(RingtoneListItemWrapper::class.java.classLoader)!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<RingtoneListItemWrapper>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RingtoneListItemWrapper> = ParcelCreator()
    }
}
