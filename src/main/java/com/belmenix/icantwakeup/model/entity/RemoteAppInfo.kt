/*
 * A closed set of two payload types fetched as small JSON objects, a version code and a
 * translation link. Each is mapped to its JSON key through Moshi annotations and is Parcelable
 * through its own Creator, which reads back the single field its writeToParcel stores. Each
 * companion also holds a REGEX describing the exact compact JSON text of that payload.
 */
package com.belmenix.icantwakeup.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class RemoteAppInfo : Parcelable {
    /**
     * With generateAdapter enabled, Moshi codegen supplies
     * RemoteAppInfo_RemoteAppVersionInfoJsonAdapter for this class.
     */
    @JsonClass(generateAdapter = true)
    data class RemoteAppVersionInfo(@Json(name = "CurrentVersionCode") val currentVersionCode: Int) : RemoteAppInfo() {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RemoteAppVersionInfo> = Creator()

            /**
             * Matches text such as {"CurrentVersionCode":42} with no whitespace, and accepts
             * digits only, with no minus sign.
             */
            const val REGEX = "\\{\"CurrentVersionCode\":[0-9]*\\}"
        }

        class Creator : Parcelable.Creator<RemoteAppVersionInfo> {
            override fun createFromParcel(parcel: Parcel): RemoteAppVersionInfo {
                return RemoteAppVersionInfo(parcel.readInt())
            }

            override fun newArray(size: Int): Array<RemoteAppVersionInfo?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(currentVersionCode)
        }
    }

    @JsonClass(generateAdapter = true)
    data class RemoteTranslateLinkInfo(@Json(name = "TranslateLink") val translateLink: String) : RemoteAppInfo() {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RemoteTranslateLinkInfo> = Creator()

            const val REGEX = "\\{\"TranslateLink\":\"https?:\\/\\/[a-zA-Z0-9.\\/]+\"\\}"
        }

        class Creator : Parcelable.Creator<RemoteTranslateLinkInfo> {
            override fun createFromParcel(parcel: Parcel): RemoteTranslateLinkInfo {
                // readString returns a nullable value, and the !! throws if the parcel holds null
                // where writeToParcel stored the link.
                return RemoteTranslateLinkInfo(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<RemoteTranslateLinkInfo?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(translateLink)
        }
    }
}
