/*
 * Signals a request for a fragment's retain instance; the message names the fragment.
 */
package app.fragment.errors

import androidx.fragment.app.Fragment

class RetainInstanceException(fragment: Fragment) : FragmentTargetException(
    0, fragment, "Attempting to get retain instance for fragment " +
            "$fragment"
)
