package com.belmenix.icantwakeup.util.serialization.android

import kotlinx.serialization.modules.SerializersModule

val androidSerializationModule = SerializersModule {
    contextual(UriSerializer)
}
