/*
 * Captures RemoteAppApi, the same type that DataSourceToken captures for
 * RemoteAppRepositoryProvider.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.json.RemoteAppApi
import org.kodein.type.TypeReference

internal class DataSourceTokenAlt : TypeReference<RemoteAppApi>()
