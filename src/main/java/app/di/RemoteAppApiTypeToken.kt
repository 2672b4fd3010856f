/*
 * Its superType captures RemoteAppApi, and apiModule uses it as that binding's created type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.json.RemoteAppApi
import org.kodein.type.TypeReference

internal class RemoteAppApiTypeToken : TypeReference<RemoteAppApi>()
