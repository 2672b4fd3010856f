/*
 * Subclass of TypeReference whose generic superType keeps AdsInitializer available as a full
 * runtime type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import ads.AdsInitializer
import org.kodein.type.TypeReference

internal class AdsInitializerTypeToken : TypeReference<AdsInitializer>()
