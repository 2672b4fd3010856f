/*
 * Lists the places a ringtone can come from, each tied to a string resource for its page label,
 * and lets a value be passed through a Parcel by its constant name.
 */
package ringtone2

import android.os.Parcel
import android.os.Parcelable

import com.velvatro.alarmclock.R

enum class RingtoneSource(val nameRes: Int) : Parcelable {
    SYSTEM(R.string.ringtone_choose_page_label_system),

    FILE(R.string.ringtone_choose_page_label_file),

    PLAYLIST(R.string.ringtone_choose_page_label_playlist),

    LOUD_NOISE(R.string.ringtone_choose_page_label_loud_noises);

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only the constant's name is written, so the reader depends on names, not ordinals.
        out.writeString(name)
    }

    class RingtoneSourceCreator : Parcelable.Creator<RingtoneSource> {
        /**
         * valueOf throws IllegalArgumentException for a name that matches no constant, and the
         * assertion throws on a null string.
         */
        override fun createFromParcel(parcel: Parcel) =
            RingtoneSource.valueOf(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<RingtoneSource>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RingtoneSource> = RingtoneSourceCreator()
    }
}
