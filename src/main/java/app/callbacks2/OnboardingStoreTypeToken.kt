/*
 * Captures OnboardingStore as a runtime type token for Kodein binding lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import app.onboarding2.OnboardingStore
import org.kodein.type.TypeReference

class OnboardingStoreTypeToken : TypeReference<OnboardingStore>()
