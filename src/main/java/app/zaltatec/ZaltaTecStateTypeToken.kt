/*
 * Kodein type reference for a ValueStorage of the prerequisites state, so it can be bound and
 * looked up by its full generic type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.zaltatec

import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.ZaltaTecFullPreventionPrerequisitesState
import org.kodein.type.TypeReference

class ZaltaTecStateTypeToken : TypeReference<ValueStorage<ZaltaTecFullPreventionPrerequisitesState>>()
