/*
 * Kodein type token whose superType yields the EulaSource type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.eula.EulaSource
import org.kodein.type.TypeReference

class AlarmStoreTypeToken2 : TypeReference<EulaSource>()
