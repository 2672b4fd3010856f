/*
 * Keeps an AlarmSelector in a ViewModel; reading navigator before it is assigned throws.
 */
package priririo

import androidx.lifecycle.ViewModel

class TaskSetupViewModel : ViewModel() {
    lateinit var navigator: AlarmSelector
}
