/*
 * A Kodein type token that captures the DataFile type for lookup at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.logging.core

import org.kodein.type.TypeReference
import storage.DataFile

class CapturedTypeToken : TypeReference<DataFile>()
