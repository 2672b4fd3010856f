/*
 * Subclass of TypeReference whose superType captures EulaProvider as a full runtime type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.eula.EulaProvider
import org.kodein.type.TypeReference

internal class EulaProviderTypeToken : TypeReference<EulaProvider>()
