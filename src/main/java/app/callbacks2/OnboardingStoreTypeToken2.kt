/*
 * Captures OnboardingStore again, resolving to the same type as OnboardingStoreTypeToken.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import app.onboarding2.OnboardingStore
import org.kodein.type.TypeReference

class OnboardingStoreTypeToken2 : TypeReference<OnboardingStore>()
