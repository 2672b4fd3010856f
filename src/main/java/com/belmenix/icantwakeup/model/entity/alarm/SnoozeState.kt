package com.belmenix.icantwakeup.model.entity.alarm

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import org.threeten.bp.Instant
import org.threeten.bp.LocalTime

/**
 * Both time fields are Contextual, so serializers for their types must be registered before
 * serializing. Parcelize supplies the CREATOR that lint flags.
 */
@SuppressLint("ParcelCreator")
@Serializable
@Parcelize
data class SnoozeState(

    /**
     * Number of times the alarm has been snoozed
     */
    val snoozesConsumed: Int,

    /**
     * Instant when the alarm is currently scheduled to jingle
     */
    @Contextual
    val nextAlarmTriggerInstant: Instant,

    /**
     * Time of alarm repetition from which current repetition originates
     */
    @Contextual
    val alarmOriginalTriggerTime: LocalTime
) : Parcelable
