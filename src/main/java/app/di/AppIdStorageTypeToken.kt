/*
 * Subclass of TypeReference whose superType captures AppIdStorage as a full runtime type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.identity.AppIdStorage
import org.kodein.type.TypeReference

internal class AppIdStorageTypeToken : TypeReference<AppIdStorage>()
