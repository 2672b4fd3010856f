/*
 * Lists the selectable themes, each tying a style resource to a display-name resource. A theme is
 * parcelled by its constant name, and GREEN is the declared default.
 */
package com.belmenix.icantwakeup.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.velvatro.alarmclock.R

@Suppress("unused", "ConstructorParameterNaming")
enum class Theme(val styleRes: Int, val nameRes: Int) : Parcelable {
    GREEN(R.style.AppTheme_Green, R.string.theme_green),
    GREEN_DARK(R.style.AppTheme_Green_Dark, R.string.theme_green_dark),
    BLUE(R.style.AppTheme_Blue, R.string.theme_blue),
    BLUE_DARK(R.style.AppTheme_Blue_Dark, R.string.theme_blue_dark),
    ORANGE(R.style.AppTheme_Light_Orange, R.string.theme_orange),
    LEGACY(R.style.AppTheme_Legacy, R.string.theme_legacy);

    override fun describeContents() = 0

    /**
     * The parcel stores the name, not the ordinal. Reordering constants leaves parcels readable,
     * but renaming a constant breaks them.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.writeString(name)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Theme> = Creator()

        val _DEFAULT = GREEN
    }

    class Creator : Parcelable.Creator<Theme> {
        /**
         * valueOf throws IllegalArgumentException for an unknown name, and !! throws if the parcel
         * held a null string.
         */
        override fun createFromParcel(parcel: Parcel) = Theme.valueOf(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<Theme>(size)
    }
}
