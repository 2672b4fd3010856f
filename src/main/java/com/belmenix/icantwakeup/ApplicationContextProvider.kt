/*
 * Kodein binding function that builds a new AlarmSchedulerImpl from the App's application context
 * on every invoke.
 */
package com.belmenix.icantwakeup

import app.alarm.scheduling.AlarmScheduler
import app.alarm.scheduling.AlarmSchedulerImpl
import org.kodein.di.bindings.NoArgBindingDI

class ApplicationContextProvider(private val app: App) : (NoArgBindingDI<Any>) -> AlarmScheduler {
	override fun invoke(singleton: NoArgBindingDI<Any>): AlarmScheduler = AlarmSchedulerImpl(app.applicationContext)
}
