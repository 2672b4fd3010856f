/*
 * Holds a version code read from the JSON key CurrentVersionCode; it is Parcelable so it can
 * travel in Android bundles.
 */
package com.belmenix.icantwakeup.model.entity

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class RemoteAppVersionInfo(
    @Json(name = "CurrentVersionCode")
    val currentVersionCode: Int
) : Parcelable
