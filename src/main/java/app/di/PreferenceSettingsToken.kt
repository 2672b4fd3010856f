/*
 * Type token capturing the SortMethodStore type for DI lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.zenritia.SortMethodStore
import org.kodein.type.TypeReference

class PreferenceSettingsToken : TypeReference<SortMethodStore>()
