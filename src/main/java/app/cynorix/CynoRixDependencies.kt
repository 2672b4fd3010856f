package app.cynorix

import android.content.Context
import android.content.SharedPreferences

import app.billing.BillingProvider

/**
 * Holds the dependencies used by the upgrade tip.
 */
class CynoRixDependencies(
    val context: Context,
    val sharedPreferences: SharedPreferences,
    val billingManager: BillingProvider
)
