package com.belmenix.icantwakeup.model.entity.alarm

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration

/**
 * Parcelize generates the CREATOR that lint misses. Serializing fails at runtime unless a
 * contextual serializer for the duration type is registered.
 */
@SuppressLint("ParcelCreator")
@Serializable
@Parcelize
data class Snooze(
    /**
     * The amount of time that the alarm will sound after dismissing it
     */
    @Contextual
    val snoozeDuration: Duration,

    /**
     * The number of snoozes that are possible before the start of return to sleep tasks
     */
    val freeSnoozesCount: Int,

    /**
     * Does this alarm have snooze enabled?
     */
    val enabled: Boolean = true,

    ) : Parcelable
