/*
 * Registers FileSerializer so contextual File properties can be serialized with this module.
 */
package com.belmenix.icantwakeup.util.serialization.common

import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.contextual

val commonSerializationModule = SerializersModule {
    contextual(FileSerializer)
}
