/*
 * Signals setting a target fragment; the message names the fragment, its target and the request
 * code.
 */
package app.fragment.errors

import androidx.fragment.app.Fragment

class SetTargetFragmentException(
    fragment: Fragment,
    targetFragment: Fragment,
    requestCode: Int
) : FragmentTargetException(
    1, fragment, "Attempting to set target fragment " +
            "$targetFragment with request code $requestCode for fragment $fragment"
)
