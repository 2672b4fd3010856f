package com.belmenix.icantwakeup.model.entity.alarm

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import sh.e_2
import sh.h_2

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
    val nextAlarmTriggerInstant: e_2,

    /**
     * Time of alarm repetition from which current repetition originates
     */
    @Contextual
    val alarmOriginalTriggerTime: h_2
) : Parcelable
