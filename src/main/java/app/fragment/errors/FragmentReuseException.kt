/*
 * Signals reusing a fragment; the message names the fragment and its previous ID.
 */
package app.fragment.errors

import androidx.fragment.app.Fragment

class FragmentReuseException(
    fragment: Fragment,
    previousFragmentId: String
) : FragmentException(
    fragment,
    "Attempting to reuse fragment $fragment with " +
            "previous ID $previousFragmentId"
)
