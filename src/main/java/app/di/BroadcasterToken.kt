/*
 * Type token capturing the SharedPrefsAppId type for DI lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.identity.SharedPrefsAppId
import org.kodein.type.TypeReference

class BroadcasterToken : TypeReference<SharedPrefsAppId>()
