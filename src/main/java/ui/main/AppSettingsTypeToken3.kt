/*
 * Subclass captures the DataFile type argument for Kodein runtime lookup.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package ui.main

import org.kodein.type.TypeReference
import storage.DataFile

class AppSettingsTypeToken3 : TypeReference<DataFile>()
