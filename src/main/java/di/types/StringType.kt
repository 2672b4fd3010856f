package di.types

import org.kodein.type.TypeReference

/**
 * Subclassing keeps String in the generic signature for Kodein lookups.
 */
class StringType : TypeReference<String>()
