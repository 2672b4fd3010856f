/*
 * Fragment-scoped state: whether ripples run, and the alarm name shown.
 */
package briralio

import androidx.lifecycle.ViewModel

internal class AwakeTestTerminateViewModel : ViewModel() {
    var ripplesRunning = false
    var alarmName: String = ""
}
