/*
 * Pairs a Barcode with a selection flag and makes the pair Parcelable. writeToParcel and Creator
 * must keep the same order: the Barcode's own parcel data first, then the flag as an int.
 */
package com.belmenix.icantwakeup.model.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class SelectableBarcode(
    val barcode: Barcode,
    val isSelected: Boolean
): Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        barcode.writeToParcel(out, flags)
        // The flag is stored as 1 or 0.
        out.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectableBarcode> = Creator()
    }

    class Creator : Parcelable.Creator<SelectableBarcode> {
        /**
         * Reads the Barcode through its CREATOR before the int, and treats any nonzero int as
         * selected.
         */
        override fun createFromParcel(`in`: Parcel): SelectableBarcode =
            SelectableBarcode(
                Barcode.CREATOR.createFromParcel(`in`),
                `in`.readInt() != 0
            )

        override fun newArray(size: Int): Array<SelectableBarcode?> = arrayOfNulls(size)
    }
}
