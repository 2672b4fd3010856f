@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import com.squareup.moshi.Moshi

/**
 * Subclass whose superType names Moshi; apiModule builds that binding's created type from it.
 */
internal class MoshiTypeToken : TypeReference<Moshi>()
