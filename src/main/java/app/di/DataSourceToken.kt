@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.json.RemoteAppApi
import org.kodein.type.TypeReference

/**
 * RemoteAppRepositoryProvider reads this through superType to build the RemoteAppApi token.
 */
internal class DataSourceToken : TypeReference<RemoteAppApi>()
