/*
 * Type token capturing the ChangelogProvider type for DI lookups.
 */
package app.di

import changelog.ChangelogProvider
import org.kodein.type.TypeReference

class LocalStorageToken : TypeReference<ChangelogProvider>()
