@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmlist.ui

import kotlinx.serialization.json.Json
import org.kodein.type.TypeReference

/**
 * This token's type argument is Json. Bindings are matched by that type, not by the class name.
 */
class AlarmSchedulerTypeToken : TypeReference<Json>()
