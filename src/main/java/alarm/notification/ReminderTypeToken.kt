/*
 * Kodein TypeReference subclass that keeps the t_2 type argument at runtime.
 */
package alarm.notification

import org.kodein.type.TypeReference
import sh.t_2

private class ReminderTypeToken : TypeReference<t_2>()
