/*
 * Registers UriSerializer so contextual Uri properties can be serialized with this module.
 */
package com.belmenix.icantwakeup.util.serialization.android

import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.contextual

val androidSerializationModule = SerializersModule {
    contextual(UriSerializer)
}
