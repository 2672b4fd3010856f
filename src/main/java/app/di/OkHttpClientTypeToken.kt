@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import okhttp3.OkHttpClient

/**
 * Subclass whose superType names OkHttpClient; apiModule builds that binding's created type from it.
 */
internal class OkHttpClientTypeToken : TypeReference<OkHttpClient>()
