/*
 * Holds one version's name and its list of change lines, serializable and Parcelable.
 * writeToParcel writes the name and then the list, and Creator reads them in that same order.
 */
package com.belmenix.icantwakeup.model.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class VersionChangelog(val versionName: String, val changes: List<String>): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(versionName)
        out.writeStringList(changes)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VersionChangelog> = Creator()
    }

    class Creator : Parcelable.Creator<VersionChangelog> {
        override fun createFromParcel(`in`: Parcel): VersionChangelog =
            VersionChangelog(`in`.readString()!!, `in`.createStringArrayList()!!)

        override fun newArray(size: Int): Array<VersionChangelog?> = arrayOfNulls(size)
    }
}
