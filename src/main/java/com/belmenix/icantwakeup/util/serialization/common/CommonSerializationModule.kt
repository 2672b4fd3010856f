package com.belmenix.icantwakeup.util.serialization.common

import kotlinx.serialization.modules.SerializersModule

val commonSerializationModule = SerializersModule {
    contextual(FileSerializer)
}
