/*
 * Kodein type token whose superType yields the ResourceGdprSource type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import gdpr2.ResourceGdprSource
import org.kodein.type.TypeReference

class AlarmDaoTypeToken2 : TypeReference<ResourceGdprSource>()
