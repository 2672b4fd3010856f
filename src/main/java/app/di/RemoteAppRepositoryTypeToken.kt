@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.json.RemoteAppRepository
import org.kodein.type.TypeReference

/**
 * Its superType captures RemoteAppRepository; apiModule uses it as the created type for
 * RemoteAppInfoProvider.
 */
internal class RemoteAppRepositoryTypeToken : TypeReference<RemoteAppRepository>()
