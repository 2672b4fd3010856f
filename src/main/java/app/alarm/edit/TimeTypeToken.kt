@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.alarm.edit

import org.kodein.type.TypeReference
import sh.t_2

/**
 * Kodein reads t_2 from this subclass's type argument at runtime.
 */
private class TimeTypeToken : TypeReference<t_2>()
