/*
 * Lists three actions: regular alarm, awake test, run as regular alarm.
 */
package com.belmenix.icantwakeup.model.entity.alarm

enum class AwakeTestAction {
    REGULAR_ALARM,
    AWAKE_TEST,
    RUN_AS_REGULAR_ALARM
}
