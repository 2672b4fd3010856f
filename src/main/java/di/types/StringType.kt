/*
 * Captures String as a Kodein TypeReference for typed binding lookup.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package di.types

import org.kodein.type.TypeReference

class StringType : TypeReference<String>()
