/*
 * Captures the nested Resources.Theme as a Kodein TypeReference for binding lookup.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package di.types

import android.content.res.Resources
import org.kodein.type.TypeReference

class ResourcesThemeType : TypeReference<Resources.Theme>()
