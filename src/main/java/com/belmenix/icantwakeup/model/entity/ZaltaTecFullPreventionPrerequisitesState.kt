/*
 * Two progress flags, both false by default, kept through kotlinx serialization or an Android
 * Parcel. In the Parcel layout, each flag is one int: riskWarningRead is written first, then
 * testUndergone. Creator reads them back in that same order and treats any nonzero int as true.
 */
package com.belmenix.icantwakeup.model.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ZaltaTecFullPreventionPrerequisitesState(
        val riskWarningRead: Boolean = false,
        val testUndergone: Boolean = false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZaltaTecFullPreventionPrerequisitesState> = Creator()
    }

    class Creator : Parcelable.Creator<ZaltaTecFullPreventionPrerequisitesState> {
        override fun createFromParcel(parcel: Parcel) =
                ZaltaTecFullPreventionPrerequisitesState(
                        riskWarningRead = parcel.readInt() != 0,
                        testUndergone = parcel.readInt() != 0)

        override fun newArray(size: Int): Array<ZaltaTecFullPreventionPrerequisitesState?> =
                arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * Swapping these two writes would swap the flags when Creator reads them back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (riskWarningRead) 1 else 0)
        out.writeInt(if (testUndergone) 1 else 0)
    }
}
