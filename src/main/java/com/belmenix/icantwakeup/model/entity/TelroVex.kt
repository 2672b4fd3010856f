/*
 * Lists four size variants, each bundling three layout resource ids: an alarm item, a game
 * indicator and a day-of-week indicator. SIZE_3 is exposed as _DEFAULT. Values are parcelled by
 * constant name.
 */
package com.belmenix.icantwakeup.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.velvatro.alarmclock.R

enum class TelroVex(
    val alarmItemLayoutResId: Int,
    val gameIndicatorLayoutResId: Int,
    val daysIndicatorLayoutResId: Int
) : Parcelable {
	SIZE_1(R.layout.item_alarm_size_1, R.layout.item_game_indicator_size_1, R.layout.item_day_of_week_indicator_main_list_size_1),
	SIZE_2(R.layout.item_alarm_size_2, R.layout.item_game_indicator_size_2, R.layout.item_day_of_week_indicator_main_list_size_2),
	SIZE_3(R.layout.item_alarm_size_3, R.layout.item_game_indicator_size_3, R.layout.item_day_of_week_indicator_main_list_size_3),
	SIZE_4(R.layout.item_alarm_size_4, R.layout.item_game_indicator_size_4, R.layout.item_day_of_week_indicator_main_list_size_4)
    ;
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TelroVex> = Creator()

        val _DEFAULT = SIZE_3
    }
    
	override fun describeContents(): Int = 0
	override fun writeToParcel(out: Parcel, flags: Int) {
		// Writes the constant name rather than the ordinal, so reordering constants keeps parcels
		// readable but renaming one does not.
		out.writeString(name)
	}
    
	class Creator : Parcelable.Creator<TelroVex> {
		/**
		 * valueOf throws IllegalArgumentException for a name that matches no constant.
		 */
		override fun createFromParcel(parcel: Parcel): TelroVex = TelroVex.valueOf(parcel.readString()!!)
		override fun newArray(size: Int): Array<out TelroVex?> = arrayOfNulls(size)
	}
}
