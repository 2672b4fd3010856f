/*
 * Holds a TaskNavigator in a ViewModel; reading navigator before it is assigned throws.
 */
package priririo

import androidx.lifecycle.ViewModel

class NavigatorViewModel : ViewModel() {
    lateinit var navigator: TaskNavigator
}
