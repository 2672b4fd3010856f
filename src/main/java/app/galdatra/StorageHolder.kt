/*
 * Bundles the onboarding-state and consent stores into one value passed together.
 */
package app.galdatra

import app.consent.ConsentStore
import app.onboarding2.OnboardingStore

class StorageHolder(
  val onboardingStateStorage: OnboardingStore,
  val adsInfoStorage: ConsentStore,
)
