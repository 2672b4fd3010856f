@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.ZaltaTecFullPreventionPrerequisitesState
import org.kodein.type.TypeReference

/**
 * Keeps the full ValueStorage<ZaltaTecFullPreventionPrerequisitesState> type for binding and
 * lookup.
 */
internal class QuitPrerequisitesTypeToken :
    TypeReference<ValueStorage<ZaltaTecFullPreventionPrerequisitesState>>()
