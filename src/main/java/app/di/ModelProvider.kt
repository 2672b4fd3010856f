package app.di

import app.alarm.AlarmController

object ModelProvider : Function1<qh.k_2, AlarmController> {
    override fun invoke(
        provider: qh.k_2,
    ): AlarmController {

        // Every call returns a new AlarmController; its constructor takes no arguments.
        return AlarmController(
        )
    }
}
