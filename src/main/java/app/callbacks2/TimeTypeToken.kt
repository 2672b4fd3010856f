/*
 * Captures t_2 as a runtime type token for Kodein binding lookups.
 */
package app.callbacks2

import org.kodein.type.TypeReference
import sh.t_2

class TimeTypeToken : TypeReference<t_2>()
