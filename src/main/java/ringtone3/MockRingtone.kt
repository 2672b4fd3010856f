/*
 * Provides a ringtone that has only a name and plays nothing, since it never sets a data source on
 * the player. It can be stored through kotlinx.serialization under a fixed serial name and passed
 * as a Parcelable through its CREATOR. Two instances are equal when their names match.
 */
package ringtone3

import android.content.Context
import android.media.MediaPlayer
import android.os.Parcel
import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.belmenix.icantwakeup.util.debug.MockRingtone")
class MockRingtone(private val name: String) : Ringtone() {

    override val ringtoneName get() = name
    /**
     * Left empty, so the player is given no source.
     */
    override fun setMediaPlayerDataSource(context: Context, mediaPlayer: MediaPlayer) {
    }

    override val ringtoneVolumeMultiplier get() = 1.0f


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes only the name. CREATOR reads it back in the same single-string form.
        dest.writeString(name)
    }

    override fun toString(): String {
        return "MockRingtone(name=$name)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MockRingtone) return false

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override val ringtoneDebugInfo get() = "MockRingtone"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MockRingtone> =
            object : Parcelable.Creator<MockRingtone> {
                override fun createFromParcel(parcel: Parcel): MockRingtone {
                    // Throws if the parcel holds a null string where the name should be.
                    return MockRingtone(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<MockRingtone?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
