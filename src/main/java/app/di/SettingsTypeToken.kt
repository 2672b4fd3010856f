/*
 * Subclass of TypeReference whose superType captures OnboardingStore as a full runtime type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.onboarding2.OnboardingStore
import org.kodein.type.TypeReference

internal class SettingsTypeToken : TypeReference<OnboardingStore>()
