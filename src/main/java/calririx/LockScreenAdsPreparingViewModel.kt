/*
 * Gives the ads-preparing screen its own CountdownViewModel subtype, adding no behaviour of its
 * own.
 */
package calririx

import android.app.Application
import app.events2.CountdownViewModel

internal class LockScreenAdsPreparingViewModel(application: Application) : CountdownViewModel(application)
