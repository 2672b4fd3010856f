package com.belmenix.icantwakeup.model.entity.datawrapper

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import org.threeten.bp.Instant

/**
 * The serializers module must register a contextual serializer for the Instant modification date.
 */
@Serializable
data class DateAwareEntity<T>(
    override val content: T,
    @Contextual val modificationDate: Instant
) : WrappedEntity<T>()
