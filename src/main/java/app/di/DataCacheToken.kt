/*
 * Type token capturing the OnboardingPreferences type for DI lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.onboarding2.OnboardingPreferences
import org.kodein.type.TypeReference

class DataCacheToken : TypeReference<OnboardingPreferences>()
