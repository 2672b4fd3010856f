package app.di

import app.ringtone.RingtonePlayer

/**
 * Needs nothing from the container. Each call returns a new RingtonePlayer.
 */
object AlarmSchedulerProvider : (qh.k_2<*>) -> RingtonePlayer {
    override fun invoke(binding: qh.k_2<*>): RingtonePlayer = RingtonePlayer()
}
