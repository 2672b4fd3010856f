@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import changelog.ChangelogProvider
import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference gives a runtime token for ChangelogProvider through superType.
 */
class LocalStorageToken : TypeReference<ChangelogProvider>()
