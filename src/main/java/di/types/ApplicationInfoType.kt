/*
 * Captures ApplicationInfo as a Kodein TypeReference that keeps its type at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package di.types

import android.content.pm.ApplicationInfo
import org.kodein.type.TypeReference

class ApplicationInfoType : TypeReference<ApplicationInfo>()
