package alarmvolume

import android.content.Context
import helpers.ViewBindings

/**
 * Polled by the alarm helper: reports when a phone call starts and when it ends.
 */
class PhoneCallListener(
	private val context: Context,
	private val onPhoneCallStopped: (Context) -> Unit,
	private val onPhoneCallStarted: (Context) -> Unit,
) : Runnable {
	private var callActive = false

	override fun run() {
		val active = ViewBindings.isPhoneCallActive(context)
		if (active != callActive) {
			callActive = active
			if (active) onPhoneCallStarted(context) else onPhoneCallStopped(context)
		}
	}
}
