/*
 * Carries the four onboarding screen flags and makes them Parcelable by writing each one as an
 * int.
 */
package app.onboarding2

import android.os.Parcel
import android.os.Parcelable

data class OnboardingShowState(
    val shouldShowEulaScreen: Boolean,
    val shouldShowAdsOnOffScreen: Boolean,
    val shouldShowAdsTypeScreen: Boolean,
    val shouldShowShortMigrationInfo: Boolean,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Each flag becomes 1 or 0, in declaration order; createFromParcel must read in this same
     * order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (shouldShowEulaScreen) 1 else 0)
        out.writeInt(if (shouldShowAdsOnOffScreen) 1 else 0)
        out.writeInt(if (shouldShowAdsTypeScreen) 1 else 0)
        out.writeInt(if (shouldShowShortMigrationInfo) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<OnboardingShowState> {
        /**
         * Any nonzero int reads as true; the four reads map by position to EULA, ads on/off, ads
         * type and migration.
         */
        override fun createFromParcel(parcel: Parcel): OnboardingShowState {
            return OnboardingShowState(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }
        override fun newArray(size: Int): Array<OnboardingShowState?> {
            return arrayOfNulls(size)
        }
    }
}
