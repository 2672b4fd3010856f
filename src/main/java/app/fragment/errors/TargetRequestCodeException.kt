/*
 * Signals reading a fragment's target request code; the message names the fragment.
 */
package app.fragment.errors

import androidx.fragment.app.Fragment

class TargetRequestCodeException(fragment: Fragment) : FragmentTargetException(
    1, fragment, "Attempting to get target request code " +
            "from fragment $fragment"
)
