/*
 * Maps a stored enum name to a LicenseState. An unknown name makes valueOf throw.
 */
package app.billing

import app.billing.BillingProvider.LicenseState

class LicenseStateParser(val licenseState: String) : () -> LicenseState {
    override fun invoke(): LicenseState = LicenseState.valueOf(licenseState)
}
