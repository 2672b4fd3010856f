package com.belmenix.icantwakeup.model.entity.datawrapper

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import sh.e_2

/**
 * The serializers module must register a contextual serializer for the e_2 modification date.
 */
@Serializable
data class DateAwareEntity<T>(
    override val content: T,
    @Contextual val modificationDate: e_2
) : WrappedEntity<T>()
