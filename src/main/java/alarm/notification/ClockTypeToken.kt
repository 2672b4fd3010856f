/*
 * Kodein TypeReference subclass that keeps the a_2 type argument at runtime.
 */
package alarm.notification

import org.kodein.type.TypeReference
import vg.a_2

private class ClockTypeToken : TypeReference<a_2>()
