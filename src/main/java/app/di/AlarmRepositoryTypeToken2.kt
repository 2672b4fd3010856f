/*
 * Kodein type token whose superType yields the ConsentStore type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.consent.ConsentStore
import org.kodein.type.TypeReference

class AlarmRepositoryTypeToken2 : TypeReference<ConsentStore>()
