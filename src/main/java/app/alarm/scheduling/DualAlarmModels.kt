package app.alarm.scheduling

object DualAlarmModels {
    // Device models on which the repository listeners also schedule alarms directly
    val models = listOf(
        "SM-G970U",
        "ONEPLUS",
    )
}
