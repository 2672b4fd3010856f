/*
 * Supplies the fragment's current Lifecycle on demand as a no-argument function.
 */
package app.alarm.edit

import androidx.lifecycle.Lifecycle

class GetLifecycleRef(val fragment: AlarmEditFragment) : () -> Lifecycle {
    override fun invoke(): Lifecycle = fragment.lifecycle
}
