/*
 * Bundles an alarm with its optional snooze and awake-test state as one serializable, parcelable
 * value.
 */
package com.belmenix.icantwakeup.model.entity.alarm

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Both states default to null, so encoded data may omit them.
 */
@Serializable
@Parcelize
data class ScheduledAlarm(
    val alarm: Alarm,
    val snoozeState: SnoozeState? = null,
    val awakeTestState: AwakeTestState? = null,
) : Parcelable
