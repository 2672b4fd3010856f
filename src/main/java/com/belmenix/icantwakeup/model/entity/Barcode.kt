/*
 * Holds a code and a description, both defaulting to empty strings, and can be both serialized and
 * parcelled.
 */
package com.belmenix.icantwakeup.model.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Barcode(
	val code: String = "",
	val description: String = ""
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		// Writes the code first and the description second.
		out.writeString(code)
		out.writeString(description)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Barcode> = Creator()
	}

	class Creator : Parcelable.Creator<Barcode> {
		override fun createFromParcel(parcel: Parcel) =
			Barcode(code = parcel.readString()!!, description = parcel.readString()!!)

		override fun newArray(size: Int): Array<out Barcode?> = arrayOfNulls(size)
	}
}
